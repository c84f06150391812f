/*
 * Puts TextStyler's title or body typeface on a TextView; before TextStyler.init runs, these are
 * the platform's bold and regular faces.
 */
package com.pridarix.common.util;

import android.widget.TextView;

/**
 * Sets TextStyler's typefaces on text views.
 */
public final class FontUtils {
    private FontUtils() {
    }

    public static void applyTitleFont(TextView view) {
        view.setTypeface(TextStyler.getTitle());
    }

    public static void applyBodyFont(TextView view) {
        view.setTypeface(TextStyler.getBody());
    }
}
