package net.lucode.hackware.magicindicator.b.a;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.b.a.a.c_2;
import net.lucode.hackware.magicindicator.b.a.a.d_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's common navigator (not served): one row of equally wide title views
 * from the adapter, the adapter's indicator drawn over it, the first page selected.
 */
public class a_2 extends FrameLayout {
    private net.lucode.hackware.magicindicator.b.a.a.a_2 adapter;
    private final List<d_2> titles = new ArrayList<>();
    private c_2 indicator;

    public a_2(Context context) {
        super(context);
    }

    public void setAdapter(net.lucode.hackware.magicindicator.b.a.a.a_2 adapter) {
        this.adapter = adapter;
    }

    /** Called by MagicIndicator.setNavigator. */
    public void build() {
        removeAllViews();
        titles.clear();
        // Titles always share the width equally in one row that does not scroll; the library's
        // navigator does that only in adjust mode and otherwise scrolls.
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int count = adapter == null ? 0 : adapter.a();
        for (int i = 0; i < count; i++) {
            d_2 title = adapter.a(getContext(), i);
            titles.add(title);
            row.addView((View) title, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        indicator = adapter == null ? null : adapter.a(getContext());
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(0);
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).onSelectionChanged(i == position);
        }
        if (indicator != null) {
            indicator.onPageSelected(position, titles.size());
        }
    }
}
