/*
 * Creates the app's analytics events. Most factories return an unsaved event for the caller to
 * save, while the last three build, fill and save their event at once. Page views are chained
 * through the static lastPageView, so each page_view names the one before it until
 * resetLastPageView clears it. appRestartedFabricEvent builds a Crashlytics Answers event under
 * the same name instead.
 */
package com.pridarix.up.datamodel;

import com.crashlytics.android.answers.CustomEvent;
import com.pridarix.framework.datamodel.AnalyticsEvent;

/**
 * The app's own events (start, crash, foreground, background, page views) saved for the server.
 */
public class SystemEvent extends AnalyticsEvent {
    /**
     * Shared by every caller in the process; it is null at start and after resetLastPageView.
     */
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

    /** A view of the page; it names the page viewed before it, if any since the last reset. */
    public static SystemEvent getPageViewEvent(String page) {
        SystemEvent event = new SystemEvent("page_view");
        event.put("page", page);
        // For example, views of "home" then "sleep" give a first event with no previous_page and a
        // second with previous_page "home".
        if (lastPageView != null) {
            event.put("previous_page", lastPageView);
        }
        // Updated after the put, so the event names the prior page rather than itself.
        lastPageView = page;
        return event;
    }

    /** The user chose an Android Wear watch in the band set-up. */
    public static SystemEvent oobeSelectAndroidWear() {
        return new SystemEvent("oobe_select_android_wear");
    }

    /** The water pledge design the user is eligible for was shown. */
    public static void scWaterPledgeEligibilityEvent(String eligibility) {
        // put returns the event, so the entries chain before save.
        new SystemEvent("sc_water_pledge_eligibility").put("eligibility", eligibility).save();
    }

    /** The user opened an action (food, food_dishdash...) from the home screen. */
    public static void floatingButtonActionEvent(String action) {
        new SystemEvent("floating_button_action").put("action", action).save();
    }

    /** The auto-sleep arrow ran from start to end (epoch seconds) and stopped for the reason. */
    public static void sleepArrowEventing(long startTime, long endTime, String reason) {
        new SystemEvent("sleep_arrow").put("start_time", startTime).put("end_time", endTime).put("reason", reason).save();
    }
}
