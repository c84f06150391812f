/*
 * Mood feed event, chosen by EventDeserializer from the type field.
 */
package com.pridarix.up.datamodel.feed;

public class Mood extends Event {
}
