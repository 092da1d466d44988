/*
 * Stand-in for the helper (shrunk name a_2) that resolves a failed Play Games connection. This
 * stand-in's connection results carry no resolution, so it shows the error and returns false.
 */
package com.google.a.a.a;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.api.e;

public final class a_2 {

    /** Shows errorResId in a dialog; returns whether a resolution was started. */
    public static boolean a(Activity activity, e client, com.google.android.gms.common.a_2 result,
            int requestCode, int errorResId) {
        new AlertDialog.Builder(activity).setMessage(errorResId)
                .setNeutralButton(android.R.string.ok, null).show();
        return false;
    }
}
