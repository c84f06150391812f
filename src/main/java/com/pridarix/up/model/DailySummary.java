/*
 * Builds per-day step totals by querying the stored step ticks of one type for each day and
 * summing their values.
 */
package com.pridarix.up.model;

import com.pridarix.up.data.StepTick;
import com.pridarix.up.data.UpDatabase;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * A day's step total, summed from the stored step ticks.
 */
public class DailySummary {
    /**
     * Start of the day in epoch milliseconds, in the default time zone.
     */
    public long day;
    public int steps;

    /**
     * One summary per day for the given number of days, from the day holding startTimeMs on,
     * counting the ticks of the type.
     */
    public static List<DailySummary> getSummaries(int type, long startTimeMs, int days) {
        List<DailySummary> summaries = new ArrayList<>();
        // Only the calendar day is kept, so a startTimeMs in mid-afternoon still starts the first
        // summary at midnight; days of 0 or less gives an empty list.
        LocalDate date = new LocalDate(startTimeMs);
        for (int i = 0; i < days; i++) {
            DailySummary summary = new DailySummary();
            summary.day = date.plusDays(i).toDateTimeAtStartOfDay().getMillis();
            // The last millisecond before the next midnight; going through the start of each day
            // keeps 23- and 25-hour days right.
            long end = date.plusDays(i + 1).toDateTimeAtStartOfDay().getMillis() - 1;
            // One database query per day; a day without ticks keeps steps at 0.
            for (StepTick tick : StepTick.queryList(UpDatabase.db(), type, summary.day, end)) {
                summary.steps += tick.value;
            }
            summaries.add(summary);
        }
        return summaries;
    }
}
