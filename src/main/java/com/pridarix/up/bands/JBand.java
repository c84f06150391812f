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
}
