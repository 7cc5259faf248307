package net.lucode.hackware.magicindicator.b.a.a;

/** Stand-in for MagicIndicator's pager indicator interface (not served). */
public interface c_2 {

    void onPageSelected(int position, int count);
}
