/*
 * Binds a list of image paths to grid cells of fixed height, loading each image with Glide and
 * wiring a delete button and a tap on the cell. The list object is the one passed in, not a copy,
 * so deletions and the moves and swipes received through DragMethod change the caller's list
 * directly. Deletes and taps are reported through onImageEditListener. onMove and onSwiped update
 * the list and send the matching RecyclerView notification, so the grid animates the change.
 */
package com.garteto.doutu.image_edit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.coolapps.doutu.R;
import com.garteto.doutu.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> implements DragMethod {

    private Context mContext;
    private ArrayList<String> list;
    private onImageEditListener mOnImageEditListener;
    /**
     * Row height, equal to the column width computed in ImageEditActivity as (screen width - 20) /
     * 3.
     */
    private int mTempHeight = 0;

    public RecyclerAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        this.list = list;
        mTempHeight = (ScreenUtils.getScreenWidth() - 20) / 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIcon;
        ImageView imageDelete;

        RelativeLayout itmeLayout;


        public ViewHolder(View convertView) {
            super(convertView);
            imageIcon = (ImageView) convertView.findViewById(R.id.image_icon);
            imageDelete = (ImageView) convertView.findViewById(R.id.image_delete);
            itmeLayout = (RelativeLayout) convertView.findViewById(R.id.image_itme);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public onImageEditListener getmOnImageEditListener() {
        return mOnImageEditListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.imageIcon.setAdjustViewBounds(false);
        holder.imageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (list.size() > 0 )  {
            Glide.with(mContext)
                    .load(list.get(position))
                    .into(holder.imageIcon);
        }

        holder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last remaining item cannot be deleted, and the toast also shows when no
                // listener is set; onDel runs before the removal, so the listener still sees the
                // old size.
                if (mOnImageEditListener != null && list.size() > 1) {
                    mOnImageEditListener.onDel(holder.getAdapterPosition());
                    // The position is read at click time rather than taken from the bind, because
                    // earlier moves and removals shift items after binding.
                    list.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                } else {
                    Toast.makeText(mContext, "至少保留一帧", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.itmeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnImageEditListener != null) {
                    mOnImageEditListener.onChange(list.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.image_edit_itme, parent, false);

        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, mTempHeight));

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }
    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Adjacent swaps carry the item from fromPosition to toPosition and shift the items
        // between by one, e.g. moving [A,B,C] from 0 to 2 gives [B,A,C] and then [B,C,A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int pos) {
        list.remove(pos);
        notifyItemRemoved(pos);
    }

    public void setmOnImageEditListener(onImageEditListener mOnImageEditListener) {
        this.mOnImageEditListener = mOnImageEditListener;
    }

    public interface onImageEditListener {
        void onChange(String path, int position);

        void onDel(int position);
    }

    /**
     * Replaces the list reference and redraws every cell.
     */
    public void updateecyclerAdapter(ArrayList<String> list) {
        this.list = list;
        notifyDataSetChanged();

    }
}
