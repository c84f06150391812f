// Stand-in for the Sparta band radio's device (band hardware): a band as the radio sees it.
package com.pridarix.ble.sparta;

public class SpartaDevice {
    public final String address;
    public final String deviceId;
    public final String name;
    /** The band's model, as BandManager.BandType's ordinal. */
    public final int type;
    /** The firmware and hardware versions the band reports; null when unknown. */
    public final String firmwareVersion;
    public final String hardwareRevision;

    public SpartaDevice(String address, String deviceId, String name, int type, String firmwareVersion, String hardwareRevision) {
        this.address = address;
        this.deviceId = deviceId;
        this.name = name;
        this.type = type;
        this.firmwareVersion = firmwareVersion;
        this.hardwareRevision = hardwareRevision;
    }
}
