/*
 * Sleep feed event, a marker class picked from the type field.
 */
package com.pridarix.up.datamodel.feed;

public class Sleep extends Event {
}
