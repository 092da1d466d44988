/*
 * Stand-in for Google Play services' connection result (shrunk name a_2), which a failure
 * listener receives. It carries no resolution.
 */
package com.google.android.gms.common;

public class a_2 {
}
