/*
 * Stand-in for Google Play services' API client (shrunk name e). There is no sign-in service
 * here: a connect always succeeds and tells the connection callbacks at once.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class e {

    /** Connection callbacks: a(Bundle) when connected, a(int) when suspended. */
    public interface b {
        void a(android.os.Bundle connectionHint);

        void a(int cause);
    }

    /** Told when a connection fails. */
    public interface c {
        void a(com.google.android.gms.common.a_2 result);
    }

    /** Builds a client for a context. */
    public static class a_2 {
        private final e client = new e();

        public a_2(Context context) {
        }

        public a_2 a(b callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public a_2 a(c failureListener) {
            return this;
        }

        /** An API or a scope: this stand-in serves every one. */
        public a_2 a(String apiOrScope) {
            return this;
        }

        public e b() {
            return client;
        }
    }

    private b callbacks;
    private boolean connected;

    /** Connects. */
    public void e() {
        connected = true;
        if (callbacks != null)
            callbacks.a((android.os.Bundle) null);
    }

    /** Disconnects. */
    public void g() {
        connected = false;
    }

    /** Whether it is connected. */
    public boolean i() {
        return connected;
    }
}
