/*
 * Ties the phone's ping to one fixed data path, which getSendDataPath reports for every instance.
 */
package com.pridarix.up.model;

import com.pridarix.common.wear.WearData;

/**
 * The phone's ping on /PING, asking whether the watch app is there.
 */
public class PingMessage extends WearData {
    public static final String PATH = "/PING";

    @Override
    public String getSendDataPath() {
        return PATH;
    }
}
