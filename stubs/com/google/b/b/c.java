/*
 * Stand-in for Gson's ConstructorConstructor (shrunk name b.c), handed on to Gson's own.
 */
package com.google.b.b;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;

public final class c {

    private final ConstructorConstructor constructors =
            new ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList());

    /** Makes new instances of the type. */
    @SuppressWarnings("unchecked")
    public <T> h<T> a(com.google.b.c.a_2<T> type) {
        return constructors.get((TypeToken<T>) TypeToken.get(type.b()))::construct;
    }
}
