// Stand-in for the Sparta band radio's manager (band hardware): takes the current user and band and keeps them in its database, and measures a nearby band's heart rate.
package com.pridarix.ble.sparta;

import com.pridarix.ble.common.PridarixDatabase;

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

    /** Measures the heart rate on the band: the beats per minute placed for it, 0 when it is not nearby or has none. */
    public int measureHeartRate(String deviceId) {
        for (SpartaDevice device : PridarixDatabase.getNearbyDevices()) {
            if (device.deviceId != null && device.deviceId.equals(deviceId)) {
                return PridarixDatabase.getHeartRate(deviceId);
            }
        }
        return 0;
    }
}
