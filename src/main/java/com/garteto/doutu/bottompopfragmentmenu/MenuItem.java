/*
 * Holds one menu row's text, style and click listener. BottomMenuFragment reads the text and the
 * listener when it builds its rows. style defaults to COMMON, the only value of MenuItemStyle.
 */
package com.garteto.doutu.bottompopfragmentmenu;

/**
 * One entry of a BottomMenuFragment: its text, its style and what a tap does.
 */
public class MenuItem {

    public enum MenuItemStyle {
        COMMON
    }

    private String text;
    private MenuItemStyle style = MenuItemStyle.COMMON;
    private MenuItemOnClickListener menuItemOnClickListener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStyle(MenuItemStyle style) {
        this.style = style;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}
