/*
 * Drives GroupFragment in a bare FragmentActivity against StandInServer. Each test polls the main
 * looper until the grid holds an expected number of groups or the retry layout shows, and sends
 * touch drags to the refresh layout to page or refresh. open() fills the shared activity and root
 * fields, so it must run before grid(), drag() or title(). Paging expects three groups a page, two
 * on page 3 and none on page 4.
 */
package com.garteto.doutu.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.coolapps.doutu.R;
import com.garteto.doutu.Activitys.GroupMoreActivity;
import com.garteto.doutu.constant.GroupBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {
    private FragmentActivity activity;
    private View root;

    @Before
    public void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void serverUp() throws Exception {
        StandInServer.start();
    }

    private void open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupFragment()).commitNow();
        root = activity.findViewById(android.R.id.content);
    }

    private RecyclerView grid() {
        return root.findViewById(R.id.group_recyclerview);
    }

    /** Waits until the grid holds count groups. */
    private void waitForGroups(int count) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper so that replies
        // posted from the loading thread reach the adapter.
        for (int i = 0; i < 250 && grid().getAdapter().getItemCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra 100 ms and idle catch a reply that would overshoot the count. After the empty
        // page 4, for example, the loop ends at once on 8, and this pause lets that reply land
        // before 8 is asserted.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, grid().getAdapter().getItemCount());
    }

    /** A drag on the refresh layout from y0 to y1, after scrolling the grid to its top or end. */
    private void drag(float y0, float y1) {
        RecyclerView grid = grid();
        // An upward drag (y1 < y0) scrolls to the last group so the layout loads more, and a
        // downward one scrolls to the top so it refreshes. For example, drag(1500, 500) moves to
        // 1000, then to 500.
        grid.scrollToPosition(y1 < y0 ? grid.getAdapter().getItemCount() - 1 : 0);
        // An explicit 1080×1920 measure and layout gives the scroll and the touch points real
        // bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View layout = root.findViewById(R.id.group_refreshlayout);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y0, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, (y0 + y1) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, y1, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 500, y1, 0));
    }

    private String title(int position) {
        RecyclerView grid = grid();
        // Laying out after the scroll binds a holder at that position. Without one,
        // findViewHolderForAdapterPosition gives null and the next call throws.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_groupTitle)).getText().toString();
    }

    @Test
    public void pagesLoadMoreRefreshAndOpenAGroup() throws Exception {
        open();
        waitForGroups(3);
        assertEquals("happy", title(0));
        assertEquals(View.GONE, root.findViewById(R.id.common_pb_load).getVisibility());

        drag(1500, 500); // page 2
        waitForGroups(6);
        drag(1500, 500); // page 3, the last: two groups
        waitForGroups(8);
        assertEquals("love", title(7));
        drag(1500, 500); // page 4 is empty
        waitForGroups(8);

        // The loop after this drag does not idle. For about 1 s the count must stay 8, because the
        // refreshed page cannot replace the list until the main looper runs.
        drag(300, 1300); // refresh: page 1 again, in place of the list
        // the grid's list changes on the main thread only
        for (int i = 0; i < 50 && grid().getAdapter().getItemCount() == 8; i++) {
            Thread.sleep(20);
        }
        assertEquals(8, grid().getAdapter().getItemCount());
        waitForGroups(3);

        // Tapping the third group starts GroupMoreActivity with its index and the whole current
        // list of three groups.
        grid().findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupMoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("position", -1));
        assertEquals(3, ((List<GroupBean>) intent.getSerializableExtra("grouplist")).size());
    }

    @Test
    public void unreachableServerShowsRetryAndRetryRecovers() throws Exception {
        StandInServer.stop();
        open();
        View empty = root.findViewById(R.id.noscroll_layout);
        for (int i = 0; i < 250 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("服务器出错了，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid().getAdapter().getItemCount());

        StandInServer.start();
        // Retry shows the progress bar at once, before any reply arrives.
        root.findViewById(R.id.tv_cs).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.common_pb_load).getVisibility());
        waitForGroups(3);
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(title(1).equals("angry"));
    }

    /** Waits until the view is shown. */
    private static void waitVisible(View view) throws InterruptedException {
        for (int i = 0; i < 250 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void aFirstPageThatIsNoJsonShowsRetryAndAFailureAfterLeavingIsQuiet() throws Exception {
        // The property is reset right after open, so only this fragment's first load reads the
        // non-JSON path. Fragments made later use the normal one.
        System.setProperty("doutu.groupBaseUrl", StandInServer.groupBase() + "/none/page");
        open();
        System.setProperty("doutu.groupBaseUrl", StandInServer.groupBase() + "/url/page");
        waitVisible(root.findViewById(R.id.noscroll_layout));
        assertEquals(View.GONE, root.findViewById(R.id.common_pb_load).getVisibility());

        // the first load fails after the user has left the page
        StandInServer.stop();
        // This fragment starts its first load with the server down and is removed at once, so the
        // failure arrives after it has left. The kept view's retry layout must still show, with no
        // exception thrown.
        GroupFragment left = new GroupFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, left).commitNow();
        View empty = left.getView().findViewById(R.id.noscroll_layout);
        activity.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        waitVisible(empty);
    }
}
