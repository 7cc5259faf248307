/*
 * Themed dialog for entering text. onCreate inflates the layout, asks for the keyboard to show at
 * once, and wires 确定 to pass the EditText's content to the listener before dismissing. The
 * listener is fixed at construction and may be null.
 */
package com.garteto.doutu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.coolapps.doutu.R;

/**
 * Asks for a caption; 确定 hands the typed text to the listener and closes.
 */
public class TextInputDialog extends Dialog {

    private final OnTextConfirmListener listener;

    public TextInputDialog(Context context, int themeResId, OnTextConfirmListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_input);
        // Opens the soft keyboard as the dialog appears, so typing can start without a tap.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText input = (EditText) findViewById(R.id.text_input_edit);
        findViewById(R.id.text_input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text is handed over exactly as typed, empty string included; nothing is
                    // trimmed or checked here.
                    listener.onTextConfirm(input.getText().toString());
                }
                // Dismiss runs even when there is no listener, so 确定 always closes the dialog.
                dismiss();
            }
        });
    }

    public interface OnTextConfirmListener {
        void onTextConfirm(String text);
    }
}
