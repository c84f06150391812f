/*
 * Wraps a list of step ticks as one WearData item; getSendDataPath supplies the /STEP_TICKS path
 * it is sent on.
 */
package com.pridarix.up.data;

import com.pridarix.common.wear.WearData;

import java.util.List;

/**
 * One segment of step ticks sent to the phone during a sync.
 */
public class WearTicks extends WearData {
    public static final String PATH = "/STEP_TICKS";

    private List<StepTick> wearTickList;

    public WearTicks(List<StepTick> wearTickList) {
        // The list is kept as given, so later changes to it show in the item.
        this.wearTickList = wearTickList;
    }

    public List<StepTick> getWearTickList() {
        return wearTickList;
    }

    @Override
    public String getSendDataPath() {
        return PATH;
    }
}
