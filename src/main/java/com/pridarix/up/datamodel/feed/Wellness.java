/*
 * Wellness feed event, an empty subclass chosen by type.
 */
package com.pridarix.up.datamodel.feed;

public class Wellness extends Event {
}
