/*
 * Workout recovery feed event; a marker subclass chosen by type.
 */
package com.pridarix.up.datamodel.feed;

public class FeedWorkoutRecovery extends Event {
}
