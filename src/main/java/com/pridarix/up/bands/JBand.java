package com.pridarix.up.bands;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A band the user paired, as the app keeps it (JSON in the band table).
 */
public class JBand {
    @JsonProperty("device_id")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    @JsonProperty("firmware_version")
    private String firmwareVersion;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @JsonProperty("band_type")
    private BandManager.BandType bandType;
    /** The band's model number, as the radio reports it. */
    @JsonProperty("model")
    private int model;
    @JsonProperty("connected")
    private boolean connected;
    @JsonProperty("battery_low")
    private boolean batteryLow;

    public BandManager.BandType getBandType() {
        return bandType;
    }

    /** The band's model number. */
    public int a() {
        return model;
    }

    /** Whether the band is connected to the phone. */
    public boolean isConnected() {
        return connected;
    }

    /** Whether the band's battery is low. */
    public boolean isLowBattery() {
        return batteryLow;
    }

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

    public Capabilities getCapabilities() {
        return capabilities == null ? new Capabilities() : capabilities;
    }

    public boolean hasHeartRateSensor() {
        return getCapabilities().heartRate;
    }
}
