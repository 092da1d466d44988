/*
 * Stand-in for Google Play services' sign-in button: a plain button that reads "Sign in".
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public static final int SIZE_STANDARD = 0;
    public static final int COLOR_AUTO = 2;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
    }

    /** Size and colour scheme: this stand-in has one look for all of them. */
    public void a(int size, int colorScheme) {
    }
}
