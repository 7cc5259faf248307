package net.lucode.hackware.magicindicator.b.a.a;

import android.content.Context;

/** Stand-in for MagicIndicator's navigator adapter (not served): page count, indicator, title view per page. */
public abstract class a_2 {

    public abstract int a();

    public abstract c_2 a(Context context);

    public abstract d_2 a(Context context, int index);
}
