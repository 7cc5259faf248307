/*
 * Shows the scanned folders in a popup list. popWindow copies the folder map into the adapter's
 * list, refreshes it, and anchors the popup below a view. Each row carries its ImageDir as the
 * view tag, so the one shared click listener can tell which folder was chosen.
 */
package com.garteto.doutu.video_selector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Drops down under the top bar with one row per scanned folder ("name (count)"); a tapped row,
 * tagged with its ImageDir, goes to the click listener.
 */
public class ImageFolderPopWindow extends PopupWindow {

    private final Context context;
    /**
     * Refilled on each popWindow, and read directly by the adapter.
     */
    private final List<ImageDir> dirs = new ArrayList<>();
    private final BaseAdapter adapter;
    private View.OnClickListener popClickListener;

    public ImageFolderPopWindow(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return dirs.size();
            }

            @Override
            public ImageDir getItem(int position) {
                return dirs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as they are, so every property is set again below.
                TextView row = convertView == null ? new TextView(ImageFolderPopWindow.this.context) : (TextView) convertView;
                ImageDir dir = getItem(position);
                // These padding values are raw pixels, not dp.
                row.setPadding(32, 24, 32, 24);
                row.setTextColor(Color.BLACK);
                row.setText(dir.dirName + " (" + dir.files.size() + ")");
                // The click listener reads the folder back with getTag.
                row.setTag(dir);
                // The listener field is read at click time, so a listener set after the popup
                // opened still applies.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popClickListener != null) {
                            popClickListener.onClick(v);
                        }
                    }
                });
                return row;
            }
        };
        listView.setAdapter(adapter);
        setContentView(listView);
        // Focus together with the background drawable below lets the popup close on the back key
        // or a tap outside it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnPopClickListener(View.OnClickListener listener) {
        popClickListener = listener;
    }

    public void popWindow(HashMap<String, ImageDir> imageDirs, View anchor) {
        dirs.clear();
        // HashMap values come in no fixed order, so the folder rows are not sorted.
        dirs.addAll(imageDirs.values());
        adapter.notifyDataSetChanged();
        showAsDropDown(anchor);
    }
}
