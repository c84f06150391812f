/*
 * Duel feed event, returned for the type registered to it.
 */
package com.pridarix.up.datamodel.feed;

public class DuelEvent extends Event {
}
