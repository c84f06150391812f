/*
 * Draws a stroked ring arc with a gap near the top, fills part of it with a vertical two-color
 * gradient according to a percentage, and marks the end of the fill with a small triangle. The
 * constructors read colors and stroke width from styled attributes and build the paints. onMeasure
 * forces a square and rebuilds the gradient to that height, and onDraw rebuilds both arcs from
 * progressAngle on every frame. The percentage setters all go through animateToPercentage, whose
 * ValueAnimator writes progressAngle and invalidates, and whose end listener stores the reached
 * value as the next animation's start.
 */
package com.pridarix.up.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;

import com.pridarix.up.ResourceIds;
import com.pridarix.upopen.R;

public class UpProgressRingView extends View {

	// Private members
	private Paint progressPaint;
	private Paint backgroundPaint;
	/**
	 * These resource colors are the defaults used when the layout sets no matching attribute;
	 * field initializers run before the constructor body calls applyAttributes.
	 */
	private int gradientTopColor = getResources().getColor(R.color.step_ring_gradient_top);
	private int gradientBottomColor = getResources().getColor(R.color.step_ring_gradient_bottom);
	private int stepColor = getResources().getColor(R.color.step_20_percent);
	private float strokeWidth = 20;
	/**
	 * Arcs start at startAngle + 1 = 300° (0° is three o'clock and angles run clockwise) and sweep
	 * 299°, ending at 239°, so the open gap spans 239° to 300° around the top.
	 */
	private int startAngle = 299;
	private int sweepAngle = 299;

	/**
	 * Fraction from 0 to 1 where the next non-wiping animation starts; only the animator's end
	 * listener writes it.
	 */
	float previousPercentage;
	
	RectF ringBounds = new RectF();
	Path progressPath;
	Path backgroundPath;
	/**
	 * Current fill in degrees; the update listener never sets it below 1, so the progress path
	 * always has an end point for the indicator.
	 */
	int progressAngle = 1;
	/**
	 * Read when each animation is created, so a change applies from the next call on.
	 */
	public int animationDuration = 1000;
	
	LinearGradient gradient;
	ValueAnimator progressAnimator;
	 

	public UpProgressRingView(Context context) {
		super(context);
		this.applyAttributes(null, 0);
	}

	public UpProgressRingView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.applyAttributes(attrs, 0);
	}

	public UpProgressRingView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.applyAttributes(attrs, defStyle);
	}

	/**
	 * Reads four values by index from the styleable array, falling back to the field defaults,
	 * then builds both stroke paints with the same width, caps and joins.
	 */
	private void applyAttributes(final AttributeSet attrs, final int defStyle) {
		// Load attributes
		final TypedArray a = this.getContext().obtainStyledAttributes(attrs,
				ResourceIds.Styleable.UpProgressRingView, defStyle, 0);

		gradientTopColor = a.getColor(4,
				gradientTopColor);
		gradientBottomColor = a.getColor(3,
				gradientBottomColor);
		stepColor = a.getColor(2,
				stepColor);
		strokeWidth = a.getDimension(0,
				strokeWidth);

		a.recycle();
		
		// getHeight() is still 0 during construction, so this gradient has no height; onMeasure
		// replaces it once the size is known.
		gradient = new LinearGradient(0f, 0f, 0f, getHeight(),
				gradientTopColor, gradientBottomColor, Shader.TileMode.MIRROR);

		// Set up the progress and background stroke paints
		this.progressPaint = new Paint();
		this.progressPaint.setDither(true);
		progressPaint.setStrokeJoin(Paint.Join.BEVEL);
		progressPaint.setStrokeCap(Paint.Cap.BUTT);
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		

		this.backgroundPaint = new Paint();
		this.backgroundPaint.setDither(true);
		backgroundPaint.setStrokeJoin(Paint.Join.BEVEL);
		backgroundPaint.setStrokeCap(Paint.Cap.BUTT);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		
		progressPath = new Path();
		backgroundPath = new Path();

		// This must come last because it needs both paints and the gradient.
		this.applyPaintColors();
	}

	/**
	 * The gradient shader supplies progressPaint's colors, while the background arc is drawn flat
	 * in stepColor.
	 */
	private void applyPaintColors() {
		this.progressPaint.setColor(gradientTopColor);
		this.progressPaint.setShader(gradient);
		this.backgroundPaint.setColor(this.stepColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Forces a square using the smaller of the two spec sizes; the modes are ignored.
		int chosenDimension = Math.min(widthSize, heightSize);

		// With spec sizes of 300 and 500, the view measures 300×300 and the gradient runs from y 0
		// to 300.
		setMeasuredDimension(chosenDimension, chosenDimension);
		// The gradient spans the ring's height, known only from here on.
		gradient = new LinearGradient(0f, 0f, 0f, chosenDimension,
				gradientTopColor, gradientBottomColor, Shader.TileMode.MIRROR);
		this.applyPaintColors();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn in the layout editor.
		if (isInEditMode())
			return;
		
		// Dimension calculations
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();

		// The stroke is centered on the arc, so insetting by half its width keeps it inside the
		// padding. For example, a 300 px square with no padding and stroke 20 gives bounds from 10
		// to 290.
		ringBounds.set(
				paddingLeft + strokeWidth / 2, paddingTop + strokeWidth / 2, 
				getMeasuredWidth() - paddingRight - strokeWidth/2,
				getMeasuredHeight() - paddingBottom - strokeWidth/2);
		
		backgroundPath.reset();
		// Both arcs share the same start, so the progress arc covers the first progressAngle
		// degrees of the background arc; the background is drawn first so that progress paints
		// over it.
		backgroundPath.arcTo(ringBounds, startAngle + 1, sweepAngle, false);
		
		progressPath.reset();
		progressPath.arcTo(ringBounds, startAngle + 1, progressAngle, false);
		
		canvas.drawPath(backgroundPath, backgroundPaint);
		canvas.drawPath(progressPath, progressPaint);
		
		// The indicator reads the end point of progressPath, so it must follow the path rebuild
		// above.
		drawIndicator(canvas);
		measureArcEnd(canvas);
	}
	
	/**
	 * Finds the end point of the progress path and builds a triangle there, with a base
	 * strokeWidth wide just below the point and its apex strokeWidth/2 above. It then rotates the
	 * canvas about that point so the triangle follows the arc. For example, progressAngle 149
	 * rotates by 149 + 299 + 180 = 628°, which is 268°.
	 */
	private void drawIndicator(Canvas canvas){
		Paint indicatorPaint = new Paint();
		indicatorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		indicatorPaint.setDither(true);
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setColor(gradientTopColor);
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setShader(gradient);
		
		Path triangle = new Path();
		PathMeasure measure = new PathMeasure(progressPath, false);
		float[] position = new float[]{0,0};
		measure.getPosTan(measure.getLength(), position, null);
		triangle.moveTo(position[0] - strokeWidth/2, position[1] + 1);
		triangle.lineTo(position[0] + strokeWidth/2, position[1] + 1);
		triangle.lineTo(position[0], position[1] - strokeWidth/2);
		triangle.close();
		
		canvas.save();
		// save and restore keep this rotation from affecting any later drawing.
		canvas.rotate(progressAngle + startAngle + 180, position[0], position[1]);
		
		canvas.drawPath(triangle, indicatorPaint);
		
		canvas.restore();
	}
	
	/**
	 * Locates the point at 300° on the same bounds, where both arcs begin.
	 */
	private void measureArcEnd(Canvas canvas){
		Path endArc = new Path();
		endArc.reset();
		endArc.arcTo(ringBounds, startAngle, 1, false);
		
		PathMeasure measure = new PathMeasure(endArc, false);
		float[] position = new float[]{0,0};
		measure.getPosTan(measure.getLength(), position, null);
	}

	
	/**
	 * Takes whole percent, so 75 becomes 0.75, and animates from the last reached value.
	 */
	public void setPercentageValue(int percentage){
		animateToPercentage( percentage / 100.0f, false);
	}
	
	public void setPercentageValue(float percentage){
		animateToPercentage(percentage, false);
	}
	
	/**
	 * With wipeFromStart, the fill animates up from empty instead of from the last reached value.
	 */
	public void setPercentage( int percentage, boolean wipeFromStart ){
		this.animateToPercentage(percentage / 100.0f, wipeFromStart);
	}
	
	/**
	 * Values above 1 are capped. Values below 0 are not capped, but the update listener still
	 * holds the angle at 1° or more.
	 */
	public void animateToPercentage( float percentage, boolean wipeFromStart ){

		if( percentage > 1 )
			percentage = 1;
		
		// A running animation ends here, at its target, so only one writes the angle.
		if( progressAnimator != null )
			progressAnimator.cancel();
		
		float start = wipeFromStart ? 0 : previousPercentage;
		
		ValueAnimator animator = progressAnimator = ValueAnimator.ofFloat(start, percentage);
		// AnticipateInterpolator dips below the start value before rising, so a growing fill
		// briefly shrinks first, and the clamp below stops it at 1°. Equal or smaller targets use
		// AccelerateInterpolator.
		animator.setInterpolator(start < percentage ? new AnticipateInterpolator() : new AccelerateInterpolator());
		animator.setDuration(animationDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                
            	// For example, 0.5 × 299 = 149.5, which is truncated to 149°.
            	progressAngle = (int)(((Float)animation.getAnimatedValue()) * sweepAngle);
        		progressAngle = progressAngle < 1 ? 1 : progressAngle;
                
                invalidate();
            }
        });
		
		// The capped percentage is copied into a final local so the end listener can store it.
		final float target = percentage;
		
		animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {       
                
            	// Set when an animation ends or is cancelled. A call made mid-animation starts from
            	// the cancelled one's target, not from what is on screen.
            	previousPercentage = target;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
	       
        animator.start();
	}
	
	
}
