/*
 * Keeps the band image URLs as one JSON string in app preferences. getImageResource parses that
 * string or returns an object with all URLs null. save writes the whole object back, so change the
 * fields on a fetched object and then save it.
 */
package com.pridarix.up.datamodel;

import com.pridarix.framework.orm.Builder;
import com.pridarix.up.ArmstrongApplication;

/**
 * The image URLs the server gives for the current band, kept as JSON in the app preferences.
 * Until RemoteResourceLoader has fetched them, every URL is null.
 */
public class ImageResource {
    public static final String PREFS_KEY = "image_resource";

    /** The picture of the band on the troubleshooting pages. */
    public String troubleshoot_image;

    public static ImageResource getImageResource() {
        String json = ArmstrongApplication.getInstance().getAppPreferences().getString(PREFS_KEY, null);
        ImageResource resource = new Builder<ImageResource>(ImageResource.class).createFromJson(json);
        // A missing preference, or a null parse result, gives an object whose URLs are all null.
        return resource == null ? new ImageResource() : resource;
    }

    public void save() {
        // commit writes synchronously, replacing the whole stored JSON.
        ArmstrongApplication.getInstance().getAppPreferences().edit()
                .putString(PREFS_KEY, Builder.generateJson(this)).commit();
    }

    public String getTroubleshoot_image() {
        return troubleshoot_image;
    }
}
