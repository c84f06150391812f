/*
 * Message feed event; returned when its registered type string appears.
 */
package com.pridarix.up.datamodel.feed;

public class Message extends Event {
}
