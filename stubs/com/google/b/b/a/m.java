/*
 * Stand-in for Gson's runtime-type wrapper (shrunk name b.a.m): a field declared as a supertype
 * is written with the adapter of its value's own class, unless only reflection would serve that
 * class while the declared type has an adapter of its own.
 */
package com.google.b.b.a;

import com.google.b.e;
import com.google.b.t;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class m<T> extends t<T> {

    private final e context;
    private final t<T> delegate;
    private final Type type;

    public m(e context, t<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public void a(com.google.b.d.c writer, T value) throws IOException {
        t chosen = delegate;
        if (value != null && value.getClass() != type
                && (type instanceof Class || type instanceof TypeVariable)) {
            t runtime = context.a(com.google.b.c.a_2.a(value.getClass()));
            if (!(runtime instanceof ReflectiveTypeAdapterFactory.Adapter)
                    || delegate instanceof ReflectiveTypeAdapterFactory.Adapter)
                chosen = runtime;
        }
        chosen.a(writer, value);
    }

    @Override public T b(com.google.b.d.a_2 reader) {
        return delegate.b(reader);
    }
}
