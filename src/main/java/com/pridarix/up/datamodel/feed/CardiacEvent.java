/*
 * Cardiac feed event, a marker class picked out by type.
 */
package com.pridarix.up.datamodel.feed;

public class CardiacEvent extends Event {
}
