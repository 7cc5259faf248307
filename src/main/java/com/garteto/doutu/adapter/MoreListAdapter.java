/*
 * Shows a list of DoutuGroup covers, loading each group's path with Glide into the row's image
 * view. The list may be replaced or be null, and the count is then zero. Taps and long presses go
 * to one optional listener with the row's bind-time position.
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
import com.garteto.doutu.Models.DoutuGroup;
import com.garteto.doutu.R;

import java.util.ArrayList;

public class MoreListAdapter extends RecyclerView.Adapter<MoreListAdapter.MoreListViewHolder> {
    public void setOnMoreItemClicklistener(OnMoreItemClicklistener onMoreItemClicklistener) {
        this.onMoreItemClicklistener = onMoreItemClicklistener;
    }

    /**
     * One listener receives both tap and long-press events.
     */
    private OnMoreItemClicklistener onMoreItemClicklistener;
    /**
     * May be null; getItemCount then returns 0, so no row is bound.
     */
    private ArrayList<DoutuGroup> doutuGroups;
    private Context context;
    private RequestOptions mOptions;

    class MoreListViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView draweeView;
        public MoreListViewHolder(View itemView) {
            super(itemView);
            draweeView=itemView.findViewById(R.id.material_draweeView);
        }
    }

    public MoreListAdapter(Context context, ArrayList<DoutuGroup> list){
        this.doutuGroups=list;
        this.context=context;
        // Built once: fit-center, full disk caching, the zhanweifu image while loading and on
        // error, and high priority.
        mOptions = new RequestOptions().optionalFitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.zhanweifu)
                .error(R.mipmap.zhanweifu)
                .priority(Priority.HIGH);
    }

    /**
     * Only swaps the reference; rows already shown keep their images until the adapter is notified
     * of the change.
     */
    public void setDoutuGroups(ArrayList<DoutuGroup> doutuGroups) {
        this.doutuGroups = doutuGroups;
    }

    @NonNull
    @Override
    public MoreListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null root means the item layout's root layout_ attributes are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_groupmore_item, null, false);
        MoreListViewHolder viewHolder = new MoreListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MoreListViewHolder holder, final int position) {
        // Skips the load when the list is null or empty, or when the group has no path; the
        // recycled image is then cleared. The click handlers are still attached.
        if (doutuGroups!=null&&doutuGroups.size()!=0&&doutuGroups.get(position).getGroupPath()!=null) {
            // The path goes to Glide as it is, with no scheme prefix added.
            String imgPath=doutuGroups.get(position).getGroupPath();
            Glide.with(context).load(imgPath).apply(mOptions).into(holder.draweeView);
        }else {
            Glide.with(context).clear(holder.draweeView);
        }

        // Reports the position captured at bind time, not one looked up at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onMoreItemClicklistener!=null)
                    onMoreItemClicklistener.onMoreItemClick(position);
            }
        });

        // The long press is consumed only when a listener exists to handle it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onMoreItemClicklistener != null) {
                    onMoreItemClicklistener.onMoreItemLongClick(position);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return doutuGroups!=null?doutuGroups.size():0;
    }

    public interface OnMoreItemClicklistener{
        void onMoreItemClick(int position);
        void onMoreItemLongClick(int position);
    }
}
