/*
 * Loads its typeface once, when built, and applies it to the paint both when text is measured and
 * when it is drawn; the colour is applied only when drawing.
 */
package com.pridarix.up.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets the text it spans in one of the app's fonts and, when given, a colour.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;
    private final boolean colored;
    private final int color;

    public TypefaceSpan(Context context, WidgetUtil.TypefaceType type) {
        this(context, type, false, 0);
    }

    public TypefaceSpan(Context context, WidgetUtil.TypefaceType type, int color) {
        this(context, type, true, color);
    }

    /**
     * The flag records whether a colour was given, since every int, 0 included, is a valid colour.
     */
    private TypefaceSpan(Context context, WidgetUtil.TypefaceType type, boolean colored, int color) {
        typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), type.asset);
        this.colored = colored;
        this.color = color;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
        if (colored) {
            paint.setColor(color);
        }
    }
}
