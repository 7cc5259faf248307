/*
 * Displays ImageModel entries as square tiles of a fixed pixel size, loading each one through
 * Glide with shared options. Each model supplies either a full image URL or, when that is null, a
 * path that is turned into an https address. createHolder sizes the tile, and bindViewHolder picks
 * the source and wires click and long-press handlers. The RecyclerView callbacks only delegate to
 * these two, and events go with the row position to the ImageItemListener, if one is set.
 */
package com.garteto.doutu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.coolapps.doutu.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garteto.doutu.Models.ImageModel;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {

    private Context context;
    private RequestOptions options;
    private ImageItemListener listener;

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;

        public ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.material_draweeView);
        }
    }

    private List<ImageModel> images;
    /**
     * Edge length in pixels, given to both the width and the height of every tile image.
     */
    private int size;
    public ImageAdapter(Context context, List<ImageModel> images, int size) {
        this.images = images;
        this.context = context;
        this.size = size;
        options = new RequestOptions()
                .optionalFitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.zhanweifu)
                .error(R.mipmap.zhanweifu)
                .priority(Priority.HIGH);
    }

    public ImageViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.material_v_item, null, false);
        final ImageViewHolder holder = new ImageViewHolder(view);

        //设置宽高
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
        // The cast just before needs the image's parent in material_v_item to be a LinearLayout.
        // Setting equal height and width keeps the tile square.
        lp.height = size;
        lp.width = size;
        holder.image.setLayoutParams(lp);
        return holder;
    }

    public void setItemListener(ImageItemListener l){
        listener = l;
    }

    public void bindViewHolder(ImageAdapter.ImageViewHolder holder, final int position) {

        if (images != null && images.size() != 0) {
            // A null image URL means only a path is known, and the path is prefixed with the
            // scheme. A path that begins with two slashes therefore becomes a complete https
            // address.
            if (images.get(position).getImage_url() == null){
                //网络的给与固定的协议前缀
                String url = "https:" + images.get(position).getPath();
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(holder.image);
            }else {

                Glide.with(context).load(images.get(position).getImage_url()).apply(options).into(holder.image);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are dropped while no listener is set.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });


        //长按事件
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // True only when a listener handled the long press. False leaves the event
                // unconsumed.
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
        // Treats a null list like an empty one; otherwise the row count is the list size.
        if(images == null || images.size() ==0){
            return 0;
        }
        return images.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        bindViewHolder(holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder( viewGroup,  i);
    }

    public interface ImageItemListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
}
