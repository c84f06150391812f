/*
 * Draws concentric filled circles that grow outward from a center point and fade as they near a
 * maximum radius, adding a new circle at a set interval. onMeasure places the center and the
 * maximum radius from the view size and optional offset, margin and fixed-center attributes.
 * startRipples runs an endlessly repeating ValueAnimator only as a frame tick: each update grows
 * every radius by elapsed wall-clock time, adds and drops circles, and invalidates, and onDraw
 * paints the list. stopRipples halts new circles, and the animator cancels itself once the last
 * circle has grown out.
 */
package com.pridarix.up.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pridarix.up.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class UpRiffleView extends View {
	
	Paint ripplePaint;
	ValueAnimator animator;
	/**
	 * Radii in pixels, with the newest and smallest at index 0 and the largest at the end.
	 */
	List<Integer> ripples;
	private int maxRadius;
	long lastRippleTime;
	long startTime;
	private boolean stopping;
	private boolean running;
	private int rippleIntervalMs;
	
	private int centerX, centerY;
	
	
	private int primaryColor = 0xFFFF0000;
	private int secondaryColor = 0xFFFF0000;
	private int rippleStrokeWidth = 4;
	private int initialRadius = 20;
	/**
	 * Growth speed in pixels per second.
	 */
	private int expansionSpeed = 80;
	
	/**
	 * A value of -1 marks each of these four as not set in the layout.
	 */
	private int offsetX = -1;
	private int offsetY = -1;
	private int fixedCenterY = -1;
	private int bottomMargin = -1;
	

	public UpRiffleView(Context context) {
		super(context);
        this.applyAttributes(null, 0);
	}

	public UpRiffleView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
        this.applyAttributes(attrs, 0);
	}

	public UpRiffleView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
        this.applyAttributes(attrs, defStyle);
	}

	private void applyAttributes(final AttributeSet attrs, final int defStyle) {
        // Load attributes
        final TypedArray a = this.getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.UpRiffleView, defStyle, 0);
        
        primaryColor = a.getColor(0, primaryColor);
        secondaryColor = a.getColor(1, secondaryColor);
        offsetX = a.getDimensionPixelSize(3, offsetX);
        offsetY = a.getDimensionPixelSize(4, offsetY);
        fixedCenterY = a.getDimensionPixelSize(5, fixedCenterY);
        bottomMargin = a.getDimensionPixelSize(6, bottomMargin);
        initialRadius = a.getDimensionPixelSize(2, initialRadius);
        a.recycle();
        
        ripples = new ArrayList<Integer>();
        
        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setDither(true);
        ripplePaint.setColor(primaryColor);
        ripplePaint.setShadowLayer(20, 0, 0, Color.DKGRAY);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		
		// For example, a 400×800 measure gives center (200, 400) and maxRadius 400, which becomes
		// 480 after the 1.2 factor below.
		maxRadius = centerX > centerY ? centerX : centerY;
	
		if( offsetX != -1 )
			centerX += offsetX;
		
		if( offsetY != -1 )
			centerY += offsetY;
			
		// bottomMargin and then fixedCenterY each replace centerY and maxRadius, so fixedCenterY
		// wins when both are set. offsetY is lost when either is set, while offsetX still applies.
		if( bottomMargin != -1 ){
			centerY = getMeasuredHeight() - bottomMargin;
			maxRadius = centerY;
		}
		
		if( fixedCenterY != -1 ){
			centerY = fixedCenterY;
			maxRadius = getMeasuredHeight() - fixedCenterY;
		}
		
		//add padding 
		maxRadius = (int)(maxRadius * 1.2f);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Circles are drawn from largest to smallest so that newer circles paint over older ones.
		for(int i = ripples.size() - 1; i >= 0 ; i--) {
			int radius = ripples.get(i);
			// Alpha runs from 100 down to 0 (out of 255) as the radius grows; radius 240 of
			// maxRadius 480 gives 50. Radii past maxRadius would give a negative value, so it is
			// clamped to 0.
			int opacity = Math.round(100 * (1 - ((float) radius) / maxRadius));
			
			if( opacity < 0 )opacity = 0;
			
			ripplePaint.setAlpha(opacity);
			
			canvas.drawCircle(centerX, centerY, radius, ripplePaint);
		}
	}
	
	public void startRipples(int rippleIntervalMs){
		setRiffleInterval(rippleIntervalMs);
		
		this.stopping = false;
		
    	// The animator and its listeners are created only once; later calls restart the same
    	// animator.
    	if( this.animator == null ){
    		this.animator = ValueAnimator.ofFloat(0, 1);
	    	animator.setRepeatCount(ValueAnimator.INFINITE);
	    	animator.setDuration(10000);// this value does not matter	
    	
	    this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator animation) {
	            	
	            	// Time comes from the wall clock rather than the animator's fraction, which is
	            	// why the duration has no effect.
	            	long endTime = System.currentTimeMillis();
	            	long delta = endTime - startTime;//in milliseconds
	            	
	            	//pixels to expand since the last update
	            	int newExpansion = (int)((float) expansionSpeed * delta / 1000.0f);
	            	// For example, 40 ms at 80 px/s gives 3.2, truncated to 3 px.
	            	int rippleFinishedIndex = -1;
	            	
	            	for(int i = 0; i < ripples.size(); i++) {
	        			int newRadius = ripples.get(i) + newExpansion;
	        			
	        			ripples.set(i, newRadius);
	        			
	        			//ripples are added in the front, containing the biggest radius at the end
	        			//once a ripple exceeded the max radius, all of the next ones should be removed too
	        			if( newRadius > maxRadius) {
	        				rippleFinishedIndex = i;
	        				break;
	        			}
	        		}
	            	
	            	// A new circle starts at initialRadius once more than rippleIntervalMs has
	            	// passed since the last one, unless the view is stopping.
	            	if((endTime - lastRippleTime) > UpRiffleView.this.rippleIntervalMs && !stopping) {	
	        			ripples.add(0, initialRadius);
	        			lastRippleTime = endTime;
	        			// The new ripple moves the finished ones up by one.
	        			if( rippleFinishedIndex != -1 )
	        				rippleFinishedIndex++;
	        		}//if
	            	
	            	//remove finished ripples
	            	if( rippleFinishedIndex != -1 ){
	        			// Removing from the end keeps the indices below i valid.
	        			for(int i = ripples.size() - 1; i >= rippleFinishedIndex; i--) {
	        					ripples.remove(i);
	        			}		
	            	}
	            	
	            	// Once stopping and every circle is gone, the animator ends itself; a later
	            	// startRipples starts it again.
	            	if( ripples.size() == 0 && stopping )
	            		animator.cancel();
	        		
	        		// Only the time the whole pixels took is used up; the rest carries to the next frame.
	        		startTime += newExpansion * 1000 / expansionSpeed;
	        		
	                // For example, 3 px advances startTime by 3000 / 80 = 37 ms, so 3 of the 40 ms
	                // carry over to the next frame.
	                invalidate();
	            }
	        }); // addUpdateListener

	        this.animator.addListener(new ValueAnimator.AnimatorListener() {
	            @Override
	            public void onAnimationCancel(Animator animation) {
	            }

	            @Override
	            public void onAnimationEnd(Animator animation) {       
	                
	            }

	            @Override
	            public void onAnimationRepeat(Animator animation) {
	            }

	            @Override
	            public void onAnimationStart(Animator animation) {
	            	// Resetting here makes the first update measure from this start instead of
	            	// from an earlier run.
	            	startTime = System.currentTimeMillis();
	            	
	            	// An empty list gets one circle at once, and setting lastRippleTime to now
	            	// delays the second circle by a full interval. Circles left over from a stop
	            	// are kept and keep growing.
	            	if( ripples.size() == 0 ){
	            		lastRippleTime = startTime;//deactivate triggering for first one
	        			ripples.add(initialRadius);//force the start right away 
	            	}
	            }
	        });
    	} 
		       
	        this.animator.start();
	        
	        this.running = true;
	}
	
	/**
	 * Only sets the state: circles already on screen keep growing until they pass maxRadius, while
	 * isRunning reports false at once.
	 */
	public void stopRipples(){
		if( this.running ){
			this.stopping = true;
			this.running = false;
		}
	}
	
	public boolean isRunning(){
		return this.running;
	}

	/**
	 * For example, 0 or -5 becomes 900 ms.
	 */
	public void setRiffleInterval( int rippleIntervalMs ){
		//fall back to 900 ms
		if(rippleIntervalMs <= 0 )
			rippleIntervalMs = 900;
		 
		this.rippleIntervalMs = rippleIntervalMs;
	}

}
