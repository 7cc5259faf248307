/*
 * Drives a settings list in a RecyclerView from parallel arrays of titles and icon resource ids.
 * getItemViewType classifies each position by its title as a header or a content row,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Content rows
 * show an icon and title, a news badge on the "问卷调查" row and the disk cache size on the "清除缓存"
 * row. Clicks on content rows are passed by position to an optional listener.
 */
package com.garteto.doutu.Adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.lafonapps.common.feedback.activity.WenJuanActivity;
import com.garteto.doutu.R;

public class MySettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Indexed by the same position as items; only content positions are read, so it must be at
     * least as long as the last content row's index plus one.
     */
    private int[] iconIds;

    private String[] items;

    private Context context;

    public static class SettingTitleViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public SettingTitleViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.my_setting_title_title);
        }
    }

    public static class SettingContentViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconImgV;
        public TextView titleView;
        public ImageView newsImgV;
        public TextView subtitleView;
        public ImageView detailImgV;

        public SettingContentViewHolder(View view) {
            super(view);

            iconImgV = (ImageView) view.findViewById(R.id.my_setting_content_item_icon);
            titleView = (TextView) view.findViewById(R.id.my_setting_content_item_title);
            newsImgV = (ImageView) view.findViewById(R.id.my_setting_content_item_news);
            subtitleView = (TextView) view.findViewById(R.id.my_setting_content_item_subTitle);
            detailImgV = (ImageView) view.findViewById(R.id.my_setting_content_item_detail);
        }
    }

    private static final int VIEW_TYPE_TITLE = 0;
    private static final int VIEW_TYPE_CONTENT = 1;

    public MySettingAdapter(@Nullable Context context,
                            @Nullable String[] items,
                            @Nullable int[] iconIds) {
        this.context = context;
        this.items = items;
        this.iconIds = iconIds;
    }

    /**
     * Optional; while null, clicks on content rows do nothing.
     */
    private MySettingAdapterListener listener;

    public void setListener(MySettingAdapterListener listener) {
        this.listener = listener;
    }

    public interface MySettingAdapterListener {
        void onItemClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // viewType comes from getItemViewType, so any value other than VIEW_TYPE_TITLE gets the
        // content layout.
        if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_setting_title_item, parent, false);
            viewHolder = new SettingTitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_setting_content_item, parent, false);
            viewHolder = new SettingContentViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int viewItemType = holder.getItemViewType();

        if (viewItemType == VIEW_TYPE_TITLE) {
            // The holder was created for the view type returned for this position, so this cast
            // matches it.
            SettingTitleViewHolder titleViewHolder = (SettingTitleViewHolder) holder;
            String title = items[position];
            titleViewHolder.textView.setText(title);
        } else {
            String title = items[position];
            SettingContentViewHolder contentViewHolder = (SettingContentViewHolder) holder;
            contentViewHolder.titleView.setText(title);
            contentViewHolder.iconImgV.setImageResource(iconIds[position]);
            // The badge is hidden when the questionnaire check returns true and shown when it
            // returns false.
            if (title.equals("问卷调查")) {
                if (WenJuanActivity.isCurrentVersionQuestionnaire(context)) {
                    contentViewHolder.newsImgV.setVisibility(View.GONE);
                } else {
                    contentViewHolder.newsImgV.setVisibility(View.VISIBLE);
                }
            }
            if (title.equals("清除缓存")) {
                // The cache is trimmed on every bind of this row before its size is read, so the
                // subtitle shows the size after trimming. For example, 5,242,880 bytes gives
                // 5,242,880 / 1024 / 1024 = 5.0 and displays "5.00M".
                ImagePipelineFactory factory = Fresco.getImagePipelineFactory();
                FileCache mainFileCache = factory.getMainFileCache();
                mainFileCache.trimToMinimum();

                long size = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
                float cacheSize = size / 1024f / 1024f;
                contentViewHolder.subtitleView.setText(String.format("%.2fM", cacheSize));
            } else {
                // Clearing the subtitle stops a recycled holder from still showing a cache size.
                contentViewHolder.subtitleView.setText("");
            }

            // The listener is looked up at click time, so one set after binding still receives
            // clicks; the position passed is the one captured at this bind.
            contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public int getItemViewType(int position) {

        String title = items[position];

        // Only the exact titles "个人" and "设置" become headers; every other title, including null,
        // is a content row.
        if ("个人".equals(title) || "设置".equals(title)) {
            return VIEW_TYPE_TITLE;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }
}
