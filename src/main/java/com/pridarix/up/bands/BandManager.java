/*
 * Keeps the app's record of bands in the band table, where the row with is_current = 1 is the
 * current band, and runs pairing. pairBand scans on a new thread and connects only when exactly
 * one band is found. It saves that band as current, binds it to the signed-in user and reports the
 * outcome to a PairingListener on the main thread. Band events reach the registered listeners on
 * whatever thread calls sendEvent, and LONG_SYNC_START and LONG_SYNC_END also set the long-sync
 * flag. init must run before getInstance returns anything but null.
 */
package com.pridarix.up.bands;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.pridarix.ble.sparta.SpartaDevice;
import com.pridarix.ble.sparta.SpartaManager;
import com.pridarix.framework.orm.Builder;
import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.ArmstrongProvider;
import com.pridarix.up.datamodel.User;

import java.util.List;

/**
 * Keeps the user's bands: the current one is the band-table row marked is_current. Told when the
 * app comes to the foreground or goes to the background.
 */
public class BandManager {
    private static final String TAG = "BandManager";
    /**
     * Null until init; each init call replaces it.
     */
    private static BandManager instance;

    private final Context context;

    /**
     * The order matters: connect maps the radio's numeric device type to a constant by its
     * position here, so reordering or inserting constants changes which type a band gets.
     */
    public enum BandType {
        Default, Sky, Thorpe, Spitz, Pele, Deion, Android_wear;

        public String getDisplayName() {
            // Underscores become spaces, so Android_wear shows as "Android wear".
            return name().replace('_', ' ');
        }
    }

    public enum BandEvent {
        DISCOVERY_STARTED, CONNECTING, CONNECTED, DATA_IMPORT_START, DATA_IMPORT_END, SYNC_PROGRESS,
        LONG_SYNC_START, LONG_SYNC_END, BAND_DELETED, RESET_OK
    }

    public interface OnBandEventListener {
        void onBandEvent(BandEvent event, JBand band);
    }

    private BandManager(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new BandManager(context);
    }

    public static BandManager getInstance() {
        return instance;
    }

    /** The band the user wears now, or null when none is paired. */
    public JBand getCurrentBand() {
        // The LIMIT returns one row even if more than one is marked current.
        Cursor cursor = ArmstrongProvider.getDatabase().rawQuery(
                "SELECT json FROM band WHERE is_current = ? LIMIT 1", new String[]{"1"});
        try {
            // The stored JSON is turned back into a JBand; an empty result gives null.
            return cursor.moveToFirst() ? new Builder<JBand>(JBand.class).createFromJson(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public void onAppForegrounded() {
        JBLog.debug(TAG, "app foregrounded");
    }

    public void onAppBackgrounded() {
        JBLog.debug(TAG, "app backgrounded");
    }

    /** Told on the main thread how pairing went. */
    public interface PairingListener {
        void onBandNotFound();

        void onTooManyBands(int count);

        void onBandConnected(JBand band);

        void onPairingFailed();
    }

    /** Whether the phone's Bluetooth is on. */
    public boolean isBluetoothEnabled() {
        // getDefaultAdapter is null on devices without Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Whether the phone has a step counter to count steps without a band. */
    public boolean isMotionSensorAvailable() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Only a step counter counts; other motion sensors do not make this true.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }

    /**
     * Pairs the one band awake in the radio's reach, off the main thread: it becomes the current
     * band and the radio's band for the signed-in user; the listeners hear CONNECTING before it
     * connects and CONNECTED once it is. Several bands in reach pair none.
     */
    public void pairBand(final BandType bandType, final PairingListener listener) {
        // Made on the calling thread but bound to the main looper, so the result reaches the
        // listener on the main thread whichever thread called.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SpartaDevice> found = SpartaManager.getInstance().scan();
                JBLog.debug(TAG, "pairing %s: %d band(s) in reach", bandType, found.size());
                // When zero or several bands are found, no connection is tried and band stays
                // null.
                final JBand band = found.size() == 1 ? connect(found.get(0)) : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The checks go in this order so each outcome maps to one callback. 0
                        // found gives not found, 3 found gives too many with 3, and 1 found but
                        // failing to connect gives pairing failed.
                        if (found.isEmpty()) {
                            listener.onBandNotFound();
                        } else if (found.size() > 1) {
                            listener.onTooManyBands(found.size());
                        } else if (band == null) {
                            listener.onPairingFailed();
                        } else {
                            listener.onBandConnected(band);
                        }
                    }
                });
            }
        }, "pairing").start();
    }

    private JBand connect(SpartaDevice device) {
        // With no signed-in user, xid is null: the connection is still tried, but the band is not
        // bound to a user.
        User user = User.getCurrent();
        String xid = user == null ? null : user.xid;
        // CONNECTING goes out on the pairing thread before the attempt, and no CONNECTED follows
        // when the attempt fails.
        sendEvent(BandEvent.CONNECTING, null);
        if (device.deviceId == null || !SpartaManager.getInstance().connect(device, xid)) {
            return null;
        }
        BandType[] types = BandType.values();
        // Types out of range fall back to Default. Type 2 gives Thorpe, while -1 or 7 give
        // Default, since there are 7 constants.
        BandType type = device.type >= 0 && device.type < types.length ? types[device.type] : BandType.Default;
        JBand band = new JBand(device.deviceId, type, device.firmwareVersion, device.hardwareRevision);
        // The band is saved before the user binding and CONNECTED, so listeners reacting to
        // CONNECTED already find it as the current band.
        saveBand(band);
        if (xid != null) {
            SpartaManager.getInstance().setUserBand(xid, band.getDeviceId());
        }
        sendEvent(BandEvent.CONNECTED, band);
        return band;
    }

    /** Keeps the band as the current one. */
    public void saveBand(JBand band) {
        // Other rows lose the current mark first, so after the insert this band is the only one
        // marked.
        ArmstrongProvider.getDatabase().execSQL("UPDATE band SET is_current = 0 WHERE device_id != ?", new Object[]{band.getDeviceId()});
        ContentValues values = new ContentValues();
        values.put("device_id", band.getDeviceId());
        values.put("json", Builder.generateJson(band));
        values.put("is_current", 1);
        // CONFLICT_REPLACE deletes a row that clashes on a unique or primary key and inserts this
        // one, instead of failing.
        ArmstrongProvider.getDatabase().insertWithOnConflict("band", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Copy-on-write lets sendEvent iterate while listeners are added or removed, even from inside
     * a callback or from another thread.
     */
    private final java.util.concurrent.CopyOnWriteArrayList<OnBandEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private boolean longSyncing = false;

    public void addOnBandEventListener(OnBandEventListener listener) {
        // Adding the same listener twice has no effect, so it is called once per event.
        listeners.addIfAbsent(listener);
    }

    public void removeOnBandEventListener(OnBandEventListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners what happened to the band; a long sync lasts from its start to its end. */
    public void sendEvent(BandEvent event, JBand band) {
        // Other events leave the flag unchanged.
        if (event == BandEvent.LONG_SYNC_START || event == BandEvent.LONG_SYNC_END) {
            longSyncing = event == BandEvent.LONG_SYNC_START;
        }
        for (OnBandEventListener listener : listeners) {
            listener.onBandEvent(event, band);
        }
    }

    public boolean isLongSyncing() {
        return longSyncing;
    }
}
