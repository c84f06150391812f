/*
 * Wellness group move feed event; selected through its registered type.
 */
package com.pridarix.up.datamodel.feed;

public class WellnessGroupMove extends Event {
}
