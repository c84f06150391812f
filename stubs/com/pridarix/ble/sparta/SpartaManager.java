// Stand-in for the Sparta band radio's manager (band hardware): takes the current user and band, finds, connects, updates and measures the bands in reach.
package com.pridarix.ble.sparta;

import com.pridarix.ble.common.PridarixDatabase;

import java.util.List;

public class SpartaManager {
    private static final SpartaManager instance = new SpartaManager();

    public static SpartaManager getInstance() {
        return instance;
    }

    public synchronized void setUser(String xid) {
        PridarixDatabase.getInstance().setUser(xid);
    }

    public synchronized void setUserBand(String xid, String deviceId) {
        PridarixDatabase.getInstance().setUserBand(xid, deviceId);
    }

    public String getUser() {
        return PridarixDatabase.getInstance().getUser();
    }

    public String getUserBand(String xid) {
        return PridarixDatabase.getInstance().getUserBand(xid);
    }

    /** The bands awake within the radio's reach. */
    public List<SpartaDevice> scan() {
        return PridarixDatabase.getNearbyDevices();
    }

    /** Connects to the band for the user (null: none signed in); refused when it is another user's band. */
    public synchronized boolean connect(SpartaDevice device, String xid) {
        String owner = PridarixDatabase.getInstance().getBandOwner(device.deviceId);
        return owner == null || owner.equals(xid);
    }

    public boolean isInReach(String deviceId) {
        for (SpartaDevice device : scan()) {
            if (device.deviceId != null && device.deviceId.equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    /** Sends the firmware to the band; false when the band is out of reach. */
    public synchronized boolean updateFirmware(String deviceId, String firmwareVersion) {
        return PridarixDatabase.setFirmware(deviceId, firmwareVersion);
    }

    /** Measures the heart rate on the band: the beats per minute placed for it, 0 when it is not nearby or has none. */
    public int measureHeartRate(String deviceId) {
        return isInReach(deviceId) ? PridarixDatabase.getHeartRate(deviceId) : 0;
    }
}
