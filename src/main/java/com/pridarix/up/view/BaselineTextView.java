package com.pridarix.up.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that bases alignment off the baseline, not the line height (including the decent).
 */
public class BaselineTextView extends TextView
{

    public BaselineTextView(Context context)
    {
        super(context);
    }

    public BaselineTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BaselineTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Translating before super.onDraw shifts all text down by height minus baseline, e.g. 40 - 32
     * = 8px, putting descenders below the bottom edge.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Move the baseline to the bottom of the view.
        canvas.translate(0, getHeight() - getBaseline());
        super.onDraw(canvas);
    }
}
