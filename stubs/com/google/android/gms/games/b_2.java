/*
 * Stand-in for the Play Games entry point (shrunk name b_2). There is no games service here:
 * achievements unlocked through a connected client are kept in f.unlocked.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.e;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {

    /** The games API and its scope, for the client builder. */
    public static final String c = "games";
    public static final String b = "games.scope";

    public static final Achievements f = new Achievements();

    /** Signs out: the client's session ends. */
    public static void b(e client) {
        client.g();
    }

    public static final class Achievements {
        public final List<String> unlocked = new ArrayList<String>();

        /** The Intent of the achievements screen. */
        public Intent a(e client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        /** Unlocks an achievement. */
        public void a(e client, String id) {
            if (client.i())
                unlocked.add(id);
        }
    }
}
