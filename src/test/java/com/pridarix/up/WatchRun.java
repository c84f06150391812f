/*
 * Test helpers for the watch tests. reset clears static state in Wearable, UpService and
 * WearClient by reflection, so each test starts fresh. The phone's side of the data layer is
 * played through Wearable.send and read back with Wearable.getSent. Sensors come from
 * Robolectric's SensorManager shadow, and step ticks are saved straight to the store. Every helper
 * that delivers input idles all loopers afterwards, so the service has handled it before the
 * caller asserts.
 */
package com.pridarix.up;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.pridarix.common.wear.WearClient;
import com.pridarix.up.data.StepTick;

import org.joda.time.DateTimeUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import static org.robolectric.Shadows.shadowOf;

/** Test support: a fresh watch run, the phone's end of the data layer, the sensors and the store. */
final class WatchRun {
    static final Node PHONE = Wearable.getNode("phone");

    /** Forgets what earlier tests in this JVM left: the data layer and its client, the clock, the service and its ticks. */
    static void reset() throws Exception {
        Wearable.reset();
        Wearable.connect(PHONE); // a phone to sync with
        // Undoes a fixed clock that an earlier test left in joda-time.
        DateTimeUtils.setCurrentMillisSystem();
        // The names must match UpService's private static fields, or getDeclaredField throws
        // NoSuchFieldException.
        field("instance").set(null, null);
        field("lastTick").set(null, new StepTick());
        ((Queue<?>) field("pendingTicks").get(null)).clear();
        Field client = WearClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null); // a new client, not connected yet
    }

    private static Field field(String name) throws Exception {
        Field field = UpService.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs what the main looper and the services' threads have waiting. */
    static void idle() {
        // Five rounds let work that one looper posts to another run too. The list is copied
        // because idling can add loopers, and loopers whose threads have ended are skipped.
        for (int round = 0; round < 5; round++) {
            for (Looper looper : new ArrayList<>(ShadowLooper.getAllLoopers())) {
                if (looper.getThread().isAlive()) shadowOf(looper).idle();
            }
        }
    }

    /** The phone puts a data item with these keys and values. */
    static void phoneSends(String path, Object... keysAndValues) {
        PutDataMapRequest item = PutDataMapRequest.create(path);
        // Arguments alternate between key and value, so each key must be a String and an odd count
        // throws.
        for (int i = 0; i < keysAndValues.length; i += 2) item.getDataMap().put((String) keysAndValues[i], keysAndValues[i + 1]);
        Wearable.send(PHONE, item);
        idle();
    }

    /** The phone sends a message. */
    static void phoneMessage(String path, int value) {
        // The value is cast to a single byte, so only values from -128 to 127 arrive unchanged.
        Wearable.send(PHONE, PutDataMapRequest.message(path, new byte[] {(byte) value}));
        idle();
    }

    /** The data maps the watch sent on the path, oldest first. */
    static List<Map<String, Object>> watchSent(String path) {
        List<Map<String, Object>> sent = new ArrayList<>();
        for (PutDataMapRequest item : Wearable.getSent()) {
            // Only items whose source node is "watch" are kept, so what the phone sent itself is
            // left out.
            if (item.getPath().equals(path) && "watch".equals(item.getSourceNodeId())) sent.add(item.getDataMap());
        }
        return sent;
    }

    static Sensor addSensor(int type) {
        // Add sensors before the service is created, so it finds them when it starts.
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors()).addSensor(sensor);
        return sensor;
    }

    static void feed(Sensor sensor, float value) {
        // Each event carries one value, such as the step counter's running total.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {value}).build());
        idle();
    }

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    static void tick(long timestamp, int value) {
        StepTick tick = new StepTick();
        tick.timestamp = timestamp;
        tick.value = value;
        tick.save();
    }

    static int upSteps() {
        // Reads up_steps from the com.pridarix.upopen preferences, and gives 0 when nothing is
        // stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.pridarix.upopen", 0).getInt("up_steps", 0);
    }
}
