/*
 * Plan-joined feed event, produced for the type registered to it.
 */
package com.pridarix.up.datamodel.feed;

public class PlanJoined extends Event {
}
