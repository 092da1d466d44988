/*
 * Stand-in for Gson's JsonToken (shrunk name d.b): what a reader finds next.
 */
package com.google.b.d;

public enum b {
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL,
    END_DOCUMENT
}
