/*
 * Builds the settings screen from parallel arrays of titles and icon resources, in which some
 * titles act as section headings and the rest as rows the user can tap. getItemViewType classifies
 * each title, onCreateViewHolder inflates a heading or row layout for that type, and
 * onBindViewHolder fills it in. The questionnaire row can show a news badge, and the cache row
 * shows the current disk-cache size. Row taps go with their position to the SettingItemListener,
 * if one is set.
 */
package com.garteto.doutu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coolapps.doutu.R;
import com.lafonapps.common.feedback.activity.WenJuanActivity;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Indexed in step with icons, so icons[i] is the icon for titles[i]. Icons needs at least as
     * many entries as titles because rows are looked up by their absolute position.
     */
    private String[] titles;
    private int[] icons;
    private Context context;
    private SettingItemListener listener;

    public static class SettingContentViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public ImageView newsBadge;
        public TextView subtitle;
        public ImageView detailIcon;

        public SettingContentViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.my_setting_content_item_icon);
            title = view.findViewById(R.id.my_setting_content_item_title);
            newsBadge = view.findViewById(R.id.my_setting_content_item_news);
            subtitle = view.findViewById(R.id.my_setting_content_item_subTitle);
            detailIcon = view.findViewById(R.id.my_setting_content_item_detail);
        }
    }

    public static class SettingTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public SettingTitleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.my_setting_title_title);
        }
    }

    public SettingAdapter(Context context, String[] titles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    public void setItemListener(SettingItemListener l) {
        listener = l;
    }

    public interface SettingItemListener {
        public void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        // The row count comes from titles alone, so titles must be non-null.
        return titles.length;
    }

    @Override
    public int getItemViewType(int position) {
        // A title that is one of the two heading string objects gets type 0, the heading layout.
        // Every other title gets type 1, a content row with icon, badge and subtitle.
        String title = titles[position];
        if (title == "个人" || title == "设置") {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The holder's view type decides the cast, and it matches the layout that
        // onCreateViewHolder inflated for the same type.
        int type = viewHolder.getItemViewType();
        if (type == 0) {
            SettingTitleViewHolder itemViewHolder = (SettingTitleViewHolder) viewHolder;
            itemViewHolder.title.setText(titles[position]);
        } else {
            String title = titles[position];
            SettingContentViewHolder itemViewHolder = (SettingContentViewHolder) viewHolder;
            itemViewHolder.title.setText(title);
            itemViewHolder.icon.setImageResource(icons[position]);
            // The badge stays visible until WenJuanActivity.isCurrentVersionQuestionnaire returns true for this context.
            if (title.equals("问卷调查")) {
                boolean isClick = WenJuanActivity.isCurrentVersionQuestionnaire(context);
                if(isClick) {
                    itemViewHolder.newsBadge.setVisibility(View.GONE);
                } else {
                    itemViewHolder.newsBadge.setVisibility(View.VISIBLE);
                }
            }

            if (title.equals("清除缓存")) {
                // Binding this row trims Fresco's main disk cache to its minimum, then shows what
                // remains in megabytes with two decimals. For example, 5,242,880 bytes divided by
                // 1024 twice is shown as 5.00M.
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
                float sum = (float) com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache().getSize() / 1024 / 1024;
                itemViewHolder.subtitle.setText(String.format("%.2fM", sum));
            } else {
                // Other rows clear the subtitle, because a recycled holder may still carry the
                // cache-size text.
                itemViewHolder.subtitle.setText("");
            }

            // Only content rows get a click listener, so heading rows are never reported.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated against the parent but not attached, so each layout's own width and height
        // attributes take effect.
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.my_setting_title_item, viewGroup, false);
            return new SettingTitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.my_setting_content_item, viewGroup, false);
            return new SettingContentViewHolder(view);
        }
    }
}
