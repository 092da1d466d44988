/*
 * Stand-in for Gson's TypeAdapterFactory (shrunk name u): the adapter for a type, or null.
 */
package com.google.b;

public interface u {

    <T> t<T> a(e gson, com.google.b.c.a_2<T> type);
}
