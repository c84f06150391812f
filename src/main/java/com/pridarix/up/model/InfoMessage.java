/*
 * Ties the watch's info message to one fixed data path, which getSendDataPath reports for every
 * instance.
 */
package com.pridarix.up.model;

import com.pridarix.common.wear.WearData;

/**
 * The watch's information on /wearableInfoRequest.
 */
public class InfoMessage extends WearData {
    public static final String PATH = "/wearableInfoRequest";

    @Override
    public String getSendDataPath() {
        return PATH;
    }
}
