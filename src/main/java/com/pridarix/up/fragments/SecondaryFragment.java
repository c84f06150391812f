/*
 * Shows the heart rate live while the page is in view. onPageShown asks the sensor service for
 * heart-rate updates and starts the ripples; onPageHidden removes the listener and stops them.
 * Readings land in onSensorChanged, which writes the rounded value only while the view exists.
 */
package com.pridarix.up.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridarix.up.view.UpRiffleView;
import com.pridarix.upopen.R;

/**
 * The live heart rate, read from the heart-rate sensor while the page is shown, with
 * ripples running behind it.
 */
public class SecondaryFragment extends PageFragment implements SensorEventListener {
    private UpRiffleView riffleView;
    private TextView heartRateView;
    /**
     * Non-null exactly while this listener is registered; it doubles as that flag.
     */
    private SensorManager sensorManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secondary, container, false);
        riffleView = (UpRiffleView) view.findViewById(R.id.riffle);
        heartRateView = (TextView) view.findViewById(R.id.heart_rate);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        riffleView = null;
        heartRateView = null;
    }

    @Override
    public void onPageShown() {
        // Registers once per showing, so a repeated show does not add a second registration.
        if (sensorManager == null) {
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Skipped when the view is not built yet.
        if (riffleView != null) riffleView.startRipples(0);
    }

    @Override
    public void onPageHidden() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            // Cleared so the next show registers again.
            sensorManager = null;
        }
        if (riffleView != null) riffleView.stopRipples();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only heart-rate readings count, and none are shown once the view is gone.
        if (event.sensor.getType() == Sensor.TYPE_HEART_RATE && heartRateView != null) {
            // The first value is rounded: 71.6 is shown as 72.
            heartRateView.setText(String.valueOf(Math.round(event.values[0])));
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
