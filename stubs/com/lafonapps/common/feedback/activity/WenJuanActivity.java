package com.lafonapps.common.feedback.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the maker's common library questionnaire screen (not served): shows the
 * questionnaire page and remembers that it was opened in this app version.
 */
public class WenJuanActivity extends PrivacyPolicyWebActivity {

    public static void start(Context context, String url) {
        context.getSharedPreferences("wenjuan", Context.MODE_PRIVATE).edit()
                .putBoolean(versionKey(context), true).apply();
        context.startActivity(new Intent(context, WenJuanActivity.class).putExtra(EXTRA_URL, url));
    }

    /** Whether the questionnaire was opened in this app version. */
    public static boolean isCurrentVersionQuestionnaire(Context context) {
        return context.getSharedPreferences("wenjuan", Context.MODE_PRIVATE).getBoolean(versionKey(context), false);
    }

    private static String versionKey(Context context) {
        try {
            return "opened_" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "opened";
        }
    }
}
