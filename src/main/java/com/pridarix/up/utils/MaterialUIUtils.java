/*
 * Builds a SwitchCompat on a ContextThemeWrapper, so the overlay's attributes take precedence over
 * the context's theme for that switch's colours.
 */
package com.pridarix.up.utils;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.ContextThemeWrapper;

/**
 * Material widgets made in code.
 */
public class MaterialUIUtils {

    /** A switch in the colours of the given theme overlay. */
    public static SwitchCompat createSwitch(Context context, int themeOverlay) {
        return new SwitchCompat(new ContextThemeWrapper(context, themeOverlay));
    }
}
