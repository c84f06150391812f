/*
 * Move feed event; an empty subclass bound by its registered type.
 */
package com.pridarix.up.datamodel.feed;

public class Move extends Event {
}
