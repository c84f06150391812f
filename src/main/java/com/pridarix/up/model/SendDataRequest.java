/*
 * A wearable message that holds the DataSource its constructor receives. Like the other messages,
 * it reports one fixed path from getSendDataPath, so every instance travels on /SEND_DATA_REQUEST.
 */
package com.pridarix.up.model;

import com.pridarix.common.wear.WearData;

/**
 * The watch's answer to a ping: it has step data to send, from this source.
 */
public class SendDataRequest extends WearData {
    public static final String PATH = "/SEND_DATA_REQUEST";

    private DataSource dataSource;

    public SendDataRequest(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public String getSendDataPath() {
        return PATH;
    }
}
