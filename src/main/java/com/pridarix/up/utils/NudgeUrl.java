/*
 * Keeps the chosen end point in static fields backed by one preferences file and builds request
 * URLs from it. Readers call load, which fills the fields from the preferences only while nothing
 * has been chosen in this process. Every setter changes the fields and writes all four back at
 * once. getApiHome joins the scheme with either the built-in host for the type or the custom host,
 * and the URL helpers append paths to it.
 */
package com.pridarix.up.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridarix.up.bands.BandManager;

import java.util.Locale;

import com.pridarix.up.ArmstrongApplication;

/**
 * The API end point the app talks to: onboarding (0), production (1), custom (2, an API and an
 * image host of one's own, "host[:port]", over http or https) or sandbox (3). The choice is kept
 * in the preferences.
 */
public class NudgeUrl {
    public static final int ONBOARDING = 0;
    public static final int PRODUCTION = 1;
    public static final int CUSTOM = 2;
    public static final int SANDBOX = 3;

    private static final String PREFS = "com.pridarix.up.endpoint";
    private static final String TYPE_KEY = "end_point_type";
    private static final String API_KEY = "api_url";
    private static final String IMAGE_KEY = "image_url";
    private static final String HTTPS_KEY = "use_https";

    // The hosts of the built-in end points (placeholders: no service answers there).
    private static final String[] API_HOSTS = {"onboarding.api.nudge.invalid", "api.nudge.invalid", null, "sandbox.api.nudge.invalid"};

    // The support site (a placeholder: no service answers there).
    private static final String SUPPORT_HOST = "support.nudge.invalid";

    /**
     * Null means no choice is known yet, either in memory or, once load has run, in the
     * preferences.
     */
    private static Integer endPointType = null;
    private static String apiUrl;
    private static String imageUrl;
    /**
     * Only the custom end point reads this; the built-in end points always use https.
     */
    public static boolean useHttps = true;

    private static SharedPreferences prefs() {
        return ArmstrongApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized void load() {
        SharedPreferences prefs = prefs();
        // Once a setter or a first successful load has set the type, later loads leave memory as
        // it is.
        if (endPointType == null && prefs.contains(TYPE_KEY)) {
            endPointType = prefs.getInt(TYPE_KEY, PRODUCTION);
            apiUrl = prefs.getString(API_KEY, null);
            imageUrl = prefs.getString(IMAGE_KEY, null);
            useHttps = prefs.getBoolean(HTTPS_KEY, true);
        }
    }

    private static synchronized void save() {
        // Writes every field from memory, so switching type also stores the current custom hosts
        // and https flag; commit returns only after the write is done.
        prefs().edit().putInt(TYPE_KEY, endPointType).putString(API_KEY, apiUrl)
                .putString(IMAGE_KEY, imageUrl).putBoolean(HTTPS_KEY, useHttps).commit();
    }

    public static void useOnboardingEndPoint() {
        useEndPoint(ONBOARDING);
    }

    public static void useProductionEndPoint() {
        useEndPoint(PRODUCTION);
    }

    public static void useSandboxEndPoint() {
        useEndPoint(SANDBOX);
    }

    private static synchronized void useEndPoint(int type) {
        endPointType = type;
        save();
    }

    public static synchronized void useCustomEndPoint(String newApiUrl, String newImageUrl, boolean newUseHttps) {
        endPointType = CUSTOM;
        apiUrl = newApiUrl;
        imageUrl = newImageUrl;
        useHttps = newUseHttps;
        save();
    }

    /** Whether an end point was ever chosen; until then the app uses production. */
    public static synchronized boolean hasSavedEndPoint() {
        load();
        return endPointType != null;
    }

    /** The API host[:port] of the custom end point last saved. */
    public static synchronized String getApiUrl() {
        load();
        return apiUrl;
    }

    /** The image host[:port] of the custom end point last saved. */
    public static synchronized String getImageUrl() {
        load();
        return imageUrl;
    }

    public static synchronized int getEndPointType() {
        load();
        return endPointType == null ? PRODUCTION : endPointType;
    }

    /** "http(s)://host[:port]" of the API. */
    public static synchronized String getApiHome() {
        int type = getEndPointType();
        boolean https = type == CUSTOM ? useHttps : true;
        return (https ? "https://" : "http://") + (type == CUSTOM ? apiUrl : API_HOSTS[type]);
    }

    public static String aliasesUrl() {
        return getApiHome() + "/users/@me/aliases";
    }

    public static String systemEventsUrl() {
        return getApiHome() + "/system_events";
    }

    public static String aliasUrl(String encodedAlias) {
        return aliasesUrl() + "/" + encodedAlias;
    }

    /** The band type's page on the support site. */
    public static String getSupportUrl(BandManager.BandType bandType) {
        // Lower-casing under Locale.US keeps the path the same whatever the device language.
        return "https://" + SUPPORT_HOST + "/bands/" + bandType.name().toLowerCase(Locale.US);
    }

    public static String whatsNewUrl(BandManager.BandType bandType) {
        // Uses the enum name as it stands, unlike getSupportUrl.
        return getApiHome() + "/users/@me/whatsnew/" + bandType.name();
    }
}
