package com.android.a.a;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for an obfuscated loading dialog library (not served): a non-cancelable dialog with a
 * spinner and a message. Built with {@code new a_2.a_3(context).a("message").a()}.
 */
public class a_2 extends Dialog {

    a_2(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
        setCancelable(false);
    }

    /** Builder. */
    public static class a_3 {
        private final Context context;
        private String message = "";

        public a_3(Context context) {
            this.context = context;
        }

        /** Sets the message. */
        public a_3 a(String message) {
            this.message = message;
            return this;
        }

        /** Creates the dialog. */
        public a_2 a() {
            return new a_2(context, message);
        }
    }
}
