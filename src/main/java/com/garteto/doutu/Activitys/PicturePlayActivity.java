/*
 * Plays a list of image files as a looping frame animation and lets the user resize, reverse,
 * caption and edit the frames, change the speed, and encode the result as a GIF. The incoming
 * paths land in sourcePaths from one of three intent extras. applySizeOption picks a target frame
 * size, and reloadFrames writes scaled copies on a worker thread, then publishes them as
 * framePaths on the UI thread before playFrames restarts the animation. renderFrames bakes the
 * sticker caption into every frame and replaces both lists with the rendered files. Saving goes
 * from showEncodingDialog to makeGif, which encodes framePaths in the background and opens
 * FinishActivity with the copied GIF.
 */
package com.garteto.doutu.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.coolapps.doutu.R;
import com.lafonapps.common.BaseAdActivity;
import com.garteto.doutu.utils.BitmapFileSaver;
import com.garteto.doutu.utils.KeyboardHelper;
import com.garteto.doutu.utils.ScreenUtils;
import com.garteto.doutu.utils.StatusBarUtil;
import com.garteto.doutu.utils.StatusBarUtils;
import com.garteto.doutu.dialog.TextInputDialog;
import com.garteto.doutu.gifmake.FramesSequenceAnimation;
import com.garteto.doutu.gifmake.GifMaker;
import com.garteto.doutu.image_edit.ImageEditActivity;
import com.garteto.doutu.imageaddtext.TextStickerView;
import com.garteto.doutu.imageaddtext.utils.ImageViewTouch;
import com.wang.avi.AVLoadingIndicatorView;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Besides hosting the screen, the activity is the TextWatcher for textInput, so typed text goes
 * straight to the sticker through afterTextChanged.
 */
public class PicturePlayActivity extends BaseAdActivity implements TextWatcher {

    private static final String logTag = PicturePlayActivity.class.getCanonicalName();
    /**
     * Static, so launch can set it before any instance exists and onCreate keeps it for the
     * gif_decoder extra. It is read when each animation is built and when the GIF is encoded, and
     * the seek bar keeps it between 1 and 1000.
     */
    private static int frameDelay = 400;

    private AVLoadingIndicatorView loadingIndicator;
    private ImageViewTouch imageView;
    private ImageView stopButton;
    private FramesSequenceAnimation animation;
    /**
     * Tracks the play/pause toggle so stopGifAction knows whether to stop the animation or start a
     * new one.
     */
    private boolean playing = true;
    private LinearLayout mainPanel;
    private LinearLayout colorPanel;
    private LinearLayout textColorLayout;
    private LinearLayout textFrameLayout;
    private TextView playPauseLabel;

    private int selectorSize;
    private int swatchSize;
    /**
     * Index of the highlighted swatch in the text-colour row. It starts at 0 because the first
     * swatch is the only one drawn with its selector visible.
     */
    private int selectedColorIndex;
    private int selectedFrameColorIndex;
    /**
     * Target size of the scaled frames. It is overwritten by every applySizeOption call and passed
     * unchanged to GifMaker.
     */
    private int frameWidth = 1000, frameHeight = 1000;
    /**
     * Last size option chosen. It preselects the size dialog when that dialog is first built.
     */
    private int sizeIndex;

    /**
     * Files that frames are scaled from. After renderFrames or an edit result, this is the same
     * list object as framePaths.
     */
    private List<String> sourcePaths;
    /**
     * Files actually played, reversed, edited and encoded. It starts empty, so saving before the
     * first load finishes hits the empty check in makeGifSaveAction.
     */
    private List<String> framePaths = new ArrayList<String>();
    private EditText textInput;
    private TextStickerView stickerView;

    private com.android.a.a.a_2 loadingDialog;
    private boolean reversed = false;
    /**
     * Request code that links the ImageEditActivity launch in addGraffitiAction to
     * onActivityResult.
     */
    private int imageSelectRequestCode = 1234;
    /**
     * Gates the double-tap edit dialog. It is cleared once a caption has been rendered into the
     * frames and set again when the text button adds a new sticker.
     */
    private boolean editingText = true;

    MaterialDialog sizeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.initWindow(this);
        setContentView(R.layout.activity_picture_play);
        StatusBarUtils.setStatusBarColor(PicturePlayActivity.this, R.color.appTintColor);
        StatusBarUtil.initStatusBar(this);
        initViews();

        Intent intent = getIntent();
        if (intent != null) {

            // The extras are checked in order and the first non-null one wins. Picked images and
            // trimmed video frames also reset frameDelay to 400 or 150 ms, while the gif_decoder
            // branch keeps whatever launch stored.
            if (intent.getStringArrayListExtra("select_result") != null) {
                sourcePaths = intent.getStringArrayListExtra("select_result");
                frameDelay = 400;
            } else if (intent.getStringArrayListExtra("TRIM_VIDEO_PATH") != null) {
                sourcePaths = intent.getStringArrayListExtra("TRIM_VIDEO_PATH");
                frameDelay = 150;
            } else if (intent.getStringArrayListExtra("gif_decoder") != null) {
                sourcePaths = intent.getStringArrayListExtra("gif_decoder");
            }

        }
        // Option 5 sizes the frames from the largest source frame, capped at the screen size. It
        // decodes every source once on the UI thread before the first background load starts.
        applySizeOption(5);

        SeekBar seekBar = findViewById(R.id.seekBar);
        // Progress runs 0..999, so frameDelay = 1000 - progress spans 1000 ms down to 1 ms.
        // Example: the default 400 ms puts the thumb at 600, and the 150 ms video delay puts it at
        // 850.
        seekBar.setMax(999);
        seekBar.setProgress(1000 - frameDelay);
        // The thumb starts where the listener's frameDelay = 1000 - progress mapping reads the
        // starting speed; the listener is attached after setProgress, so this does not change
        // frameDelay.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                frameDelay = 1000 - progress;
                if (animation != null) {
                    // Only the running animation is retuned. A new one built later by playFrames
                    // reads frameDelay again.
                    animation.setFrameDuration(frameDelay);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        KeyboardHelper.setKeyboardListener(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void keyboardShown(int currentHeight) {

            }

            @Override
            public void keyboardHidden(int currentHeight) {
                // Closing the keyboard always returns from the colour panel to the main toolbar.
                colorPanel.setVisibility(View.GONE);
                mainPanel.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Fits the first source frame inside maxWidth x maxHeight while keeping its aspect ratio, and
     * stores the result in frameWidth/frameHeight. Frames that already fit are never enlarged.
     * Only sourcePaths.get(0) is measured, so the first frame sets the size for all of them.
     */
    private void computeFrameSize(int maxWidth, int maxHeight) {
        Bitmap firstFrame = BitmapFactory.decodeFile(sourcePaths.get(0));
        int width = firstFrame.getWidth();
        int height = firstFrame.getHeight();

        // Both sides too large: the smaller ratio is used so both fit. Example: 1200x900 with a
        // 400 cap gives ratios 0.333 and 0.444, scale 0.333, result 400x300.
        if (width > maxWidth && height > maxHeight) {
            float xScale = (float) maxWidth / (float) width;
            float yScale = (float) maxHeight / (float) height;
            float scale = Math.min(xScale, yScale);
            int newHeight = (int) (height * scale);
            int newWidth = (int) (width * scale);
            frameWidth = newWidth;
            frameHeight = newHeight;
        } else if (width > maxWidth) {
            float scale = (float) maxWidth / (float) width;
            int newHeight = (int) (height * scale);
            int newWidth = (int) (width * scale);
            frameWidth = newWidth;
            frameHeight = newHeight;
        } else if (height > maxHeight) {
            float scale = (float) maxHeight / (float) height;
            int newHeight = (int) (height * scale);
            int newWidth = (int) (width * scale);
            frameWidth = newWidth;
            frameHeight = newHeight;
        } else {
            frameWidth = width;
            frameHeight = height;
        }

    }

    /**
     * Entry point used when frames come from a decoded GIF. The delay goes into the static field
     * rather than the intent, and onCreate's gif_decoder branch leaves it untouched.
     */
    public static void launch(Activity activity, ArrayList<String> filePaths, int frameDelay) {
        Intent intent = new Intent(activity, PicturePlayActivity.class);
        if (null != intent) {
            PicturePlayActivity.frameDelay = frameDelay;
            intent.putStringArrayListExtra("gif_decoder", filePaths);
            activity.startActivity(intent);
        }
    }

    /**
     * Shows a determinate progress dialog sized to the source count, then runs GifMaker.make on a
     * new thread with the current framePaths, frameDelay and frame size. Both listener callbacks
     * hop back to the UI thread before touching views.
     */
    private void makeGif(final GifEncoder.EncodingType gifType) {

        final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.gif_progress)
                .progressIndeterminateStyle(false)
                .progress(false, sourcePaths.size())
                .show();

        final String timestamp = String.valueOf(System.currentTimeMillis());
        new Thread(new Runnable() {

            @Override
            public void run() {
                GifMaker.make(timestamp, framePaths, frameDelay, frameWidth,
                        frameHeight, gifType, new GifMaker.Listener() {
                            @Override
                            public void onFinish(final String pictureSrcPath) {
                                PicturePlayActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The encoder's output is copied into a GifMaker folder on
                                        // external storage under a millisecond-timestamp name.
                                        // mkdir creates only that one level.
                                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GifMaker");
                                        if (!file.exists()) {
                                            file.mkdir();
                                        }
                                        String path = file + "/" + System.currentTimeMillis() + ".gif";
                                        copyFile(pictureSrcPath, path);

                                        // A media-scan broadcast for the copied file lets gallery
                                        // apps pick up the new GIF.
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri uri = Uri.fromFile(new File(path));
                                        intent.setData(uri);
                                        sendBroadcast(intent);

                                        progressDialog.dismiss();
                                        Toast.makeText(PicturePlayActivity.this, getString(R.string.succesd), Toast.LENGTH_SHORT).show();

                                        // The copied path, not the encoder's own output path, is
                                        // handed on under GIF_PATH.
                                        Intent finishIntent = new Intent(PicturePlayActivity.this, FinishActivity.class);
                                        finishIntent.putExtra("GIF_PATH", path);
                                        startActivity(finishIntent);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(final int percent, final int max) {
                                PicturePlayActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the first callback value is forwarded. The dialog's
                                        // maximum was already set to sourcePaths.size() when it
                                        // was built.
                                        progressDialog.setProgress(percent);
                                    }
                                });
                            }
                        }
                );


            }
        }).start();
    }

    /**
     * Each call discards the old animation and builds a fresh one from the given list, so a
     * reversed or replaced list takes effect at once.
     */
    private void playFrames(List<String> frames) {
        // There is no animation yet while the first reloadFrames is still loading.
        if (animation != null) {
            animation.stop();
        }
        animation = new FramesSequenceAnimation(imageView, frames, frameDelay);
        animation.start();
    }

    /**
     * Draws the sticker caption onto every frame in the background and saves each result to a new
     * file. With saveGif set, the encoding dialog opens once the results are published. A frame
     * whose decode or render throws is logged and left out, so the new list can be shorter than
     * the input.
     */
    private void renderFrames(final List<String> frames, final Boolean saveGif) {
        showProgress();
        if (animation != null) {
            animation.stop();
        }
        if (null != loadingIndicator) {
            loadingIndicator.smoothToShow();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The new list is built locally and only published on the UI thread, as in
                // reloadFrames.
                final List<String> processed = new ArrayList<String>();
                for (int i = 0; i < frames.size(); i++) {
                    try {
                        Bitmap frame = BitmapFactory.decodeFile(frames.get(i));
                        // renderToBitmap receives imageView, so the caption is placed using the
                        // current on-screen geometry of the displayed frame.
                        Bitmap renderedCaptionFrame = stickerView.renderToBitmap(frame, imageView, false);
                        File imageFile = BitmapFileSaver.saveToFile(renderedCaptionFrame);
                        String path = imageFile.getAbsolutePath();
                        processed.add(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                PicturePlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both lists now point to the rendered files. A later size change
                        // therefore rescales the captioned frames, and the caption cannot be
                        // removed again.
                        sourcePaths = processed;
                        framePaths = processed;

                        if (null != loadingIndicator) {
                            loadingIndicator.smoothToHide();
                        }

                        playFrames(framePaths);
                        hideProgress();
                        colorPanel.setVisibility(View.GONE);
                        mainPanel.setVisibility(View.VISIBLE);
                        // The sticker is cleared, reset and hidden because its text now lives
                        // inside the frames. Leaving it visible would draw the caption twice.
                        stickerView.clearText();
                        stickerView.reset();
                        textInput.setText("");
                        stickerView.setVisibility(View.INVISIBLE);
                        if (saveGif) {
                            // Decoding the first rendered frame checks that the output is a
                            // readable image before encoding is offered.
                            Bitmap bitmap = BitmapFactory.decodeFile(framePaths.get(0));
                            if (null == bitmap) {
                                StatusBarUtil.notifyInvalidImage(PicturePlayActivity.this);
                            } else {
                                showEncodingDialog();
                            }
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * Builds one weighted swatch per entry: child 0 is the colour icon and child 1 is the selector
     * ring. colorList gives the icon drawables and color gives the colour resources at the same
     * index, so both arrays must be at least as long as colorList.
     */
    private void addTextColorSwatches(final int[] colorList, final int[] color) {

        selectorSize = (int) getResources().getDimension(R.dimen.dp30);
        swatchSize = (int) getResources().getDimension(R.dimen.dp25);

        for (int i = 0; i < colorList.length; i++) {

            RelativeLayout swatch = new RelativeLayout(this);

            LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            swatchParams.weight = 1;
            swatch.setLayoutParams(swatchParams);

            View colorView = new View(this);
            colorView.setBackgroundDrawable(getResources().getDrawable(colorList[i]));
            RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(swatchSize, swatchSize);
            viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            colorView.setLayoutParams(viewParams);
            swatch.addView(colorView);

            final View selectorView = new View(this);
            selectorView.setBackgroundResource(R.mipmap.coclor_sel);
            RelativeLayout.LayoutParams selectorParams = new RelativeLayout.LayoutParams(selectorSize, selectorSize);
            selectorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            selectorView.setLayoutParams(selectorParams);
            // Only the first swatch starts selected, to match selectedColorIndex's initial 0.
            if (i != 0) {
                selectorView.setVisibility(View.GONE);
            }
            swatch.addView(selectorView);

            final int index = i;
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedColorIndex != index) {
                        selectorView.setVisibility(View.VISIBLE);
                        // The previous swatch is found by its position in the parent row. This
                        // works only because swatch i is inserted at index i and the selector is
                        // its second child.
                        ViewGroup oldParent = (ViewGroup) v.getParent();
                        ViewGroup oldColor = (ViewGroup) oldParent.getChildAt(selectedColorIndex);
                        oldColor.getChildAt(1).setVisibility(View.GONE);
                        int colorVaule = getResources().getColor(color[index]);
                        stickerView.setTextColor(colorVaule);
                        selectedColorIndex = index;
                    }

                }
            });

            textColorLayout.addView(swatch, i);

        }

    }

    /**
     * Options 0 to 4 cap the frames at 200, 400, 600, 800 or 1000 pixels per side using the first
     * frame. Option 5 uses the largest width and height across all sources, capped by the screen.
     * Any other value leaves the frames as they are.
     */
    private void applySizeOption(int sizeSelection) {
        sizeIndex = sizeSelection;

        if (sizeIndex == 0) {
            int maxWidth = 200;
            int maxHeight = 200;
            computeFrameSize(maxWidth, maxHeight);
            reloadFrames(this.frameWidth, this.frameHeight);
        } else if (sizeIndex == 1) {
            int maxWidth = 400;
            int maxHeight = 400;
            computeFrameSize(maxWidth, maxHeight);
            reloadFrames(this.frameWidth, this.frameHeight);
        } else if (sizeIndex == 2) {
            int maxWidth = 600;
            int maxHeight = 600;
            computeFrameSize(maxWidth, maxHeight);
            reloadFrames(this.frameWidth, this.frameHeight);
        } else if (sizeIndex == 3) {
            int maxWidth = 800;
            int maxHeight = 800;
            computeFrameSize(maxWidth, maxHeight);
            reloadFrames(this.frameWidth, this.frameHeight);
        } else if (sizeIndex == 4) {
            int maxWidth = 1000;
            int maxHeight = 1000;
            computeFrameSize(maxWidth, maxHeight);
            reloadFrames(this.frameWidth, this.frameHeight);
        } else if (sizeIndex == 5) {

            int width, height;
            Bitmap firstFrame = BitmapFactory.decodeFile(sourcePaths.get(0));
            width = firstFrame.getWidth();
            height = firstFrame.getHeight();

            // Width and height are maximised separately, so the bounding size can combine the
            // widest frame's width with the tallest frame's height. Example: frames of 300x500 and
            // 600x200 give 600x500.
            for (int i = 0; i < sourcePaths.size(); i++) {
                Bitmap frame = BitmapFactory.decodeFile(sourcePaths.get(i));
                if (width < frame.getWidth()) {
                    width = frame.getWidth();
                }
                if (height < frame.getHeight()) {
                    height = frame.getHeight();
                }
            }

            int maxWidth = ScreenUtils.getScreenWidth();
            int maxHeight = ScreenUtils.getScreenHeight();

            if (width > maxWidth && height > maxHeight) {
                float xScale = (float) maxWidth / (float) width;
                float yScale = (float) maxHeight / (float) height;
                float scale = Math.min(xScale, yScale);
                int newHeight = (int) (height * scale);
                int newWidth = (int) (width * scale);
                this.frameWidth = newWidth;
                this.frameHeight = newHeight;
            } else if (width > maxWidth) {
                float scale = (float) maxWidth / (float) width;
                int newHeight = (int) (height * scale);
                int newWidth = (int) (width * scale);
                this.frameWidth = newWidth;
                this.frameHeight = newHeight;
            } else if (height > maxHeight) {
                float scale = (float) maxHeight / (float) height;
                int newHeight = (int) (height * scale);
                int newWidth = (int) (width * scale);
                this.frameWidth = newWidth;
                this.frameHeight = newHeight;
            } else {
                this.frameWidth = width;
                this.frameHeight = height;
            }

            reloadFrames(frameWidth, frameHeight);
        }
    }

    /**
     * Scales every source to width x height on a worker thread and writes each result to a file.
     * Sources that fail to decode are skipped. The UI thread then swaps framePaths and restarts
     * playback.
     */
    private void reloadFrames(final int width, final int height) {

        if (animation != null) {
            animation.stop();
        }
        if (null != loadingIndicator) {
            loadingIndicator.smoothToShow();
        }

        // The copy pins the list the worker reads, even if sourcePaths is reassigned while it
        // runs.
        final List<String> sources = new ArrayList<String>(sourcePaths);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The new list is built locally and only published on the UI thread, as in
                // renderFrames. Until then the UI thread keeps reading the previous framePaths.
                final List<String> loaded = new ArrayList<String>();
                for (int i = 0; i < sources.size(); i++) {
                    Bitmap frame = BitmapFactory.decodeFile(sources.get(i));
                    if (frame != null) {
                        Bitmap scaledFrame = Bitmap.createScaledBitmap(frame, width, height, true);
                        File imageFile;
                        // Cross-multiplying tests whether the frame already has the target aspect
                        // ratio without float division. Example: 400x300 from 1200x900 gives
                        // 400*900 = 300*1200 = 360000, so the pre-scaled bitmap is used. Otherwise
                        // the original frame is passed to fitBitmap.
                        if (width * frame.getHeight() == height * frame.getWidth()) {
                            imageFile = BitmapFileSaver.saveToFile(BitmapFileSaver.scaleBitmap(scaledFrame, (float) width, (float) height));
                        } else {
                            imageFile = BitmapFileSaver.saveToFile(BitmapFileSaver.fitBitmap(frame, width, height));
                        }

                        String path = imageFile.getAbsolutePath();

                        loaded.add(path);
                    }

                }
                PicturePlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (null != loadingIndicator) {
                            loadingIndicator.smoothToHide();
                        }

                        framePaths = loaded;
                        playFrames(framePaths);
                    }
                });

            }
        }).start();
    }

    /**
     * Same layout and selection scheme as addTextColorSwatches, but applied to the sticker's frame
     * colour in textFrameLayout.
     */
    private void addFrameColorSwatches(final int[] colorList, final int[] color) {

        selectorSize = (int) getResources().getDimension(R.dimen.dp30);
        swatchSize = (int) getResources().getDimension(R.dimen.dp25);

        for (int i = 0; i < colorList.length; i++) {

            RelativeLayout swatch = new RelativeLayout(this);

            LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            swatchParams.weight = 1;
            swatch.setLayoutParams(swatchParams);

            View colorView = new View(this);
            colorView.setBackgroundDrawable(getResources().getDrawable(colorList[i]));
            RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(swatchSize, swatchSize);
            viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            colorView.setLayoutParams(viewParams);
            swatch.addView(colorView);

            final View selectorView = new View(this);
            selectorView.setBackgroundResource(R.mipmap.coclor_sel);
            RelativeLayout.LayoutParams selectorParams = new RelativeLayout.LayoutParams(selectorSize, selectorSize);
            selectorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            selectorView.setLayoutParams(selectorParams);
            if (i != 0) {
                selectorView.setVisibility(View.GONE);
            }
            swatch.addView(selectorView);

            final int index = i;
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The frame-colour row keeps its own selection, apart from the text-color row.
                    if (selectedFrameColorIndex != index) {
                        selectorView.setVisibility(View.VISIBLE);
                        ViewGroup oldParent = (ViewGroup) v.getParent();
                        ViewGroup oldColor = (ViewGroup) oldParent.getChildAt(selectedFrameColorIndex);
                        oldColor.getChildAt(1).setVisibility(View.GONE);
                        stickerView.setTextFramColor(getResources().getColor(color[index]));
                        selectedFrameColorIndex = index;
                    }

                }
            });

            textFrameLayout.addView(swatch, i);

        }

    }

    /**
     * Binds the views and builds both colour rows. Both rows must be built before any sticker
     * selection shows the colour panel.
     */
    private void initViews() {
        imageView = (ImageViewTouch) findViewById(R.id.imageView);
        mainPanel = (LinearLayout) findViewById(R.id.relativeLayout);
        colorPanel = (LinearLayout) findViewById(R.id.ll_color);
        textColorLayout = (LinearLayout) findViewById(R.id.ll_scrollview);
        textFrameLayout = (LinearLayout) findViewById(R.id.textFrameview);
        stopButton = (ImageView) findViewById(R.id.stopGifButton);
        playPauseLabel = (TextView) findViewById(R.id.tv_bofang);

        addTextColorSwatches(StatusBarUtil.textColorIcons, StatusBarUtil.textColors);
        addFrameColorSwatches(StatusBarUtil.frameColorIcons, StatusBarUtil.frameColors);

        stickerView = (TextStickerView) findViewById(R.id.text_sticker_panel);
        stickerView.setOnDoubleClickListener(new TextStickerView.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                if (editingText) {
                    showTextEditDialog();
                }
            }
        });
        // A selected sticker swaps the main toolbar for the colour panel, and a deselected one
        // swaps it back.
        stickerView.setMtextStickerViewSelectLister(new TextStickerView.OnStickerSelectListener() {
            @Override
            public void onSelectChanged(boolean flag) {
                if (flag) {
                    colorPanel.setVisibility(View.VISIBLE);
                    mainPanel.setVisibility(View.GONE);
                } else {
                    colorPanel.setVisibility(View.GONE);
                    mainPanel.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onEditAction(boolean flag) {
                Log.d("tag", flag + "<------");
                // A true edit action bakes the caption into the current frames without saving.
                // Otherwise the typed text and sticker are cleared.
                if (flag) {
                    editingText = false;
                    renderFrames(framePaths, false);
                } else {
                    textInput.setText("");
                    stickerView.clearText();
                    stickerView.reset();
                }
                colorPanel.setVisibility(View.GONE);
                mainPanel.setVisibility(View.VISIBLE);
            }
        });
        textInput = (EditText) findViewById(R.id.text_input);
        textInput.addTextChangedListener(this);
        findViewById(R.id.ll_wenzi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editingText = true;
                // Each tap puts placeholder text on a visible sticker and reenables the double-tap
                // editor.
                stickerView.setText("双击编辑");
                stickerView.setVisibility(View.VISIBLE);
            }
        });

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.maker_LoadeAVI);
    }

    /**
     * The confirmed text is set on the sticker directly, so it does not go through textInput.
     */
    private void showTextEditDialog() {
        new TextInputDialog(this, R.style.edit_dialog, new TextInputDialog.OnTextConfirmListener() {
            @Override
            public void onTextConfirm(String inputString) {
                stickerView.setText(inputString);
            }
        }).show();
    }

    /**
     * Offers four encoder modes. The chosen row index maps to a GifEncoder.EncodingType and
     * encoding starts as soon as a row is picked. The first row is preselected, and any unmatched
     * index keeps the fast simple type.
     */
    private void showEncodingDialog() {
        String[] modes = {"默认（快速）", "普通（较慢）", "清晰（慢）", "高清（慢）"};
        new MaterialDialog.Builder(this)
                .title("GIF制作模式")
                .items(modes)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        Log.d(logTag, "======开始GIF制作\nwhich = " + which + "   选中品质 = " + text);

                        GifEncoder.EncodingType mode = GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST;
                        switch (which) {
                            case 0:
                                mode = GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST;
                                break;
                            case 1:
                                mode = GifEncoder.EncodingType.ENCODING_TYPE_STABLE_HIGH_MEMORY;
                                break;
                            case 2:
                                mode = GifEncoder.EncodingType.ENCODING_TYPE_NORMAL_LOW_MEMORY;
                                break;
                            case 3:
                                mode = GifEncoder.EncodingType.ENCODING_TYPE_FAST;
                                break;
                        }
                        makeGif(mode);
                        return true;
                    }
                })
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .show();
    }


    /**
     * The builder is created on every call, but only the first one is kept, so later calls reshow
     * the same dialog.
     */
    private void showProgress() {
        com.android.a.a.a_2.a_3 progreesDialogBuilder = new com.android.a.a.a_2.a_3(this).a("合成中...");
        if (loadingDialog == null) {
            loadingDialog = progreesDialogBuilder.a();
        }
        loadingDialog.show();

    }

    private void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Copies the file in 1444-byte chunks and prints the running byte total after each one. A
     * missing source produces no output file, and any I/O exception is printed and swallowed, so
     * callers get no failure signal.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                InputStream inStream = new FileInputStream(oldPath);
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * These overrides return no view for any ad slot and an empty ad-type list.
     */
    @Override
    public ViewGroup getBannerView() {
        return null;
    }

    @Override
    public ViewGroup getInterstitalView() {
        return null;
    }

    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Override
    public ViewGroup getFloatView() {
        return null;
    }

    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public ViewGroup getNativeLView() {
        return null;
    }

    @Override
    public String[] getAdType() {
        return new String[0];
    }

    /**
     * Shared click handler for several toolbar views, dispatched by view id.
     */
    public void addGraffitiAction(View view) {
        TextView textColorTab = (TextView) findViewById(R.id.textColor);
        TextView textFrameTab = (TextView) findViewById(R.id.textFrame);
        switch (view.getId()) {
            case R.id.addGraffiti:
                ArrayList<String> paths = new ArrayList<String>();
                // The editor gets a copy, so it does not hold this activity's list. Its result
                // replaces both lists in onActivityResult.
                paths.addAll(framePaths);
                ImageEditActivity.openActivity(this, imageSelectRequestCode, paths);
                break;

            case R.id.ll_reverse:
                // Reverses in place and restarts playback. When sourcePaths is the same object, as
                // after renderFrames or an edit result, the source order flips too.
                Collections.reverse(framePaths);
                playFrames(framePaths);
                reversed = !reversed;
                ImageView reverseImageView = (ImageView) findViewById(R.id.reverse);
                if (reversed) {
                    reverseImageView.setBackground(getResources().getDrawable(R.mipmap.ic_daofang));
                } else {
                    reverseImageView.setBackground(getResources().getDrawable(R.mipmap.ic_zhengfang));
                }
                break;

            case R.id.textColor:
                // The active tab is drawn in the highlight colour and the other in grey, and only
                // the matching swatch row is shown.
                textColorTab.setTextColor(Color.parseColor("#f62b2e"));
                textFrameTab.setTextColor(Color.parseColor("#4f4e4e"));
                textFrameLayout.setVisibility(View.GONE);
                textColorLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.textFrame:
                textColorTab.setTextColor(Color.parseColor("#4f4e4e"));
                textFrameTab.setTextColor(Color.parseColor("#f62b2e"));
                textFrameLayout.setVisibility(View.VISIBLE);
                textColorLayout.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the editor request is handled. Its imagePathes list
        // becomes both the played and the source list.
        if (resultCode == RESULT_OK && requestCode == imageSelectRequestCode) {
            ArrayList<String> paths = data.getStringArrayListExtra("imagePathes");
            framePaths = paths;
            sourcePaths = framePaths;
            playFrames(framePaths);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The trimmed text replaces the sticker text on every change.
        String inputString = s.toString().trim();
        stickerView.setText(inputString);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void backAction(View view) {
        finish();
    }

    /**
     * The dialog is built once and reused afterwards, so its preselected row is sizeIndex at the
     * time of the first call.
     */
    public void changeSizeAction(View view) {
        if (sizeDialog == null) {
            sizeDialog = new MaterialDialog.Builder(this)
                    .title(R.string.select_size)
                    .items(R.array.selectsize)
                    .itemsCallbackSingleChoice(sizeIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // The size change applies immediately on selection, and the worker
                            // thread reloads the frames.
                            applySizeOption(which);
                            return true;
                        }
                    })
                    .positiveText(R.string.mis_action_done)
                    .show();
        } else {
            sizeDialog.show();
        }

    }

    /**
     * Pausing only stops the animation. Resuming builds a new one through playFrames, which also
     * picks up any delay change made while paused.
     */
    public void stopGifAction(View view) {
        if (playing) {
            playing = false;
            if (animation != null) {
                animation.stop();
            }
            stopButton.setSelected(true);
            playPauseLabel.setText("播放");
        } else {
            playing = true;
            stopButton.setSelected(false);
            playFrames(framePaths);
            playPauseLabel.setText("暂停");
        }
    }

    public void makeGifSaveAction(View view) {
        if (animation != null) {
            animation.stop();
        }
        // Saving always resumes playback and resets the toggle and label to the playing state.
        playing = true;
        stopButton.setSelected(false);
        playFrames(framePaths);
        playPauseLabel.setText("暂停");

        // If the sticker has text, the frames are first rendered with the caption and the encoding
        // dialog follows from renderFrames. Otherwise encoding is offered directly once the first
        // frame decodes. While the first frames are still loading there is nothing to save.
        if (framePaths.isEmpty()) {
            StatusBarUtil.notifyInvalidImage(this);
        } else if (stickerView != null && stickerView.getText() != null && !stickerView.getText().equals("")) {
            renderFrames(framePaths, true);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(framePaths.get(0));
            if (null == bitmap) {
                StatusBarUtil.notifyInvalidImage(this);
            } else {
                showEncodingDialog();
            }
        }
    }

}
