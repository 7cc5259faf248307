package d.a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

/**
 * Stand-in for the obfuscated popup base class d.a.b_2 (not served): a PopupWindow around the view
 * that d() makes, shown by an anchor with offsets, with the show/exit animations a()/b() run on the
 * view e(); a tap on the popup outside the view c() dismisses it.
 */
public abstract class b_2 {

    private final Activity context;
    private final View popupView;
    private final PopupWindow popupWindow;
    private int offsetX;
    private int offsetY;

    public b_2(Activity context, int width, int height) {
        this.context = context;
        popupView = d();
        popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /** Show animation. */
    protected abstract Animation a();

    /** Exit animation. */
    protected abstract Animation b();

    /** The view that keeps the popup open when tapped; taps elsewhere on the popup dismiss it. */
    public abstract View c();

    /** Makes the popup's view. */
    public abstract View d();

    /** The view the animations run on. */
    public abstract View e();

    protected Animation a(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotX, int pivotYType, float pivotY) {
        Animation scale = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotX, pivotYType, pivotY);
        scale.setDuration(300);
        return scale;
    }

    /** The default fade. */
    protected Animation q() {
        Animation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(300);
        return alpha;
    }

    public View b(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View c(int id) {
        return popupView.findViewById(id);
    }

    public View k() {
        return popupView;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getMenuWidth() {
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return popupView.getMeasuredWidth();
    }

    public void show(View anchor) {
        if (c() != popupView) {
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    p();
                }
            });
        }
        popupWindow.showAsDropDown(anchor, offsetX, offsetY);
        Animation showAnimation = a();
        if (showAnimation != null && e() != null) {
            e().startAnimation(showAnimation);
        }
    }

    /** Runs the exit animation, then dismisses. */
    public void p() {
        if (!popupWindow.isShowing()) {
            return;
        }
        Animation exitAnimation = b();
        if (exitAnimation == null || e() == null) {
            popupWindow.dismiss();
            return;
        }
        e().startAnimation(exitAnimation);
        popupView.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, exitAnimation.computeDurationHint());
    }
}
