package com.pridarix.up.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;

import java.io.File;
import java.util.UUID;

/**
 * Helpers about this device.
 */
public class Utils {
    private static final String PREFS = "com.pridarix.up.utils";
    private static final String DEVICE_ID_KEY = "device_id";
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * The device's Android id; where the device has none, an id made once and kept in the
     * preferences.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(DEVICE_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(DEVICE_ID_KEY, id).commit();
        }
        return id;
    }

    /** The platform's HTTP user agent ("Dalvik/... (Linux; U; Android ...; model Build/...)"). */
    public static String getDeviceUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.length() == 0) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                    + " Build/" + Build.ID + ")";
        }
        return agent;
    }

    /** UPLogs on the external storage, where the app writes the files it sends; made when missing. */
    public static File getStorageDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "UPLogs");
        dir.mkdirs();
        return dir;
    }

    /**
     * Whether the phone cannot pair a band of this type (it has no Bluetooth Low Energy, which the
     * bands use); if so, says so in a dialog.
     */
    public static boolean isPairingBlocked(Context context, BandManager.BandType bandType) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.oobe_pairing_blocked, bandType.getDisplayName()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
