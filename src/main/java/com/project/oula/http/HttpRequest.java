/*
 * Sends POST requests through one shared Volley queue, wrapping the caller's JSONObject with
 * device, session and app fields, URL-encoding and encrypting it with DESutil under the static
 * key, and sending it as the single field "flypayContent". The constructor must run first, because
 * it fills the static fields from stored preferences, and every post variant then copies them into
 * the payload. Each reply is decrypted, URL-decoded and checked for respCode to show toasts or, on
 * "008", clear the stored login and open LoginActivity. It is then handed to the subclass's
 * onResponse, while network failures, a missing encrypted field or any exception go to
 * onErrorResponse. The three post variants differ in token header, timeout, which codes toast, and
 * how roleType is added.
 */
package com.project.oula.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.mylibrary.view.util.PreferencesUtils;
import com.mylibrary.view.util.SystemUtil;
import com.project.oula.BaseApplication;
import com.project.oula.activity.login.LoginActivity;
import com.project.oula.https.LogUtil;
import com.project.oula.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the two callbacks, and each instance keeps its own Context for toasts,
 * preferences and starting the login screen.
 */
public abstract class HttpRequest {
    /**
     * Static and shared by every instance, so each constructor overwrites the values that earlier
     * instances will also send.
     */
    public static String packageName, versionName;
    /**
     * The same key encrypts each request body and decrypts each reply, so it must match the one
     * the server uses.
     */
    public static String keys = "YOUR_KEY";
    public static String agentId = "YOUR_AGENT_ID";// 代理
    /**
     * Read from preferences only when the network check in the constructor passes; otherwise it
     * stays null for this instance.
     */
    public String roleType;

    /**
     * Created once from the VolleyTool singleton on the first construction and reused by every
     * later instance.
     */
    private static RequestQueue requestQueue;
    /**
     * The "self" preferences, where the "008" path clears loginPwd and the login flag.
     */
    private SharedPreferences sp;
    /**
     * These statics start empty and keep their last loaded values, so an instance built offline
     * sends whatever an earlier instance loaded.
     */
    public static String appip = "";
    public static String appmess = ""; // 包信息
    public static String merId = "";
    public static String IMEI = "";
    public static String locations = "";
    public static String longitude = "";
    public static String latitude = "";
    private Context context;

    /**
     * versionName is set from Utils before the network check so it has a value even offline; with
     * a network it is overwritten from PackageManager.
     */
    public HttpRequest(Context context) {
        this.context = context;
        versionName = Utils.getVersionName(context);
        if (requestQueue == null) {
            requestQueue = VolleyTool.getInstance(context).getmRequestQueue();
        }
        sp = context.getSharedPreferences("self", Context.MODE_PRIVATE);
        // With no network, the constructor returns early, and the static request fields and
        // roleType are not refreshed.
        if (!Utils.isNetInfo(context)) {
            return;
        }
        packageName = context.getPackageName();
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        merId = PreferencesUtils.getString(context, PreferencesUtils.MERID);
        IMEI = PreferencesUtils.getString(context, PreferencesUtils.IMEI);
        // Falls back to reading the IMEI from the device only when no IMEI is stored.
        if (IMEI == null) {
            IMEI = SystemUtil.getIMEI(context);
        }
        roleType = PreferencesUtils.getString(context, PreferencesUtils.ROLETYPE);
        appip = PreferencesUtils.getString(context, PreferencesUtils.APPIP);
        // Double quotes in the stored app info are swapped for single quotes before it is sent as
        // the appmess field.
        appmess = PreferencesUtils.getString(context, PreferencesUtils.APPMESS).replace("\"", "'");
        longitude = PreferencesUtils.getString(context, PreferencesUtils.LONGITUDE);
        latitude = PreferencesUtils.getString(context, PreferencesUtils.LATITUDE);
        locations = PreferencesUtils.getString(context, PreferencesUtils.LOCATION);
    }


    /**
     * A convenience form of the untokenized post that passes no file and only prints an encoding
     * failure, so the caller gets no callback in that case.
     */
    public void post(String url, JSONObject jsonObject) {
        try {

            post(url, jsonObject, null);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes to the token overload, which adds a token header, waits 10 seconds, and silences
     * toasts for a fixed list of response codes.
     */
    public void postToken(String url, JSONObject jsonObject, String token) {
        try {

            post(url, jsonObject, null, token);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes to postWithoutMsg, which toasts respDesc for any code other than "000" and never runs
     * the "008" logout.
     */
    public void postTokenWithoutMsg(String url, JSONObject jsonObject, String token) {
        try {
            postWithoutMsg(url, jsonObject, null, token);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, encrypts and queues a request without a token header, using a 5-second timeout, and
     * handles "008" by logging the user out.
     */
    public void post(final String url, JSONObject jsonObject, File file)
            throws UnsupportedEncodingException {
        Utils.getUrlName(url);// 请求接口
        LogUtil.i("url是多少***", "" + url);
        try {
            // The shared fields are put into the caller's own object, so that object is changed in
            // place and any of its keys with these names are overwritten.
            jsonObject.put("agentId", agentId);
            jsonObject.put("versionId", versionName);
            jsonObject.put("appType", "android");
            jsonObject.put("roleType", roleType);
            jsonObject.put("appip", appip);
            jsonObject.put("merId", merId);
            // An IMEI of five characters or fewer, such as "12345", is replaced by fifteen zeros,
            // so the field is always present.
            if (IMEI != null && IMEI.length() > 5) {
                jsonObject.put("IMEI", IMEI);
            } else {
                jsonObject.put("IMEI", "000000000000000");
            }
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            // location is sent only when the stored value is longer than two characters; for
            // example, "ab" is left out.
            if (locations.length() > 2) {
                jsonObject.put("location", locations);
            }
            jsonObject.put("appmess", appmess);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        LogUtil.i("jsonObject是多少***", "" + setUtf(jsonObject.toString()));
        // The JSON text is URL-encoded as UTF-8 before encryption, and replies are URL-decoded by
        // getUtf after decryption to mirror this.
        String encryptAsDoNet = DESutil.EncryptAsDoNet(URLEncoder.encode(jsonObject.toString(), "utf-8"), keys);
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("flypayContent", encryptAsDoNet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley posts the one-field wrapper object as the body and delivers both listener
        // callbacks on the main thread, where toasts and startActivity can run.
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A null reply is passed on as onResponse(null), not as an error.
                if (response != null) {
                    String json = response.toString();
                    print(json);
                    try {
                        // parseJsonMap yields an empty map for unparsable text, so a reply that is
                        // not JSON lacks flypayContent and goes to onErrorResponse.
                        Map<String, Object> maps = parseJsonMap(setUtf(json));
                        if (maps.containsKey("flypayContent")) {
                            String encryptedContent = maps.get("flypayContent").toString();
                            String decryptDoNet = DESutil.DecryptDoNet(encryptedContent, keys);
                            Map<String, Object> mapdata = parseJsonMap(getUtf(decryptDoNet));
                            Utils.getUrlResponse(url);
                            LogUtil.i(url + "        response是多少***", mapdata.toString());
                            // A missing respCode or "000" shows nothing; codes are compared as
                            // strings, so a numeric 0 becomes "0" and does not match "000".
                            if (mapdata.get("respCode") != null && !mapdata.get("respCode").toString().equals("000")) {
                                // "008" shows respDesc, closes all activities, wipes the stored
                                // preferences and the saved password and login flag, then starts
                                // LoginActivity as a new task, since the context may not be an
                                // Activity.
                                if (mapdata.get("respCode").toString().equals("008")) {
                                    if (mapdata.get("respDesc") != null) {
                                        showToasts(mapdata.get("respDesc").toString());
                                    }
                                    BaseApplication.getInstance().exitAll();
                                    PreferencesUtils.clear(context);
                                    sp.edit().putString("loginPwd", "").commit();
                                    sp.edit().putBoolean("login", false).commit();

                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);

                                } else if (mapdata.get("respCode").toString().equals("005") && mapdata.get("respDesc") != null) {
                                    // The "005" branch and the final branch both toast respDesc,
                                    // so here any code other than "000" or "008" that has a
                                    // description is shown.
                                    showToasts(mapdata.get("respDesc").toString());
                                } else if (mapdata.get("respDesc") != null) {
                                    showToasts(mapdata.get("respDesc").toString());
                                }
                            }
                            // Reached for every decrypted reply, including error codes and "008",
                            // so subclasses still receive respCode and must check it themselves.
                            HttpRequest.this.onResponse(getUtf(decryptDoNet));

                        } else {
                            HttpRequest.this.onErrorResponse();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        HttpRequest.this.onErrorResponse();
                    }
                } else {
                    HttpRequest.this.onResponse(null);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                HttpRequest.this.onErrorResponse();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/string; charset=UTF-8");
                return headers;
            }
        };

        // The first timeout is 5 seconds, with Volley's default retry count and backoff
        // multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Offline, no request is queued and onErrorResponse runs at once, before post returns.
        if (Utils.isNetLink(context)) {
            requestQueue.add(jsonRequest);
        } else {
            HttpRequest.this.onErrorResponse();
        }
    }

    /**
     * Like the untokenized post, but it sends the token header, allows 10 seconds, and quiets more
     * response codes.
     */
    public void post(final String url, JSONObject jsonObject, File file, final String token)
            throws UnsupportedEncodingException {
        Utils.getUrlName(url);// 请求接口
        LogUtil.i("url是多少***", "" + url);
        try {
            jsonObject.put("agentId", agentId);
            jsonObject.put("versionId", versionName);
            // URLs containing "setRoleType" do not get the stored roleType, so the value the
            // caller put in jsonObject is kept.
            if (!url.contains("setRoleType")) {
                jsonObject.put("roleType", roleType);
            }
            jsonObject.put("appType", "android");
            jsonObject.put("merId", merId);
            if (IMEI != null && IMEI.length() > 5) {
                jsonObject.put("IMEI", IMEI);
            } else {
                jsonObject.put("IMEI", "000000000000000");
            }
            jsonObject.put("appip", appip);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            if (locations.length() > 2) {
                jsonObject.put("location", locations);
            }
            jsonObject.put("appmess", appmess);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        LogUtil.i("jsonObject是多少***", "" + jsonObject.toString());
        String encryptAsDoNet = DESutil
                .EncryptAsDoNet(URLEncoder.encode(jsonObject.toString(), "utf-8"), keys);
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("flypayContent", encryptAsDoNet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            String json = response.toString();
                            print(json);
                            try {
                                Map<String, Object> maps = parseJsonMap(setUtf(json));
                                if (maps.containsKey("flypayContent")) {
                                    String encryptedContent = maps.get("flypayContent").toString();
                                    String decryptDoNet = DESutil.DecryptDoNet(encryptedContent, keys);
                                    Map<String, Object> mapdata = parseJsonMap(getUtf(decryptDoNet));
                                    Utils.getUrlResponse(url);
                                    LogUtil.i(url + "        response是多少***", mapdata.toString());
                                    if (mapdata.get("respCode") != null && !mapdata.get("respCode").toString().equals("000")) {
                                        if (mapdata.get("respCode").toString().equals("008")) {
                                            if (mapdata.get("respDesc") != null) {
                                                showToasts(mapdata.get("respDesc").toString());
                                            }
                                            BaseApplication.getInstance().exitAll();
                                            PreferencesUtils.clear(context);
                                            sp.edit().putString("loginPwd", "").commit();
                                            sp.edit().putBoolean("login", false).commit();

                                            Intent intent = new Intent(context, LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);

                                        } else if (mapdata.get("respCode").toString().equals("005")) {
                                            // For "005", respDesc is toasted unless it equals one
                                            // fixed message text.
                                            if (mapdata.get("respDesc") != null && !mapdata.get("respDesc").toString().equals("未开通商户")) {
                                                showToasts(mapdata.get("respDesc").toString());
                                            }
                                        } else if (mapdata.get("respCode").toString().equals("007")
                                                || mapdata.get("respCode").toString().equals("111")
                                                || mapdata.get("respCode").toString().equals("001")
                                                || mapdata.get("respCode").toString().equals("0020")
                                                || mapdata.get("respCode").toString().equals("0021")
                                                || mapdata.get("respCode").toString().equals("0022")
                                                || mapdata.get("respCode").toString().equals("0019")
                                                || mapdata.get("respCode").toString().equals("9999")
                                                || mapdata.get("respCode").toString().equals("0000")) {
                                            // no toast for these codes
                                        } else if (mapdata.get("respDesc") != null) {
                                            // Codes not in the silent list above, and not "000",
                                            // "005" or "008", show respDesc when it is present.
                                            showToasts(mapdata.get("respDesc").toString());
                                        }
                                    }
                                    // As in the untokenized post, every decrypted reply reaches
                                    // onResponse, whatever its respCode.
                                    HttpRequest.this.onResponse(getUtf(decryptDoNet));
                                } else {
                                    HttpRequest.this.onErrorResponse();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                HttpRequest.this.onErrorResponse();
                            }
                        } else {
                            HttpRequest.this.onResponse(null);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                HttpRequest.this.onErrorResponse();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/string; charset=UTF-8");
                // Each request carries the caller's token in a "token" header alongside the fixed
                // Accept and Content-Type headers.
                headers.put("token", token);
                return headers;
            }
        };

        // This variant waits 10 seconds before its first retry, twice the other variants' timeout.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (Utils.isNetLink(context)) {
            requestQueue.add(jsonRequest);
        } else {
            HttpRequest.this.onErrorResponse();
        }

    }

    /**
     * Same payload and encryption as the other variants, with a token header and a 5-second
     * timeout.
     */
    public void postWithoutMsg(final String url, JSONObject jsonObject, File file, final String token)
            throws UnsupportedEncodingException {
        Utils.getUrlName(url);// 请求接口
        LogUtil.i("url是多少***", "" + url);
        try {
            jsonObject.put("agentId", agentId);
            jsonObject.put("versionId", versionName);
            jsonObject.put("roleType", roleType);
            jsonObject.put("appType", "android");
            jsonObject.put("appip", appip);
            jsonObject.put("merId", merId);
            if (IMEI != null && IMEI.length() > 5) {
                jsonObject.put("IMEI", IMEI);
            } else {
                jsonObject.put("IMEI", "000000000000000");
            }
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            if (locations.length() > 2) {
                jsonObject.put("location", locations);
            }
            jsonObject.put("appmess", appmess);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        LogUtil.i("jsonObject是多少***", "" + jsonObject.toString());
        String encryptAsDoNet = DESutil.EncryptAsDoNet(URLEncoder.encode(jsonObject.toString(), "utf-8"), keys);
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("flypayContent", encryptAsDoNet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            String json = response.toString();
                            print(json);
                            try {
                                Map<String, Object> maps = parseJsonMap(setUtf(json));
                                if (maps.containsKey("flypayContent")) {
                                    String encryptedContent = maps.get("flypayContent").toString();
                                    String decryptDoNet = DESutil.DecryptDoNet(encryptedContent, keys);
                                    Map<String, Object> mapdata = parseJsonMap(getUtf(decryptDoNet));
                                    Utils.getUrlResponse(url);
                                    LogUtil.i(url + "        response是多少***", mapdata.toString());
                                    // Any code other than "000" toasts respDesc when present;
                                    // there is no "008" logout or silent-code list here.
                                    if (mapdata.get("respCode") != null && !mapdata.get("respCode").toString().equals("000")) {
                                        if (mapdata.get("respDesc") != null) {
                                            showToasts(mapdata.get("respDesc").toString());
                                        }
                                    }
                                    // The decoded text goes through setUtf before delivery, which
                                    // leaves it unchanged under Android's default UTF-8 charset.
                                    HttpRequest.this.onResponse(setUtf(getUtf(decryptDoNet)));
                                } else {
                                    HttpRequest.this.onErrorResponse();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                HttpRequest.this.onErrorResponse();
                            }
                        } else {
                            HttpRequest.this.onResponse(null);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                HttpRequest.this.onErrorResponse();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/string; charset=UTF-8");
                headers.put("token", token);
                return headers;
            }
        };

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (Utils.isNetLink(context)) {
            requestQueue.add(jsonRequest);

        } else {
            HttpRequest.this.onErrorResponse();
        }
    }


    /**
     * Receives the decrypted, URL-decoded JSON text, or null when Volley delivered a null reply.
     */
    public abstract void onResponse(String result);

    /**
     * Called with no details for Volley errors, being offline when posting, a reply without
     * flypayContent, or any exception while handling the reply.
     */
    public abstract void onErrorResponse();

    /**
     * Pretty-prints JSON objects or arrays with a 4-space indent and logs the text in
     * 4000-character chunks, since logcat truncates long lines. For 9500 characters, length is 2,
     * so it logs 0–4000 and 4000–8000, then 8000–9500 last. A null result makes startsWith throw,
     * which is caught, so "null" is logged.
     */
    public static void print(String result) {
        int sub = 0;
        int length = 0;
        String resultPrint = "" + result;
        try {
            if (result.startsWith("{")) {
                resultPrint = new JSONObject(result).toString(4);//如果是jsonObject类型则做以下操作
            } else if (result.startsWith("[")) {
                resultPrint = new JSONArray(result).toString(4);//如果是jsonArray类型则做以下操作
            }
        } catch (Exception e) {
        }
        // When the length is an exact multiple of 4000, the last substring is empty and an empty
        // line is logged.
        length = resultPrint.length() / 4000;
        for (int i = 0; i < length; i++) {
            LogUtil.i(resultPrint.substring(sub, sub + 4000));
            sub += 4000;
        }
        LogUtil.i(resultPrint.substring(sub));
    }

    /**
     * Parses with fastjson into a map and returns a new empty HashMap on any parse exception, so
     * callers can call containsKey without a try block.
     */
    public static Map<String, Object> parseJsonMap(String jsonStr) {
        Map<String, Object> map;
        try {
            map = JSON.parseObject(jsonStr, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            map = new HashMap<String, Object>();
        }
        return map;
    }

    /**
     * Encodes the text with the platform default charset and decodes those bytes as UTF-8. On
     * Android, the default is UTF-8, so the text comes back unchanged. It returns "" only if UTF-8
     * is unsupported, and a null argument throws.
     */
    public static String setUtf(String str) {
        String con = "";
        try {
            con = new String(str.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return con;
    }

    /**
     * URL-decodes as UTF-8, so "a+b%20c" becomes "a b c". A malformed "%" sequence throws
     * IllegalArgumentException, which the reply listeners catch and turn into onErrorResponse.
     */
    public static String getUtf(String str) {
        String con = "";
        try {
            con = URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return con;
    }

    /**
     * toast提示语
     */
    public void showToasts(String content) {
        // Uses the Context given to the constructor and must run on a thread with a Looper, which
        // holds for the Volley listener callbacks.
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

}
