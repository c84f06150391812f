/*
 * Insight feed event; EventDeserializer maps its registered type here.
 */
package com.pridarix.up.datamodel.feed;

public class Insight extends Event {
}
