/*
 * Body feed event, chosen by EventDeserializer through its registered type.
 */
package com.pridarix.up.datamodel.feed;

public class BodyEvent extends Event {
}
