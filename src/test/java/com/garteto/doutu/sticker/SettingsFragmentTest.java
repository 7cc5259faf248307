/*
 * Hosts SettingsFragment in a bare FragmentActivity and taps each of its five setting rows. It
 * checks the intent each row starts or, for clearing the cache, the toast and the emptied download
 * folder. start() must run first, since click() uses the host and list fields it sets.
 */
package com.garteto.doutu.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.coolapps.doutu.R;
import com.lafonapps.common.feedback.activity.FeedbackInputActivity;
import com.lafonapps.common.feedback.activity.PrivacyPolicyWebActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private FragmentActivity host;
    private RecyclerView list;

    private View start() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsFragment fragment = SettingsFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.my_setting_self_content);
        return fragment.getView();
    }

    /**
     * Lays the list out at 1080×1920 so the row has a bound holder, then takes the next started
     * intent. That call consumes the intent, so each check sees only its own row's intent, and a
     * row that starts nothing gives null.
     */
    private Intent click(int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachRowDoesItsAction() {
        View view = start();
        assertEquals(5, list.getAdapter().getItemCount());

        assertEquals("market://details?id=com.coolapps.doutu", click(0).getDataString());
        assertEquals(FeedbackInputActivity.class.getName(), click(1).getComponent().getClassName());
        // Row 2 clears the cache: it starts no activity and only shows a toast.
        assertEquals(null, click(2));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        Intent privacy = click(3);
        assertEquals(PrivacyPolicyWebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://www.studio.example/moreapps/privacy_policy/policy_cn.html", privacy.getStringExtra("url"));
        assertEquals("https://www.studio.example/protocol/", click(4).getStringExtra("url"));

        // The separate rating button opens the same market page as row 0.
        view.findViewById(R.id.setting_pingfen).performClick();
        assertEquals("market://details?id=com.coolapps.doutu", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void clearCacheEmptiesTheDownloadFolder() throws Exception {
        // Mounting storage first lets the test place a file under the app's external Pictures
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        start();
        File dir = new File(host.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Doutu");
        dir.mkdirs();
        File cached = new File(dir, "a.png");
        assertTrue(cached.createNewFile());

        click(2);
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper, until the clear
        // has removed the file.
        for (int i = 0; i < 100 && cached.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(cached.exists());
    }
}
