/*
 * Water feed event; EventDeserializer maps the registered type here.
 */
package com.pridarix.up.datamodel.feed;

public class Water extends Event {
}
