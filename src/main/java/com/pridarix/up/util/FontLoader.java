/*
 * Prefixes the name with fonts/, loads a new typeface from the app's assets on every call, and
 * sets it on the view.
 */
package com.pridarix.up.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets a font from assets/fonts on a text view.
 */
public final class FontLoader {

    private FontLoader() {
    }

    public static void applyFont(Context context, String fontName, TextView view) {
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
    }
}
