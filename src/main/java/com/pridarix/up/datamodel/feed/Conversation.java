/*
 * Conversation feed event; an empty subclass EventDeserializer selects by type.
 */
package com.pridarix.up.datamodel.feed;

public class Conversation extends Event {
}
