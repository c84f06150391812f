package com.pridarix.up.bandless;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.bands.JBand;

/**
 * Counts steps with the phone's own step counter while no band does: startRecording listens to
 * the counter, stopRecording stops listening.
 */
public class BandlessStepCollector implements SensorEventListener {
    private static final String TAG = "BandlessStepCollector";
    private static final BandlessStepCollector instance = new BandlessStepCollector();

    private SensorManager sensorManager;
    private JBand.RecordingState state;
    private float firstCount = -1;
    private int steps;

    public static BandlessStepCollector getInstance() {
        return instance;
    }

    public synchronized void startRecording(JBand.RecordingState state, Context context) {
        stopRecording();
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter == null) {
            JBLog.info(TAG, "no step counter, nothing to record");
            sensorManager = null;
            return;
        }
        this.state = state;
        firstCount = -1;
        steps = 0;
        sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        JBLog.info(TAG, "recording %s", state);
    }

    public synchronized void stopRecording() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
            JBLog.info(TAG, "stopped %s after %d steps", state, steps);
        }
        state = null;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        if (firstCount < 0) {
            firstCount = event.values[0];
        }
        steps = (int) (event.values[0] - firstCount);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
