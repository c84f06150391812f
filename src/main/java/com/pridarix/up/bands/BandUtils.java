package com.pridarix.up.bands;

import android.bluetooth.BluetoothAdapter;

/**
 * What the phone offers the bands.
 */
public class BandUtils {

    /** True when the phone has Bluetooth and it is switched on. */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
