/*
 * Stand-in for Gson's TypeAdapter (shrunk name t): a writes a value, b reads one.
 */
package com.google.b;

import java.io.IOException;

public abstract class t<T> {

    public abstract void a(com.google.b.d.c writer, T value) throws IOException;

    public abstract T b(com.google.b.d.a_2 reader);
}
