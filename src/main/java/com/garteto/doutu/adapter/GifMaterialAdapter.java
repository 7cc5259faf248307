/*
 * Shows a list of ImageModel images with Glide, mixing normal rows and VIP rows for users whose
 * "is_vip" preference is false. The VIP flag is read once in the constructor. getItemViewType uses
 * it to mark every nineteenth position as VIP, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder loads the image and sends taps to the normal or VIP listener by holder
 * type. Both row types show the same list entry, so VIP rows replace items rather than being
 * inserted.
 */
package com.garteto.doutu.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

public class GifMaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ordinals are used as the view-type ints: NORMAL is 0 and VIP is 1.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_NORMAL,
        ITEM_TYPE_VIP
    }


    private List<ImageModel> urls;
    private OnItemClickListener listener;
    private VipOnItemClickListener vipListener;
    private Context mContext;
    /**
     * Read only once, from the "vip" preferences in the constructor; a later change to the
     * preference is not seen by this adapter instance.
     */
    private boolean mIsVip = false;
    private RequestOptions mOptions;

    public GifMaterialAdapter(Context context, List<ImageModel> urls) {
        this.urls = urls;
        mContext = context;
        SharedPreferences vipPreferences = mContext.getSharedPreferences("vip", Context.MODE_PRIVATE);
        mIsVip = vipPreferences.getBoolean("is_vip", false);
        // RESOURCE caches only the decoded result on disk, not the downloaded source. These
        // options apply to normal rows only.
        mOptions = new RequestOptions().optionalFitCenter()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.mipmap.zhanweifu)
                .error(R.mipmap.zhanweifu)
                .priority(Priority.HIGH);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setVipListener(VipOnItemClickListener listener) {
        this.vipListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the NORMAL ordinal gets the VIP layout and holder.
        if (viewType == ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_v_item,null,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_vip_item,null,false);
            VipViewHolder vipViewHolder = new VipViewHolder(view);
            return vipViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // The position indexes the model list directly, which stays in range because
            // getItemCount is the list's size.
            Glide.with(mContext).load(urls.get(position).getImage_url()).apply(mOptions).into(((ViewHolder) holder).draweeView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        } else if (holder instanceof VipViewHolder) {
            // VIP rows load without mOptions, so they have no placeholder or error image and use
            // Glide's default caching and priority.
            Glide.with(mContext).load(urls.get(position).getImage_url()).into(((VipViewHolder) holder).draweeView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vipListener != null) {
                        vipListener.vipOnItemClick(position);
                    }
                }
            });
        }
    }



    /**
     * Without VIP status, position % 19 == 18 marks a VIP row: positions 18, 37 and 56 are VIP,
     * and 0–17 and 19–36 are normal. With VIP status, every row is normal.
     */
    @Override
    public int getItemViewType(int position) {
        if (!mIsVip) {
            if (position%19 == 18) {
                return ITEM_TYPE.ITEM_TYPE_VIP.ordinal(); // vip
            }
            return ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal();
        } else
            return ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal();
    }

    @Override
    public int getItemCount() {
        // VIP rows take the place of list entries, so the count is always exactly the list size.
        return urls.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView draweeView;
        public ViewHolder(View itemView) {
            super(itemView);
            draweeView = itemView.findViewById(R.id.material_draweeView);
        }
    }

    /**
     * Uses a different view id from the one in the normal holder, as it is found in the VIP
     * layout.
     */
    public static class VipViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView draweeView;
        public VipViewHolder(View itemView) {
            super(itemView);
            draweeView = itemView.findViewById(R.id.material_vip_draweeView);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    /**
     * Called with the position of a tapped VIP row; taps on normal rows go to OnItemClickListener
     * instead.
     */
    public interface VipOnItemClickListener {
        void vipOnItemClick(int position);
    }
}
