/*
 * Drives RootActivity through its storage-permission handshake, its four tabs, the rating icon,
 * the floating maker menu and the double-back exit. Most tests start from grantedRoot, so the
 * pages are built during setup. The first test builds without the grant to watch the activity ask,
 * be denied and finally build its pages. Every permission answer goes through answer.
 */
package com.garteto.doutu.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.coolapps.doutu.R;
import com.garteto.doutu.Views.MyViewPager;
import com.garteto.doutu.bottompopfragmentmenu.BottomMenuFragment;
import com.garteto.doutu.sketch.SketchActivity;
import com.garteto.doutu.sticker.GifListFragment;
import com.garteto.doutu.sticker.GroupFragment;
import com.garteto.doutu.sticker.MixFragment;
import com.garteto.doutu.sticker.SettingsFragment;
import com.garteto.doutu.video_selector.PhotoSelectorActivity;

import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

    /**
     * Index 1 is the write permission, which the first test checks in the recorded request.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Granting on the application before setup lets the activity's permission check pass at
     * creation, so the returned activity already has its pager.
     */
    private static RootActivity grantedRoot() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(RootActivity.class).setup().get();
    }

    /** The system's permission dialog answers: its request ends, then the activity hears the result. */
    private static void answer(RootActivity root, int result) throws Exception {
        // Activity keeps this private flag set while a request is open; no system dialog runs here
        // to clear it, so it is cleared by reflection before each simulated answer.
        Field current = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
        current.setAccessible(true);
        current.setBoolean(root, false);
        // Both entries get the same value, so an answer is always all-granted or all-denied.
        root.onRequestPermissionsResult(1, STORAGE, new int[]{result, result});
    }

    @Test
    public void asksForStorageAgainOnDenialAndBuildsThePagesOnGrant() throws Exception {
        // Setup alone makes the activity request storage, which is recorded both as the last
        // request and as a start for result; titleView stays null because no pages exist yet.
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(root).getLastRequestedPermission().requestedPermissions[1]);
        assertNotNull(shadowOf(root).getNextStartedActivityForResult());
        assertNull(root.titleView);

        // With the rationale flag set, the denial leads to the toast and a new request, and the
        // pages still stay unbuilt.
        shadowOf(root.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answer(root, PackageManager.PERMISSION_DENIED);
        assertEquals("未能获取到读写sd卡权限!", ShadowToast.getTextOfLatestToast());
        assertNotNull("asked again", shadowOf(root).getNextStartedActivityForResult());
        assertNull(root.titleView);
        // after "never ask again" the system denies at once: not asked again
        shadowOf(root.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        answer(root, PackageManager.PERMISSION_DENIED);
        // The earlier check already took the previous request from the queue, so null here proves
        // this denial started none.
        assertNull("not asked again", shadowOf(root).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // After a grant, the activity builds a pager with one page per tab.
        answer(root, PackageManager.PERMISSION_GRANTED);
        MyViewPager pager = root.findViewById(R.id.generator_content_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void eachTabShowsItsPage() {
        RootActivity root = grantedRoot();
        BottomNavigationBar bar = root.findViewById(R.id.generator_page_indicator);
        MyViewPager pager = root.findViewById(R.id.generator_content_viewPager);
        View floatButton = root.findViewById(R.id.float_gif_button);
        Class<?>[] pages = {GroupFragment.class, MixFragment.class, GifListFragment.class, SettingsFragment.class};
        for (int i = 0; i < pages.length; i++) {
            // selectTab goes through the bar's listener, so the pager index checks that the
            // listener and pager agree.
            bar.selectTab(i);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(pages[i].isInstance(((com.garteto.doutu.adapter.FragmentListAdapter) pager.getAdapter()).getItem(i)));
            // Only index 2 shows the floating button and sets topContainerVisible; comparing
            // against i == 2 checks that every other tab hides both.
            assertEquals(i == 2, floatButton.getVisibility() == View.VISIBLE);
            assertEquals(i == 2, root.topContainerVisible);
        }
    }

    @Test
    public void ratingIconOpensTheMarketPage() {
        RootActivity root = grantedRoot();
        root.findViewById(R.id.generator_content_showPingfen).performClick();
        // getNextStartedActivity returns null if the click started nothing, which would fail here
        // with an exception rather than an assertion.
        assertEquals("market://details?id=com.coolapps.doutu", shadowOf(root).getNextStartedActivity().getDataString());
    }

    @Test
    public void floatMenuOpensTheThreeMakers() {
        RootActivity root = grantedRoot();
        ((BottomNavigationBar) root.findViewById(R.id.generator_page_indicator)).selectTab(2);
        String[] opened = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each pass opens a fresh menu and clicks row i, so rows 0 to 2 are checked one at a
            // time against the three expected activities.
            root.findViewById(R.id.float_gif_button).performClick();
            // Idling runs the fragment transaction that shows BottomMenuFragment, so the lookup by
            // tag finds it.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            BottomMenuFragment menu = (BottomMenuFragment) root.getFragmentManager().findFragmentByTag("BottomMenuFragment");
            ViewGroup rows = (ViewGroup) menu.getView();
            assertEquals(3, rows.getChildCount());
            rows.getChildAt(i).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            opened[i] = shadowOf(root).getNextStartedActivity().getComponent().getClassName();
        }
        assertEquals(com.garteto.doutu.image_selector.ImageSelectorActivity.class.getName(), opened[0]);
        assertEquals(PhotoSelectorActivity.class.getName(), opened[1]);
        assertEquals(SketchActivity.class.getName(), opened[2]);
    }

    @Test
    public void backOnceWarnsBackTwiceExits() {
        RootActivity root = grantedRoot();
        // The first press is consumed and does not finish the activity; the toast text is read
        // from its view, which is a TextView.
        assertTrue(root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(root.isFinishing());

        // checkExit records the status and throws, which stops System.exit from ending the JVM.
        // The empty checkPermission allows installing the manager and restoring the old one.
        SecurityManager old = System.getSecurityManager();
        // A one-element array lets the anonymous class write the status; -1 means exit was never
        // requested.
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException expected) {
            // System.exit(0) was called
        } finally {
            System.setSecurityManager(old);
        }
        // 0 shows the second press requested a normal exit.
        assertEquals(0, status[0]);
    }
}
