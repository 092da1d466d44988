/*
 * Stand-in for Gson's Excluder (shrunk name b.d), handed on to Gson's default one.
 */
package com.google.b.b;

import com.google.gson.internal.Excluder;

import java.lang.reflect.Field;

public final class d {

    /** Whether a class is left out when writing (serialize) or reading. */
    public boolean a(Class<?> type, boolean serialize) {
        return Excluder.DEFAULT.excludeClass(type, serialize);
    }

    /** Whether a field is left out when writing (serialize) or reading. */
    public boolean a(Field field, boolean serialize) {
        return Excluder.DEFAULT.excludeField(field, serialize);
    }
}
