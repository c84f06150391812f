/*
 * A static shortcut that asks the BandManager singleton whether Bluetooth is on.
 */
package com.pridarix.up.bands;

/**
 * What the phone offers the bands.
 */
public class BandUtils {

    /** True when the phone has Bluetooth and it is switched on. */
    public static boolean isBluetoothEnabled() {
        // BandManager.init must have run first, or getInstance gives null here.
        return BandManager.getInstance().isBluetoothEnabled();
    }
}
