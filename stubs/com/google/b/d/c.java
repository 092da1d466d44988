/*
 * Stand-in for Gson's JsonWriter (shrunk name d.c), handed on to Gson's own.
 */
package com.google.b.d;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class c {

    public final JsonWriter writer;

    public c(JsonWriter writer) {
        this.writer = writer;
    }

    /** name */
    public void a(String name) throws IOException {
        writer.name(name);
    }

    /** value */
    public void b(String value) throws IOException {
        writer.value(value);
    }

    /** beginObject */
    public void d() throws IOException {
        writer.beginObject();
    }

    /** endObject */
    public void e() throws IOException {
        writer.endObject();
    }

    /** nullValue */
    public void f() throws IOException {
        writer.nullValue();
    }
}
