/*
 * Carries one sync command between watch and phone as a data item on /META_DATA, with its time, a
 * count, the command code, and step fields for the record-steps command.
 */
package com.pridarix.common.wear.data;

import com.pridarix.common.wear.WearData;

/**
 * A sync command on /META_DATA: 100 start a sync, 101 sync end, 102 sync meta (count = ticks to
 * follow), 103 record steps (steps at stepsTimestamp), 200 download start.
 */
public class WearMetaData extends WearData {
    public static final String PATH = "/META_DATA";

    /**
     * These fields are private, but WearData's mapper reads fields of any visibility, so all five
     * travel in the map under their Java names.
     */
    private long timestamp;
    private int count;
    private int command;
    /**
     * steps and stepsTimestamp have no accessors and are read and written directly.
     */
    public int steps;
    public long stepsTimestamp;

    @Override
    public String getSendDataPath() {
        return PATH;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * count has no getter, so it is set for sending and read on this side only through the data
     * map.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }
}
