package com.pridarix.up.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a font from assets/fonts on a text view; each font is loaded once.
 */
public final class FontLoader {
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    private FontLoader() {
    }

    public static void applyFont(Context context, String fontName, TextView view) {
        Typeface typeface;
        synchronized (FONTS) {
            typeface = FONTS.get(fontName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                FONTS.put(fontName, typeface);
            }
        }
        view.setTypeface(typeface);
    }
}
