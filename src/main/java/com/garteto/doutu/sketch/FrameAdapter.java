/*
 * Feeds a RecyclerView with one tile per sketch frame followed by a single trailing add tile, so
 * the item count is the frame count plus one, or one when the list is null. Frame tiles show a
 * thumbnail read from disk, and the tile at selectedPosition also shows a selection mark. Taps go
 * to an OnFrameClickListener: the add tile reports onAddClicked, the selected frame reports
 * onSelectedClicked with its mark view, and any other frame becomes the selection, rebinds every
 * tile and reports onFrameSelected.
 */
package com.garteto.doutu.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coolapps.doutu.R;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied; the replace methods swap it, and every bind and click reads
     * it again.
     */
    private ArrayList<SketchFrame> frames;
    private Context context;
    /**
     * Index into frames of the marked tile; it changes only on a tap on another frame or through
     * replaceFramesAndSelect.
     */
    private int selectedPosition = 0;//默认第一帧被选中

    public FrameAdapter(Context context, ArrayList<SketchFrame> paths) {
        this.context = context;
        frames = paths;
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {


        private ImageView image;
        private ImageView selectionMark;

        public FrameViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ten_sketch_itme);
            selectionMark = (ImageView) itemView.findViewById(R.id.ten_sketch_itme_sel);
        }
    }

    public FrameViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sketch_frame_itme, parent, false); //加载layout布局，创建view视图
        FrameViewHolder holder = new FrameViewHolder(view);
        return holder;
    }

    public void bindItemHolder(final FrameViewHolder holder, final int position) {

        // With no frames (or no list), position 0 is the only item and it is the add item. A
        // recycled holder may still show a selection mark, which the add item never has.
        if (frames == null || frames.size() == 0) {//没有画框的时候放一个加号
            holder.image.setImageResource(R.drawable.ten_frame_add);
            holder.selectionMark.setVisibility(View.GONE);
        } else if (position == frames.size()) {
            holder.image.setImageResource(R.drawable.ten_frame_add);
            holder.selectionMark.setVisibility(View.GONE);
        } else {
            if (selectedPosition == position) {
                holder.selectionMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectionMark.setVisibility(View.GONE);
            }
            // The thumbnail file name is the frame path with "thumb.png" appended, which is where
            // PathView writes a 150-pixel-high copy next to the frame it saves.
            String path = frames.get(position).getPath();
            Bitmap bitmap = BitmapFactory.decodeFile(path + "thumb.png");
            holder.image.setImageBitmap(bitmap);
        }
        // position is captured at bind time; with an empty list, position 0 equals size 0, so it
        // counts as the add tile here as well.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frames == null || position == frames.size()) {//最后一项是加号
                    if (listener != null) {
                        listener.onAddClicked(position);
                    }
                } else {
                    if (selectedPosition == position) {
                        if (listener != null) {
                            listener.onSelectedClicked(holder.selectionMark, position);
                        }
                    } else {
                        selectedPosition = position;
                        // A full refresh, so the old tile loses its mark and the new one gains it.
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onFrameSelected(position);
                        }
                    }
                }

            }
        });
    }

    public interface OnFrameClickListener {
        void onAddClicked(int position);

        void onSelectedClicked(View view, int position);
        void onFrameSelected(int position);
    }

    public void setListener(OnFrameClickListener listener) {
        this.listener = listener;
    }

    private OnFrameClickListener listener;

    public void replaceFrames(ArrayList<SketchFrame> paths) {
        frames = paths;
        // Only the tile at the current selection is rebound, and the selection index is kept.
        notifyItemChanged(selectedPosition);
    }

    public void replaceFramesAndSelect(ArrayList<SketchFrame> paths, int pos) {
        frames = paths;
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Three frames give four items: indexes 0 to 2 are frames and 3 is the add tile.
        return frames == null ? 1 : frames.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameAdapter.FrameViewHolder frameViewHolder = (FrameAdapter.FrameViewHolder) holder;
        this.bindItemHolder(frameViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return this.createItemHolder(parent, viewType);
    }
}
