/*
 * Draws the grey resting-rate line first and the bars over it, each bar reaching from its rate's
 * height down to the bottom. Data arrives through setters, but only setGraphData asks for a
 * redraw, so the other values appear at the next draw. Bars are laid out by the sorted keys of the
 * graph data, so time order decides each point's slot, and the index given to
 * setLatestDataPointLocation counts in that order.
 */
package com.pridarix.up.ui.recordingviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pridarix.up.datamodel.HeartRatesItem;
import com.pridarix.up.heartrates.BackgroundHeartRateFragment.HeartrateGraphDataPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The day's heart-rate graph: one bar per point in time order (background readings red,
 * on-demand ones blue), its height the heart rate between 40 and 200 bpm, the latest point
 * marked with a dot and the day's resting heart rate a grey line.
 */
public class BackgroundHeartRateRecordingView extends View {
    private static final int LOW = 40;
    private static final int HIGH = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int heartRateForDate;
    private int latestDataPointLocation;
    private ArrayList<Long> bucketTimes;
    private HashMap<Long, HeartrateGraphDataPoint> graphData;

    public BackgroundHeartRateRecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDaysBack(int daysBack) {
    }

    public void setHeartRateForDate(int heartRateForDate) {
        this.heartRateForDate = heartRateForDate;
    }

    public void setHeartRates(List<HeartRatesItem> heartRates) {
    }

    public void setLatestDataPointLocation(int latestDataPointLocation) {
        this.latestDataPointLocation = latestDataPointLocation;
    }

    public void setBucketTimes(ArrayList<Long> bucketTimes) {
        this.bucketTimes = bucketTimes;
    }

    /** The points by time; the graph is drawn anew. */
    public void setGraphData(HashMap<Long, HeartrateGraphDataPoint> graphData) {
        this.graphData = graphData;
        invalidate();
    }

    private float y(int hr) {
        // Clamps the rate to 40–200 and maps it linearly, with 200 at the top and 40 at the
        // bottom. Example with height 160: 120 bpm gives 160 × (1 − 80 / 160) = 80, and 30 bpm
        // clamps to 40 and gives 160.
        return getHeight() * (1 - (Math.max(LOW, Math.min(HIGH, hr)) - LOW) / (float) (HIGH - LOW));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (heartRateForDate > 0) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(0, y(heartRateForDate), getWidth(), y(heartRateForDate), paint);
        }
        // Only the resting line is drawn until graph data and a non-empty bucket list are both
        // set, although the bars themselves follow the graph data alone.
        if (graphData == null || bucketTimes == null || bucketTimes.isEmpty()) {
            return;
        }
        ArrayList<Long> times = new ArrayList<>(graphData.keySet());
        java.util.Collections.sort(times);
        // Every point gets an equal share of the width, whether or not it has a rate.
        float width = getWidth() / (float) times.size();
        for (int i = 0; i < times.size(); i++) {
            HeartrateGraphDataPoint point = graphData.get(times.get(i));
            // A point with no rate leaves its slot empty.
            if (point.hr > 0) {
                paint.setColor(point.fromOndemand ? Color.BLUE : Color.RED);
                canvas.drawRect(i * width, y(point.hr), (i + 1) * width, getHeight(), paint);
                if (i == latestDataPointLocation) {
                    // The dot's radius is at least 4 pixels, so it stays visible when bars are
                    // narrow.
                    canvas.drawCircle((i + 0.5f) * width, y(point.hr), Math.max(4, width), paint);
                }
            }
        }
    }
}
