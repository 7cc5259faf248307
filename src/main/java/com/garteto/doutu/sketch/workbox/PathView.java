/*
 * A drawing surface that records finger strokes as BrushPath objects and composes three layers on
 * each draw: a background image scaled to the view, frameBitmap holding committed strokes, and
 * strokeBitmap holding the stroke in progress. onSizeChanged must run before drawing or touch
 * handling, because it allocates the view-sized bitmaps and canvases they use. Undo, redo and the
 * load methods set needsRedraw, so onDraw rebuilds frameBitmap from currentPaths. Finished
 * strokes, undo, redo and loadFrameWithPaths set needsSave, so the next onDraw writes the frame
 * and a thumbnail on a worker thread and passes a SketchFrame to OnFrameSavedListener.
 */
package com.garteto.doutu.sketch.workbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.garteto.doutu.sketch.SketchFrame;
import com.garteto.doutu.sketch.workbox.BrushPath.DrawMode;
import com.garteto.doutu.sketch.workbox.BrushPath.PenColor;

import java.util.ArrayList;

public class PathView extends SurfaceView {

	private static final String TAG = PathView.class.getSimpleName();

	/**
	 * Strokes in the current frame, oldest first, and undo takes from the end. After
	 * loadFrameWithPaths or restoreFrame this is the caller's own list.
	 */
	private ArrayList<BrushPath> currentPaths;
	private BrushPath currentPath = null;
	/**
	 * Undone strokes with the most recent at the end, so redo brings them back in the reverse
	 * order of undoing.
	 */
	private ArrayList<BrushPath> redoPaths;

	private PointF touchPoint = null;
	private PenColor paintColor = PenColor.PEN_0;
	private DrawMode penType = DrawMode.PEN_DEFAULT;
	protected int paintWidth;

	private OnFrameSavedListener frameListener;
	private int customColor = Color.WHITE;
	protected Canvas strokeCanvas = null;
	protected Bitmap strokeBitmap = null;
	private Bitmap frameBitmap = null;
	protected Canvas frameCanvas = null;
	private Bitmap backgroundBitmap = null;
	private Paint paint = null;
	protected int backgroundColor = Color.WHITE;
	/**
	 * Set by undo, redo and the load methods; it tells onDraw to rebuild frameBitmap from
	 * currentPaths.
	 */
	private boolean needsRedraw = false;
	private String savePath = null;
	private boolean needsSave = false;

	public PathView(Context context) {
		super(context);
		initPaths();
	}

	public PathView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initPaths();
	}

	public PathView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaths();
	}

	private void initPaths() {
		currentPaths = new ArrayList<>();
		redoPaths = new ArrayList<>();
		setBackgroundColor(backgroundColor);
	}


	public void setEraserMode() {
		this.penType = DrawMode.ERASER;
	}

	public void setPenType(DrawMode penType) {
		this.penType = penType;
	}

	public void loadFrame(String framePath, final String backgroundPath) {
		this.savePath = framePath;
		// clearPaths empties the lists in place, so a list passed earlier to loadFrameWithPaths or
		// restoreFrame is emptied too.
		clearPaths();
		needsRedraw = true;
		frameBitmap = BitmapFactory.decodeFile(framePath);
		backgroundBitmap = BitmapFactory.decodeFile(backgroundPath);
		invalidate();
	}

	public void loadFrameWithPaths(String framePath, final String backgroundPath, ArrayList<BrushPath> paths) {
		this.savePath = framePath;
		needsRedraw = true;
		frameBitmap = BitmapFactory.decodeFile(framePath);
		backgroundBitmap = BitmapFactory.decodeFile(backgroundPath);
		// The list is kept by reference, so strokes finished later are added to the caller's list.
		// Strokes undone in the previous frame are not redone into this one.
		currentPaths = paths;
		redoPaths.clear();
		needsSave = true;
		invalidate();
	}

	public void undo() {
		if (currentPaths.size() > 0) {
			BrushPath undoPath = currentPaths.get(currentPaths.size() - 1);
			redoPaths.add(undoPath);
			currentPaths.remove(currentPaths.size() - 1);
			needsRedraw = true;
			needsSave = true;
			invalidate();
		}
	}

	/**
	 * Like loadFrameWithPaths, but needsSave is left unset, so restoring alone writes nothing to
	 * disk.
	 */
	public void restoreFrame(String saveBgPath, final String backgroundPath, ArrayList<BrushPath> paths) {
		this.savePath = saveBgPath;
		currentPaths = paths;
		redoPaths.clear();
		needsRedraw = true;
		frameBitmap = BitmapFactory.decodeFile(saveBgPath);
		backgroundBitmap = BitmapFactory.decodeFile(backgroundPath);
		invalidate();
	}

	public void redo() {
		if (redoPaths.size() > 0) {
			BrushPath redoPath = redoPaths.get(redoPaths.size() - 1);
			currentPaths.add(redoPath);
			redoPaths.remove(redoPaths.size() - 1);
			needsRedraw = true;
			needsSave = true;
			invalidate();
		}
	}

	/**
	 * removeAll with the list itself as argument empties it; the list objects are kept, not
	 * replaced.
	 */
	public void clearPaths() {
		if (redoPaths != null && redoPaths.size() > 0)
			redoPaths.removeAll(redoPaths);

		if (currentPaths != null && currentPaths.size() > 0)
			currentPaths.removeAll(currentPaths);
	}

	public ArrayList<BrushPath> getCrrentFrameUserAllPaths() {
		return currentPaths;
	}

	public DrawMode getmCurrentPenType() {
		return penType;
	}

	public OnFrameSavedListener getmOneFrameLinster() {
		return frameListener;
	}

	public interface OnFrameSavedListener {
		void onFrameSaved(SketchFrame frame, Bitmap frameBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (backgroundBitmap != null ) {
			//设置背景
			Matrix bgMatrix = new Matrix();
			bgMatrix.postScale(getWidth() * 1.0f / backgroundBitmap.getWidth(), getHeight() * 1.0f / backgroundBitmap.getHeight());
			canvas.drawBitmap(backgroundBitmap, bgMatrix, paint);
		}

		// strokeBitmap is cleared on every draw, so it holds only what this pass draws: a replay
		// of currentPaths, then the stroke in progress.
		strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (needsRedraw) {
			if (currentPaths.size() >= 0) {
				needsRedraw = false;
				// frameBitmap is then replaced by a copy of the replayed strokes, so after a
				// redraw it holds exactly the strokes in currentPaths.
				frameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				for (BrushPath p : currentPaths) {
					p.draw(strokeCanvas, getContext());
				}
				frameBitmap = Bitmap.createBitmap(strokeBitmap);
				frameCanvas = new Canvas(frameBitmap);
				strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}
		}
		if (currentPath != null) {
			// Eraser strokes go straight onto the committed layer so they can remove its pixels;
			// other strokes stay on the temporary layer until the finger lifts.
			if (penType.equals(DrawMode.ERASER)) {
				currentPath.draw(frameCanvas, getContext());
			} else {
				currentPath.draw(strokeCanvas, getContext());
			}
		}

		if (frameBitmap != null ) {
			//画当前帧
			Matrix bgMatrix = new Matrix();
			// frameBitmap may be a decoded file of another size, so it is scaled to fill the view,
			// while strokeBitmap is already view-sized.
			bgMatrix.postScale(getWidth() * 1.0f / frameBitmap.getWidth(), getHeight() * 1.0f / frameBitmap.getHeight());
			canvas.drawBitmap(frameBitmap, bgMatrix, paint);
		}
		canvas.drawBitmap(strokeBitmap, 0, 0, null);

		// needsSave is cleared before the thread starts, so later draws do not start another save
		// for the same change.
		if (frameListener != null && needsSave) {
			needsSave = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (frameBitmap != null ) {
						String path = ImageUtils.saveAsPng(getContext(), frameBitmap, savePath).getPath();
						// The thumbnail height is fixed at 150 pixels and the aspect ratio is
						// kept: a 1080 x 1920 frame gives 1080 / 1920 * 150 = 84.375, truncated to
						// 84 wide.
						float width = frameBitmap.getWidth() * 1.0f / frameBitmap.getHeight()* 150;
						Bitmap thumb = Bitmap.createScaledBitmap(frameBitmap, (int) (width), 150,true);
						ImageUtils.saveAsPng(getContext(), thumb, savePath + "thumb.png");
						// Copies the stroke list so the SketchFrame keeps a snapshot. The listener
						// is called on this worker thread, not the UI thread.
						ArrayList<BrushPath> paths = new ArrayList<>(currentPaths);
						SketchFrame frame = new SketchFrame(path, paths);
						frameListener.onFrameSaved(frame, frameBitmap);
					}
				}
			}).start();
		}

	};

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bitmaps match the view size in pixels, so touch coordinates map directly onto
		// strokeBitmap.
		strokeBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		strokeCanvas = new Canvas(strokeBitmap);
		frameBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		frameCanvas = new Canvas(frameBitmap);
		paint = new Paint();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		touchPoint = new PointF(x, y);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.i("action test", "finger down");
				currentPath = BrushPath.start(touchPoint, this.penType);
				currentPath.setDrawMode(this.penType);
				currentPath.setColor(paintColor,customColor);
				currentPath.setStrokeWidth(paintWidth);
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i("action test", "finger move");
				if (currentPath != null) {
					currentPath.addPoint(touchPoint);
					// Schedules the redraw 40 ms later instead of at once.
					postInvalidateDelayed(40);
				}
				break;
			case MotionEvent.ACTION_UP:
				needsSave = true;
				Log.i("action test", "finger up");
				if (currentPath != null) {
					currentPath.addPoint(touchPoint);
					currentPaths.add(currentPath);
				}
				//松手后把笔画层合并到一个新的帧bitmap上
				Bitmap temp = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(),Bitmap.Config.ARGB_8888);
				Canvas newCanvas = new Canvas(temp);
				newCanvas.drawBitmap(frameBitmap, 0, 0, null);

				// The stroke layer is stretched to frameBitmap's size, which can differ from the
				// view size when frameBitmap was decoded from a file.
				RectF dst = new RectF(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
				Rect src = new Rect(0, 0, strokeBitmap.getWidth(), strokeBitmap.getHeight());
				newCanvas.drawBitmap(strokeBitmap, src, dst, null);
				frameBitmap = temp;
				frameCanvas = new Canvas(frameBitmap);
				currentPath = null;
				invalidate();
				break;
		}
		// Returning true for every action keeps this view receiving the MOVE and UP events of the
		// gesture.
		return true;
	}

	/**
	 * 设置画笔颜色
	 * @param color
	 */
	public void setPaintColor(int color) {
		// Values 0 to 9 pick the matching PenColor, and anything else, such as 12 or -1, falls
		// back to PEN_0.
		switch (color) {
		case 0:
			paintColor = PenColor.PEN_0;
			break;
		case 1:
			paintColor = PenColor.PEN_1;
			break;
		case 2:
			paintColor = PenColor.PEN_2;
			break;
		case 3:
			paintColor = PenColor.PEN_3;
			break;
		case 4:
			paintColor = PenColor.PEN_4;
			break;
		case 5:
			paintColor = PenColor.PEN_5;
			break;
		case 6:
			paintColor = PenColor.PEN_6;
			break;
		case 7:
			paintColor = PenColor.PEN_7;
			break;
		case 8:
			paintColor = PenColor.PEN_8;
			break;
		case 9:
			paintColor = PenColor.PEN_9;
			break;
		default:
			paintColor = PenColor.PEN_0;
			break;
		}
	}

	public void setPaintWidth(int width){
		paintWidth=width;
	}
	public void setmCustomColor(int color) {
		this.customColor = color;
	}

	public void setmOneFrameLinster(OnFrameSavedListener frameListener) {
		this.frameListener = frameListener;
	}
}
