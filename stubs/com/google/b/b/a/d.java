/*
 * Stand-in for Gson's factory of @JsonAdapter adapters (shrunk name b.a.d): the annotation names
 * a t, used as it is, or a u, asked for the field's type.
 */
package com.google.b.b.a;

import com.google.b.e;
import com.google.b.t;
import com.google.b.u;

public final class d {

    public t<?> a(com.google.b.b.c constructors, e context, com.google.b.c.a_2<?> type,
            com.google.b.a.b annotation) {
        Object adapter = constructors.a(com.google.b.c.a_2.a(annotation.a())).a();
        if (adapter instanceof t)
            return (t<?>) adapter;
        if (adapter instanceof u)
            return ((u) adapter).a(context, type);
        throw new IllegalArgumentException("@JsonAdapter needs a type adapter or a factory, not "
                + annotation.a().getName());
    }
}
