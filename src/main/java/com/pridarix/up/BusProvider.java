package com.pridarix.up;

/**
 * The app's one event bus.
 */
public final class BusProvider {
    private static final com.b.a.b BUS = new com.b.a.b();

    private BusProvider() {
    }

    public static com.b.a.b getBus() {
        return BUS;
    }
}
