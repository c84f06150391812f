/*
 * Pledge feed event; EventDeserializer selects it through its registered type.
 */
package com.pridarix.up.datamodel.feed;

public class Pledge extends Event {
}
