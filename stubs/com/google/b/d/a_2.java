/*
 * Stand-in for Gson's JsonReader (shrunk name d.a_2), handed on to Gson's own. A failed read
 * throws r.
 */
package com.google.b.d;

import com.google.b.r;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class a_2 {

    public final JsonReader reader;

    public a_2(JsonReader reader) {
        this.reader = reader;
    }

    private interface Read<V> {
        V call() throws IOException;
    }

    private static <V> V read(Read<V> read) {
        try {
            return read.call();
        } catch (IOException e) {
            throw new r(e);
        }
    }

    /** beginObject */
    public void c() {
        read(() -> { reader.beginObject(); return null; });
    }

    /** endObject */
    public void d() {
        read(() -> { reader.endObject(); return null; });
    }

    /** hasNext */
    public boolean e() {
        return read(reader::hasNext);
    }

    /** peek */
    public b f() {
        return b.valueOf(read(reader::peek).name());
    }

    /** nextName */
    public String g() {
        return read(reader::nextName);
    }

    /** nextString */
    public String h() {
        return read(reader::nextString);
    }

    /** nextNull */
    public void j() {
        read(() -> { reader.nextNull(); return null; });
    }

    /** skipValue */
    public void n() {
        read(() -> { reader.skipValue(); return null; });
    }
}
