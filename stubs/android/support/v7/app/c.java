/*
 * Stand-in for the support library's activity base (android.support.v7.app.c, a shrunk name that
 * no registry serves): a plain framework Activity, whose theme gives the action bar.
 */
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {
}
