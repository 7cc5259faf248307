package net.lucode.hackware.magicindicator.b.a.a;

/** Stand-in for MagicIndicator's pager title view interface (not served). */
public interface d_2 {

    void onSelectionChanged(boolean selected);
}
