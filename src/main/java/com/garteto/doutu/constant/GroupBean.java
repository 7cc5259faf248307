/*
 * Only selected can be changed from outside; the id, title and image list have getters alone.
 */
package com.garteto.doutu.constant;

import java.io.Serializable;
import java.util.List;

/**
 * One sticker group of the group server's "groups" array: id, title and the image URLs (the first is the cover).
 * selected only marks the group highlighted in the strip of the group screen.
 */
public class GroupBean implements Serializable {
    private int groupId;
    private String groupTitle;
    private List<String> data;
    /**
     * Defaults to false, so no group is highlighted until setSelected is called.
     */
    private boolean selected;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public List<String> getData() {
        return data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
