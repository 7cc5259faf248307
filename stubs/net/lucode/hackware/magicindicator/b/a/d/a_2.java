package net.lucode.hackware.magicindicator.b.a.d;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.b.a.a.d_2;

/** Stand-in for MagicIndicator's colour-changing title view (not served): selected and normal text colours. */
public class a_2 extends TextView implements d_2 {
    private int normalColor;
    private int selectedColor;

    public a_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        setSelected(selected);
        // Colour switches at once; the library's view blends colours while the pager scrolls.
        setTextColor(selected ? selectedColor : normalColor);
    }
}
