/*
 * Dialog-style menu built in code. onCreateView makes one centered, padded TextView row per
 * MenuItem in a white vertical list and uses each item's listener as its row's click handler.
 * onStart pins the dialog window to the bottom at full width. setMenuItems must be called before
 * the fragment is shown, because the rows are built only when the view is created.
 */
package com.garteto.doutu.bottompopfragmentmenu;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of menu items at the bottom of the screen, one row per item; touching outside closes it.
 */
public class BottomMenuFragment extends DialogFragment {

    /**
     * Starts empty, so showing the fragment without setMenuItems gives an empty sheet instead of
     * failing.
     */
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removing the title bar has to happen before the dialog's content is set, which is why it
        // is done here in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout menu = new LinearLayout(getActivity());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        // 16 dp of padding on every side; at a density of 2 that is 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (MenuItem menuItem : menuItems) {
            TextView row = new TextView(getActivity());
            row.setText(menuItem.getText());
            row.setTextColor(Color.DKGRAY);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(menuItem.getMenuItemOnClickListener());
            menu.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return menu;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and wrap-content height at the bottom edge make the dialog look like a sheet.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
