/*
 * Reads polymorphic feed items: an EventDeserializer holds a map from type strings to Event
 * subclasses, filled by registerEvent before parsing, and deserialize looks up each item's type
 * there.
 */
package com.pridarix.up.datamodel.feed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.pridarix.framework.utils.JBLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * An item of the feed. Its "type" names its class, as registered on the EventDeserializer.
 */
public class Event {

    /** Reads an Event as the class registered for its "type"; an unknown type reads as null. */
    public static class EventDeserializer extends StdDeserializer<Event> {
        /**
         * A later registration for the same type replaces the earlier class.
         */
        private final Map<String, Class<? extends Event>> types = new HashMap<>();

        public EventDeserializer() {
            super(Event.class);
        }

        public void registerEvent(String type, Class<? extends Event> eventClass) {
            types.put(type, eventClass);
        }

        @Override
        public Event deserialize(JsonParser parser, DeserializationContext context) throws IOException {
            JsonNode node = parser.getCodec().readTree(parser);
            // A missing or null type gives null, which finds no class.
            String type = node.path("type").asText(null);
            Class<? extends Event> eventClass = types.get(type);
            if (eventClass == null) {
                JBLog.debug("EventDeserializer", "unknown feed event type %s", type);
                // The item parses as null rather than failing the whole read.
                return null;
            }
            // The tree read once above is bound to the chosen class.
            return parser.getCodec().treeToValue(node, eventClass);
        }
    }
}
