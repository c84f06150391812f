/*
 * Draws a marker bitmap over the image at a point scaled from a design size of 636 by 872 to the
 * view's actual size, and keeps that point for getMarkerX and getMarkerY. On each draw, the
 * current band's model decides which of two bitmaps is used.
 */
package com.pridarix.up.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;

public class TroubleshootingCustomImageView extends AppCompatImageView {
    private static final String logTag = "TroubleshootingCustomImageView";
    private static final int designWidth = 636;
    private static final int designHeight = 872;
    private static final int markerBaseX = 320;
    private static final int markerBaseY = 568;

    /**
     * Both bitmaps are decoded when the view is constructed; field initializers run after the
     * superclass constructor, so getResources is available.
     */
    private Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.uJ);

    private Bitmap alternateBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.uK);

    private float markerX, markerY;

    public TroubleshootingCustomImageView(Context context) {
        super(context);
        JBLog.log(logTag, "TroubleshootingCustomImageView()");
    }

    public TroubleshootingCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TroubleshootingCustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        JBLog.log(logTag, "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        JBLog.log(logTag, "onDetachedFromWindow");

    }

    @Override
    protected void onDraw(Canvas canvas) {
        JBLog.log(logTag, "onDraw()");

        super.onDraw(canvas);

        // some band types use the alternate marker bitmap
        JBand band = BandManager.getInstance().getCurrentBand();
        // Models 22, 25, 23 and 2 switch to the alternate bitmap. The field is overwritten, so
        // later draws on this view keep the alternate one even if the band changes.
        if( band != null ){
            int bandType = band.getModel();

            if( bandType == 22 ||
                    bandType == 25 ||
                    bandType == 23 ||
                    bandType == 2) {
                defaultBitmap = alternateBitmap;
            }
        }

        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();

        JBLog.log(logTag, "VIEW  width:"+ viewWidth +"  height = "+ viewHeight);

        // Scales the design point to the view: a 318 by 436 view gives markerX = 318*320/636 = 160
        // and markerY = 436*568/872 = 284. The multiplication is done in int before the float
        // division.
        markerX = viewWidth * markerBaseX / (float)designWidth;
        markerY = viewHeight * markerBaseY / (float)designHeight;

        JBLog.log(logTag, "final xval:"+ markerX +"  final yval: = "+ markerY);

        // The bitmap's top-left corner is placed at the scaled point.
        canvas.drawBitmap(defaultBitmap, markerX, markerY, null);
    }

    /**
     * Values from the most recent onDraw, truncated to int; both are 0 before the first draw.
     */
    public int getMarkerX(){
        return (int)markerX;
    }

    public int getMarkerY(){
        return (int)markerY;
    }
}
