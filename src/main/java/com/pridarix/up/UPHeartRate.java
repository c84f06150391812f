/*
 * Shows live heart-rate readings on a wear screen: tapping the heartrate view toggles a sensor
 * listener on and off, and each heart-rate event writes its first value into the text view. The
 * listening flag keeps registration and unregistration paired, and onPause unregisters so the
 * sensor does not keep reporting while the screen is hidden.
 */
package com.pridarix.up;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.TextView;

import com.pridarix.common.util.Logger;
import com.pridarix.upopen.R;

public class UPHeartRate extends Activity {
    public static final String TAG = "UPHeartRate";
    /**
     * True between startListening and the next stopListening; both methods check it, so repeated
     * taps never register or unregister twice.
     */
    private boolean listening;
    private TextView heartRateText;
    private Handler handler;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upheart_rate);
        handler = new Handler(getMainLooper());
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                // The text view exists only after the stub inflates its round or square layout, so
                // sensor events that arrive earlier are dropped by the null check in
                // onSensorChanged.
                heartRateText = (TextView) stub.findViewById(R.id.text);
                findViewById(R.id.heartrate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listening){
                            stopListening();
                        } else {
                            startListening();
                        }
                    }
                });
            }
        });

    }
    @Override
    protected void onPause() {
        super.onPause();
        stopListening();
    }

    private void startListening() {
        if (!listening) {
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            Sensor heartRateSensor = sm.getDefaultSensor(Sensor.TYPE_HEART_RATE);

            // The last argument is the maximum report latency in microseconds; zero asks for
            // events without batching, so each reading reaches the screen as it happens.
            sm.registerListener(sensorListener, heartRateSensor, SensorManager.SENSOR_DELAY_NORMAL, 0);
            listening = true;
        }
    }

    private void stopListening() {
        if (listening) {
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            sm.unregisterListener(sensorListener);
            listening = false;
        }
    }

    protected final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_HEART_RATE) {
                Logger.debug(TAG, "Heartrate" + event.sensor.toString());
                if(heartRateText != null) {
                    heartRateText.setText(String.valueOf(event.values[0]));
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


}
