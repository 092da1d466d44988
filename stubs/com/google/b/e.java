/*
 * Stand-in for Gson (shrunk name e), handed on to Gson itself. As Gson does, it asks
 * TimeTypeAdapter.FACTORY and j.FACTORY first and reads and writes a class of one's own through a
 * ReflectiveTypeAdapterFactory; Gson's own adapters serve the JDK's types.
 */
package com.google.b;

import com.google.b.b.a.ReflectiveTypeAdapterFactory;
import com.google.b.b.a.TimeTypeAdapter;
import com.google.b.b.a.j;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.ReflectionAccessFilter;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class e {

    private final u[] factories = {TimeTypeAdapter.FACTORY, j.FACTORY};
    private final u reflective = new ReflectiveTypeAdapterFactory(new com.google.b.b.c(),
            d_2.IDENTITY, new com.google.b.b.d(), new com.google.b.b.a.d());
    private final Gson gson;

    public e() {
        // Gson's own reflection is blocked, so a type that only reflection would serve is
        // known by the refusal and goes to the ReflectiveTypeAdapterFactory instead.
        gson = new GsonBuilder()
                .addReflectionAccessFilter(type -> ReflectionAccessFilter.FilterResult.BLOCK_ALL)
                .registerTypeAdapterFactory(new TypeAdapterFactory() {
                    @Override
                    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                        @SuppressWarnings("unchecked")
                        com.google.b.c.a_2<T> token =
                                (com.google.b.c.a_2<T>) com.google.b.c.a_2.a(type.getType());
                        for (u factory : factories) {
                            t<T> adapter = factory.a(e.this, token);
                            if (adapter != null)
                                return new ToGson<T>(adapter);
                        }
                        try {
                            return gson.getDelegateAdapter(this, type);
                        } catch (JsonIOException reflectionNeeded) {
                            return new ToGson<T>(reflective.a(e.this, token));
                        }
                    }
                })
                .create();
    }

    /** The adapter for a type. */
    public <T> t<T> a(com.google.b.c.a_2<T> type) {
        @SuppressWarnings("unchecked")
        TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(type.b()));
        if (adapter instanceof ToGson)
            return ((ToGson<T>) adapter).adapter;
        return new FromGson<T>(adapter);
    }

    /** src as JSON. */
    public String a(Object src) {
        return gson.toJson(src);
    }

    /** The JSON read as typeOfT; null for null. */
    public <T> T a(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    private static final class ToGson<T> extends TypeAdapter<T> {
        final t<T> adapter;

        ToGson(t<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            adapter.a(new com.google.b.d.c(out), value);
        }

        @Override
        public T read(JsonReader in) {
            return adapter.b(new com.google.b.d.a_2(in));
        }
    }

    private static final class FromGson<T> extends t<T> {
        final TypeAdapter<T> adapter;

        FromGson(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public void a(com.google.b.d.c writer, T value) throws IOException {
            adapter.write(writer.writer, value);
        }

        @Override
        public T b(com.google.b.d.a_2 reader) {
            try {
                return adapter.read(reader.reader);
            } catch (IOException e) {
                throw new r(e);
            }
        }
    }
}
