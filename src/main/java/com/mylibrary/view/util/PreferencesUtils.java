/*
 * Wraps one private SharedPreferences file behind static, string-only accessors. putString and
 * clear each take an editor from get and commit it, and getString reads back with an empty-string
 * default. The constants name the entries the app stores, and any other string also works as a
 * key. Keys are matched exactly and case-sensitively, so callers should go through these constants
 * rather than retyping the strings.
 */
package com.mylibrary.view.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own store: every value is a string in one SharedPreferences file.
 */
public class PreferencesUtils {
    /**
     * getSharedPreferences opens the file by this name, so renaming it points every read and write
     * at a different file, where stored values would read as "".
     */
    public static final String PREFERENCE_NAME = "oula";

    /**
     * The tests write this key before launching MainActivity and expect it to read back as "" once
     * the server ends the session.
     */
    public static final String TOKEN = "token";
    public static final String MERID = "merId";
    public static final String IMEI = "IMEI";
    public static final String ROLETYPE = "roleType";
    public static final String APPIP = "appip";
    public static final String APPMESS = "appmess";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String LOCATION = "location";
    public static final String PHONE = "phone";
    public static final String COUPONSTATUS = "couponStatus";
    public static final String CREDITRATINGTYPE = "creditRatingType";
    public static final String MEMBERSTATUS = "memberStatus";
    public static final String ISSHOWTRAN = "isShowTran";
    public static final String BALANCESTATUS = "balanceStatus";
    public static final String COUPONPROMPT = "couponPrompt";
    public static final String TOTALAVLAMT = "totalavlAmt";
    public static final String ISPROTOCOL = "isProtocol";
    /**
     * The stored key starts with a capital F, unlike its neighbours; because lookups are
     * case-sensitive, a hand-typed "faceStatus" would miss it.
     */
    public static final String FACESTATUS = "FaceStatus";
    public static final String OPENPAYMENT = "openPayment";
    public static final String PAYMENTTYPE = "paymentType";
    public static final String MEMBERTYPE = "memberType";
    public static final String AUTHADDITIONAL = "authAdditional";
    public static final String LOCKAVLAMT = "lockavlamt";
    public static final String MERRALE = "merRale";
    public static final String LIVETEST = "liveTest";
    public static final String PASSTYPE = "passType";
    public static final String ISALLY = "isally";
    public static final String QRCODE = "QRCode";
    public static final String LOANTYPE = "loanType";
    public static final String MERCHANTPERFECTINGTYPE = "merchantPerfectingType";
    public static final String BANKNAME = "bankName";
    public static final String NICKNAME = "nickName";
    public static final String SPEECHTYPE = "speechType";
    public static final String REALTYPE = "realType";
    public static final String ISCHNL = "isChnl";
    public static final String CARDNO = "cardNo";
    public static final String AUTHENTICATIONSTATUS = "authenticationStatus";
    public static final String MERCODE = "merCode";
    public static final String SETTLEMENTSTATUS = "settlementStatus";
    public static final String PERMONTHOUTAMT = "perMonthOutAmt";
    public static final String MERTYPE = "merType";
    public static final String PERMONTHINAMT = "perMonthInAmt";
    public static final String AVLAMT = "avlAmt";
    public static final String OPENDATE = "openDate";
    public static final String ISSETTRANSPWD = "isSetTransPwd";
    public static final String ICONPATH = "iconPath";
    public static final String REALNAME = "realName";
    public static final String MERCHANTNAME = "merchantName";
    public static final String AVLPOINT = "avlPoint";
    public static final String MERCHANTTYPE = "merchantType";
    public static final String UNREADEDNUM = "unReadedNum";

    /**
     * Opened with MODE_PRIVATE on every call; Android hands back the same cached instance per file
     * name, so all callers share one in-memory map.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit() writes synchronously on the calling thread, so a getString right after sees the
     * value, and its boolean result is not checked. Passing null as the value removes the key,
     * after which getString gives "".
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    /** A key never stored gives "", so callers can use the value as it is. */
    public static String getString(Context context, String key) {
        // The default also makes a stored empty string look the same as a key never set, and a key
        // holding a non-string value would throw ClassCastException here.
        return get(context).getString(key, "");
    }

    /**
     * Removes every key in this one file, TOKEN included; other preference files, such as the
     * "self" file the tests use, are left as they are.
     */
    public static void clear(Context context) {
        get(context).edit().clear().commit();
    }
}
