/*
 * Stand-in for Gson's Primitives (shrunk name b.i), handed on to Gson's own.
 */
package com.google.b.b;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

public final class i {

    /** Whether the type is a primitive such as int. */
    public static boolean a(Type type) {
        return Primitives.isPrimitive(type);
    }
}
