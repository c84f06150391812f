package com.pridarix.up.bands;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pridarix.ble.common.PridarixDatabase;
import com.pridarix.ble.sparta.SpartaDevice;

/**
 * A band the user paired, as the app keeps it (JSON in the band table).
 */
public class JBand {
    @JsonProperty("device_id")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    @JsonProperty("band_type")
    private BandManager.BandType bandType;
    @JsonProperty("firmware_version")
    private String firmwareVersion;
    @JsonProperty("low_battery")
    private boolean lowBattery;
    @JsonProperty("capabilities")
    private Capabilities capabilities = new Capabilities();

    /** What the band's hardware and firmware can do. */
    public static class Capabilities {
        @JsonProperty("heart_rate")
        private boolean heartRate;
        @JsonProperty("on_demand_hr")
        private boolean onDemandHr;

        public boolean supportsOnDemandHr() {
            return onDemandHr;
        }
    }

    public BandManager.BandType getBandType() {
        return bandType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public Capabilities getCapabilities() {
        return capabilities == null ? new Capabilities() : capabilities;
    }

    public boolean hasHeartRateSensor() {
        return getCapabilities().heartRate;
    }

    public boolean isLowBattery() {
        return lowBattery;
    }

    /** True while the band is within the radio's reach. */
    public boolean isConnected() {
        for (SpartaDevice device : PridarixDatabase.getNearbyDevices()) {
            if (device.deviceId != null && device.deviceId.equals(deviceId)) {
                return true;
            }
        }
        return false;
    }
}
