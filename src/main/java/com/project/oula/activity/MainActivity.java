package com.project.oula.activity;

import android.app.Activity;
import android.os.Bundle;

import com.project.oula.util.getUrlInfo;

/** The app's launcher: fetches the user's profile into preferences. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new getUrlInfo(this);
    }
}
