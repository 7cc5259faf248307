/*
 * Shows a grid of group cover tiles, one per GroupBean, each with the group's title and a square
 * cover image whose size the caller gives. createHolder builds and sizes the holders,
 * bindViewHolder fills them, and the RecyclerView callbacks at the bottom only delegate to these
 * two. A tap on a tile is passed with its position to the GroupItemListener set through
 * setItemListener, which must be set before any tile is tapped.
 */
package com.garteto.doutu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coolapps.doutu.R;
import com.garteto.doutu.Base.GlideHelper;
import com.garteto.doutu.constant.GroupBean;
import com.shehuan.niv.NiceImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter{

    private Context context;
    private GroupItemListener listener;

    class GroupViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private NiceImageView image;

        public GroupViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_groupTitle);
            image = view.findViewById(R.id.item_nicegroupImg);
        }
    }

    private List<GroupBean> groups = new ArrayList<>();
    /**
     * Edge length in pixels, applied to both the width and the height of every cover image so the
     * tiles come out square.
     */
    private int size;
    public GroupAdapter(Context context, List<GroupBean> groups, int size) {
        this.context = context;
        this.groups = groups;
        this.size = size;
    }

    public GroupViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.material_group_item, null, false);
        GroupAdapter.GroupViewHolder holder = new GroupAdapter.GroupViewHolder(view);

        //设置宽高
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
        // The LayoutParams cast just before needs the image's parent in material_group_item to be
        // a LinearLayout, or creating a holder throws.
        lp.width = size;
        lp.height = size;
        holder.image.setLayoutParams(lp);
        return holder;
    }

    public void bindViewHolder(GroupViewHolder holder, final int position) {

        // A null or empty list loads nothing. Otherwise the group at this position must have at
        // least one data entry, and its first element is the cover source handed to Glide.
        if (groups != null && groups.size() > 0){
            GroupBean group = groups.get(position);
            GlideHelper.getGlideRequests(context).load(group.getData().get(0)).placeholder(R.mipmap.zhanweifu).into(holder.image);
            holder.title.setText(group.getGroupTitle());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGroupClick(v, position);
            }
        });
    }

    public void setItemListener(GroupItemListener l) {
        listener = l;
    }

    public interface GroupItemListener {
        void onGroupClick(View v, int position);
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        GroupViewHolder holder = (GroupViewHolder) viewHolder;
        bindViewHolder(holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder( viewGroup,  i);
    }
}
