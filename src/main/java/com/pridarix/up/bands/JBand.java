/*
 * Holds one paired band as the app stores it. Jackson fills the annotated fields from the band
 * table's JSON through the no-argument constructor, while the four-argument constructor builds a
 * band the radio has just connected to. hasFirmwareUpdate compares the prepared firmware with the
 * band's own. isReady asks SpartaManager live rather than reading a stored field. Capabilities
 * nests what the hardware supports and exists on any band built by either constructor.
 */
package com.pridarix.up.bands;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pridarix.ble.sparta.SpartaManager;
import com.pridarix.framework.utils.VersionUtils;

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
    public int getModel() {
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

    public enum NewFirmwareStatus {
        NONE, OPTIONAL, MANDATORY
    }

    /** How steps are recorded without a band. */
    public enum RecordingState {
        TIMED_STEP
    }

    @JsonProperty("hardware_revision")
    private String hardwareRevision;
    /** The firmware version prepared for the band; null when none is. */
    @JsonProperty("available_firmware_version")
    private String availableFirmwareVersion;

    /**
     * Needed by Jackson to create the band before it fills the fields from JSON.
     */
    public JBand() {
    }

    /** A band the radio just connected to. */
    public JBand(String deviceId, BandManager.BandType bandType, String firmwareVersion, String hardwareRevision) {
        this.deviceId = deviceId;
        this.bandType = bandType;
        this.firmwareVersion = firmwareVersion;
        this.hardwareRevision = hardwareRevision;
        // Model, battery flag, available firmware and capabilities keep their defaults: 0, false,
        // null and nothing supported.
        this.connected = true;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public String getAvailableFirmwareVersion() {
        return availableFirmwareVersion;
    }

    public void setAvailableFirmwareVersion(String availableFirmwareVersion) {
        this.availableFirmwareVersion = availableFirmwareVersion;
    }

    /** Which picture of its family shows the band: 1 for a Sky, else 0. */
    public int getHeroIconIndex() {
        // Every type other than Sky, including a null type, gives 0.
        return bandType == BandManager.BandType.Sky ? 1 : 0;
    }

    /** Whether firmware other than the band's own is prepared for it. */
    public boolean hasFirmwareUpdate() {
        // A null available version always gives false. Available "2.1" with the band's own
        // firmware null gives true. When VersionUtils.isSameVersion reports the two versions the
        // same, the result is false.
        return availableFirmwareVersion != null
                && (firmwareVersion == null || !VersionUtils.isSameVersion(availableFirmwareVersion, firmwareVersion));
    }

    /** Whether the band is in the radio's reach. */
    public boolean isReady() {
        // Asked on every call, so the answer can change while the stored connected flag stays
        // true.
        return SpartaManager.getInstance().isInReach(deviceId);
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
        return capabilities;
    }

    public boolean hasHeartRateSensor() {
        // Reads the nested class's private field directly, which Java allows from the enclosing
        // class; there is no getter for it.
        return getCapabilities().heartRate;
    }
}
