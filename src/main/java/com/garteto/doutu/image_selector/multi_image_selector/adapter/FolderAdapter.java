/*
 * Feeds a folder-picker list whose first row is a synthetic entry totalling every folder's images,
 * followed by one row per folder in list order. Adapter positions are therefore shifted by one
 * against the folder list: getCount adds one, and getFolder and getItem return null for position 0
 * and folders[position - 1] otherwise. selectedIndex uses the same shifted positions to decide
 * which row shows its indicator. getView binds row 0 itself and hands every other row to
 * FolderViewHolder, which it keeps as the row view's tag so recycled rows can reuse it.
 */
package com.garteto.doutu.image_selector.multi_image_selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.coolapps.doutu.R;
import com.garteto.doutu.image_selector.multi_image_selector.bean.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folder data adapter
 */
public class FolderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Folder> folders = new ArrayList<>();
    /**
     * Adapter position of the highlighted row, so 0 means the all-images row, not the first
     * folder.
     */
    int selectedIndex = 0;
    int coverSize;

    public FolderAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.coverSize = this.context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    /**
     * Sums images.size() over all folders; with folders of 3 and 5 images this returns 8, and with
     * no folders it returns 0.
     */
    private int countAllImages() {
        int count = 0;
        if (folders != null && folders.size() > 0) {
            for (Folder folder : folders) {
                count += folder.images.size();
            }
        }
        return count;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Example: with three folders getCount is 4, and position 2 maps to folders.get(1).
     */
    public Folder getFolder(int position) {
        if (position == 0) {
            return null;
        }
        return folders.get(position-1);
    }

    /**
     * A non-empty list is stored as given, not copied, so later changes by the caller show up
     * here; null or empty clears the current list in place.
     */
    public void setFolders(List<Folder> folders) {
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Skips the redraw when the index is unchanged.
     */
    public void setSelectedIndex(int index) {
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return getFolder(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderViewHolder holder;
        // The holder attaches itself to the new view as its tag in its constructor, which is how
        // recycled views get it back in the else branch.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_folder, viewGroup, false);
            holder = new FolderViewHolder(view);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }
        if (holder == null) {
            return view;
        }

        // Row 0 shows the total from countAllImages and the first folder's cover; with no folders
        // the cover image is left as the view already had it.
        if (i == 0) {
            holder.nameView.setText(R.string.folder_all);
            holder.pathView.setText("/sdcard");
            holder.sizeView.setText(String.format("%d%s", countAllImages(), context.getResources().getString(R.string.photo_unit)));
            if (folders.size() > 0) {
                Folder folder = folders.get(0);
                Glide.with(context).load(new File(folder.cover.path))
                        .into(holder.coverView);
            }
        } else {
            holder.bind(getFolder(i));
        }

        // INVISIBLE keeps the indicator's space in the layout, unlike GONE, so text in selected
        // and unselected rows stays aligned.
        if (selectedIndex == i) {
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    class FolderViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView pathView;
        TextView sizeView;
        ImageView indicatorView;

        FolderViewHolder(View rootView) {
            coverView = (ImageView) rootView.findViewById(R.id.cover);
            nameView = (TextView) rootView.findViewById(R.id.name);
            pathView = (TextView) rootView.findViewById(R.id.path);
            sizeView = (TextView) rootView.findViewById(R.id.size);
            indicatorView = (ImageView) rootView.findViewById(R.id.indicator);
            rootView.setTag(this);
        }

        /**
         * Null folders are ignored; a null image list shows "*" before the unit, and a missing
         * cover falls back to default_error.
         */
        void bind(Folder folder) {
            if (folder == null) {
                return;
            }

            nameView.setText(folder.name);
            pathView.setText(folder.path);
            if (folder.images != null) {
                sizeView.setText(String.format("%d%s", folder.images.size(),context.getResources().getString(R.string.photo_unit)));
            } else {
                sizeView.setText("*" + context.getResources().getString(R.string.photo_unit));
            }
            if (folder.cover != null) {
                Glide.with(context).load(new File(folder.cover.path))
                        .into(coverView);
            } else {
                coverView.setImageResource(R.drawable.default_error);
            }
        }
    }

}
