/*
 * Feeds bar values, labels and the goal to UpChartView. An owner calls setData, which stores the
 * values and asks the attached view to redraw; the view then reads counts, values and line levels
 * back through the getters.
 */
package com.pridarix.up.fragments;

import com.pridarix.up.view.UpChartView;

/**
 * Bars for UpChartView: one value and one-character label per bar, the goal pace per bar as the
 * dashed line; no legend.
 */
public class ChartAdapter {
    private final String[] labels;
    private float[] values;
    private float goal;
    private UpChartView chartView;

    public ChartAdapter(String[] labels) {
        this.labels = labels;
        // The bars hold zeros until setData, one per label, so the chart can draw first.
        this.values = new float[labels.length];
    }

    /** New values for the bars and the day's goal; the chart is drawn again. */
    public void setData(float[] values, float goal) {
        // The caller's array is kept, not copied; getValue indexes it per bar.
        this.values = values;
        this.goal = goal;
        // Before setChartView there is no view to redraw.
        if (chartView != null) chartView.refreshChart();
    }

    public void setChartView(UpChartView chartView) {
        this.chartView = chartView;
    }

    public int getCount() {
        return labels.length;
    }

    public float getValue(int index) {
        return values[index];
    }

    public String getLabel(int index) {
        return labels[index];
    }

    /** The scale: the highest bar or the pace line, whichever is higher. */
    public float getMaxValue() {
        // Starts at the pace line: a goal of 10,000 over 8 bars gives 1,250, and bars of 900 and
        // 2,000 make the scale 2,000.
        float max = getDashedLineValue();
        for (float value : values) max = Math.max(max, value);
        return max;
    }

    public float getGoalValue() {
        return goal;
    }

    public float getTarget(int index) {
        // Every bar gets the same pace target, whatever the index.
        return getDashedLineValue();
    }

    /** The goal spread evenly over the bars. */
    public float getDashedLineValue() {
        return goal / labels.length;
    }

    public float getSolidLineValue() {
        return 0f;
    }

    public int getLegendCount() {
        return 0;
    }

    public String getLegendLabel(int index) {
        return null;
    }
}
