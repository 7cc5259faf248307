package net.lucode.hackware.magicindicator.b.a.b;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.b.a.a.c_2;

/** Stand-in for MagicIndicator's line indicator (not served): a line under the selected page's cell. */
public class a_2 extends View implements c_2 {
    private final Paint paint = new Paint();
    private int mode;
    private int position;
    private int count;

    public a_2(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onPageSelected(int position, int count) {
        this.position = position;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        float cell = getWidth() / (float) count;
        // mode 0 fills the cell; any other mode draws a line half the cell wide, centred
        float inset = mode == 0 ? 0 : cell / 4;
        float left = cell * position + inset;
        canvas.drawRect(left, getHeight() - 6, left + cell - 2 * inset, getHeight(), paint);
    }
}
