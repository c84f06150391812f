/*
 * Maps each help topic to a link with its type and URL; as a HashMap, it reads straight from a
 * JSON object of topic to link.
 */
package com.pridarix.up.datamodel;

import java.util.HashMap;

/**
 * The band help links of the what's-new configuration, by topic ("wearing", "charging", ...).
 */
public class BandHelpLinks extends HashMap<String, BandHelpLinks.HelpLink> {

    /** How a link is offered: as a video, as a web page, or not at all. */
    public enum LinkType {
        /**
         * The lowercase constants match the link_type values in the JSON by name.
         */
        video, web, hide
    }

    public static class HelpLink {
        public LinkType link_type;
        public String url;
    }
}
