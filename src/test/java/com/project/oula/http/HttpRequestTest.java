/*
 * Exercises HttpRequest against a fresh stubs.ApiServer per test, using an anonymous subclass that
 * records onResponse's string in result and sets failed from onErrorResponse. setUp stores the
 * token "kept" so tests can tell whether a reply cleared it. startServer and waitFor are public
 * static and are also used by MainActivityTest and AppStart. Replies are delivered on the main
 * looper, so every asynchronous test must call waitFor before reading result.
 */
package com.project.oula.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mylibrary.view.util.PreferencesUtils;
import com.project.oula.activity.login.LoginActivity;
import com.project.oula.util.UrlConstants;
import com.sun.net.httpserver.HttpServer;

import java.net.URLEncoder;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private String result;
    private boolean failed;

    /** Starts the stand-in from stubs/ on a free port and points the app at it. */
    public static HttpServer startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the accounts file path is resolved against
        // the directory the tests run from.
        HttpServer server = stubs.ApiServer.start(0, Paths.get("stubs/accounts.txt"));
        // BASE_URL is a mutable static, so the new address holds for all later code in the same
        // JVM until something assigns it again.
        UrlConstants.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    /** Runs the main looper, where Volley answers, until the condition holds or 10 s pass. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s ceiling. On timeout the loop just returns, and the
        // caller's assertions report the failure. The sleep gives Volley's worker thread time
        // before idle() delivers whatever callbacks it queued on the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
        PreferencesUtils.putString(app, PreferencesUtils.TOKEN, "kept");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * JUnit makes a new test instance per test, so result and failed start empty in each test.
     */
    private HttpRequest request() {
        return new HttpRequest(app) {
            @Override
            public void onResponse(String r) {
                result = r;
            }

            @Override
            public void onErrorResponse() {
                failed = true;
            }
        };
    }

    @Test
    public void replyHelpers() throws Exception {
        assertTrue(HttpRequest.parseJsonMap("not json").isEmpty());
        // Checks that getUtf undoes URLEncoder.encode, including multibyte characters, a space and
        // the & and = signs.
        assertEquals("{\"a\":\"中 文&=\"}", HttpRequest.getUtf(URLEncoder.encode("{\"a\":\"中 文&=\"}", "utf-8")));
    }

    @Test
    public void printLogsEveryPiece() {
        // A 9000-character message must come out under tag "oula" as entries of 4000, 4000 and
        // 1000 characters.
        HttpRequest.print("x".repeat(9000));
        int[] sizes = ShadowLog.getLogsForTag("oula").stream().mapToInt(l -> l.msg.length()).toArray();
        assertEquals("[4000, 4000, 1000]", java.util.Arrays.toString(sizes));
    }

    @Test
    public void postTokenGivesTheAccountsReply() throws Exception {
        request().postToken(UrlConstants.getUserInfo(), new JSONObject(), "token-alice");
        waitFor(() -> result != null);
        Map<String, Object> reply = HttpRequest.parseJsonMap(result);
        assertEquals("000", reply.get("respCode"));
        assertEquals("阿丽", reply.get("nickName"));
        assertEquals("1024.50", reply.get("avlAmt"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutMsgToastsWhatPostTokenKeepsQuiet() throws Exception {
        // With postToken this reply reaches onResponse without any toast.
        request().postToken(UrlConstants.getUserInfo(), new JSONObject(), "token-closed");
        waitFor(() -> result != null);
        assertNull(ShadowToast.getTextOfLatestToast());

        // Cleared so the next waitFor waits for the second reply instead of stopping on the first.
        result = null;
        // For the unknown token, postTokenWithoutMsg toasts the reply's respDesc, yet the stored
        // token stays "kept" and no login screen starts, unlike post below.
        request().postTokenWithoutMsg(UrlConstants.getUserInfo(), new JSONObject(), "unknown");
        waitFor(() -> result != null);
        assertEquals(HttpRequest.parseJsonMap(result).get("respDesc"), ShadowToast.getTextOfLatestToast());
        assertEquals("kept", PreferencesUtils.getString(app, PreferencesUtils.TOKEN));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void postWithoutTokenLogsOut() throws Exception {
        // Sent with no token, so the reply is 008. The test expects that to empty TOKEN and start
        // LoginActivity.
        request().post(UrlConstants.getUserInfo(), new JSONObject());
        waitFor(() -> result != null);
        assertEquals("008", HttpRequest.parseJsonMap(result).get("respCode"));
        assertEquals("", PreferencesUtils.getString(app, PreferencesUtils.TOKEN));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkGivesError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network. Because failed is read straight after the call with no
        // waitFor, onErrorResponse must be called synchronously inside postToken, and no reply may
        // arrive.
        shadowOf(cm).setActiveNetworkInfo(null);
        request().postToken(UrlConstants.getUserInfo(), new JSONObject(), "token-alice");
        assertTrue(failed);
        assertNull(result);
    }
}
