/*
 * Draws a vertical bar chart straight onto a Canvas from a ChartAdapter, with a one-letter label
 * under each bar, a dashed and an optional solid reference line, and a legend. onLayout works out
 * the content area and calls computeBarLayout, which sizes the bars from the adapter's count and
 * shrinks the label text until it fits. onDraw scales each bar by value divided by the adapter's
 * max value, times animFraction. refreshChart requests layout, invalidates and calls animateIn,
 * which moves animFraction from 0 to 1. When animateIn finishes, it copies the adapter data into
 * fields and clears animate, so later refreshes draw at full height at once. Bars are thick
 * stroked paths whose stroke width equals the bar width.
 */
package com.pridarix.up.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.pridarix.common.util.Logger;
import com.pridarix.up.ResourceIds;
import com.pridarix.up.fragments.ChartAdapter;
import com.pridarix.upopen.R;

public class UpChartView extends View {

	public static final String TAG = UpChartView.class.getSimpleName();

	private Paint labelPaint;
	private Paint ringPaint;
	private Paint legendPaint;

	int labelOffset;
	int contentWidth;
	int contentHeight;

	int chartMargin;

	float barWidth;
	float barSpacing;

	Bitmap stripeBitmap;
	/**
	 * Sized in setAdapter to the adapter's count and filled by copyAdapterData after each
	 * animateIn.
	 */
	float[] values, targets;

	/**
	 * Resolved in field initialisers, which run after the super constructor, so resources are
	 * available here.
	 */
	private int stepColor = getResources().getColor(R.color.step);
	private int stepRingColor = getResources().getColor(R.color.step_ring_gradient_bottom);

	// The scale of the bar;
	float maxValue;

	// The goal step count
	float goalValue;

	// animation duration
	int animDuration = 800;

	// should animate?
	boolean animate = true;

	// text size of the bottom labels
	float labelSize;

	// anim fraction
	float animFraction;

	// size of the legend text
	float legendTextSize;

	int lastIndex;

	// bar count
	int barCount;

	// content area
	int startX, startY;

	// The adapter
	ChartAdapter adapter;

	Path path;

	private Paint barPaint;

	public UpChartView(Context context) {
		super(context);
		initAttributes(null, 0);
	}

	public UpChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs, 0);
	}

	public UpChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs, defStyle);
	}

	/**
	 * Reads attribute indices 0 to 3, with pixel defaults 0, 26, 26 and 5; the indices must follow
	 * ResourceIds.Styleable.UpChartView.
	 */
	private void initAttributes(AttributeSet attrs, int defStyle) {
		final TypedArray styledAttributes = getContext().obtainStyledAttributes(
				attrs, ResourceIds.Styleable.UpChartView, defStyle, 0);

		chartMargin = styledAttributes.getDimensionPixelSize(0, 0);

		labelOffset = styledAttributes.getDimensionPixelSize(1, 26);

		legendTextSize = styledAttributes.getDimensionPixelSize(2, 26);

		barSpacing = styledAttributes.getDimensionPixelSize(3, 5);

		Logger.debug(TAG, "CHART MARGIN " + chartMargin);

		styledAttributes.recycle();

		// Set fill style drawable.
		stripeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.success_stripe);

		barPaint = new Paint();
		barPaint.setDither(true);
		barPaint.setStrokeJoin(Paint.Join.BEVEL);
		barPaint.setStrokeCap(Paint.Cap.BUTT);
		barPaint.setAntiAlias(true);
		// Bars are drawn as stroked lines whose width is set to barWidth. The butt cap makes each
		// bar end exactly at the baseline and at its top.
		barPaint.setStyle(Paint.Style.STROKE);

		ringPaint = new Paint();
		ringPaint.setDither(true);
		ringPaint.setStrokeJoin(Paint.Join.BEVEL);
		ringPaint.setStrokeCap(Paint.Cap.BUTT);
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);

		legendPaint = new Paint();
		legendPaint.setDither(true);
		legendPaint.setStrokeCap(Paint.Cap.BUTT);
		legendPaint.setAntiAlias(true);
		legendPaint.setStyle(Paint.Style.STROKE);
		legendPaint.setStrokeWidth(2);
		legendPaint.setColor(Color.WHITE);

		labelPaint = new Paint();
		labelPaint.setDither(true);
		labelPaint.setStrokeCap(Paint.Cap.BUTT);
		labelPaint.setAntiAlias(true);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setColor(Color.WHITE);

		path = new Path();

		applyColors();
	}

	private void applyColors() {
		barPaint.setColor(stepColor);
		barPaint.setShader(null);
		ringPaint.setColor(stepRingColor);
	}

	/**
	 * 
	 * Compute the bar width and the label text size.
	 * 
	 */
	private void computeBarLayout() {
		if (adapter != null) {
			barCount = adapter.getCount();
			// Example: content width 300, spacing 5 and 7 bars give (300 - 30) / 7, about 38.6 px
			// per bar.
			barWidth = (contentWidth - (barSpacing * (barCount - 1))) / barCount;
			Logger.debug(TAG, "invalidBarCount contentWidth " + contentWidth + " barcount " + barCount + "barWidth " + barWidth);
			barPaint.setStrokeWidth(barWidth);
			ringPaint.setStrokeWidth(barWidth);

			// Measure the text.
			labelSize = labelOffset;
			labelPaint.setTextSize(labelOffset);
			float charWidth = labelPaint.measureText("M");

			// Shrinks the label size one unit at a time until an "M" fits within a bar. Example:
			// if "M" at size 26 is 45 px wide and bars are 38.6 px, the loop steps down until it
			// fits or the size reaches 0.
			while (charWidth > barWidth && labelSize > 0) {
				labelSize--;
				labelPaint.setTextSize(labelSize);
				charWidth = labelPaint.measureText("M");
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes whatever size the parent offers, whatever the measure mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		int viewWidth = getWidth();
		int viewHeight = getHeight();

		contentWidth = getWidth();
		contentWidth -= paddingLeft + paddingRight;

		// The bottom area reserved for labels is labelOffset plus twice labelSize. labelSize here
		// is the value left by the previous computeBarLayout, which runs further down; on the
		// first layout it is 0.
		contentHeight = getHeight() - paddingBottom - labelOffset - (int) (labelSize * 2);
		startX = paddingLeft;
		startY = getHeight() - paddingBottom - labelOffset - (int) (labelSize * 2);

		Logger.debug(TAG, "onMeasure chartMargin " + chartMargin);
		Logger.debug(TAG, "onMeasure paddingLeft " + paddingLeft + " paddingRight " + paddingRight);
		Logger.debug(TAG, "onMeasure contentW " + contentWidth + " contentH " + contentHeight);
		Logger.debug(TAG, "onMeasure width " + viewWidth + " heght " + viewHeight
				+ " chartMargin " + chartMargin
				+ " startX " + startX
				+ " startY " + startY);

		computeBarLayout();
		// Restores the bar colour and clears any shader, after computeBarLayout has changed stroke
		// widths.
		applyColors();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (adapter != null) {
			// Paths run along the centre of each stroked bar, so x starts half a bar width inside
			// the left padding.
			float xpadding = getPaddingLeft() + (barWidth / 2);
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				float colX = xpadding;

				float baseLineY = startY;

				// value
				float value = adapter.getValue(i);
				// Example: value 5000, max 10000, fraction 0.5 and content height 200 give a top
				// 50 px above the baseline.
				float barTop = baseLineY - (value / adapter.getMaxValue() * animFraction * contentHeight);

				// draw bar
				path.reset();
				path.moveTo(colX, baseLineY);
				path.lineTo(colX, barTop);
				Logger.debug(TAG, "draw from  " + colX + "," + baseLineY + " to " + colX + "," + barTop);
				canvas.drawPath(path, barPaint);

				// draw label
				String label = adapter.getLabel(i);
				labelPaint.setTextSize(labelSize);

				float labelWidth = labelPaint.measureText(label);
				// Draws only the label's first character, centred under its bar, so each label
				// needs at least one character.
				canvas.drawText(label, 0, 1, colX - (barWidth / 2) + (barWidth - labelWidth) / 2, baseLineY + labelOffset,
						labelPaint);

				xpadding += barWidth + barSpacing;
			}

			drawLegend(canvas);
		}
	}

	/**
	 * 
	 * Draw the legend
	 * 
	 */
	private void drawLegend(Canvas canvas) {

		// The dashed and solid lines span the content width, extended by bleed on each side.
		// Legend rows start below the labels, stepping down by legendTextSize, each with a short
		// sample line to the left of its text.
		float gap = getResources().getDimension(R.dimen.step_grap_spacing);
		float lineHeight = legendTextSize;
		float lineTop = startY + labelSize + lineHeight + gap;
		float lineWidth = getResources().getDimension(R.dimen.step_grap_legend_lines_width);
		float bleed = getResources().getDimension(R.dimen.step_grap_lines_bleed);
		float lineLeft = (getWidth() / 2) - (lineWidth / 2);

		// draw the dashed reference line.
		path.reset();
		float lineY = 0f;

		if (adapter.getMaxValue() > 0f) {
			// Example: startY 300, content height 200, dashed value 8000, max 10000 gives y = 300
			// - 160 = 140. With a max of 0, the line goes to the top of the content area.
			lineY = (startY - contentHeight * adapter.getDashedLineValue() / adapter.getMaxValue());

		}
		else {
			lineY = (startY - contentHeight);
		}

		path.moveTo(getPaddingLeft() - bleed, lineY);
		path.lineTo(getPaddingLeft() + contentWidth + bleed, lineY);
		legendPaint.setPathEffect(createPathEffect(LineStyle.DASH));
		canvas.drawPath(path, legendPaint);

		// draw the solid reference line, if present
		if (adapter.getSolidLineValue() > 0f) {
			path.reset();
			lineY = adapter.getMaxValue() > 0f ? (startY - contentHeight * adapter.getSolidLineValue() / adapter.getMaxValue())
					: (startY - contentHeight);
			path.moveTo(getPaddingLeft() - bleed, lineY);
			path.lineTo(getPaddingLeft() + contentWidth + bleed, lineY);
			legendPaint.setPathEffect(createPathEffect(LineStyle.SOLID));
			canvas.drawPath(path, legendPaint);
		}

		// Legend index 0 uses the dashed style and index 1 the solid one, matching the two lines;
		// other indices keep the last effect set. A null label is skipped and does not move
		// lineTop down.
		for (int i = 0; i < adapter.getLegendCount(); i++) {
			String label = adapter.getLegendLabel(i);
			if (label != null) {
				switch (i) {
				case 0:
					legendPaint.setPathEffect(createPathEffect(LineStyle.DASH));
					break;
				case 1:
					legendPaint.setPathEffect(createPathEffect(LineStyle.SOLID));
					break;

				default:
					break;
				}

				labelPaint.setTextSize(legendTextSize);
				canvas.drawText(label, 0, label.length(), lineLeft, lineTop,
						labelPaint);

				path.reset();
				// The sample line sits half a line height above the text baseline, at about
				// mid-text.
				float textY = lineTop - (lineHeight / 2f);
				path.moveTo(lineLeft - gap, textY);
				path.lineTo(lineLeft - gap - lineWidth, textY);
				canvas.drawPath(path, legendPaint);
				lineTop += lineHeight;
			}
		}

	}

	/**
	 * A null adapter is ignored and the previous one stays. The arrays are reallocated only when
	 * their length differs from the new count.
	 */
	public void setAdapter(ChartAdapter adapter) {
		if (adapter != null) {
			// Arrays are sized to each adapter's count, which copyAdapterData fills.
			if (values == null || targets == null || values.length != adapter.getCount()) {
				values = new float[adapter.getCount()];
				targets = new float[adapter.getCount()];
				for (int i = 0; i < adapter.getCount(); i++) {
					values[i] = 0f;
					targets[i] = 0f;
				}
			}

			this.adapter = adapter;
			this.adapter.setChartView(this);
		}
	}

	/**
	 * requestLayout recomputes sizes and label text before the animation redraws.
	 */
	public void refreshChart() {
		if (adapter != null) {
			this.requestLayout();
			this.invalidate();
			animateIn(animate);
		}
	}

	/**
	 * 
	 * Animate the chart
	 */
	public void animateIn(final boolean animate) {
		// Without animation, the full height is drawn at once and the copy-and-finish step runs
		// right away.
		if (animate) {
			ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(animDuration);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(android.animation.ValueAnimator animation) {
					animFraction = animation.getAnimatedFraction();
					UpChartView.this.invalidate();
				}
			});

			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					onAnimationFinished(animate);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			animator.start();
		}
		else {
			animFraction = 1f;
			invalidate();
			onAnimationFinished(animate);
		}
	}

	/**
	 * 
	 * Animation has finished; cleanup.
	 * 
	 */
	private void onAnimationFinished(boolean isAnimatedIn) {
		// Clearing animate makes every later refreshChart skip the grow-in animation.
		copyAdapterData();
		animate = false;
	}

	private void copyAdapterData() {
		maxValue = adapter.getMaxValue();
		goalValue = adapter.getGoalValue();
		for (int i = 0; i < adapter.getCount(); i++) {
			values[i] = adapter.getValue(i);
			targets[i] = adapter.getTarget(i);
		}
	}

	public enum LineStyle {
		SOLID, DASH;
	}

	/**
	 * DASH gives 5 px on, 2 px off with a phase of 2. SOLID returns null, which clears the paint's
	 * path effect so the line draws solid.
	 */
	private PathEffect createPathEffect(LineStyle type) {
		PathEffect effect = null;
		switch (type) {
		case DASH:
			float[] dashes = new float[] { 5, 2 };
			effect = new DashPathEffect(dashes, 2);
			break;

		}
		return effect;
	}

}
