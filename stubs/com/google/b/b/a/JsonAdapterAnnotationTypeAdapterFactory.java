/*
 * Stand-in for Gson's factory of @JsonAdapter adapters, whose getTypeAdapter Gson keeps to its own
 * package: the annotation names a TypeAdapter, used as it is, or a TypeAdapterFactory, asked for
 * the field's type.
 */
package com.google.b.b.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

public final class JsonAdapterAnnotationTypeAdapterFactory {

    public TypeAdapter<?> getTypeAdapter(ConstructorConstructor constructors, Gson context,
            TypeToken<?> type, JsonAdapter annotation) {
        Object adapter = constructors.get(TypeToken.get(annotation.value())).construct();
        if (adapter instanceof TypeAdapter)
            return (TypeAdapter<?>) adapter;
        if (adapter instanceof TypeAdapterFactory)
            return ((TypeAdapterFactory) adapter).create(context, type);
        throw new IllegalArgumentException("@JsonAdapter needs a type adapter or a factory, not "
                + annotation.value().getName());
    }
}
