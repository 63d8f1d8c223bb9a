package com.project.oula.activity.login;

import android.app.Activity;

/** The screen the app opens when the server ends the session. */
public class LoginActivity extends Activity {
}
