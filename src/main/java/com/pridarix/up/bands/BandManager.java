package com.pridarix.up.bands;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.Cursor;

import com.pridarix.framework.orm.Builder;
import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.ArmstrongProvider;

/**
 * Keeps the user's bands: the current one is the band-table row marked is_current. Told when the
 * app comes to the foreground or goes to the background.
 */
public class BandManager {
    private static final String TAG = "BandManager";
    private static BandManager instance;

    private final Context context;
    private boolean appInForeground = false;

    public enum BandType {
        Default, Sky, Thorpe, Spitz, Pele, Deion, Android_wear
    }

    public enum BandEvent {
        DISCOVERY_STARTED, CONNECTING, CONNECTED, DATA_IMPORT_START, DATA_IMPORT_END, SYNC_PROGRESS,
        LONG_SYNC_START, LONG_SYNC_END, BAND_DELETED, RESET_OK,
        OTA_STAGE_COMPLETED, OTA_STAGE_FAILED, OTA_UPGRADE_SUCCEEDED, OTA_UPGRADE_FAILED
    }

    public interface OnBandEventListener {
        void onBandEvent(BandEvent event, JBand band);
    }

    private BandManager(Context context) {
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
        Cursor cursor = ArmstrongProvider.getDatabase().rawQuery(
                "SELECT json FROM band WHERE is_current = ? LIMIT 1", new String[]{"1"});
        try {
            return cursor.moveToFirst() ? new Builder<JBand>(JBand.class).createFromJson(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public void onAppForegrounded() {
        appInForeground = true;
        JBLog.debug(TAG, "app foregrounded");
    }

    public void onAppBackgrounded() {
        appInForeground = false;
        JBLog.debug(TAG, "app backgrounded");
    }

    public boolean isAppInForeground() {
        return appInForeground;
    }

    /** Whether the phone's Bluetooth is on. */
    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private final java.util.List<OnBandEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private boolean longSyncing = false;

    public void addOnBandEventListener(OnBandEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnBandEventListener(OnBandEventListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners what happened to the band; a long sync lasts from its start to its end. */
    public void sendEvent(BandEvent event, JBand band) {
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
