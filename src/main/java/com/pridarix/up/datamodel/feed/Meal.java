/*
 * Meal feed event, an empty Event subclass picked by type.
 */
package com.pridarix.up.datamodel.feed;

public class Meal extends Event {
}
