/*
 * Stand-in for Gson's runtime-type wrapper, which Gson keeps to its own package: a field declared
 * as a supertype is written with the adapter of its value's own class, unless only reflection
 * would serve that class while the declared type has an adapter of its own.
 */
package com.google.b.b.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {

    private final Gson context;
    private final TypeAdapter<T> delegate;
    private final Type type;

    public TypeAdapterRuntimeTypeWrapper(Gson context, TypeAdapter<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public void write(JsonWriter writer, T value) throws IOException {
        TypeAdapter chosen = delegate;
        if (value != null && value.getClass() != type
                && (type instanceof Class || type instanceof TypeVariable)) {
            TypeAdapter runtime = context.getAdapter(TypeToken.get(value.getClass()));
            if (!isReflective(runtime) || isReflective(delegate))
                chosen = runtime;
        }
        chosen.write(writer, value);
    }

    /** Whether the adapter reads and writes by reflection, this package's or Gson's own. */
    private static boolean isReflective(TypeAdapter<?> adapter) {
        return adapter instanceof ReflectiveTypeAdapterFactory.Adapter
                || adapter instanceof com.google.gson.internal.bind.ReflectiveTypeAdapterFactory.Adapter;
    }

    @Override public T read(JsonReader reader) throws IOException {
        return delegate.read(reader);
    }
}
