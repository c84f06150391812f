/*
 * Reads the server's feature switches from app preferences into a map once per getFeatures call.
 * isEnabled answers from that snapshot, so a later change in preferences needs a new getFeatures
 * call. The auto-sleep timeout is read from its own preference on every call instead.
 */
package com.pridarix.up.datamodel;

import com.pridarix.framework.orm.Builder;
import com.pridarix.up.ArmstrongApplication;

import java.util.Collections;
import java.util.Map;

/**
 * The features switched on for this user, as the server last sent them: a JSON object of
 * feature name to true/false kept in the app preferences under {@link #PREFS_KEY}. A feature
 * not named there is off.
 */
public class Features {
    public static final String PREFS_KEY = "features";

    private final Map<String, Boolean> features;

    private Features(Map<String, Boolean> features) {
        this.features = features;
    }

    public static Features getFeatures() {
        String json = ArmstrongApplication.getInstance().getAppPreferences().getString(PREFS_KEY, null);
        // The map type is built explicitly, so the JSON values are parsed as Boolean rather than
        // as untyped objects.
        Map<String, Boolean> features = new Builder<Map<String, Boolean>>(
                Builder.mapper.getTypeFactory().constructMapType(Map.class, String.class, Boolean.class)).createFromJson(json);
        // A missing preference, or a null result from the builder, leaves an empty map, so every
        // feature reads as off.
        return new Features(features == null ? Collections.<String, Boolean>emptyMap() : features);
    }

    public boolean isEnabled(String feature) {
        // Absent keys and JSON null values both give false.
        return Boolean.TRUE.equals(features.get(feature));
    }

    public static final String AUTO_SLEEP_ANIM_TIMEOUT_KEY = "auto_sleep_anim_timeout";

    /** Seconds the auto-sleep animation may run, as the server last set it; 0 when it set none. */
    public int getAutoSleepAnimTimeout() {
        return ArmstrongApplication.getInstance().getAppPreferences().getInt(AUTO_SLEEP_ANIM_TIMEOUT_KEY, 0);
    }
}
