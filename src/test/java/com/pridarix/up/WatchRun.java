package com.pridarix.up;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.n;
import com.pridarix.up.data.StepTick;

import org.joda.time.DateTimeUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import static org.robolectric.Shadows.shadowOf;

/** Test support: a fresh watch run, the phone's end of the data layer, and the step counter. */
final class WatchRun {
    static final Node PHONE = Wearable.getNode("phone");

    private WatchRun() {
    }

    /** Forgets what earlier runs in this JVM left: the data layer, the service and its ticks. */
    static void reset() throws Exception {
        Wearable.reset();
        DateTimeUtils.setCurrentMillisSystem();
        set("instance", null);
        set("lastTick", new StepTick());
        ((Queue<?>) field("pendingTicks").get(null)).clear();
    }

    private static Field field(String name) throws Exception {
        Field field = UpService.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void set(String name, Object value) throws Exception {
        field(name).set(null, value);
    }

    /** Runs what every looper (main and the services' threads) has waiting, until all are idle. */
    static void idle() {
        for (int round = 0; round < 5; round++) {
            Collection<Looper> loopers = new ArrayList<>(ShadowLooper.getAllLoopers());
            for (Looper looper : loopers) {
                if (looper.getThread().isAlive()) shadowOf(looper).idle();
            }
        }
    }

    /** The phone sends a data item with these keys and values. */
    static void phoneSends(String path, Object... keysAndValues) {
        n item = n.b(path);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            item.b().put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Wearable.send(PHONE, item);
        idle();
    }

    /** The data maps the watch sent on the path, oldest first. */
    static List<Map<String, Object>> watchSent(String path) {
        List<Map<String, Object>> sent = new ArrayList<>();
        for (n item : Wearable.getSent()) {
            if (item.getPath().equals(path) && !PHONE.getId().equals(item.getSourceNodeId())) sent.add(item.b());
        }
        return sent;
    }

    static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    static void feed(Sensor sensor, float value) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {value}).build());
        idle();
    }

    static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
    }
}
