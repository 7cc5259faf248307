/*
 * Fluent builder that carries the selection mode and limit to ImageSelectorActivity as intent
 * extras. build returns the same instance, so settings can be chained right up to start.
 */
package com.garteto.doutu.image_selector;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the image selector: ImageSelectorBuilder.create().multiSelect(true).maxCount(100).build()
 * .start(activity, requestCode).
 */
public class ImageSelectorBuilder {

    /**
     * Keys read back by ImageSelectorActivity; renaming one here breaks the handover unless both
     * sides change.
     */
    public static final String EXTRA_MULTI_SELECT = "multi_select";
    public static final String EXTRA_MAX_COUNT = "max_select_count";

    private boolean multiSelect = true;
    /**
     * Same as the activity's fallback when the extra is missing.
     */
    private int maxCount = 9;

    public static ImageSelectorBuilder create() {
        return new ImageSelectorBuilder();
    }

    public ImageSelectorBuilder multiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public ImageSelectorBuilder maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImageSelectorBuilder build() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MULTI_SELECT, multiSelect);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        // Launched for a result under the given request code.
        activity.startActivityForResult(intent, requestCode);
    }
}
