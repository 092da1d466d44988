/*
 * Stand-in for Gson's type resolution (shrunk name b.b), handed on to Gson's own.
 */
package com.google.b.b;

import com.google.gson.internal.GsonTypes;

import java.lang.reflect.Type;

public final class b {

    /** toResolve, with the type variables of contextRawType bound as context binds them. */
    public static Type a(Type context, Class<?> contextRawType, Type toResolve) {
        return GsonTypes.resolve(context, contextRawType, toResolve);
    }
}
