/*
 * Holds the single Otto Bus that every caller shares, created once when the class loads.
 */
package com.pridarix.up;

import com.squareup.otto.Bus;

/**
 * The app's one event bus.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getBus() {
        return BUS;
    }
}
