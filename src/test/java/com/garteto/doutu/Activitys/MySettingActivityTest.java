/*
 * Checks MySettingActivity's five-row list: row 0 is the 设置 header, row 1 opens a rating popup,
 * row 2 shares the app's package file, row 3 opens feedback and row 4 opens a questionnaire marked
 * with a badge. row() lays the list out at a fixed size so each row's view holder can be found and
 * clicked. Every started activity is read back, and consumed, with getNextStartedActivity.
 */
package com.garteto.doutu.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.garteto.doutu.R;
import com.lafonapps.common.feedback.activity.FeedbackInputActivity;
import com.lafonapps.common.feedback.activity.WenJuanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    static View row(RecyclerView list, int position) {
        // EXACTLY specs pin the list to 1080×1920; without a layout pass the RecyclerView binds no
        // rows and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowsShareFeedbackQuestionnaireAndClose() {
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_setting_self_content);
        assertEquals(5, list.getAdapter().getItemCount());

        row(list, 2).performClick(); // 分享应用: the package file through the chooser
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.coolapps.doutu.fileprovider", stream.getAuthority());
        // The provider serves the package file under a root segment, so the URI path is /root
        // followed by the file's absolute path.
        assertEquals("/root" + activity.getApplicationInfo().sourceDir, stream.getPath()); // the package file itself

        row(list, 3).performClick(); // 意见反馈
        assertEquals(FeedbackInputActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row(list, 0).performClick(); // the 设置 header does nothing
        // getNextStartedActivity removes what it returns, so null here proves the header click
        // started nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.my_setting_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void questionnaireBadgeHidesOnceOpened() {
        ActivityController<MySettingActivity> controller = Robolectric.buildActivity(MySettingActivity.class).setup();
        MySettingActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.my_setting_self_content);
        View questionnaire = row(list, 4);
        assertEquals(View.VISIBLE, questionnaire.findViewById(R.id.my_setting_content_item_news).getVisibility());

        questionnaire.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WenJuanActivity.class.getName(), opened.getComponent().getClassName());
        // The questionnaire address goes to WenJuanActivity in its url extra.
        assertEquals("https://www.wenjuan.in/s/RJFzAnU/", opened.getStringExtra("url"));

        // The badge state is checked again after resume; row() is called again so the view read is
        // the row as bound after resume.
        controller.pause().resume();
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.my_setting_content_item_news).getVisibility());
    }

    @Test
    public void ratePopupOpensMarketOrFeedbackAndCancels() {
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_setting_self_content);

        row(list, 1).performClick(); // 给我们评分
        // Each click shows a new popup, so the latest one is fetched again before each choice.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_feedback_rate).performClick();
        assertTrue(!popup.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The rate choice closes the popup and opens the store page for the app's own package.
        assertEquals("market://details?id=com.coolapps.doutu", market.getDataString());

        row(list, 1).performClick();
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_feedback_complain).performClick();
        assertEquals(FeedbackInputActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row(list, 1).performClick();
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_feedback_cancel).performClick();
        assertTrue(!popup.isShowing());
        // Cancel only closes the popup and starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
