/*
 * Workout feed event, built by EventDeserializer for its registered type.
 */
package com.pridarix.up.datamodel.feed;

public class Workout extends Event {
}
