/*
 * Draws a row of vertical bars from an adapter's values, over a translucent horizontal baseline
 * that marks the goal level. The adapter is linked with setAdapter, and its notifyDataChanged
 * reaches refreshData, which reads the count and goal and then calls drawBars. If the view has no
 * measured height yet, drawBars sets pendingDraw and onLayout repeats the call later. Existing
 * BarView children are reused and only their changed fields are updated. When the container starts
 * empty, the bars are hidden and animated up one after another. Each BarView paints a solid bar,
 * or diagonal two-colour stripes once its value reaches the goal, and the last bar also gets a
 * gradient overlay.
 */
package com.pridarix.up.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridarix.common.util.Logger;
import com.pridarix.up.ResourceIds;
import com.pridarix.upopen.R;

public class BarChartView extends RelativeLayout {

	public static final String TAG = BarChartView.class.getSimpleName();

	/**
	 * Default number of bars. A styled attribute can override it, and refreshData replaces it with
	 * the adapter's count.
	 */
	private int barCount = 7;
	/**
	 * Goal value. Bars at or above it are striped, and it is also the lowest scale used for bar
	 * heights.
	 */
	private int goalValue = 10000;
	private int barWidth = 30;
	private int baselineHeight = 2;
	/**
	 * Recomputed in every drawBars so the whole row of bars is centred horizontally.
	 */
	private int edgeMargin = 20;
	private int barSpacing = 2;
	/**
	 * Largest of the first barCount adapter values, recomputed on every draw.
	 */
	int maxValue;
	/**
	 * Set at each draw to whether the container held no bars yet; only then are bars hidden and
	 * animated in.
	 */
	private boolean firstLayout = true;
	/**
	 * Set when drawBars runs before the view has a measured height, so that onLayout can repeat
	 * the draw.
	 */
	private boolean pendingDraw;

	BarChartAdapter adapter;
	private LinearLayout barContainer;
	private LinearLayout baseline;

	/**
	 * Main bar colour, and the first of the two alternating stripe colours used by BarView.
	 */
	int barColor = Color.parseColor("#B83400");
	int secondBarColor = Color.parseColor("#be4414");

	/**
	 * Distance in pixels from the bottom edge to the baseline, placing it at the goal's height on
	 * the current scale.
	 */
	private int baselineBottomMargin = 0;
	private int baselineColor = Color.parseColor("#99FFFFFF");

	public BarChartView(Context context) {
		super(context);
		initLayout(null);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(attrs);
	}

	public BarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(attrs);
	}

	/**
	 * Reads attributes by index 0 to 3, so those indices must follow the order of
	 * ResourceIds.Styleable.BarChartView. It then adds the bar container and then the baseline;
	 * the baseline is added second, so it draws over the bars.
	 */
	private void initLayout(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
					ResourceIds.Styleable.BarChartView, 0, 0);
			try {
				barCount = a.getInt(0, barCount);
				barSpacing = a.getDimensionPixelSize(1, barSpacing);
				barColor = a.getColor(2, barColor);
				secondBarColor = a.getColor(3, secondBarColor);
			}
			finally {
				// Recycled in finally, so the TypedArray is released even if a read throws.
				a.recycle();
			}
		}

		setGravity(Gravity.BOTTOM);
		barContainer = new LinearLayout(getContext());
		barContainer.setOrientation(LinearLayout.HORIZONTAL);
		barContainer.setGravity(Gravity.BOTTOM);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		barContainer.setLayoutParams(params);
		addView(barContainer);

		baseline = new LinearLayout(getContext());
		baseline.setBackgroundColor(baselineColor);
		RelativeLayout.LayoutParams baselineParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, baselineHeight);
		baselineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		baseline.setLayoutParams(baselineParams);
		baseline.setAlpha(0.6f);
		addView(baseline);
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Repeats a draw that was deferred because the view had no height when drawBars first ran.
		if (pendingDraw) {
			drawBars();
			pendingDraw = false;
		}
	}

	/**
	 * 
	 * Draw all the bars.
	 * 
	 */
	private void drawBars() {
		// With no adapter, every child is removed, including the baseline. With no measured height
		// yet, the draw is deferred. Otherwise the bars are sized, reused or added, and
		// positioned.
		Logger.debug(TAG, "drawBars");
		if (adapter == null) {
			removeAllViews();
		}
		else if (getMeasuredHeight() == 0) {
			pendingDraw = true;
		}
		else {
			// Example: width 300, 7 bars of 30 and spacing 2 gives (300 - 210 - 12) / 2 = 39 on
			// each side.
			edgeMargin = (getMeasuredWidth() - barWidth * barCount - barSpacing * (barCount - 1)) / 2;
			BarView bar;

			int maxPossibleHeight = getMeasuredHeight();

			maxValue = 0;
			// The max value is never zero. Unless all the bars are zero.
			int[] value = adapter.getValues();
			Logger.debug(TAG, "value " + value.length);
			for (int i = 0; i < barCount; i++) {
				if (value[i] > maxValue) {
					maxValue = value[i];
				}
			}

			// Example: height 200, goal 10000, max 20000 gives 200 * 0.5 = 100. When the max is
			// below the goal, the scale is the goal itself, so the baseline sits at the top
			// (height - 1).
			if (maxValue != 0 && maxValue >= goalValue) {
				baselineBottomMargin = (int) (maxPossibleHeight * (goalValue / (float) maxValue));
			}
			else {
				baselineBottomMargin = maxPossibleHeight - 1;
			}

			firstLayout = barContainer.getChildCount() == 0;
			// A new count moves the edge margins and the last bar, so then no bar is skipped.
			boolean countChanged = barContainer.getChildCount() != barCount;

			LinearLayout.LayoutParams lp;
			boolean addBar = false;

			for (int i = 0; i < barCount; i++) {
				if (i < barContainer.getChildCount()) {
					bar = (BarView) barContainer.getChildAt(i);
					Logger.debug(TAG, "reuse bar ");
					addBar = false;
				}
				else {
					bar = new BarView(getContext());
					Logger.debug(TAG, "new bar ");
					addBar = true;

				}

				// The scale never drops below the goal. Example: value 5000, max 8000, goal 10000
				// scales by 10000, so at height 200 the bar is 100 tall.
				int scaleMax = maxValue < goalValue ? goalValue : maxValue;
				int height = (int) (maxPossibleHeight * ((float) value[i] / scaleMax));
				// A reused bar whose height and goal state are unchanged skips new layout params, flags
				// and invalidation, unless the count changed.
				if (!addBar && !countChanged && bar.barHeight == height && bar.goalReached == (value[i] >= goalValue)) {
					Logger.debug(TAG, "current bar height " + bar.barHeight);
				}
				else {
					bar.barHeight = height;
					Logger.debug(TAG, "goal bar height " + bar.barHeight);
					bar.goalReached = value[i] >= goalValue;
					lp = new LinearLayout.LayoutParams(barWidth, bar.barHeight);
					// The last bar takes edgeMargin on its right and the first takes it on its
					// left; every other bar gets barSpacing on its right.
					if (i == (barCount - 1)) {
						lp.rightMargin = edgeMargin;
						bar.isLast = true;
					}
					else {
						lp.rightMargin = barSpacing;
						bar.isLast = false;
						if (i == 0) {
							lp.leftMargin = edgeMargin;
						}
					}
					bar.setLayoutParams(lp);
					// New bars are appended; reused bars are invalidated so they repaint with
					// their new goal and last-bar flags.
					if (addBar) {
						barContainer.addView(bar);
					}
					else {
						bar.invalidate();
					}

					// On the first fill, bars stay hidden until their staggered animation starts.
					if (firstLayout) {
						bar.setVisibility(View.INVISIBLE);
					}

				}
			}
			// Bars beyond a smaller count, left from an earlier draw, go.
			if (barContainer.getChildCount() > barCount) {
				barContainer.removeViews(barCount, barContainer.getChildCount() - barCount);
			}
			// Changes the baseline's existing layout params in place rather than replacing them.
			updateBaseline();
			if (firstLayout) {
				animateBars();
			}
		}
	}

	private void updateBaseline() {
		LayoutParams params = (LayoutParams) baseline.getLayoutParams();
		params.bottomMargin = baselineBottomMargin;
	}

	/**
	 * Only links the adapter and view; nothing is drawn until the adapter calls notifyDataChanged.
	 */
	public void setAdapter(BarChartAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null) {
			adapter.setChartView(this);
		}
	}

	/**
	 * Assumes a non-null adapter; it is reached only through the adapter's notifyDataChanged after
	 * setChartView.
	 */
	private void refreshData() {
		barCount = adapter.getCount();
		goalValue = adapter.getGoalValue();
		drawBars();
	}

	/**
	 * Data source for the chart. The view reads getCount, getGoalValue and getValues;
	 * notifyDataChanged triggers a redraw once a view is attached.
	 */
	public static abstract class BarChartAdapter {
		public static final String TAG = BarChartAdapter.class.getSimpleName();

		BarChartView chartView;

		public BarChartAdapter() {
		}

		public BarChartAdapter(BarChartView view) {
			setChartView(view);
		}

		public void notifyDataChanged() {
			Logger.debug(TAG, "notifyDataHasChanged");
			if (chartView != null) {
				chartView.refreshData();
				Logger.debug(TAG, "view.dataHasChanged()");
			}
		}

		public void setChartView(BarChartView view) {
			chartView = view;
		}

		public abstract int getCount();

		public abstract void setValues(int[] value);

		public abstract int[] getValues();

		public abstract int getGoalValue();

	}

	/**
	 * 
	 * Perform the bar animation.
	 * 
	 */

	private void animateBars() {
		Animation anim;

		for (int i = 0; i < barContainer.getChildCount(); i++) {
			final BarView bar = (BarView) barContainer.getChildAt(i);
			anim = AnimationUtils.loadAnimation(getContext(), R.anim.bar_up);
			anim.setStartOffset(i * 200);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					bar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});

			bar.startAnimation(anim);
		}
	}



	/**
	 * 
	 * Draw an individual bar.
	 * 
	 */
	public class BarView extends View {

		/**
		 * onMeasure reports this fixed width, whatever width the layout params ask for.
		 */
		int width = 30;
		int barHeight;
		int stripeHeight = 10;
		int gradientStartColor = Color.argb(0, 0, 0, 0);
		int gradientEndColor = Color.parseColor("#d38200");

		boolean goalReached = false;
		boolean isLast = false;

		public BarView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public BarView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public BarView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int widthSize = width;
			// The height is taken from the spec's size regardless of its mode, so it follows the
			// layout params set in drawBars.
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(widthSize, heightSize);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Paint paint;

			if (goalReached) {
				// Number of bands to draw: twice the height in stripe units, so a height of 100
				// with stripes of 10 gives 20 alternating bands.
				int stripes = getMeasuredHeight() / stripeHeight * 2;

				canvas.save();
				// Rotating -45 degrees about the top-left corner turns horizontal bands into
				// diagonals. Each rectangle spans three times the width on both sides of the
				// origin so the rotated bands reach across the bar.
				canvas.rotate(-45);
				for (int i = 0; i < stripes; i++) {
					paint = new Paint();
					paint.setStrokeWidth(0);
					paint.setStyle(Paint.Style.FILL);
					if (i % 2 == 0) {
						paint.setColor(barColor);
					}
					else {
						paint.setColor(secondBarColor);
					}
					canvas.drawRect(-getMeasuredWidth() * 3, stripeHeight * i, this.width * 3, (stripeHeight * i) + stripeHeight, paint);
				}
				canvas.restore();
			}
			else {
				paint = new Paint();
				paint.setStrokeWidth(0);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(barColor);
				canvas.drawRect(0, 0, this.width, getMeasuredHeight(), paint);
			}

			// Only the bar flagged last in drawBars gets the gradient overlay.
			if (isLast) {
				drawGradient(canvas);
			}

		}

		private void drawGradient(Canvas canvas) {
			// Vertical gradient from fully transparent at the top to the end colour at the bottom,
			// drawn over the bar.
			LinearGradient shader = new LinearGradient(0, 0, 0, canvas.getHeight(), gradientStartColor,
					gradientEndColor, Shader.TileMode.CLAMP);
			Paint paint = new Paint();
			paint.setShader(shader);
			canvas.drawRect(0, 0, getMeasuredWidth(), canvas.getHeight(), paint);
			Logger.debug(TAG, "paint gradient canvas width " + canvas.getWidth() + " height " + canvas.getHeight());

		}
	}
}
