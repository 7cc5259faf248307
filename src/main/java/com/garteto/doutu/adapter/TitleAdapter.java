/*
 * Renders a row of group title tabs, one per GroupBean, and lets the user move a highlight between
 * them. Binding styles each tab from its group's selected flag and remembers the holder of the
 * selected tab. When selection is enabled through setSelectable, a tap highlights the tapped tab,
 * resets the remembered one and reports the position to the TitleItemListener, which must be set
 * before such a tap.
 */
package com.garteto.doutu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coolapps.doutu.R;
import com.garteto.doutu.constant.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter{

    private Context context;
    public TitleItemListener listener;

    /**
     * Taps change the highlight only while this is true. It starts false, so tabs ignore taps
     * until setSelectable(true) is called.
     */
    private boolean selectable;
    private int selectedPosition = 0; // 手动选中的tab，默认是第一个
    /**
     * Holder of the highlighted tab, set while binding a group marked selected and replaced on
     * each tap. A tap in selectable mode needs it to be non-null, so some bound group must be
     * marked selected.
     */
    private TitleViewHolder selectedHolder;

    class TitleViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout layout;
        private TextView title;

        public TitleViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.groupmore_relativelayout);
            title = view.findViewById(R.id.groupmore_item_textview);
        }
    }

    private List<GroupBean> groups = new ArrayList<>();
    /**
     * With this constructor, context is null and groups is empty, so the adapter shows no tabs.
     */
    public TitleAdapter() {};
    public TitleAdapter(Context context, List<GroupBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    public TitleViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.title_groupmore_item, null, false);
        final TitleAdapter.TitleViewHolder holder = new TitleAdapter.TitleViewHolder(view);
        return holder;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void bindViewHolder(final TitleViewHolder holder, final int position) {

        if (holder != null) {
            holder.title.setText(groups.get(position).getGroupTitle());

            // The GroupBean flag, not selectedPosition, decides how a tab is styled when it is
            // bound.
            if(groups.get(position).isSelected()){
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.bg_groupmore_sel));
                holder.title.setTextColor(context.getResources().getColor(R.color.white));
                selectedHolder = holder;
            }else {
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.bg_groupmore_unsel));

                holder.title.setTextColor(context.getResources().getColor(R.color.black));

            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap restyles only the views and updates selectedHolder and
                    // selectedPosition. The groups' selected flags stay as they were, so a later
                    // rebind styles the tabs from those flags again.
                    if(selectable){
                        holder.layout.setBackground(context.getResources().getDrawable(R.drawable.bg_groupmore_sel));
                        holder.title.setTextColor(context.getResources().getColor(R.color.white));

                        //取消当前的layout
                        selectedHolder.layout.setBackground(context.getResources().getDrawable(R.drawable.bg_groupmore_unsel));
                        selectedHolder.title.setTextColor(context.getResources().getColor(R.color.black));

                        selectedHolder = holder;
                        selectedPosition = position;
                        listener.onItemClick2(view,position);
                    }
                }
            });
        }
    }

    public void setItemListener(TitleItemListener l) {
        listener = l;
    }

    public interface TitleItemListener {
        void onItemClick2(View v, int position);
    }

    public void setSelectable(boolean sel){
        this.selectable = sel;
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        TitleViewHolder holder = (TitleViewHolder) viewHolder;
        bindViewHolder(holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder( viewGroup,  i);
    }
}
