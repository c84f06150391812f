/*
 * Builds an analytics event from a name, its creation time and an ordered property map. save adds
 * app and OS details, stores the event as JSON, and may also report it to Answers. The version and
 * Google-services values come from a single static init call and are shared by every event.
 */
package com.pridarix.framework.datamodel;

import android.content.Context;
import android.os.Build;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pridarix.framework.AnalyticsDatabase;
import com.pridarix.framework.orm.Builder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event: its name, time and properties, with the app's version and platform added
 * when saved. save() keeps it in the AnalyticsDatabase until it is sent, and logs it to Answers
 * too when logToFabricAnswers is on; logToPridarixServer says whether saved events go to the
 * server.
 */
public class AnalyticsEvent {
    /**
     * Shared by every event and read on each save, so switching it affects all later saves.
     */
    public static boolean logToFabricAnswers = false;
    public static boolean logToPridarixServer = false;

    /**
     * Stays false, 0 and null until init runs; save then stores the null version name and Builder
     * leaves it out of the JSON.
     */
    private static boolean googleServices;
    private static int versionCode;
    private static String versionName;

    public String name;
    public long time;
    public Map<String, Object> properties = new LinkedHashMap<>();

    public AnalyticsEvent(String name) {
        this.name = name;
        // The time is taken when the object is built, not when it is saved.
        this.time = System.currentTimeMillis();
    }

    public static void init(Context context, boolean hasGoogleServices, int appVersionCode, String appVersionName) {
        googleServices = hasGoogleServices;
        versionCode = appVersionCode;
        versionName = appVersionName;
    }

    /**
     * Returns this so properties can be chained; putting the same key again replaces the earlier
     * value.
     */
    public AnalyticsEvent put(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public void save() {
        // These four keys overwrite any caller properties of the same name. Calling save twice
        // stores two rows.
        properties.put("app_version", versionName);
        properties.put("app_build", versionCode);
        properties.put("google_services", googleServices);
        properties.put("os_version", Build.VERSION.RELEASE);
        // Builder writes only public fields, so the JSON holds name, time and properties. Null
        // property values are left out.
        AnalyticsDatabase.insert(name, time, Builder.generateJson(this));
        if (logToFabricAnswers) {
            CustomEvent event = new CustomEvent(name);
            for (Map.Entry<String, Object> property : properties.entrySet()) {
                // Answers gets every value as text through String.valueOf, so a null value becomes
                // "null" and a number such as 42 becomes "42".
                event.putCustomAttribute(property.getKey(), String.valueOf(property.getValue()));
            }
            Answers.getInstance().logCustom(event);
        }
    }
}
