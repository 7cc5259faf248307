/*
 * Binds an array of image paths to RecyclerView rows, each row holding one image view. When a row
 * is bound, its path is prefixed with "https:" and loaded by Glide using request options built
 * once in the constructor. Taps and long presses on a row go to one optional listener, with the
 * row's bind-time position.
 */
package com.garteto.doutu.Adapter;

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
import com.facebook.drawee.view.SimpleDraweeView;
import com.garteto.doutu.R;

public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.CommonViewHolder> {

    private String[] pathLst;
    private Context mContext;
    private OnItemClickListener listener;
    /**
     * Built once and reused for every load: fit-center, disk caching of both source data and
     * transformed results, the zhanweifu image while loading and on error, and high priority.
     */
    private RequestOptions mOptions;

    public CommonAdapter(Context context, String[] pathlist) {
        mContext = context;
        pathLst = pathlist;
        mOptions = new RequestOptions().optionalFitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.zhanweifu)
                .error(R.mipmap.zhanweifu)
                .priority(Priority.HIGH);
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes of the item layout's root element are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_v_item, null, false);
        CommonViewHolder viewHolder = new CommonViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CommonViewHolder holder, final int position) {
        // When the array is null or empty, no load is started, but the click handlers below are
        // still attached.
        if (pathLst != null && pathLst.length != 0) {
            String url = "https:" + pathLst[position];
            Glide.with(mContext).load(url).apply(mOptions).into(holder.draweeView);
        }

        // The position is captured when the row is bound, so the listener gets that position even
        // if the row's place changes later without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });

        // Returning true consumes the long press only when a listener handled it; otherwise false
        // leaves the event unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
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
        return 0;
    }

    /**
     * Looks up the image view once per inflated row, so binding does not repeat findViewById.
     */
    public static class CommonViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView draweeView;
        public CommonViewHolder(View itemView) {
            super(itemView);
            draweeView = itemView.findViewById(R.id.material_draweeView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
        void onItemLongClick(int pos);
    }

    /**
     * The handlers read this field at tap time, so setting or replacing it also affects rows that
     * are already bound.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
