/*
 * Sleep recovery feed event, selected through the registered type string.
 */
package com.pridarix.up.datamodel.feed;

public class FeedSleepRecovery extends Event {
}
