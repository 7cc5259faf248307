/*
 * A custom View that draws multi-line text as a sticker with a border and four corner buttons, and
 * moves, rotates and scales it by touch. setText stores the string; while it is non-empty, each
 * onDraw splits it into lines, draws them through drawTextLines (which recomputes textBounds and
 * stickerRect) and, when showControls is set, places and draws the buttons. onTouchEvent hit-tests
 * the rectangles left by the last draw, picks a mode on ACTION_DOWN and applies later moves
 * through offsetX/offsetY, rotateByDrag or scaleByDrag, then invalidates. renderToBitmap draws the
 * same text onto a copy of a source bitmap, mapped through an image view's matrix.
 */
package com.garteto.doutu.imageaddtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.coolapps.doutu.R;
import com.garteto.doutu.utils.ListUtils;
import com.garteto.doutu.utils.RectUtils;
import com.garteto.doutu.imageaddtext.utils.ImageMatrixHelper;
import com.garteto.doutu.imageaddtext.utils.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

public class TextStickerView extends View {

    private OnStickerSelectListener selectListener;

    private OnDoubleClickListener doubleClickListener;

    private String text;
    /**
     * 文字画笔
     */
    private TextPaint textPaint = new TextPaint();
    /**
     * 文字描边画笔
     */
    private TextPaint framePaint = new TextPaint();
    /**
     * 外面框的画笔
     */
    private Paint borderPaint = new Paint();

    private Rect textBounds = new Rect();//文字本身的宽高
    private RectF stickerRect = new RectF();//贴纸的完整宽高

    //边距
    private int padding = 28;
    private Bitmap cancelBitmap;
    private Bitmap rotateBitmap;
    private Bitmap enlargeBitmap;
    private Bitmap confirmBitmap;

    private Rect cancelSrcRect = new Rect();
    private Rect rotateSrcRect = new Rect();
    private Rect enlargeSrcRect = new Rect();
    private Rect confirmSrcRect = new Rect();
    private RectF cancelRect = new RectF();//删除按钮
    private RectF enlargeRect = new RectF();//放大按钮
    private RectF confirmRect = new RectF();//完成按钮
    private RectF rotateRect = new RectF();//旋转按钮
    /**
     * Values as the touch code uses them: 2 idle, 3 drag the body, 4 rotate, 5 scale, 6 delete, 7
     * confirm; 6 and 7 are resolved in the same ACTION_DOWN that sets them.
     */
    private int mode = 2;

    //默认水平方向偏移量
    public int offsetX = 0;
    //默认垂直方向偏移量
    public int offsetY = 0;

    //手势位置变量，用于移动文字位置
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    //文字旋转角度
    public float rotateAngle = 0;

    //文字缩放比例
    public float scale = 1f;

    //首次测量时初始化文字的位置
    private boolean needsMeasure = true;
    //是否展示编辑按钮
    private boolean showControls = true;
    //是否可编辑
    private boolean enabled = true;

    //是否自动换行
    private boolean autoNewline = false;

    /**
     * Refilled from text by splitLines and read by drawTextLines; reset empties it.
     */
    private List<String> lines = new ArrayList<String>(2);
    private final int maxTextLength;

    public TextStickerView(Context context) {
        super(context);
        maxTextLength = 1000;
        initResources(context);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextLength = 1000;
        initResources(context);
    }

    public TextStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextLength = 1000;
        initResources(context);
    }

    private void initResources(Context context) {
        cancelBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.wenzi_cancel);
        rotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.wenzi_xuanzhuan);
        enlargeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.wenzi_enlarge);
        confirmBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.wenzi_queren);

        // Source rects span the whole icon, so drawBitmap scales each icon into its 56 px button
        // square.
        cancelSrcRect.set(0, 0, cancelBitmap.getWidth(), cancelBitmap.getHeight());
        rotateSrcRect.set(0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight());
        enlargeSrcRect.set(0, 0, cancelBitmap.getWidth(), cancelBitmap.getHeight());
        confirmSrcRect.set(0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight());

        // padding << 1 is 56, the side of each button square.
        cancelRect = new RectF(0, 0, padding << 1, padding << 1);
        rotateRect = new RectF(0, 0, padding << 1, padding << 1);
        enlargeRect = new RectF(0, 0, padding << 1, padding << 1);
        confirmRect = new RectF(0, 0, padding << 1, padding << 1);

        // 文字画笔
        textPaint.setColor(Color.parseColor("#fb8572"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(45f);
        textPaint.setAntiAlias(true);
        // The later LEFT replaces CENTER, so the x passed to drawText is the left edge of each
        // line.
        textPaint.setTextAlign(Paint.Align.LEFT);

        // 文字描边画笔
        framePaint.setColor(Color.WHITE);
        framePaint.setTextAlign(Paint.Align.CENTER);
        framePaint.setAntiAlias(true);
        framePaint.setTextAlign(Paint.Align.LEFT);
        framePaint.setTextSize(textPaint.getTextSize());
        framePaint.setTypeface(textPaint.getTypeface());
        framePaint.setFlags(textPaint.getFlags());
        framePaint.setAlpha(textPaint.getAlpha());
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1f);

        // 边框画笔
        borderPaint.setColor(Color.parseColor("#EF2A32"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4f);
    }


    private void drawControls(Canvas canvas) {
        //画字
        drawContent(canvas);

        //按钮宽度的一半
        int dis = (int) (cancelRect.width()) >> 1;

        // Buttons are first placed on the corners of the unrotated stickerRect; the rotateRect
        // calls then take the sticker center and rotateAngle, the same pivot and angle the border
        // uses.
        cancelRect.offsetTo(stickerRect.left - dis, stickerRect.top - dis);
        rotateRect.offsetTo(stickerRect.right - dis, stickerRect.top - dis);
        enlargeRect.offsetTo(stickerRect.left - dis, stickerRect.bottom - dis);
        confirmRect.offsetTo(stickerRect.right - dis, stickerRect.bottom - dis);

        //实时计算按钮需要旋转的角度
        RectUtils.rotateRect(cancelRect, stickerRect.centerX(), stickerRect.centerY(), rotateAngle);
        RectUtils.rotateRect(rotateRect, stickerRect.centerX(), stickerRect.centerY(), rotateAngle);
        RectUtils.rotateRect(enlargeRect, stickerRect.centerX(), stickerRect.centerY(), rotateAngle);
        RectUtils.rotateRect(confirmRect, stickerRect.centerX(), stickerRect.centerY(), rotateAngle);

        // The listener is called on every draw, not only when the selection changes.
        if (!showControls) {

            //未选中时外面框颜色恢复底色。
            if (null != selectListener) {
                selectListener.onSelectChanged(false);
            }
        } else {

            //被选中时外面框颜色变色
            if (null != selectListener) {
                selectListener.onSelectChanged(true);
            }

            //画外面的框
            canvas.save();
            // stickerRect is already scaled, so the border needs only the rotation about its
            // center.
            canvas.rotate(rotateAngle, stickerRect.centerX(), stickerRect.centerY());
            canvas.drawRoundRect(stickerRect, 10, 10, borderPaint);
            canvas.restore();

            //画删除按钮
            canvas.drawBitmap(cancelBitmap, cancelSrcRect, cancelRect, null);
            //画旋转按钮
            canvas.drawBitmap(rotateBitmap, rotateSrcRect, rotateRect, null);
            //画缩放按钮
            canvas.drawBitmap(enlargeBitmap, enlargeSrcRect, enlargeRect, null);
            //画确定按钮
            canvas.drawBitmap(confirmBitmap, confirmSrcRect, confirmRect, null);

        }
    }

    /**
     * 渲染成bitmap，返回
     */
    public Bitmap renderToBitmap(Bitmap srcBitmap, ImageViewTouch imageView, boolean unLock) {
        // The result has the source's size; the source is painted first and the text over it.
        Bitmap resultBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.save();

        Matrix currentMatrix = imageView.getImageViewMatrix();
        float[] values = new float[9];
        currentMatrix.getValues(values);
        // Only the translation and scale entries of the matrix built by ImageMatrixHelper are
        // used; its other entries are dropped.
        ImageMatrixHelper currentMatrixHelper = new ImageMatrixHelper(values).inverse();
        Matrix matrix = new Matrix();
        matrix.setValues(currentMatrixHelper.getValues());

        //偏移和缩放数据
        float[] newValue = new float[9];
        matrix.getValues(newValue);
        // The translation is cut to whole pixels.
        int translateX = (int) (newValue[Matrix.MTRANS_X]);
        int translateY = (int) (newValue[Matrix.MTRANS_Y]);
        float scaleX = newValue[Matrix.MSCALE_X];
        float scaleY = newValue[Matrix.MSCALE_Y];

        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scaleX, scaleY);
        //先平移然后再缩放，如果颠倒顺序bitmap的位置就不准确了。
        drawContent(canvas);
        canvas.restore();

        // With unLock the text and lines are dropped and the position reset, so the view shows
        // nothing after the export.
        if (unLock) {
            clearText();
            reset();
        }
        return resultBitmap;
    }


    /**
     * 解析文字，按换行符拆分成多行
     */
    protected void splitLines() {
        // An empty text leaves the old lines untouched; Java's split drops trailing empty strings,
        // so "a\n\nb" gives ["a","","b"] but "a\n\n" gives ["a"].
        if (!TextUtils.isEmpty(this.text)) {
            lines.clear();
            for (String s : this.text.split("\n")) {
                lines.add(s);
            }
        }
    }

    /**
     *用手指旋转文字
     *
     */
    public void rotateByDrag(float dx, float dy) {
        //取中心点
        float centerX = stickerRect.centerX();
        float centerY = stickerRect.centerY();
        //原来的坐标
        float oldCenterX = rotateRect.centerX();
        float oldCenterY = rotateRect.centerY();

        //移动后的坐标
        float currentCenterX = rotateRect.centerX() + dx;
        float currentCenterY = rotateRect.centerY() + dy;

        float a = oldCenterX - centerX;
        float b = oldCenterY - centerY;
        float c = currentCenterX - centerX;
        float d = currentCenterY - centerY;

        //两个向量夹角的余弦值
        float degress = (a * c + b * d) / ((float) Math.sqrt(a * a + b * b) * (float) Math.sqrt(c * c + d * d));

        //超出了 转接值
        if (degress > 1.0d || degress < -1.0d) {
            return;
        }
        // The sign of the cross product gives the direction; with y pointing down, positive is
        // clockwise on screen, matching canvas.rotate.
        int flag = a * d - b * c > 0 ? 1 : -1;
        float rotateDegrees = flag * (float) Math.toDegrees(Math.acos(degress));
        //设置当前角度
        rotateAngle += rotateDegrees;
    }


    /**
     * Draws with the view's current offset, scale and angle; onDraw and renderToBitmap both come
     * through here.
     */
    public void drawContent(Canvas canvas) {
        drawTextLines(canvas, offsetX, offsetY, scale,rotateAngle);
    }

    /**
     * 画字
     */
    public void drawTextLines(Canvas canvas, int offsetX, int offsetY, float scale, float rotationDegress) {
        if (!ListUtils.isEmpty(lines)) {
            //最小的矩形
            textBounds.set(0, 0, 0, 0);//文字本身的宽高
            //单行文字的矩形
            Rect r = new Rect();

            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            //单个字的高度
            int fontHeight = Math.abs(fm.top) + Math.abs(fm.bottom); //文字行高
            //画出最小的左右上下坐标，
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                //算字符的包围矩形(left,top,right,bottom)
                textPaint.getTextBounds(line, 0, line.length(), r);
                // A blank line has empty glyph bounds, so it is given a full line height to still
                // take vertical space.
                if (r.height() <= 0)
                    r.set(0, 0, 0, fontHeight);
                RectUtils.appendRect(textBounds, r, 0, fontHeight);
            }

            //文字改变位置
            textBounds.offset(offsetX, offsetY);//设置字体的位置

            //场景的矩形
            stickerRect.set(textBounds.left - padding, textBounds.top - padding, textBounds.right + padding, textBounds.bottom + padding);
            RectUtils.scaleRect(stickerRect, scale);


            //画自身
            canvas.save();
            // Scale and rotation use the same pivot as stickerRect, so the drawn text stays inside
            // the rotated border.
            canvas.scale(scale, scale, stickerRect.centerX(), stickerRect.centerY());
            canvas.rotate(rotationDegress, stickerRect.centerX(), stickerRect.centerY());

            // First baseline; with fontHeight 50 and offsetY 100 it is 25+100+28=153, and the next
            // line's is 203.
            int y = (fontHeight >> 1) + offsetY + padding;
            for (int i = 0; i < lines.size(); i++) {
                // Each line is drawn filled with textPaint, then stroked with framePaint to
                // outline it.
                canvas.drawText(lines.get(i), offsetX, y, textPaint);
                canvas.drawText(lines.get(i), offsetX, y, framePaint);
                y += fontHeight;
            }
            canvas.restore();
        }
    }

    /**
     * Only text is cleared; lines stay until reset, and onDraw skips drawing while text is null.
     */
    public void clearText() {
        if (text != null) {
            text = null;
        }
    }

    /**
     * 通过手指来获取图片的缩放
     */
    public void scaleByDrag(float dx, float dy) {
        float centerX = stickerRect.centerX();
        float centerY = stickerRect.centerY();

        float oldCenterX = enlargeRect.centerX();
        float oldCenterY = enlargeRect.centerY();
        float currentCenterX = enlargeRect.centerX() + dx;
        float currentCenterY = enlargeRect.centerY() + dy;

        float originalArea = (oldCenterX - centerX) * (oldCenterX - centerX) + (oldCenterY - centerY) * (oldCenterY - centerY);
        float originalRadius = (float) Math.sqrt(originalArea);
        float currentArea = (currentCenterX - centerX) * (currentCenterX - centerX) + (currentCenterY - centerY) * (currentCenterY - centerY);
        float currentRadius = (float) Math.sqrt(currentArea);

        float scaleSize = currentRadius / originalRadius;

        scale *= scaleSize;

        //缩放后宽度小于70时就不让其继续缩小了（stickerRect 已按原来的 scale 缩放过）
        if (stickerRect.width() * scaleSize < 70) {
            scale /= scaleSize;
        }
    }

    /**
     * 初始化自身
     */
    public void reset() {
        // Before the view is measured both sizes are 0, which puts the text at 0,0.
        offsetX = this.getMeasuredWidth()/ 3;
        offsetY = getMeasuredHeight()/3 ;
        rotateAngle =0f;
        scale = 1f;
        lines.clear();
    }

    public OnStickerSelectListener getMtextStickerViewSelectLister() {
        return selectListener;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public float getScale() {
        return scale;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //计算临时text的显示宽高
        if (!TextUtils.isEmpty(this.text)) {
            splitLines();
            drawControls(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only on the first measure so later layouts do not move the text.
        if (needsMeasure) {
            needsMeasure = false;
            reset();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // handled starts from the base View's answer and each branch may overwrite it.
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();

        final float x = event.getX();
        final float y = event.getY();

        Log.d("tag", "x--y:" + x + "--" + y + "    " + confirmRect.centerX() + "--" + confirmRect.centerY());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // With no text nothing is drawn, so the old sticker and button areas take no taps.
                if (TextUtils.isEmpty(text)) {
                    break;
                }
                //触摸按下时先判断点击位置在哪个区域范围内********************
                if (cancelRect.contains(x, y)) {
                    showControls = true;
                    mode = 6;
                    Log.d("tag", "删除模式" + cancelRect.centerX() + "--" + cancelRect.centerY());
                } else if (rotateRect.contains(x, y)) {
                    Log.d("tag", "旋转按钮" + rotateRect.centerX() + "--" + rotateRect.centerY());
                    showControls = true;
                    mode = 4;
                    // Rotate, scale and confirm start from the button's center, not the finger, so
                    // the first move's delta is measured from that center.
                    lastTouchX = rotateRect.centerX();
                    lastTouchY = rotateRect.centerY();
                    handled = true;
                } else if (enlargeRect.contains(x, y)) {
                    showControls = true;
                    mode = 5;
                    lastTouchX = enlargeRect.centerX();
                    lastTouchY = enlargeRect.centerY();
                    handled = true;
                } else if (confirmRect.contains(x, y)) {
                    Log.d("tag", "完成按钮" + confirmRect.centerX() + "--" + confirmRect.centerY());
                    showControls = true;
                    mode = 7;
                    lastTouchX = confirmRect.centerX();
                    lastTouchY = confirmRect.centerY();
                    handled = true;
                } else if (stickerRect.contains(x, y)) {
                    showControls = true;
                    mode = 3;
                    lastTouchX = x;
                    lastTouchY = y;

                    //双击模式监听双击事件
                    clickCount++;
                    if (1 == clickCount) {
                        firstClickTime = System.currentTimeMillis();
                    } else if (2 == clickCount) {
                        Log.d("tag", "双击模式");
                        secondClickTime = System.currentTimeMillis();
                        if (secondClickTime - firstClickTime < 1000) {
                            if (doubleClickListener != null) {
                                doubleClickListener.onDoubleClick();
                            }
                            clickCount = 0;
                            firstClickTime = 0;
                        } else {
                            clickCount = 1;
                            firstClickTime = secondClickTime;
                        }
                        secondClickTime = 0;
                    }
                    handled = true;
                    //双击模式监听双击事件 end=========================================
                }

                // Delete and confirm act at once on the down and return to idle, so no drag
                // follows them.
                if (mode == 6) {
                    mode = 2;
                    //取消编辑
                    if (selectListener != null) {
                        selectListener.onEditAction(false);

                    }
                    // Clearing the text before invalidate leaves nothing drawn.
                    clearText();
                    invalidate();
                } else if (mode == 7) {
                    mode = 2;
                    //完成编辑
                    if (selectListener != null) {
                        selectListener.onEditAction(true);
                    }
                    invalidate();
                }
                //触摸按下时先判断点击位置在哪个区域范围内********************end
                break;
            case MotionEvent.ACTION_MOVE:
                //根据模式来进行移动，缩放，旋转
                if (mode == 3) {
                    //移动的展示图
                    mode = 3;
                    float newDx = x - lastTouchX;
                    float newDy = y - lastTouchY;
                    // offsetX and offsetY are ints, so the float delta is cut toward zero when
                    // added.
                    offsetX += newDx;
                    offsetY += newDy;
                    invalidate();
                    lastTouchX = x;
                    lastTouchY = y;
                    handled = true;
                } else if (mode == 4) {
                    //旋转的模式
                    mode = 4;
                    // Rotate and scale hand the raw finger delta to their helpers, which treat it
                    // as the button's movement.
                    rotateByDrag(x - lastTouchX, y - lastTouchY);
                    invalidate();
                    lastTouchX = x;
                    lastTouchY = y;
                    handled = true;
                } else if (mode == 5) {
                    //缩放的模式
                    mode = 5;
                    scaleByDrag(x - lastTouchX, y - lastTouchY);
                    invalidate();
                    lastTouchX = x;
                    lastTouchY = y;
                    handled = true;
                } else {
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture returns to idle so later moves do nothing until a new
                // ACTION_DOWN.
                mode = 2;
                handled = false;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * 是否需要自动换行，默认为false
     */
    public void setAutoNewline(boolean autoNewline) {
        // A redraw is posted only when the value changes.
        if (this.autoNewline != autoNewline) {
            this.autoNewline = autoNewline;
            postInvalidate();
        }
    }

    public void setMtextStickerViewSelectLister(OnStickerSelectListener mtextStickerViewSelectLister) {
        this.selectListener = mtextStickerViewSelectLister;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    /**
     * A null or empty text makes onDraw draw nothing.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Only the fill paint changes; the outline keeps its own color, set through setTextFramColor.
     */
    public void setTextColor(int color) {
        this.textPaint.setColor(color);
        invalidate();
    }

    public void setTextFramColor(int color) {
        this.framePaint.setColor(color);
        invalidate();
    }

    public interface OnStickerSelectListener {

        /**
         * 当编辑图标变化时的回调
         */
        void onSelectChanged(boolean isSelect);

        /**
         * 点击删除或完成按钮时的回调
         */
        void onEditAction(boolean isEdit);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    /**
     * Double-tap state used by ACTION_DOWN on the sticker body: taps counted so far and the times
     * of the first and second tap.
     */
    private int clickCount = 0;
    private long firstClickTime = 0;
    private long secondClickTime = 0;
}
