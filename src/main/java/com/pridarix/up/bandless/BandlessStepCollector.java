/*
 * A single shared collector that attaches itself to the phone's step-counter sensor on
 * startRecording and detaches on stopRecording. Both methods are synchronized, so only one thread
 * changes the sensor manager field at a time. That field is also the listening flag: non-null
 * means registered, and it is the handle needed to unregister.
 */
package com.pridarix.up.bandless;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pridarix.up.bands.JBand;

/**
 * The phone's own step counter while no band counts: startRecording listens to the counter,
 * stopRecording stops listening.
 */
public class BandlessStepCollector implements SensorEventListener {
    private static final BandlessStepCollector instance = new BandlessStepCollector();

    private SensorManager sensorManager;

    public static BandlessStepCollector getInstance() {
        return instance;
    }

    public synchronized void startRecording(JBand.RecordingState state, Context context) {
        // Stopping first means a second start never leaves two registrations.
        stopRecording();
        // The application context is used, so the collector holds no activity.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public synchronized void stopRecording() {
        if (sensorManager != null) {
            // Clearing the field makes a second stopRecording call do nothing.
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
