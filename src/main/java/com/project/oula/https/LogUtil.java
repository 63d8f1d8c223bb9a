/*
 * Writes info-level log lines, either under the fixed tag "oula" or under a tag the caller names.
 */
package com.project.oula.https;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "oula";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
