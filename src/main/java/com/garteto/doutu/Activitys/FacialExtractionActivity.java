/*
 * Lets the user position a source image with rotate, pinch and drag gestures, then cuts the centre
 * of the framed area through a mask image and tunes the cut-out with a strength slider before
 * returning it as PNG bytes. The screen has two steps, switched by the adjusting flag. While it is
 * false, the gesture detectors move the image view and the next button captures the container.
 * While it is true, gestures are refused, the slider recomputes resultBitmap from maskedBitmap,
 * and the next button finishes with the result. Close and back in the second step restore
 * originalBitmap and the first step instead of leaving.
 */
package com.garteto.doutu.Activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.coolapps.doutu.R;
import com.garteto.doutu.utils.BitmapUtils;
import com.garteto.doutu.gesture.MoveGestureDetector;
import com.garteto.doutu.gesture.RotateGestureDetector;

import java.io.ByteArrayOutputStream;

public class FacialExtractionActivity extends BaseActivity implements View.OnClickListener {

    private String sourcePath;

    private ImageView closeButton;

    private TextView nextButton;

    private ImageView sourceImage;

    private ConstraintLayout centerContainer;

    private ConstraintLayout adjustContainer;

    private SeekBar seekBar;

    /**
     * True during the second step, after the masked cut-out has been built; it gates gestures,
     * what both buttons do and the back key.
     */
    private boolean adjusting;

    /**
     * Bitmap the image view held before the cut; it is shown again when leaving the adjust step.
     */
    private Bitmap originalBitmap;

    /**
     * Cropped, masked capture of the container and the input from which every slider change is
     * recomputed, so repeated changes do not compound.
     */
    private Bitmap maskedBitmap;

    /**
     * Latest strength-adjusted bitmap; the finish branch compresses and returns this one.
     */
    private Bitmap resultBitmap;

    /**
     * Accumulated view transform, kept in fields because the listeners receive only per-event
     * deltas; resetTransform zeroes all four.
     */
    private float rotation = 0.f;

    private float scale = 1.f;

    private float translateX = 0.f;

    private float translateY = 0.f;

    RotateGestureDetector rotateDetector;
    ScaleGestureDetector scaleDetector;
    MoveGestureDetector moveDetector;

    RotateGestureDetector.RotateGestureListener rotateListener = new RotateGestureDetector.RotateGestureListener() {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Subtracts the detector's delta from the running angle, then the modulo keeps it
            // within (-360, 360): 350 with a delta of -20 gives 370 % 360 = 10.
            rotation = -detector.getRotationDelta() + rotation;
            rotation = rotation % 360;
            sourceImage.setRotation(rotation);
            return true;
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            // Refusing the gesture while adjusting keeps the view still once the cut-out exists;
            // the scale and move listeners do the same.
            return !adjusting;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    };

    ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // Scale factors multiply: 1.0 pinched by 1.5 then 0.8 gives 1.2. The view is only
            // updated while the product is at least 0.2, though the field keeps the product either
            // way.
            scale = scaleFactor*scale;
            if(scale < 0.2){
            }
            else {
                sourceImage.setScaleX(scale);
                sourceImage.setScaleY(scale);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return !adjusting;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };

    MoveGestureDetector.MoveGestureListener moveListener = new MoveGestureDetector.MoveGestureListener() {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Focus deltas are summed into the running offset because the view's translation is
            // absolute, not relative.
            translateX = detector.getFocusDelta().x + translateX;
            translateY = detector.getFocusDelta().y + translateY;
            sourceImage.setTranslationX(translateX);
            sourceImage.setTranslationY(translateY);
            return true;
        }

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return !adjusting;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {

        }
    };

    SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Recomputed from maskedBitmap every time rather than from the previous result, so
            // only the current progress matters.
            resultBitmap = applyStrength(maskedBitmap, seekBar.getProgress());
            sourceImage.setImageBitmap(resultBitmap);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Progress is divided by 100, so the slider's reset value 300 passes a strength of 3.0; the
     * last argument is passed unchanged.
     */
    private Bitmap applyStrength(Bitmap src, int strength) {
        Bitmap skeleton = BitmapUtils.prepare(src);
        return BitmapUtils.adjust(skeleton, strength / 100.f, 3.5f);
    }

    /**
     * Returns the view and the running values to identity together; resetting only one side would
     * make the next gesture jump.
     */
    private void resetTransform() {
        sourceImage.setScaleX(1.f);
        sourceImage.setScaleY(1.f);
        sourceImage.setTranslationX(0.f);
        sourceImage.setTranslationY(0.f);
        sourceImage.setRotation(0.f);

        rotation = 0.f;
        scale = 1.f;
        translateX = 0.f;
        translateY = 0.f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facial_extraction_close: {
                if(adjusting) {
                    adjusting = false;
                    // The slider is restored before the image because setProgress fires the
                    // progress listener, which sets its own bitmap; originalBitmap must be set
                    // afterwards to be the one shown.
                    seekBar.setProgress(300);
                    adjustContainer.setVisibility(View.GONE);
                    nextButton.setText("下一步");
                    sourceImage.setImageBitmap(originalBitmap);
                }
                else {
                    // Leaving from the first step logs a cancel event and returns no result.
                    firebaseAnalytics.logEvent("取消表情素材制作", null);
                    finish();
                }
                break;
            }
            case R.id.facial_extraction_next: {
                if(!adjusting) {
                    // kept to show again when stepping back
                    originalBitmap = ((BitmapDrawable) sourceImage.getDrawable()).getBitmap();
                    // The dialog stays up until the worker thread posts back.
                    ProgressDialog progressDialog = new ProgressDialog(FacialExtractionActivity.this);
                    progressDialog.setTitle("提示");
                    progressDialog.setMessage("正在生成，请稍后。。。");
                    progressDialog.show();
                    // The views are drawn into the cache here, on the UI thread.
                    centerContainer.setDrawingCacheEnabled(true);
                    final Bitmap container = centerContainer.getDrawingCache();
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the UI thread; it reads view sizes and the slider progress
                            // and writes maskedBitmap and resultBitmap, which the posted runnable
                            // then displays.
                            Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.mask);
                            mask.setHasAlpha(true);
                            // keep only the part of the container covered by the mask
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                            paint.setXfermode(maskXfermode);
                            // Output is half the container in each dimension, and both layers are
                            // drawn offset by half of that, so the centre is kept: an 800x600
                            // container gives a 400x300 bitmap covering x 200 to 600 and y 150 to
                            // 450.
                            int width = centerContainer.getWidth()/2;
                            int height = centerContainer.getHeight()/2;
                            maskedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas();
                            canvas.setBitmap(maskedBitmap);
                            canvas.drawBitmap(container, -width/2, -height/2, null);
                            // DST_IN keeps the already drawn container pixels only where the mask
                            // is opaque, scaled by its alpha; the mask uses the same offset so
                            // both layers line up.
                            canvas.drawBitmap(mask, -width/2, -height/2, paint);
                            paint.setXfermode(null);
                            resultBitmap = applyStrength(maskedBitmap, seekBar.getProgress());

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The cache is released only after the capture has been used.
                                    centerContainer.destroyDrawingCache();
                                    progressDialog.dismiss();
                                    // The capture already includes the user's rotation, scale and
                                    // offset, so the view goes back to identity to avoid applying
                                    // them twice.
                                    resetTransform();
                                    sourceImage.setImageBitmap(resultBitmap);
                                    adjusting = true;
                                    adjustContainer.setVisibility(View.VISIBLE);
                                    nextButton.setText("完成");
                                }
                            });
                        }
                    })).start();
                }
                else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // PNG keeps the transparency outside the mask; the quality value has no effect
                    // for PNG.
                    resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    Intent intent = new Intent();
                    // The caller receives the bytes under this key with RESULT_OK.
                    intent.putExtra("OnResultNewFace", out.toByteArray());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facial_extraction_layout);
        // Glide loads the path asynchronously, so the view may still be empty right after
        // onCreate.
        sourcePath = getIntent().getStringExtra("KoutuSourcePath");
        centerContainer = findViewById(R.id.facial_extraction_center_container);
        sourceImage = findViewById(R.id.facial_extraction_soruce);
        Glide
                .with(this)
                .asBitmap()
                .load(sourcePath)
                .into(sourceImage);

        closeButton = findViewById(R.id.facial_extraction_close);
        closeButton.setOnClickListener(this);
        nextButton = findViewById(R.id.facial_extraction_next);
        nextButton.setOnClickListener(this);
        adjustContainer = findViewById(R.id.facial_extraction_adjust_container);
        seekBar = findViewById(R.id.facial_extraction_seekBar);
        seekBar.setOnSeekBarChangeListener(progressListener);

        // Detectors are created last, and onTouchEvent checks them for null until then.
        rotateDetector = new RotateGestureDetector(this, rotateListener);
        scaleDetector = new ScaleGestureDetector(this, scaleListener);
        moveDetector = new MoveGestureDetector(this, moveListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back during the adjust step returns to the first step and consumes the key, as the close
        // button does; otherwise the default handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && adjusting) {
            adjusting = false;
            seekBar.setProgress(300);
            adjustContainer.setVisibility(View.GONE);
            nextButton.setText("下一步");
            sourceImage.setImageBitmap(originalBitmap);
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detectors are chained with &&, so each one sees the event only if the previous one
        // returned true, and the event is consumed only when all three do.
        if(rotateDetector != null && scaleDetector != null && moveDetector != null
                && rotateDetector.onTouchEvent(event)
                && scaleDetector.onTouchEvent(event)
                && moveDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
