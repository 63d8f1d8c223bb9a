/*
 * Lazily builds one Volley RequestQueue on first request and hands the same queue to every later
 * caller through the synchronized getInstance.
 */
package com.project.oula.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Holds the app's one Volley RequestQueue. */
public class VolleyTool {
    private static VolleyTool instance;
    private final RequestQueue mRequestQueue;

    private VolleyTool(Context context) {
        // Uses the application context so the long-lived queue does not hold whichever activity
        // asked first.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyTool getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyTool(context);
        }
        return instance;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }
}
