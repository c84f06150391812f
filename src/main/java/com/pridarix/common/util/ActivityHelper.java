/*
 * Gives an activity's window a solid black background drawable, so any area the content leaves
 * uncovered shows black.
 */
package com.pridarix.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Common set-up of a watch screen: the window is black behind the content.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void setup(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }
}
