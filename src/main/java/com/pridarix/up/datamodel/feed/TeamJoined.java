/*
 * Team-joined feed event; built when its registered type is read.
 */
package com.pridarix.up.datamodel.feed;

public class TeamJoined extends Event {
}
