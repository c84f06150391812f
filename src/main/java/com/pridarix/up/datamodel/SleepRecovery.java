/*
 * Carries a recovered sleep's id, time zone, start and end as plain public fields, the same shape
 * as Score.SleepRecovery.
 */
package com.pridarix.up.datamodel;

/**
 * A sleep the band recovered after the fact, handed to the sleep screen: its id, time zone and
 * start and end (epoch seconds).
 */
public class SleepRecovery {
    public String xid;
    public String timezone;
    public long start_time;
    public long end_time;
}
