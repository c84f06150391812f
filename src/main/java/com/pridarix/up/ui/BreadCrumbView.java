/*
 * Draws one circle per page along the view's vertical middle, each in a slot four radii wide,
 * coloured by whether its index equals the current page. Each setter stores its value and asks for
 * a redraw. onMeasure sizes the view from the page count, and onDraw lays out the slots from the
 * left edge or centred.
 */
package com.pridarix.up.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pridarix.up.R;

/**
 * A row of dots, one per page, the current page's dot lit: setPageCount sets the number of pages,
 * setCurrentPage the current one, setCentered whether the row is centred in the view or starts at its left edge.
 */
public class BreadCrumbView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int current;
    private boolean centered;

    public BreadCrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp in pixels, so each slot is 16 dp wide and the view's wanted height is
        // one slot.
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setPageCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrentPage(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (count * 4 * radius), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (4 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 4 * radius;
        // Each dot sits in the middle of its slot. Example at density 1 with width 200 and three
        // pages: step 16, centred start (200 − 48) / 2 + 8 = 84, dots at 84, 100 and 116; when not
        // centred they start at 8.
        float x = (centered ? (getWidth() - count * step) / 2 : 0) + step / 2;
        for (int i = 0; i < count; i++, x += step) {
            // A current index outside 0 to count − 1 lights no dot.
            paint.setColor(getResources().getColor(i == current ? R.color.breadcrumb_current : R.color.breadcrumb_other));
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
