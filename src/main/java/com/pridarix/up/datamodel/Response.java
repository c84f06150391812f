package com.pridarix.up.datamodel;

import com.pridarix.framework.orm.Builder;

/**
 * An API answer: {"data": ...}.
 */
public class Response<T> {
    public T data;

    /**
     * The type factory supplies the generic argument that Response.class alone loses to erasure,
     * so data is parsed as T rather than as a generic map.
     */
    public static <T> Builder<Response<T>> getBuilder(Class<T> dataType) {
        return new Builder<Response<T>>(Builder.mapper.getTypeFactory().constructParametricType(Response.class, dataType));
    }
}
