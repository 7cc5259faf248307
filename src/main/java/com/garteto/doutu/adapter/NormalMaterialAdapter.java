/*
 * Shows a list of material images in a RecyclerView, loading each into its SimpleDraweeView with
 * Glide using one shared set of request options. Each item's address is its image URL when
 * present, or else its path prefixed with a scheme. Taps and long presses are passed by position
 * to an optional listener.
 */
package com.garteto.doutu.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.R;

import java.util.List;

public class NormalMaterialAdapter extends RecyclerView.Adapter<NormalMaterialAdapter.ViewHolder> {

    private List<ImageModel> urls;
    private Context mContext;
    private RequestOptions mOptions;

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public NormalMaterialAdapter(Context mContext, List<ImageModel> urls) {
        this.urls = urls;
        this.mContext = mContext;
        // Built once and reused for every load: fit-center when possible, caches both source and
        // transformed results on disk, shows the same placeholder image while loading and on
        // error, and requests high priority.
        mOptions = new RequestOptions().optionalFitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.zhanweifu).error(R.mipmap.zhanweifu).priority(Priority.HIGH);
    }

    @Override
    public NormalMaterialAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_v_item, null, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NormalMaterialAdapter.ViewHolder holder, final int position) {
        // With a null or empty list nothing is loaded, but the click handlers below are still
        // attached.
        if (urls != null && urls.size() != 0) {
            if (urls.get(position).getImage_url() == null) {
                String imgPath = "https:" + urls.get(position).getPath();
                Glide.with(mContext).load(imgPath).apply(mOptions).into(holder.draweeView);
            } else {
                Glide.with(mContext).load(urls.get(position).getImage_url()).apply(mOptions).into(holder.draweeView);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // Returning true only when a listener exists marks the press as consumed; returning false
        // lets the view fall back to its default handling.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so binding never runs for it.
        return (urls == null || urls.size() == 0) ? 0 : urls.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private so the adapter can load into it directly.
         */
        SimpleDraweeView draweeView;

        public ViewHolder(View view) {
            super(view);
            draweeView = (SimpleDraweeView) view.findViewById(R.id.material_draweeView);

        }
    }
}
