package com.project.oula;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.mylibrary.view.util.PreferencesUtils;
import com.project.oula.activity.MainActivity;
import com.project.oula.http.HttpRequestTest;
import com.project.oula.util.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here (not one of the tests: run it by name, see the
 * README): MainActivity against a running stand-in at -Dserver (default UrlConstants.BASE_URL),
 * with -Dtoken as the stored login token; then prints what the app shows and stores.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UrlConstants.BASE_URL = System.getProperty("server", UrlConstants.BASE_URL);
        PreferencesUtils.putString(app, PreferencesUtils.TOKEN, System.getProperty("token", ""));
        Robolectric.buildActivity(MainActivity.class).setup();
        HttpRequestTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || !PreferencesUtils.getString(app, PreferencesUtils.PHONE).isEmpty());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("started: " + shadowOf(app).getNextStartedActivity());
        System.out.println("preferences: "
                + app.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).getAll());
    }
}
