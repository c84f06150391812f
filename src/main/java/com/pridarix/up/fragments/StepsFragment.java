/*
 * When shown, sums each of today's stored ticks into the bar for its time slot and hands the sums
 * and the user's goal to ChartAdapter, which redraws the chart. The labels resource sets how many
 * bars there are.
 */
package com.pridarix.up.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridarix.common.model.settings.UserSettings;
import com.pridarix.common.util.TimeUtils;
import com.pridarix.up.data.StepTick;
import com.pridarix.up.view.UpChartView;
import com.pridarix.upopen.R;

/**
 * Today's steps over the day on UpChartView: one bar per three hours.
 */
public class StepsFragment extends PageFragment {
    /**
     * Three hours in milliseconds: 3 × 60 minutes.
     */
    private static final long BAR_MS = 3 * 60 * TimeUtils.MINUTE_MS;

    private ChartAdapter adapter;
    private UpChartView chartView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_steps, container, false);
        adapter = new ChartAdapter(getResources().getStringArray(R.array.steps_chart_labels));
        chartView = (UpChartView) view.findViewById(R.id.chart);
        chartView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        chartView = null;
    }

    @Override
    public void onPageShown() {
        // Nothing to fill before the view exists or after it is gone.
        if (chartView == null) return;
        long dayStart = TimeUtils.startOfToday();
        float[] values = new float[adapter.getCount()];
        for (StepTick tick : StepTick.queryStepsTodayUntilNow()) {
            // A tick 7.5 hours after the day's start goes to bar 2 (7.5 / 3, truncated); ticks
            // later than the last bar covers are clamped into it.
            values[(int) Math.min(values.length - 1, (tick.timestamp - dayStart) / BAR_MS)] += tick.value;
        }
        adapter.setData(values, UserSettings.getInstance(getActivity()).getGoal());
    }
}
