/*
 * Shows today's step count and a seven-day bar chart on the watch. Each resume reloads stored
 * daily summaries, takes the last one as today's total, then registers for the step counter
 * sensor. Each reading adds the steps taken since the first reading after that resume to that
 * total and writes the result into the chart's last bar. The chart adapter holds the same array,
 * so a redraw needs only notifyDataChanged.
 */
package com.pridarix.up;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.widget.TextView;

import com.pridarix.common.model.settings.UserSettings;
import com.pridarix.common.util.Clock;
import com.pridarix.common.util.Logger;
import com.pridarix.up.model.DailySummary;
import com.pridarix.up.util.FontLoader;
import com.pridarix.up.view.BarChartView;
import com.pridarix.upopen.R;

import java.text.NumberFormat;
import java.util.List;

public class MainActivity extends Activity {

    public static final String TAG = "MainActivity";
    /**
     * Daily steps from the summaries, in the order returned, with today last; shared with
     * chartAdapter by reference.
     */
    private int[] stepCounts;
    /**
     * First raw sensor reading since the last resume, or -1 until it arrives.
     */
    private int baselineSteps = -1;
    /**
     * Today's stored total from the last load; sensor deltas are added to it, never stored into
     * it.
     */
    private int stepCount = 0;

    private BarChartView.BarChartAdapter chartAdapter = new BarChartView.BarChartAdapter(null) {

        int[] values = null;

        @Override
        public int getCount() {
            return values == null ? 0 : values.length;
        }

        @Override
        public int[] getValues() {
            return values;
        }

        @Override
        public int getGoalValue() {
            // The goal: bars are drawn against 10,000 steps unless a day goes past it.
            return UserSettings.DEFAULT_GOAL;
        }

        @Override
        public void setValues(int[] v) {
            values = v;
        }
    };

    private TextView stepCountView;
    private TextView stepLabelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                stepCountView = (TextView) stub.findViewById(R.id.tvStep);
                // Shows the loaded total until the first sensor reading updates it.
                stepCountView.setText(String.valueOf(stepCount));

                stepLabelView = (TextView) stub.findViewById(R.id.tvStepLabel);

                FontLoader.applyFont(getApplicationContext(), "Gotham-Medium.otf", stepCountView);
                FontLoader.applyFont(getApplicationContext(), "Gotham-Book.otf", stepLabelView);
                final BarChartView chartView = (BarChartView) stub.findViewById(R.id.barChartId);
                chartView.setAdapter(chartAdapter);

                // Reloads once the layout is ready so the chart and count show the stored data.
                loadSummaries();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The step counter reports a running total, so a fresh baseline is taken after each resume
        // and measured against the freshly loaded stepCount.
        baselineSteps = -1;
        loadSummaries();
        registerStepSensor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(sensorListener);
    }


    private void registerStepSensor() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // A max report latency of 0 asks for events without batching delay.
        sensorManager.registerListener(sensorListener, stepCounter, SensorManager.SENSOR_DELAY_NORMAL, 0);
    }

    protected final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                int count = stepCount;
                // Example: stored total 4,000; the first reading of 12,000 becomes the baseline
                // and 4,000 is shown; a later reading of 12,050 shows 4,050.
                if (baselineSteps == -1) {
                    baselineSteps = (int) event.values[0];
                    Logger.info("Main", " initial value " + event.values[0]);
                } else {
                    count = stepCount + (int) event.values[0] - baselineSteps;
                    Logger.info("Main", " initial value " + baselineSteps + " diff " + (event.values[0] - baselineSteps));
                }

                // Views exist only after the stub inflates, which can come after the first sensor
                // event.
                if (stepCountView != null) {
                    stepCountView.setText(NumberFormat.getInstance().format(count));
                }
                // Writes into the array the adapter holds, so the last bar follows the live count.
                stepCounts[stepCounts.length - 1] = count;
                chartAdapter.notifyDataChanged();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    private void loadSummaries() {
        long endTimeMs = Clock.now();
        // Six days in ms is 518,400,000, which fits in an int, so the int product does not
        // overflow before it is widened.
        long startTimeMs = endTimeMs - (6 * 24 * 60 * 60 * 1000); // Six days ago.

        // Asks for seven days starting six days back, which ends with today.
        List<DailySummary> dailySummaries = DailySummary.getSummaries(0, startTimeMs, 7);

        stepCounts = new int[dailySummaries.size()];
        for (int i = 0; i < dailySummaries.size(); i++) {
            stepCounts[i] = dailySummaries.get(i).steps;
            Logger.info("MainActivity", "summary step " + stepCounts[i]);
        }
        // The last summary is today's loaded total, to which the sensor readings add.
        stepCount = stepCounts[stepCounts.length - 1];
        chartAdapter.setValues(stepCounts);
        chartAdapter.notifyDataChanged();
    }

}
