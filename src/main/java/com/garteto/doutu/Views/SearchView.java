/*
 * Builds its two children in code: an icon, and a single-line EditText, laid out horizontally and
 * centered vertically. Every method reaches into one of those two children, so the text and the
 * hint live in the EditText.
 */
package com.garteto.doutu.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A one-line text field with a search icon in front of it.
 */
public class SearchView extends LinearLayout {

    private ImageView searchIcon;

    private EditText editText;

    public SearchView(Context context) {
        // Passing null attributes keeps all the setup in the two-argument constructor.
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        searchIcon = new ImageView(context);
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        addView(searchIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Width 0 with weight 1 makes the field take all the width the icon leaves free.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setSearchIconVisible(boolean visible) {
        // GONE rather than INVISIBLE frees the icon's space, so the field widens.
        searchIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHintText(String hint) {
        editText.setHint(hint);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // Puts the cursor after the new text, so typing continues at the end.
        editText.setSelection(editText.length());
    }
}
