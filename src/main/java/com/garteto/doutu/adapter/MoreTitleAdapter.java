/*
 * Shows a row of DoutuGroup titles with one selected row styled white-on-selected-background and
 * the rest black-on-unselected. Binding styles a row by comparing its position with selPosition
 * and remembers the selected holder. When taps are enabled, a tap restyles the remembered holder
 * and the tapped one directly, without rebinding, and then calls the listener. Taps are ignored
 * until setEnable(true) is called.
 */
package com.garteto.doutu.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteto.doutu.Models.DoutuGroup;
import com.garteto.doutu.R;

import java.util.ArrayList;

public class MoreTitleAdapter extends RecyclerView.Adapter<MoreTitleAdapter.MoreTitleViewHolder>{
    /**
     * Public, and also set through setOnMoreTitleItemClickListener.
     */
    public OnMoreTitleItemClickListener onMoreTitleItemClickListener;
    /**
     * The holder last styled as selected, either by binding or by a tap; it is null until a
     * selected row has been bound or tapped.
     */
    private MoreTitleViewHolder selHolder;
    /**
     * Starts empty, but the two-argument constructor may replace it with null, in which case
     * getItemCount returns 0.
     */
    private ArrayList<DoutuGroup> doutuGroups=new ArrayList<>();
    /**
     * Starts at 0, so the first row is shown selected until another selection is made.
     */
    private int selPosition=0;
    private Context context;

    class MoreTitleViewHolder extends RecyclerView.ViewHolder{
        private TextView titleTextView;
        private RelativeLayout groupmore_relativelayout;
        public MoreTitleViewHolder(View itemView) {
            super(itemView);
            groupmore_relativelayout=itemView.findViewById(R.id.groupmore_relativelayout);
            titleTextView=itemView.findViewById(R.id.groupmore_item_textview);
        }
    }

    /**
     * Leaves context null, so rows can only be styled after the two-argument constructor has
     * supplied one.
     */
    public MoreTitleAdapter(){

    }

    public void setOnMoreTitleItemClickListener(OnMoreTitleItemClickListener onMoreTitleItemClickListener) {
        this.onMoreTitleItemClickListener = onMoreTitleItemClickListener;
    }

    public MoreTitleAdapter(Context context, ArrayList<DoutuGroup> list){
        this.context=context;
        this.doutuGroups=list;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * Defaults to false, so taps do nothing until setEnable(true) is called.
     */
    private boolean isEnable;


    /**
     * Only stores the position; rows change style when they are next bound.
     */
    public void setSelPosition(int position){
        selPosition=position;
    }

    @NonNull
    @Override
    public MoreTitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.title_groupmore_item,null,false);
        return new MoreTitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MoreTitleViewHolder holder, final int position) {
        if (holder!=null){
            // The title comes from the group at the same position in the list.
            holder.titleTextView.setText(doutuGroups.get(position).getGroupTitle());
            // The selected row is styled as selected and becomes selHolder so that a later tap
            // can unstyle it; every other row is reset, as its holder may be a recycled selected one.
            if (selPosition==position){
                holder.groupmore_relativelayout.setBackground(context.getResources().getDrawable(R.drawable.bg_groupmore_sel));
                holder.titleTextView.setTextColor(context.getResources().getColor(R.color.white));
                selHolder=holder;
            }else {
                holder.groupmore_relativelayout.setBackground(context.getResources().getDrawable(R.drawable.bg_groupmore_unsel));
                holder.titleTextView.setTextColor(context.getResources().getColor(R.color.black));
            }

            // When taps are enabled, the listener is called without a null check, so it must be
            // set before enabling.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnable) {
                        // The previous row, if one was bound, is reset first, then the new one is
                        // styled, so a tap on the selected row keeps it selected. selHolder
                        // and selPosition are updated before the listener runs, so the listener
                        // sees the new selection.
                        if (selHolder != null) {
                            selHolder.groupmore_relativelayout.setBackground(context.getResources().getDrawable(R.drawable.bg_groupmore_unsel));
                            selHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.black));
                        }
                        holder.groupmore_relativelayout.setBackground(context.getResources().getDrawable(R.drawable.bg_groupmore_sel));
                        holder.titleTextView.setTextColor(context.getResources().getColor(R.color.white));
                        selHolder = holder;
                        selPosition = position;
                        onMoreTitleItemClickListener.onMoreTitleItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return doutuGroups!=null?doutuGroups.size():0;
    }

    /**
     * Receives the tapped row view and its bind-time position, after the new selection has already
     * been styled.
     */
    public interface OnMoreTitleItemClickListener{
        void onMoreTitleItemClick(View view,int position);
    }
}
