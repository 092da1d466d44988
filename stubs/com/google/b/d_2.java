/*
 * Stand-in for Gson's FieldNamingPolicy (shrunk name d_2), handed on to Gson's own.
 */
package com.google.b;

import com.google.gson.FieldNamingPolicy;

import java.lang.reflect.Field;

public enum d_2 {
    IDENTITY(FieldNamingPolicy.IDENTITY);

    private final FieldNamingPolicy policy;

    d_2(FieldNamingPolicy policy) {
        this.policy = policy;
    }

    /** The JSON name of a field. */
    public String a(Field field) {
        return policy.translateName(field);
    }
}
