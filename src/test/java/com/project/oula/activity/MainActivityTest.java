/*
 * Launches MainActivity under Robolectric against a stubs.ApiServer and checks what it leaves
 * behind. The cases are profile fields copied into PreferencesUtils, the logout path for a token
 * the server does not know, and the error toast when nothing listens. Each test starts its own
 * server, which also repoints UrlConstants.BASE_URL. It then pumps the main looper with waitFor
 * until the expected sign appears, and stops the server before asserting.
 */
package com.project.oula.activity;

import static com.project.oula.http.HttpRequestTest.startServer;
import static com.project.oula.http.HttpRequestTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mylibrary.view.util.PreferencesUtils;
import com.project.oula.R;
import com.project.oula.activity.login.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores the token first because setup() runs onCreate, which starts the profile request at
     * once.
     */
    private MainActivity launch(String token) {
        PreferencesUtils.putString(app, PreferencesUtils.TOKEN, token);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchFillsTheProfile() throws Exception {
        HttpServer server = startServer();
        // Set before launch so the assertion below can show that a field the reply does not carry
        // keeps its earlier value.
        PreferencesUtils.putString(app, PreferencesUtils.BANKNAME, "earlier bank");
        launch("token-alice");
        // QRCODE is used as the sign that the reply has been written to preferences.
        waitFor(() -> !PreferencesUtils.getString(app, PreferencesUtils.QRCODE).isEmpty());
        server.stop(0);
        assertEquals("13800138000", PreferencesUtils.getString(app, PreferencesUtils.PHONE));
        assertEquals("阿丽", PreferencesUtils.getString(app, PreferencesUtils.NICKNAME));
        assertEquals("1024.50", PreferencesUtils.getString(app, PreferencesUtils.AVLAMT));
        assertEquals("1", PreferencesUtils.getString(app, PreferencesUtils.FACESTATUS));
        assertEquals("QR-0001", PreferencesUtils.getString(app, PreferencesUtils.QRCODE));
        assertEquals("earlier bank", PreferencesUtils.getString(app, PreferencesUtils.BANKNAME));
    }

    @Test
    public void expiredTokenLogsOut() throws Exception {
        HttpServer server = startServer();
        SharedPreferences self = app.getSharedPreferences("self", Context.MODE_PRIVATE);
        self.edit().putBoolean("login", true).putString("loginPwd", "secret").commit();
        // "unknown" matches no account, so the server answers respCode 008. The test expects the
        // toast, the activity finishing, TOKEN emptied, the "self" file's login flag false with an
        // empty password, and LoginActivity started.
        MainActivity activity = launch("unknown");
        waitFor(activity::isFinishing);
        server.stop(0);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("", PreferencesUtils.getString(app, PreferencesUtils.TOKEN));
        assertFalse(self.getBoolean("login", true));
        assertEquals("", self.getString("loginPwd", null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void serverDownShowsErrorPrompt() throws Exception {
        // Starting and stopping at once leaves BASE_URL on a port nobody listens on, so the
        // request fails and the error_prompt string is toasted.
        startServer().stop(0);
        launch("token-alice");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.error_prompt), ShadowToast.getTextOfLatestToast());
    }
}
