/*
 * Subclasses implement onClickMenuItem and receive the MenuItem that was given at construction.
 */
package com.garteto.doutu.bottompopfragmentmenu;

import android.view.View;

/**
 * Closes the menu, then hands the tap on to onClickMenuItem.
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {

    private final BottomMenuFragment bottomMenuFragment;
    private final MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        this.bottomMenuFragment = bottomMenuFragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        // A null fragment is allowed; the tap is then still passed on, but nothing is closed.
        if (bottomMenuFragment != null) {
            bottomMenuFragment.dismiss();
        }
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}
