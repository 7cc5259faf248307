/*
 * Shows a list of ImageModel images in Fresco drawee views, mixing normal rows and VIP rows when
 * the stored "is_vip" flag is false. The flag is read once at construction. getItemViewType then
 * puts a VIP row at every nineteenth position, onCreateViewHolder inflates the normal or VIP
 * layout to match, and onBindViewHolder hands the image URL to the drawee view and routes taps to
 * the normal or VIP listener. Both row types show the list entry at their own position.
 */
package com.garteto.doutu.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.R;

import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ordinals serve as view-type ints, 0 for NORMAL and 1 for VIP, and are compared as such in
     * onCreateViewHolder.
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
     * Set once from the "vip" preferences in the constructor; it decides whether any VIP rows
     * appear.
     */
    private boolean mIsVip = false;

    public MaterialAdapter(Context context, List<ImageModel> urls) {
        this.urls = urls;
        mContext = context;
        SharedPreferences vipPreferences = mContext.getSharedPreferences("vip", Context.MODE_PRIVATE);
        mIsVip = vipPreferences.getBoolean("is_vip", false);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setVipListener(VipOnItemClickListener listener) {
        this.vipListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type that is not the NORMAL ordinal falls through to the VIP layout.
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
            // The drawee view fetches and shows the image from the parsed URI itself; no Glide
            // request or options are involved.
            Uri uri = Uri.parse(urls.get(position).getImage_url());
            ((ViewHolder)holder).draweeView.setImageURI(uri);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        } else if (holder instanceof VipViewHolder) {
            // The VIP row loads exactly as a normal row does and differs only in its layout, view
            // id and listener.
            Uri uri = Uri.parse(urls.get(position).getImage_url());
            ((VipViewHolder)holder).draweeView.setImageURI(uri);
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
     * position % 19 == 18 picks VIP rows for users without VIP status: 18 % 19 = 18 and 37 % 19 =
     * 18 are VIP, while 19 % 19 = 0 is normal. VIP users get only normal rows.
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
        // The count equals the list size; VIP rows reuse existing entries rather than adding extra
        // ones.
        return urls.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView draweeView;
        public ViewHolder(View itemView) {
            super(itemView);
            draweeView = itemView.findViewById(R.id.material_draweeView);
        }
    }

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

    public interface VipOnItemClickListener {
        void vipOnItemClick(int position);
    }
}
