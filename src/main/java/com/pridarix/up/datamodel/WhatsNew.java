/*
 * Stores the server's latest what's-new reply as JSON in the app preferences and reads it back.
 * getWhatsNew parses the stored string and falls back to a fresh object, whose configuration and
 * A/B sides are empty but non-null and whose features map is null. save writes the whole object
 * under PREFS_KEY and, when the map is present, writes the features on their own under
 * Features.PREFS_KEY; getFeatures reads through Features rather than this object's map.
 */
package com.pridarix.up.datamodel;

import android.content.SharedPreferences;

import com.pridarix.framework.orm.Builder;
import com.pridarix.up.ArmstrongApplication;

import java.util.Map;

/**
 * What the server last said is new for this user and band: the configuration (band help links),
 * the features switched on and the A/B test sides. Kept as JSON in the app preferences; before
 * any has been saved it is an empty one.
 */
public class WhatsNew {
    public static final String PREFS_KEY = "whats_new";

    public Configuration configuration = new Configuration();
    /**
     * Not initialised: it is null unless the parsed JSON carried one, and save then leaves the
     * stored features as they were.
     */
    public Map<String, Boolean> features;
    public AbTestSides abtest_sides = new AbTestSides();

    public static class Configuration {
        public BandHelpLinks band_help_links;

        /** The help link for a topic, or null when the configuration has none. */
        public BandHelpLinks.HelpLink getBandHelpLink(String topic) {
            return band_help_links == null ? null : band_help_links.get(topic);
        }
    }

    public static class AbTestSides {
        /** "on" puts the user on the side of the active-time score experiment. */
        public String sc_active_time_exp;

        public boolean isSCActiveTimeExpOn() {
            // A null or any other value reads as off.
            return "on".equals(sc_active_time_exp);
        }
    }

    public static WhatsNew getWhatsNew() {
        String json = ArmstrongApplication.getInstance().getAppPreferences().getString(PREFS_KEY, null);
        WhatsNew whatsNew = new Builder<WhatsNew>(WhatsNew.class).createFromJson(json);
        // A null parse result is replaced by a default object, so callers never get null.
        if (whatsNew == null) {
            whatsNew = new WhatsNew();
        }
        return whatsNew;
    }

    /** Keeps this as the current one; the features it names become the user's features. */
    public void save() {
        SharedPreferences.Editor editor = ArmstrongApplication.getInstance().getAppPreferences().edit();
        editor.putString(PREFS_KEY, Builder.generateJson(this));
        if (features != null) {
            editor.putString(Features.PREFS_KEY, Builder.generateJson(features));
        }
        editor.commit();
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Features getFeatures() {
        // Reads through Features.getFeatures, not this object's features field.
        return Features.getFeatures();
    }

    /** The firmware offered for the band the request named; null when none is. */
    public Firmware firmware;

    public static class Firmware {
        public String version;
        /** Whether the band must run it before it is used. */
        public boolean mandatory;
    }
}
