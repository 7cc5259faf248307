/*
 * Shows a list of sample texts as rows with one extra row at the end that holds an add icon. A tap
 * on a text row marks it as the only selected row, redraws every row and passes that text to the
 * listener. A tap on the add row clears the selection and calls onAddClick. The selection lives in
 * selectedPosition, which bindItem reads to decide each row's color and icon. onCreateViewHolder
 * and onBindViewHolder hand the work to createItemHolder and bindItem.
 */
package com.garteto.doutu.imageaddtext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coolapps.doutu.R;

import java.util.ArrayList;

public class ExampleTextAdapter extends RecyclerView.Adapter {

    private OnItemClickListener listener;

    private ArrayList<String> items = new ArrayList<String>();

    /**
     * Index of the highlighted text row; -1 matches no adapter position, so every row binds
     * unselected.
     */
    private int selectedPosition = -1;
    Context context;

    /**
     * The list passed in replaces the empty default and may be null; getItemCount and bindItem
     * both treat null as no texts, leaving only the add row.
     */
    public ExampleTextAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Every row inflates the same layout without attaching it to the parent, so viewType is
     * ignored.
     */
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_image_add_text_itme, parent, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Positions 0 to size-1 show a text and position size shows the add icon; with items
     * ["a","b"], position 2 is the add row.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        Drawable selectedDr = context.getResources().getDrawable(R.mipmap.wenzi_queren);

        if (items != null && position <= items.size() - 1) {
            holder.addIcon.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(items.get(position));
            // Both branches set color and icon because recycled holders may still carry the look
            // of a previously selected row.
            if (selectedPosition == position) {
                holder.textView.setTextColor(Color.parseColor("#f7232d"));
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedDr, null);
            } else {
                holder.textView.setTextColor(Color.parseColor("#ffffff"));
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            Drawable addDr = context.getResources().getDrawable(R.mipmap.ic_addtext);
            holder.addIcon.setImageDrawable(addDr);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bind, because the holder
                // may have been moved since it was bound. Until the next layout after a data-set
                // change the holder has no position, and the tap is ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The current position, not the bound one, decides between a text row and the add
                // row.
                if (items != null && holder.getAdapterPosition() <= items.size() - 1) {
                    // A tap on the row that is already selected changes nothing and does not call
                    // the listener.
                    if (selectedPosition != holder.getAdapterPosition()) {
                        selectedPosition = holder.getAdapterPosition();
                        // A full refresh is needed so the previously selected row also rebinds and
                        // loses its highlight.
                        notifyDataSetChanged();
                        if (null != ExampleTextAdapter.this.listener) {
                            ExampleTextAdapter.this.listener.onClick(items.get(selectedPosition));
                        }
                    }
                } else {
                    // Leaving the add row selected would mean no text row, so the selection is
                    // cleared before onAddClick.
                    selectedPosition = -1;
                    notifyDataSetChanged();
                    if (null != ExampleTextAdapter.this.listener) {
                        ExampleTextAdapter.this.listener.onAddClick();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the text count for the trailing add row, e.g. 2 texts give 3; a null list
        // still gives the single add row.
        return items == null ? 1 : items.size() + 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Caches the row's views; container takes the taps, and textView and addIcon are shown one at
     * a time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView textView;
        ImageView addIcon;

        public ViewHolder(View v) {
            super(v);
            container = (RelativeLayout) v.findViewById(R.id.imageAddText_exampleText_container);
            textView = (TextView) v.findViewById(R.id.imageAddText_exampleText);
            addIcon = (ImageView) v.findViewById(R.id.imageAddText_exampleText_add);
        }
    }

    /**
     * onClick gets the newly selected text; onAddClick fires for taps on the trailing row.
     */
    public interface OnItemClickListener {
        void onClick(String text);
        void onAddClick();
    }
}
