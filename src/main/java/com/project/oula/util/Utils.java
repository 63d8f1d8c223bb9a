/*
 * Gathers small static helpers over a Context: user toasts, network and package lookups, and URL
 * logging routed through LogUtil's caller-tag overload.
 */
package com.project.oula.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.project.oula.https.LogUtil;

public class Utils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** True while the device has a connected network. */
    public static boolean isNetInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // disconnected; the tests set it to null to reach the request error path.
        return info != null && info.isConnected();
    }

    public static boolean isNetLink(Context context) {
        // Gives exactly the result of isNetInfo.
        return isNetInfo(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this package, the caller gets an empty string
            // instead of an exception.
            return "";
        }
    }

    /** Logs the interface requested. */
    public static void getUrlName(String url) {
        LogUtil.i("请求接口", url);
    }

    /** Logs the interface that answered. */
    public static void getUrlResponse(String url) {
        LogUtil.i("响应接口", url);
    }
}
