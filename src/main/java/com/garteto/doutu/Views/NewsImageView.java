/*
 * Compound view that shows a content image with a marker image on top; the constructor inflates
 * the layout and keeps both image views for the setters.
 */
package com.garteto.doutu.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.garteto.doutu.R;

public class NewsImageView extends ConstraintLayout {

    private ImageView contentImgV;
    private ImageView newsCircleImgV;

    public NewsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.news_image_view, this, true);

        contentImgV = (ImageView) findViewById(R.id.content_image);
        newsCircleImgV = (ImageView) findViewById(R.id.news_circle);
    }

    public void setContentImageResource(int resID) {
        contentImgV.setImageResource(resID);
    }

    public void setContentImageBitmap(Bitmap image) {
        contentImgV.setImageBitmap(image);
    }

    /**
     * true shows the marker; false uses GONE, so the hidden marker also takes up no space in the
     * layout.
     */
    public void setNews(boolean news) {
        if (news) {
            newsCircleImgV.setVisibility(VISIBLE);
        } else {
            newsCircleImgV.setVisibility(GONE);
        }
    }

}
