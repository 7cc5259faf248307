/*
 * Shows ImageModel entries as image tiles, loading each model's path straight through Glide with
 * one set of request options built in the constructor. RecyclerView's create and bind callbacks
 * delegate to createHolder and bindViewHolder. Binding attaches click and long-press handlers that
 * pass the row position to the PathImageItemListener when one has been set.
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
import com.garteto.doutu.Models.ImageModel;

import java.util.List;

public class PathImageAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Shared by every load: fit-center when possible, all disk caching, high priority, and one
     * mipmap as both placeholder and error image.
     */
    private RequestOptions options;
    private PathImageItemListener listener;

    public static class PathImageViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;

        public PathImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.material_draweeView);

        }
    }

    private List<ImageModel> images;
    public PathImageAdapter(Context context, List<ImageModel> images) {
        this.images = images;
        this.context = context;
        options = new RequestOptions()
                .optionalFitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.zhanweifu)
                .error(R.mipmap.zhanweifu)
                .priority(Priority.HIGH);
    }

    public PathImageViewHolder createHolder(ViewGroup viewGroup, int i) {
        // The tile keeps the sizes from material_v_item, since no size is applied here.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.material_v_item, null, false);
        final PathImageViewHolder holder = new PathImageViewHolder(view);
        return holder;
    }

    public void setItemListener(PathImageItemListener l){
        listener = l;
    }

    public void bindViewHolder(PathImageViewHolder holder, final int position) {

        if (images != null && images.size() != 0) {
            // The path goes to Glide unchanged, with no scheme added, so it must already be a
            // source Glide can load, such as a file path or a full URL.
            Glide.with(context).load(images.get(position).getPath()).apply(options).into(holder.image);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a tap is ignored.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });


        //长按事件
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Consumes the long press only when a listener received it.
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
        // Null and empty lists both give zero rows.
        return (images == null || images.size() ==0) ? 0 : images.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        PathImageAdapter.PathImageViewHolder holder = (PathImageAdapter.PathImageViewHolder) viewHolder;
        bindViewHolder(holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder( viewGroup,  i);
    }

    public interface PathImageItemListener{
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
}
