/*
 * Achievement feed event; EventDeserializer builds it for its registered type.
 */
package com.pridarix.up.datamodel.feed;

public class Achievement extends Event {
}
