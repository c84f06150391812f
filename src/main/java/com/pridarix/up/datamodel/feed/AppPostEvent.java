/*
 * App post feed event, produced when its registered type string arrives.
 */
package com.pridarix.up.datamodel.feed;

public class AppPostEvent extends Event {
}
