/*
 * Hosts BodyFragment, BodyCommon and FaceTabFragment in a bare FragmentActivity that talks to the
 * server started by StandInServer. The server's base address is read from the doutu.makerUrl
 * system property. Tests repoint that property to force failures, and tearDown restores it.
 * Loading happens off the main thread, so await polls a condition while pumping the main looper.
 * recreateView reruns view creation on a kept instance. LocalCacheUtils stores JSON keyed by the
 * full request URL.
 */
package com.garteto.doutu.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteto.doutu.Activitys.GeneratorContextActivity;
import com.garteto.doutu.EasyUtils.LocalCacheUtils;
import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.R;
import com.garteto.doutu.sticker.FaceTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The 身体 page from the maker server, the 脸部 page from the bundled sets, and BodyCommon's cache rules. */
@RunWith(RobolectricTestRunner.class)
public class MakeTabTest {
    /**
     * Appended to a base address and a category name, this gives the request URL and cache key;
     * for example, makerUrl + BODY + "猫脸" is the key for that page.
     */
    private static final String BODY = "/maker/material?cate1=身体&cate2=";
    /**
     * Saved so tearDown can put the property back after a test repoints it.
     */
    private String makerUrl;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Read after start, so this is the address the running server is reachable at.
        makerUrl = System.getProperty("doutu.makerUrl");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.setProperty("doutu.makerUrl", makerUrl);
    }

    /**
     * Polls at most 500 times with 20 ms sleeps, about 10 s, idling the main looper each time so
     * results posted from worker threads get delivered; a condition still false at the end fails
     * with "timed out".
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    private <T extends Fragment> T show(T fragment) {
        // commitNow adds the fragment synchronously, so its view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Destroys and recreates the fragment's view, the instance kept. */
    private void recreateView(Fragment fragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Detach destroys the view but keeps the instance and its fields; attach then creates the
        // view again.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
    }

    public static RecyclerView laidOut(RecyclerView list) {
        // RecyclerView binds view holders only during layout; without this 1080x1920 pass,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static int count(View page) {
        RecyclerView.Adapter adapter = ((RecyclerView) page.findViewById(R.id.common_recycler_view)).getAdapter();
        // -1 means no adapter has been set, which keeps it apart from an adapter that loaded zero
        // items.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static String tabs(View page, int id) {
        // The strip's first child is the row of tab views, and their texts are joined with commas
        // in display order.
        ViewGroup row = (ViewGroup) ((ViewGroup) page.findViewById(id)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.append(i > 0 ? "," : "").append(((TextView) row.getChildAt(i)).getText());
        }
        return titles.toString();
    }

    @Test
    public void bodyPageShowsServerCategoriesAndOpensGenerator() throws Exception {
        final BodyFragment body = show(BodyFragment.newInstance("身体"));
        final View view = body.getView();
        final ViewPager pager = view.findViewById(R.id.body_viewpager);
        // The pager gets its adapter only after the category list arrives, so the tabs are ready
        // once this holds.
        await(() -> pager.getAdapter() != null);
        assertEquals("刀剑枪药,汪蛋,熊猫人,猫脸,罗罗布,蘑菇头", tabs(view, R.id.body_sliding));
        // The first child fragment is the first category's page; it loads its own materials, and
        // two items with the error layout hidden mean that request succeeded.
        final View page = body.getChildFragmentManager().getFragments().get(0).getView();
        await(() -> count(page) == 2);
        assertEquals(View.GONE, page.findViewById(R.id.noscroll_layout).getVisibility());

        RecyclerView list = laidOut((RecyclerView) page.findViewById(R.id.common_recycler_view));
        // The clicked item's path and the whole material list travel as extras, so item 1 gives
        // 2.png and a list of size 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneratorContextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("//" + StandInServer.makerHost() + "/maker/img/body/刀剑枪药/2.png", next.getStringExtra("SelectorMaterialPath"));
        assertEquals(2, ((ArrayList<ImageModel>) next.getSerializableExtra("FaceMaterials")).size());

        // a recreated view gets the same tabs, and the pages come back in its pager
        recreateView(body);
        final ViewPager again = body.getView().findViewById(R.id.body_viewpager);
        await(() -> again.getAdapter() != null && again.getChildCount() > 0);
        assertEquals("刀剑枪药,汪蛋,熊猫人,猫脸,罗罗布,蘑菇头", tabs(body.getView(), R.id.body_sliding));
    }

    @Test
    public void bodyPageShowsErrorPageWhenServerFails() throws Exception {
        // Port 1 on the loopback address is expected to refuse connections, so the category
        // request fails and the page shows its error layout with the progress bar hidden.
        System.setProperty("doutu.makerUrl", "https://127.0.0.1:1");
        final View view = show(BodyFragment.newInstance("身体")).getView();
        await(() -> view.findViewById(R.id.noscroll_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.common_pb_load).getVisibility());
        // a failure that comes after the user left is ignored
        activity.getSupportFragmentManager().beginTransaction().remove(show(BodyFragment.newInstance("身体"))).commitNow();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // an error answer (404, not JSON) shows the error page too, on a category page without caching it
        System.setProperty("doutu.makerUrl", makerUrl + "/x");
        final View answered = show(BodyFragment.newInstance("身体")).getView();
        await(() -> answered.findViewById(R.id.noscroll_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, answered.findViewById(R.id.common_pb_load).getVisibility());
        final View page = show(BodyCommon.newInstance("汪蛋", 0)).getView();
        await(() -> page.findViewById(R.id.noscroll_layout).getVisibility() == View.VISIBLE);
        // The failed category page left nothing under its URL, so an error answer is not cached.
        assertNull(LocalCacheUtils.getLocalCache(makerUrl + "/x" + BODY + "汪蛋"));
    }

    @Test
    public void facePageShowsBundledSetsAndOpensGenerator() throws Exception {
        final FaceTabFragment face = show(FaceTabFragment.newInstance("脸部"));
        final View view = face.getView();
        final ViewPager pager = view.findViewById(R.id.face_viewpager);
        await(() -> pager.getAdapter() != null);
        assertEquals("卡通脸,进击的兵长", tabs(view, R.id.face_sliding));
        RecyclerView list = laidOut((RecyclerView) face.getChildFragmentManager().getFragments().get(0).getView());
        assertEquals(3, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneratorContextActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("SelectorMaterialPath").endsWith("extracted/脸部/卡通脸/1.png"));
    }

    /** Cached JSON is shown first; a failed request then keeps it instead of the error page. */
    @Test
    public void cacheShownAndKeptWhenNetworkFails() throws Exception {
        System.setProperty("doutu.makerUrl", "https://127.0.0.1:1");
        // The key uses the same unreachable base as the property, so BodyCommon finds this
        // one-material JSON for 猫脸 and shows it before its request fails.
        LocalCacheUtils.setLocalCache("https://127.0.0.1:1" + BODY + "猫脸",
                "{\"categories\":[{\"cate2\":\"猫脸\"}],\"materials\":[{\"path\":\"//x/1.png\"}]}");
        final View page = show(BodyCommon.newInstance("猫脸", 0)).getView();
        await(() -> count(page) == 1);
        // Waits past the failed request, after which the cached grid still stands and the error
        // layout stays hidden.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.noscroll_layout).getVisibility());

        // without a cache the failure shows the error page; a later load of the page tries again
        final BodyCommon bare = show(BodyCommon.newInstance("汪蛋", 0));
        await(() -> bare.getView().findViewById(R.id.noscroll_layout).getVisibility() == View.VISIBLE);
        // The page that failed without a cache never set an adapter.
        assertEquals(-1, count(bare.getView()));
        System.setProperty("doutu.makerUrl", makerUrl);
        // Recreating the view after the property is restored makes BodyCommon request again, and
        // this time its two materials load.
        recreateView(bare);
        await(() -> count(bare.getView()) == 2);
    }

    /** A current cache skips the request; an old one is replaced by the server's answer, which is cached. */
    @Test
    public void currentCacheSkipsNetworkOtherwiseAnswerIsCached() throws Exception {
        String cached = "{\"categories\":[{\"cate2\":\"x\"}],\"materials\":[{\"path\":\"//x/1.png\"}]}";
        LocalCacheUtils.setLocalCache(makerUrl + BODY + "猫脸", cached);
        LocalCacheUtils.setLocalCache(makerUrl + BODY + "汪蛋", cached);
        final BodyCommon current = BodyCommon.newInstance("猫脸", 0);
        // Saved before the fragment is shown, this update time marks the 猫脸 cache as current, so
        // no request is made for it.
        current.saveUpdateTime("猫脸", System.currentTimeMillis());
        show(current);
        final View stale = show(BodyCommon.newInstance("汪蛋", 0)).getView();
        // 汪蛋 has no update time, so its one-item cache is replaced by the server's two items,
        // while 猫脸 keeps its single cached item.
        await(() -> count(stale) == 2);
        assertEquals(1, count(current.getView()));
        // The server's answer is written back under the same key.
        await(() -> LocalCacheUtils.getLocalCache(makerUrl + BODY + "汪蛋").contains("/maker/img/body/汪蛋/2.png"));

        // an empty answer gives an empty grid, not the error page
        final View empty = show(BodyCommon.newInstance("none", 0)).getView();
        // "none" has no materials on the server; the count is 0, not -1, so an adapter with no
        // items is set.
        await(() -> count(empty) == 0);
        assertEquals(View.GONE, empty.findViewById(R.id.noscroll_layout).getVisibility());
        // The empty answer is cached too.
        await(() -> LocalCacheUtils.getLocalCache(makerUrl + BODY + "none") != null);
    }
}
