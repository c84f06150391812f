// Stand-in for the Sparta band radio's device (band hardware): a band as the radio sees it.
package com.pridarix.ble.sparta;

public class SpartaDevice {
    public final String address;
    public final String deviceId;
    public final String name;
    /** The band's model, as BandManager.BandType's ordinal. */
    public final int type;

    public SpartaDevice(String address, String deviceId, String name, int type) {
        this.address = address;
        this.deviceId = deviceId;
        this.name = name;
        this.type = type;
    }
}
