/*
 * Makes a ScrollView snap to one of two positions after the user lifts a finger. On ACTION_UP, the
 * touch listener starts scrollChecker, which re-reads the scroll offset every checkDelay ms until
 * two readings match. The offset is then compared with 23: at or above it while collapsed, the
 * view scrolls to the bottom and becomes expanded; below it, the view scrolls to the top and
 * becomes collapsed.
 */
package com.pridarix.up.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.pridarix.common.util.Logger;

public class JScrollView extends ScrollView {

	private static final String TAG = "JScrollView";

	enum ScrollState {
		STATE_COLLAPSED, STATE_EXPANDED
	};

	private int lastScrollY;
	private int checkDelay = 100;
	private Runnable scrollChecker;
	/**
	 * Shared between checks, so a collapsed view snaps down only once.
	 */
	ScrollState state = ScrollState.STATE_COLLAPSED;

	public JScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupListeners();
	}

	public JScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupListeners();

	}

	private void setupListeners() {
		scrollChecker = new Runnable() {
			public void run() {
				int newPosition = getScrollY();
				// Equal readings 100 ms apart mean any fling has stopped; otherwise the check is
				// posted again with the new reading.
				if (lastScrollY - newPosition == 0) {
					// The scrolling has stopped
					Logger.debug(TAG, "The scrolling has stopped " + getScrollY());

					if (getScrollY() >= 23 && state == ScrollState.STATE_COLLAPSED) {
						fullScroll(ScrollView.FOCUS_DOWN);
						state = ScrollState.STATE_EXPANDED;
					}
					else if (getScrollY() < 23) {
						fullScroll(ScrollView.FOCUS_UP);
						state = ScrollState.STATE_COLLAPSED;
					}

				}
				else {
					lastScrollY = getScrollY();
					postDelayed(scrollChecker, checkDelay);
				}
			}
		};

		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					scheduleScrollCheck();
				}
				// Returning false leaves the event to ScrollView, so normal scrolling still works.
				return false;
			}
		});
	}

	/**
	 * Public so other code can start the same settle-and-snap check without a touch.
	 */
	public void scheduleScrollCheck() {
		lastScrollY = getScrollY();
		postDelayed(scrollChecker, checkDelay);
	}

}
