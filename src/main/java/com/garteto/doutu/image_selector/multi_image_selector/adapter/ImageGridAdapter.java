/*
 * Feeds a grid of images with an optional camera tile at position 0 and numbered multi-selection.
 * When showCamera is set, every image position is shifted by one, and getItemViewType keeps the
 * camera tile (type 0) and image tiles (type 1) apart for recycling. toggleSelection keeps
 * selectedImages in tap order and writes each selected image's 1-based rank into its position
 * field, which ImageViewHolder.bind prints on the checkmark. setImages resets the selection, and
 * each image tile keeps its holder as the view's tag.
 */
package com.garteto.doutu.image_selector.multi_image_selector.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.coolapps.doutu.R;
import com.garteto.doutu.image_selector.multi_image_selector.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示图片的Adapter
 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * Screen width divided by the column count, e.g. 1080 px over 3 columns gives 360; column must
     * not be 0, or the integer division throws ArithmeticException.
     */
    final int itemSize;

    private Context context;
    private LayoutInflater inflater;
    private boolean showCamera = false;
    private boolean showSelectIndicator = true;

    private List<Image> images = new ArrayList<>();
    private List<Image> selectedImages = new ArrayList<>();


    /**
     * Case-insensitive match on path; returns the first hit, or null when nothing matches or the
     * list is empty.
     */
    private Image findImageByPath(String path) {
        if (images != null && images.size() > 0) {
            for (Image image : images) {
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }

    public ImageGridAdapter(Context context, boolean showCamera, int column) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int width;

        // Display.getSize exists from API 13; older versions fall back to getWidth.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            width = point.x;
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }

        itemSize = width / column;

    }

    /**
     * Example: with the camera shown and 10 images, getCount is 11 and position 3 returns
     * images.get(2).
     */
    public Image getImage(int position) {
        if (showCamera) {
            if (position == 0) {
                return null;
            } else {
                return images.get(position - 1);
            }
        }
        return images.get(position);
    }

    /**
     * Toggles the selection of an image and renumbers the selected ones
     *
     * @param image
     */
    public void toggleSelection(Image image) {
        // Removing: the image's rank is reset to 0 and the rest are renumbered from their list
        // order, so removing B from A(1), B(2), C(3) leaves A(1), C(2).
        if (selectedImages.contains(image)) {
            image.position = 0;
            selectedImages.remove(image);

            for (Image selectedImage : selectedImages) {
                selectedImage.position = selectedImages.indexOf(selectedImage) + 1;
            }
        } else {
            // Adding: the image is appended and its rank is the new list size, e.g. the fourth
            // pick gets 4.
            selectedImages.add(image);

            image.position = selectedImages.size();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends matches to the current selection in the given order and skips unknown paths;
     * position fields are not renumbered here, so bind shows a number only where one was set
     * before.
     */
    public void selectImagesByPath(ArrayList<String> picturePaths) {
        for (String path : picturePaths) {
            Image image = findImageByPath(path);
            if (image != null) {
                selectedImages.add(image);
            }
        }
        if (selectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Any selection is dropped first because it refers to the previous list; a non-empty list is
     * stored as given, while null or empty clears the current one.
     */
    public void setImages(List<Image> imageList) {
        selectedImages.clear();
        if (imageList != null && imageList.size() > 0) {
            images = imageList;
        } else {
            images.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * No redraw is triggered; the change shows on the next bind.
     */
    public void setShowSelectIndicator(boolean showSelectIndicator) {
        this.showSelectIndicator = showSelectIndicator;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean b) {
        if (showCamera == b)
            return;

        showCamera = b;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return showCamera ? images.size()+1 : images.size();
    }

    @Override
    public Object getItem(int i) {
        return getImage(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    // 两种item的定义
    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The camera tile is inflated fresh each time and has no holder.
        if (isShowCamera() && i == 0) {
            view = inflater.inflate(R.layout.list_item_camera, viewGroup, false);
            return view;
        }

        ImageViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_image_new, viewGroup, false);
            holder = new ImageViewHolder(view);
        } else {
            holder = (ImageViewHolder)view.getTag();
        }

        // A recycled view without a holder tag is returned without binding.
        if (holder != null) {
            holder.bind(getImage(i));
        }

        return view;
    }

    class ImageViewHolder {

        ImageView imageView;
        TextView checkmarkView;
        View maskView;

        ImageViewHolder(View rootView) {
            imageView = (ImageView) rootView.findViewById(R.id.image);
            checkmarkView = (TextView) rootView.findViewById(R.id.checkmark);
            maskView = rootView.findViewById(R.id.mask);
            rootView.setTag(this);
        }

        void bind(Image data) {
            if (data == null) return;
            // Selected images show their rank (blank unless above 0) and the mask; unselected ones
            // show the empty checkmark and no mask.
            if (showSelectIndicator) {
                checkmarkView.setVisibility(View.VISIBLE);
                if (selectedImages.contains(data)) {//设置当前状态
                    checkmarkView.setBackgroundResource(R.drawable.check_mark_oval);
                    checkmarkView.setText(data.position > 0 ? String.valueOf(data.position) : "");
                    maskView.setVisibility(View.VISIBLE);
                } else {
                    checkmarkView.setBackgroundResource(R.drawable.un_check_mark_oval);
                    checkmarkView.setText("");
                    maskView.setVisibility(View.GONE);
                }
            } else {
                checkmarkView.setVisibility(View.GONE);
            }

            // Missing files show default_error instead of being handed to Glide.
            File imageFile = new File(data.path);

            if (imageFile != null && imageFile.exists()) {
                Glide.with(context).load(imageFile)
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_error);
            }
        }
    }

}
