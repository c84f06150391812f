package com.pridarix.up.datamodel;

import com.crashlytics.android.answers.CustomEvent;
import com.pridarix.framework.datamodel.AnalyticsEvent;

/**
 * The app's own events (start, crash, foreground, background, page views) saved for the server.
 */
public class SystemEvent extends AnalyticsEvent {
    private static String lastPageView;

    public SystemEvent(String name) {
        super(name);
    }

    public static SystemEvent appCrashed() {
        return new SystemEvent("app_crashed");
    }

    public static SystemEvent appRestarted() {
        return new SystemEvent("app_restarted");
    }

    public static CustomEvent appRestartedFabricEvent() {
        return new CustomEvent("app_restarted");
    }

    public static SystemEvent onAppForegrounded() {
        return new SystemEvent("app_foregrounded");
    }

    public static SystemEvent onAppBackgrounded() {
        return new SystemEvent("app_backgrounded");
    }

    /** Forgets the page last viewed, so the next page view starts anew. */
    public static void resetLastPageView() {
        lastPageView = null;
    }
}
