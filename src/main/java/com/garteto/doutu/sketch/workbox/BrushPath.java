/*
 * Records one drawing stroke and paints it onto a Canvas as a pen, marker, crayon or eraser
 * stroke. start() creates a fresh instance and seeds it with the first touch point, addPoint()
 * extends it, and draw() renders what was collected using the current color, width and mode. Pen,
 * marker and eraser strokes build a Path of segments, while crayon strokes keep a list of points
 * and stamp a tinted texture along it. The mode given to start() only decides what gets seeded;
 * addPoint() and draw() read the drawMode field, so setDrawMode() should be called with the same
 * mode before more points arrive.
 */
package com.garteto.doutu.sketch.workbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.coolapps.doutu.R;

import java.util.ArrayList;

public class BrushPath {
    /**
     * Crayon stamp texture built on the first crayon draw from the color and width at that moment;
     * later color or width changes do not rebuild it.
     */
    private Bitmap crayonBitmap;

    /**
     * Replaced by a new object on every start() call, so it always refers to the most recent
     * stroke.
     */
    private static volatile BrushPath instance = null;

    // 绘制模式，分为画笔模式、橡皮模式
    public enum DrawMode {
        PEN_MARK,
        PEN_DEFAULT,
        PEN_CRAYON,
        ERASER
    }

    private Path path = null;
    /**
     * Starts at 0 until setStrokeWidth() is called; it is used both as the Paint width and as the
     * crayon stamp size.
     */
    private int strokeWidth;
    /**
     * End of the last Path segment; it becomes the start of the next quadTo segment and is only
     * set for non-crayon strokes.
     */
    private PointF lastPoint = null;
    private Paint paint = null;
    private PenColor penColor = PenColor.PEN_1;
    private DrawMode drawMode = DrawMode.PEN_DEFAULT;

    private static PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Indexed by the PenColor number; the entry at each index matches the same index in
     * translucentColors.
     */
    public static final int solidColors [] = new int[] {
            Color.parseColor("#000000"),
            Color.parseColor("#8a561a"),
            Color.parseColor("#6c5ced"),
            Color.parseColor("#23a8e8"),
            Color.parseColor("#46be62"),
            Color.parseColor("#bbd33a"),
            Color.parseColor("#fec919"),
            Color.parseColor("#f39001"),
            Color.parseColor("#e54092"),
            Color.parseColor("#e73b66")
    };

    /**
     * Same hues as solidColors at alpha 128 (half opaque), used when the mode is PEN_MARK.
     */
    public static final int translucentColors [] = new int[] {
            Color.argb(128,0,0,0),
            Color.argb(128,138, 86, 26),
            Color.argb(128,108, 92,239),
            Color.argb(128,35,168,232),
            Color.argb(128,70,190,98),
            Color.argb(128,187,211,58),
            Color.argb(128,254,201,25),
            Color.argb(128,243,144,1),
            Color.argb(128,229,64,146),
            Color.argb(128,231,59,102)
    };

    public enum PenColor {
        PEN_0,
        PEN_1,
        PEN_2,
        PEN_3,
        PEN_4,
        PEN_5,
        PEN_6,
        PEN_7,
        PEN_8,
        PEN_9
    }

    public ArrayList<PointF> points = new ArrayList<PointF>();

    /**
     * -1 means no custom color; it is only consulted for PEN_0.
     */
    private int customColor = -1;

    BrushPath() {
        path = new Path();
        paint = new Paint();
    }


    /**
     * Scales the texture to a brush_size square, fills a mutable copy with the brush color, then
     * draws the texture with DST_OUT so each pixel keeps color alpha times (1 minus texture
     * alpha). The color therefore shows where the texture is transparent. Returns null when
     * scaling fails.
     */
    private Bitmap createCrayonBitmap(Context context, int brush_src_id, int brush_color, int brush_size) {
        BitmapDrawable crayonDrawable = (BitmapDrawable) context.getResources().getDrawable(brush_src_id);
        Bitmap originalBitmap = crayonDrawable.getBitmap();
        Bitmap scaledBitmap = scaleBitmap(originalBitmap, brush_size, brush_size);

        if (scaledBitmap == null) {
            return null;
        }

        // A mutable ARGB_8888 copy is needed because Canvas can only draw into a mutable bitmap.
        Bitmap crayonBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas();
        canvas.setBitmap(crayonBitmap);

        Paint backGroundPaint = new Paint();
        backGroundPaint.setColor(brush_color);
        canvas.drawPaint(backGroundPaint);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        canvas.drawBitmap(scaledBitmap, 0, 0, paint);

        return crayonBitmap;
    }

    /**
     * Always builds a new BrushPath rather than reusing instance; crayon mode seeds the point
     * list, and every other mode moves the Path to the point and remembers it as lastPoint.
     */
    public static synchronized BrushPath start(PointF point, DrawMode mode) {
        instance = new BrushPath();

        instance.points.removeAll(instance.points);
        if (mode.equals(DrawMode.PEN_CRAYON)) { // 点线模式
            instance.points.add(point);
        } else { // 曲线模式
            instance.path.moveTo(point.x, point.y);
            instance.lastPoint = point;
        }

        return instance;
    }

    /**
     * PEN_0 returns customColor in every mode when one is set; otherwise each pen picks its
     * palette entry, translucent for PEN_MARK and solid otherwise. Example: PEN_3 under PEN_MARK
     * gives argb(128,35,168,232), and under any other mode gives #23a8e8.
     */
    public int resolveColor(PenColor penColor) {
        int penColorResolved = -1;
        switch (penColor) {
            case PEN_0:
                if (customColor == -1) {
                    penColorResolved = DrawMode.PEN_MARK.equals(drawMode)
                            ? translucentColors[0]
                            : solidColors[0];
                } else {
                    penColorResolved = customColor;
                }
                break;
            case PEN_1:
                penColorResolved = DrawMode.PEN_MARK.equals(drawMode)
                        ? translucentColors[1]
                        : solidColors[1];
                break;
            case PEN_2:
                penColorResolved = DrawMode.PEN_MARK.equals(drawMode)
                        ? translucentColors[2]
                        : solidColors[2];
                break;
            case PEN_3:
                penColorResolved = DrawMode.PEN_MARK.equals(drawMode)
                        ? translucentColors[3]
                        : solidColors[3];
                break;
            case PEN_4:
                penColorResolved = DrawMode.PEN_MARK.equals(drawMode)
                        ? translucentColors[4]
                        : solidColors[4];
                break;
            case PEN_5:
                penColorResolved = DrawMode.PEN_MARK.equals(drawMode)
                        ? translucentColors[5]
                        : solidColors[5];
                break;
            case PEN_6:
                penColorResolved = DrawMode.PEN_MARK.equals(drawMode)
                        ? translucentColors[6]
                        : solidColors[6];
                break;
            case PEN_7:
                penColorResolved = DrawMode.PEN_MARK.equals(drawMode)
                        ? translucentColors[7]
                        : solidColors[7];
                break;
            case PEN_8:
                penColorResolved = DrawMode.PEN_MARK.equals(drawMode)
                        ? translucentColors[8]
                        : solidColors[8];
                break;
            case PEN_9:
                penColorResolved = DrawMode.PEN_MARK.equals(drawMode)
                        ? translucentColors[9]
                        : solidColors[9];
                break;
            default:
                break;
        }
        return penColorResolved;
    }

    /**
     * 缩放图片
     */
    public Bitmap scaleBitmap(Bitmap bitmap, double dst_w, double dst_h) {
        Bitmap resultBitmap;

        if (dst_h < 0 || dst_h < 0) {
            return null;
        }

        float src_w = bitmap.getWidth();
        float src_h = bitmap.getHeight();

        // //创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();
        // //执行缩放
        matrix.postScale((float) dst_w / src_w, (float) dst_h / src_h);

        // //得到新的图片
        resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) src_w, (int)src_h, matrix, true);

        return resultBitmap;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void draw(Canvas canvas, Context context) {
        if (paint == null) {
            paint = new Paint();
        }
        // Resolved for every mode, although ERASER ignores it and uses a transparent CLEAR paint.
        int penColorResolved = resolveColor(penColor);

        switch (drawMode) {
            case PEN_DEFAULT:
                paint.setColor(penColorResolved);
                paint.setXfermode(null);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true); // 抗锯齿
                paint.setDither(true);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawPath(path, paint);
                break;
            case ERASER:
                paint.setColor(Color.TRANSPARENT);
                // CLEAR sets every pixel under the stroke to fully transparent, so erasing only
                // shows through on a layer whose background is drawn separately.
                paint.setXfermode(clearXfermode);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true); // 抗锯齿
                paint.setDither(true);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawPath(path, paint);
                break;
            case PEN_MARK:
                paint.setColor(penColorResolved);
                paint.setXfermode(null);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true); // 抗锯齿
                paint.setDither(true);
                paint.setStrokeWidth(strokeWidth);
                // Forces half opacity for PEN_0 because a custom color may be fully opaque; the
                // default PEN_0 marker color already has alpha 128.
                if (penColor.equals(PenColor.PEN_0)) {
                    paint.setAlpha(128);
                }
                canvas.drawPath(path, paint);
                break;
            case PEN_CRAYON:

                // Spacing between crayon stamps grows faster than the width. For strokeWidth 20:
                // 20 * ln(20) / 7 ≈ 8.56, truncated to 8 px. Widths 1 to 4 truncate to 0, so the
                // spacing is at least 1 px, else the stamp loop below would never end.
                int brushStrokeDistance = Math.max(1, (int) (strokeWidth * Math.log(strokeWidth) / 7));

                if (crayonBitmap == null) {
                    crayonBitmap = this.createCrayonBitmap(context, R.drawable.crayon, penColorResolved, strokeWidth);
                    Log.d("PointPath", "创建笔刷");
                }
                if (crayonBitmap == null) {
                    break;
                }
                // The stamp is square (brush_size on both sides), so one half width centers it on
                // both axes.
                int halfWidth = crayonBitmap.getWidth() / 2;

                if (points == null || points.size() <= 0) {
                    break;
                }

                // Stamps along each pair of consecutive points, so a stroke with only its start
                // point draws nothing.
                for (int i = 0; i < points.size() - 1; i++) {
                    PointF curStartPoint = points.get(i);
                    PointF curEndPoint = points.get(i + 1);

                    float deltaX = curEndPoint.x - curStartPoint.x;
                    float deltaY = curEndPoint.y - curStartPoint.y;
                    float x0 = curStartPoint.x;
                    float y0 = curStartPoint.y;

                    float curDis = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                    // Unit direction of the segment; each loop step moves brushStrokeDistance
                    // pixels along it.
                    float xPerDis = deltaX / curDis;
                    float yPerDis = deltaY / curDis;

                    float xGo = 0;
                    float yGo = 0;

                    int ii = 0;
                    // The offset grows before each stamp, so the first stamp lands one step past
                    // the segment start, and the last may pass the end by up to one step. Example:
                    // (0,0) to (30,40) with step 8 gives unit (0.6,0.8) and 7 stamps, the last at
                    // offset (33.6,44.8).
                    while (Math.abs(xGo) <= Math.abs(deltaX) && Math.abs(yGo) <= Math.abs(deltaY)) {
                        xGo += xPerDis * brushStrokeDistance;
                        yGo += yPerDis * brushStrokeDistance;
                        canvas.save();
                        canvas.drawBitmap(crayonBitmap,
                                x0 + xGo - halfWidth,
                                y0 + yGo - halfWidth,
                                null);
                        canvas.restore();
                        ii++;
                    }
                }
                break;
        }
    }

    /**
     * The read order matters: the control point is lastPoint, which is also the Path's current
     * position, so each segment follows the straight chord between samples.
     */
    public void addPoint(PointF point) {
        if (drawMode.equals(DrawMode.PEN_CRAYON)) {
            points.add(point);
        } else{
            path.quadTo(lastPoint.x, lastPoint.y, point.x, point.y);
            lastPoint = point;
        }
    }

    /**
     * customColor only affects PEN_0; pass -1 to use the palette black.
     */
    public void setColor(PenColor color, int customColor) {
        this.penColor = color;
        this.customColor = customColor;
    }

    public void setDrawMode(DrawMode drawMode) {
        this.drawMode = drawMode;
    }
}
