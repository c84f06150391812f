/*
 * Heart-rate feed event; EventDeserializer returns it for its registered type.
 */
package com.pridarix.up.datamodel.feed;

public class FeedHeartRate extends Event {
}
