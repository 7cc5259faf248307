/*
 * Checks that MixFragment's indicator titles and its ViewPager stay in step. Tapping a title or
 * setting the page recolors the titles: black for the current page, gray for the other. Each inner
 * page fills its own strip from StandInServer, six pages for 身体 and two for 脸部. The test then
 * detaches and reattaches the fragment and recreates the activity, expecting the strips to fill
 * again each time.
 */
package com.garteto.doutu.sticker;

import static com.garteto.doutu.Fragment.MakeTabTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteto.doutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The 制作 tab's two pages, switched by the indicator's titles or by swiping. */
@RunWith(RobolectricTestRunner.class)
public class MixFragmentTest {

    /**
     * Gives 0 while the pager is not yet in the layout or has no adapter, so the waits can poll
     * before the inner page exists.
     */
    private static int pages(FragmentActivity activity, int id) {
        ViewPager pager = activity.findViewById(id);
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void titlesSwitchBetweenBodyAndFacePages() throws Exception {
        StandInServer.start();
        final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final FragmentActivity activity = controller.get();
        final MixFragment mix = MixFragment.newInstance(null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mix).commitNow();
        final ViewPager pager = activity.findViewById(R.id.view_pager_mix);
        // Two levels down inside the indicator sits the row of title views, one per page, in page
        // order.
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator_mix)).getChildAt(0)).getChildAt(0);
        TextView body = (TextView) titles.getChildAt(0);
        TextView face = (TextView) titles.getChildAt(1);
        assertEquals("身体", body.getText().toString());
        assertEquals("脸部", face.getText().toString());
        assertEquals(Color.BLACK, body.getCurrentTextColor());

        // the 身体 page fills its strip from the maker server
        await(() -> pages(activity, R.id.body_viewpager) == 6);

        face.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.BLACK, face.getCurrentTextColor());
        assertEquals(Color.GRAY, body.getCurrentTextColor());
        await(() -> pages(activity, R.id.face_viewpager) == 2);

        // The assertion right after setCurrentItem relies on the selection being reported, and the
        // titles recolored, within that call, with no idle.
        pager.setCurrentItem(0);
        assertEquals(Color.BLACK, body.getCurrentTextColor());
        assertEquals(View.VISIBLE, pager.getVisibility());

        // a recreated view gets its pages back
        activity.getSupportFragmentManager().beginTransaction().detach(mix).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(mix).commitNow();
        await(() -> pages(activity, R.id.body_viewpager) == 6);

        // the system recreates the screen: both pages fill again
        controller.recreate();
        // controller.get() is read on every poll because recreate() replaces the activity, and the
        // captured one is the destroyed instance.
        await(() -> pages(controller.get(), R.id.face_viewpager) == 2 && pages(controller.get(), R.id.body_viewpager) == 6);
    }
}
