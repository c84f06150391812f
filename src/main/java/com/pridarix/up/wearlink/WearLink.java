/*
 * Receives phone messages on the /WEARLINK path and passes each one's first byte to the
 * WearLinkManager singleton, which hands it on to the watch screens that are listening.
 */
package com.pridarix.up.wearlink;

import com.google.android.gms.wearable.MessageEvent;
import com.pridarix.common.wear.WearClient;
import com.pridarix.common.wear.WearData;

/**
 * The phone's link messages to the watch screens.
 */
public class WearLink {
    public static final String PATH = "/WEARLINK";

    /**
     * Hands the first byte of each message on /WEARLINK to WearLinkManager's listeners.
     */
    public static class DataListener implements WearClient.Listener<WearData> {
        @Override
        public WearData createData() {
            return null;
        }

        @Override
        public String getPath() {
            return PATH;
        }

        @Override
        public void onDataReceived(WearData data, String event) {
        }

        @Override
        public void onMessageReceived(MessageEvent message) {
            byte[] value = message.getData();
            // A message with an empty payload is passed on as 0. The byte is sign-extended when it
            // widens to int, so a first byte of 0xFF reaches listeners as -1.
            WearLinkManager.getInstance().notifyListeners(value.length > 0 ? value[0] : 0);
        }
    }
}
