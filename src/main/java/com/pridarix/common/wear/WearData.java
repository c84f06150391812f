/*
 * Is the base for every object sent between watch and phone. A shared field-only Jackson mapper
 * turns a subclass into a map of its fields for sending, and merges a received map back into an
 * existing instance. Subclasses supply only their path and fields; JSON annotations on those
 * fields rename or hide keys.
 */
package com.pridarix.common.wear;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

/**
 * What the watch and the phone exchange. Each kind goes on its own path and travels as a data map
 * of its fields.
 */
public abstract class WearData {
    /**
     * Getters and setters are not used: every field of any visibility becomes a key, and keys with
     * no matching field are skipped when reading.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public abstract String getSendDataPath();

    @SuppressWarnings("unchecked")
    public Map<String, Object> toMap() {
        // The keys are the field names, or their @JsonProperty names. For example, WearMetaData
        // gives timestamp, count, command, steps and stepsTimestamp.
        return MAPPER.convertValue(this, Map.class);
    }

    /** Takes the values of the map's keys that name fields; other keys are left aside. */
    void fill(Map<String, Object> map) {
        try {
            // updateValue writes only the keys present into this object and leaves other fields as
            // they were. A map holding only "interval" changes interval and keeps the rest.
            MAPPER.updateValue(this, map);
        } catch (JsonMappingException e) {
            // Mapping errors become an unchecked exception that names the path and the map.
            throw new IllegalArgumentException("Unreadable " + getSendDataPath() + " data: " + map, e);
        }
    }
}
