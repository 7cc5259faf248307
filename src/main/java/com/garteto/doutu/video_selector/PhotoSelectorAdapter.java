/*
 * Feeds a grid of media cells from one ImageDir, one cell per entry in its file list. getView()
 * sizes each new cell to half the screen width, restores its checkbox from imageDir.selectedFiles,
 * and forwards each checkbox change to the listener together with a SelectedVideo built from the
 * directory's parallel title, date, duration and size lists at that position. Tapping the image
 * toggles the checkbox, so both taps go through the same listener path. The listener must be set
 * before any checkbox changes, because the callback calls it without a null check.
 */
package com.garteto.doutu.video_selector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.coolapps.doutu.R;
import com.garteto.doutu.utils.CommonUtils;

public class PhotoSelectorAdapter extends BaseAdapter
{

	Context context;
	ImageDir imageDir;
	LayoutInflater inflator;
	onItemCheckedChangedListener itemCheckListener;

	public PhotoSelectorAdapter(Activity context ,  ImageDir imageDir)
	{
		this.imageDir = imageDir;
		this.context = context;
		inflator = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount()
	{
		// Reports an empty grid when the directory has no file list; getItem() reads the list
		// directly.
		return imageDir.getFiles() == null ? 0 : imageDir.getFiles().size();
	}

	@Override
	public String getItem(int position)
	{
		return imageDir.getFiles().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHodler hodler;
		if(convertView == null)
		{
			convertView = inflator.inflate(R.layout.grid_item_photo, null);
			// Two columns with 18 px of total spacing, and height at 80% of width: a 1080 px
			// screen gives 531 x 424.
			int itemW = (CommonUtils.getScreenWidth(this.context)-18)  / 2 ;
			int itemH = (int)( itemW * 0.8); 
			
			// The cell is inflated without a parent, so it usually has no params yet and gets new
			// ones.
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
			if (lp == null)
			{
				convertView.setLayoutParams(new AbsListView.LayoutParams(itemW , itemH));
			}
			else
			{
				lp.width = itemW; 
				lp.height = itemH;
			}


			hodler = new ViewHodler();
			hodler.chSelect = (CheckBox) convertView.findViewById(R.id.ch_photo_select);
			hodler.photoView = (ImageView)convertView.findViewById(R.id.img_photo);
			hodler.videoInfo = (FrameLayout)convertView.findViewById(R.id.ch_photo_info);
			hodler.video_title = (TextView)convertView.findViewById(R.id.ch_photo_Title);
			hodler.video_date = (TextView)convertView.findViewById(R.id.ch_photo_date);
			hodler.video_time = (TextView)convertView.findViewById(R.id.ch_photo_time);
			
			convertView.setTag(hodler);
		}
		else{
			hodler = (ViewHodler)convertView.getTag();
		}

		hodler.photoView.setBackgroundColor(Color.parseColor("#34305D"));
		hodler.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		hodler.chSelect.setVisibility(View.VISIBLE);
		hodler.videoInfo.setVisibility(View.VISIBLE);

		hodler.chSelect.setTag(position);
		final String photo = getItem(position);
		// Detaching the listener before setChecked() keeps a recycled cell from firing a callback
		// while it is rebound to a new position.
		hodler.chSelect.setOnCheckedChangeListener(null);
		hodler.chSelect.setChecked(imageDir.selectedFiles.contains(photo));


		// All of the directory's parallel lists must be at least as long as the file list. The
		// date is passed twice, and a missing duration becomes 0 for the numeric field.
		final ImageDir.SelectedVideo video = new ImageDir.SelectedVideo(getItem(position),
				imageDir.getTitle().get(position),
				imageDir.getDate().get(position),
				imageDir.getDuration().get(position),
				imageDir.getSizes().get(position),
				imageDir.getDate().get(position),
				0L,
				imageDir.getDuration().get(position) == null ? 0L : Long.valueOf(imageDir.getDuration().get(position)));
		hodler.chSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					itemCheckListener.onItemCheckChanged(buttonView, isChecked, imageDir, getItem(position), video);
				}
			});

		// Thumbnails and the title, date and duration texts are only loaded for video directories;
		// the date string is parsed as a long timestamp.
		if (imageDir.getType() == ImageDir.Type.VEDIO)
		{
			long createTime = Long.valueOf(imageDir.getDate().get(position));
			String duration_str = imageDir.getDuration().get(position);
			long duration = duration_str == null ? 0 : Long.valueOf(duration_str);
			Glide.with(context).load(getItem(position)).into(hodler.photoView);
			hodler.video_title.setText(imageDir.getTitle().get(position));
			hodler.video_date.setText(CommonUtils.formatDate(createTime));
			hodler.video_time.setText(CommonUtils.formatDuration(duration));
		}

		hodler.photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling the checkbox fires its change listener, which reports the change
				// exactly as a direct checkbox tap would.
				hodler.chSelect.setChecked(!hodler.chSelect.isChecked());

			}
		});

		return convertView;
	}
	
	public void setOnItemCheckdedChangedListener( onItemCheckedChangedListener listener )
	{
		this.itemCheckListener = listener ;
	}
	
	
	
	public static interface onItemCheckedChangedListener
	{
		void onItemCheckChanged( CompoundButton buttonView, boolean isChecked, ImageDir dir, String file , ImageDir.SelectedVideo operatedVideo ) ;
		
		void onTakePicture(ImageDir imageDir);
		
		void onShowPicture( String file  );
	}
	
	
	
	
	/**
	 * Holds a cell's child views, looked up once at inflation and kept in the cell's tag so
	 * recycled cells skip findViewById.
	 */
	public static class ViewHodler
	{
		CheckBox chSelect;
		ImageView photoView;
		FrameLayout videoInfo;
		TextView video_title;
		TextView video_date;
		TextView video_time;
	}

	
}
