/*
 * Stand-in for Gson's ObjectConstructor (shrunk name b.h): a makes a new instance.
 */
package com.google.b.b;

public interface h<T> {
    T a();
}
