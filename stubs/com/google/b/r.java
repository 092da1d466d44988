/*
 * Stand-in for Gson's JsonSyntaxException (shrunk name r).
 */
package com.google.b;

public class r extends RuntimeException {

    public r(Throwable cause) {
        super(cause);
    }
}
