/*
 * User-joined feed event, returned for its registered type string.
 */
package com.pridarix.up.datamodel.feed;

public class UserJoined extends Event {
}
