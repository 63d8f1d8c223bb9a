/*
 * Keeps a static handle to the running Application and tracks every activity from creation to
 * destruction through lifecycle callbacks it registers on itself, so exitAll can finish them all
 * together. Only the created and destroyed callbacks touch the list.
 */
package com.project.oula;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until onCreate runs, so getInstance gives null if called before the Application is
     * created.
     */
    private static BaseApplication instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    /** Finishes every activity still open. */
    public void exitAll() {
        // Loops over a copy because onActivityDestroyed removes entries from the same list, which
        // would otherwise break the iterator.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
