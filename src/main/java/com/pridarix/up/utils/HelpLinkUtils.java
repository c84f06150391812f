/*
 * Checks a help link, logs it together with the screen it came from, and hands its URL to the
 * system as a view intent, so whichever app handles that URL opens it.
 */
package com.pridarix.up.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.datamodel.BandHelpLinks;

/**
 * Opens the band help links of the what's-new configuration.
 */
public class HelpLinkUtils {
    private static final String TAG = "HelpLinkUtils";

    /**
     * Opens the link's page (video or web) in the app that views it; a missing link, one without
     * a URL or one of type hide opens nothing. source names the screen it was opened from.
     */
    public static void openHelpLink(Context context, BandHelpLinks.HelpLink helpLink, String source) {
        // The checks run in this order so that url and link_type are read only once the link is
        // known not to be null.
        if (helpLink == null || helpLink.url == null || helpLink.link_type == BandHelpLinks.LinkType.hide) {
            JBLog.info(TAG, "no help link to open from %s", source);
            return;
        }
        JBLog.info(TAG, "opening %s help link %s from %s", helpLink.link_type, helpLink.url, source);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(helpLink.url)));
    }
}
