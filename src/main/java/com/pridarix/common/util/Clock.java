/*
 * Returns the current epoch milliseconds through joda-time, so a time fixed or offset in
 * DateTimeUtils also applies here.
 */
package com.pridarix.common.util;

import org.joda.time.DateTimeUtils;

/**
 * The wall clock, read through joda-time so that dates (LocalDate) and times agree.
 */
public final class Clock {
    private Clock() {
    }

    public static long now() {
        return DateTimeUtils.currentTimeMillis();
    }
}
