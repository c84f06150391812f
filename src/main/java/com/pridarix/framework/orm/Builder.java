/*
 * Converts between JSON and objects through one shared, pre-configured Jackson mapper. A Builder
 * instance holds a target type resolved once and parses strings into it; the static generateJson
 * writes any object. Both return null on failure and log the error through JBLog, so callers must
 * treat null as "no result".
 */
package com.pridarix.framework.orm;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pridarix.framework.utils.JBLog;

/**
 * Reads and writes the data model as JSON. The shared mapper binds fields (public and
 * annotated ones), skips unknown properties and nulls; modules registered on it apply to every
 * read.
 */
public class Builder<T> {
    private static final String TAG = "Builder";

    /**
     * Public and static, so any configuration or module added to it changes every Builder. Jackson
     * mappers can be shared across threads once configured.
     */
    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.PUBLIC_ONLY);

    /**
     * Resolved once per Builder, so every parse reuses it.
     */
    private final JavaType type;

    public Builder(Class<T> type) {
        this.type = mapper.getTypeFactory().constructType(type);
    }

    /**
     * Takes a prebuilt JavaType for generic targets, such as a list of a model class, which a
     * Class cannot express.
     */
    public Builder(JavaType type) {
        this.type = type;
    }

    /** The object the JSON describes, or null when it does not parse. */
    public T createFromJson(String json) {
        // A null input gives null without logging anything.
        if (json == null) {
            return null;
        }
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            // The exception is the last argument, so JBLog adds its stack trace after the message.
            JBLog.error(TAG, "createFromJson failed for %s", type, e);
            return null;
        }
    }

    /** The object as JSON, or null when it cannot be written. */
    public static String generateJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            JBLog.error(TAG, "generateJson failed", e);
            return null;
        }
    }
}
