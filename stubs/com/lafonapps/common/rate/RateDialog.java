package com.lafonapps.common.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for the ad SDK's rating prompt (not served): a plain alert dialog with the two buttons. */
public class RateDialog {

    public interface OnPositiveListener {
        void onPositive(RateDialog dialog, String applicationName);
    }

    public interface OnNegativeListener {
        void onNegative(RateDialog dialog);
    }

    public static class Builder {
        private final Context context;
        private final RateDialog rateDialog = new RateDialog();
        private String message;
        private String positiveText;
        private String negativeText;
        private OnPositiveListener positiveListener;
        private OnNegativeListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, OnPositiveListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnNegativeListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public RateDialog show() {
            final String applicationName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (positiveListener != null) {
                                positiveListener.onPositive(rateDialog, applicationName);
                            }
                        }
                    })
                    .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (negativeListener != null) {
                                negativeListener.onNegative(rateDialog);
                            }
                        }
                    })
                    .show();
            return rateDialog;
        }
    }
}
