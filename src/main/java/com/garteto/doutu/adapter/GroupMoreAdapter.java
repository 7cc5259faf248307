/*
 * Lists the images of one group, given as plain strings, each loaded through Glide into a
 * SimpleDraweeView with one shared set of request options. onCreateViewHolder and onBindViewHolder
 * delegate to createHolder and bindViewHolder. Binding attaches click and long-press handlers that
 * report the row position to the GroupMoreItemListener, if one has been set.
 */
package com.garteto.doutu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.coolapps.doutu.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GroupMoreAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Built once in the constructor and reused for every load: fit-center when possible, full disk
     * caching, high priority, and the same mipmap as both placeholder and error image.
     */
    private RequestOptions options;
    private GroupMoreItemListener listener;

    class GroupMoreViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;
        public GroupMoreViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.material_draweeView);
        }
    }

    private List<String> items;
    public GroupMoreAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
        options = new RequestOptions()
                .optionalFitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.zhanweifu)
                .error(R.mipmap.zhanweifu)
                .priority(Priority.HIGH);
    }

    public GroupMoreViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_groupmore_item, null, false);
        final GroupMoreViewHolder holder = new GroupMoreViewHolder(view);
        return holder;
    }

    public void setItemListener(GroupMoreItemListener l){
        listener = l;
    }

    public void bindViewHolder(GroupMoreAdapter.GroupMoreViewHolder holder, final int position) {
        // A null entry starts no load. The position always lies within items when RecyclerView
        // calls this, because getItemCount bounds it.
        if (items !=null && items.size() != 0 && items.get(position) != null) {
            Glide.with(context)
                    .load(items.get(position))
                    .apply(options)
                    .into(holder.image);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setItemListener has supplied a listener.
                if (listener != null) {
                    listener.onItemClick3(position);
                }
            }
        });


        //长按事件
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns true, consuming the long press, only when a listener received it. With
                // no listener it returns false, so normal click handling can still follow.
                boolean flag = false;
                if(listener!=null){
                    listener.onItemLongClick(position);
                    flag = true;
                }
                return flag;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so bindViewHolder is never asked for a position in a
        // null list.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        GroupMoreViewHolder holder = (GroupMoreViewHolder) viewHolder;
        bindViewHolder(holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder( viewGroup,  i);
    }

    public interface GroupMoreItemListener {
        void onItemClick3(int position);
        void onItemLongClick(int position);
    }
}
