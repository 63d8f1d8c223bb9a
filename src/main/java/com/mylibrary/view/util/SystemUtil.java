/*
 * Looks up the telephony system service and returns its device ID unchanged, null included.
 */
package com.mylibrary.view.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemUtil {

    /** The device's IMEI, as TelephonyManager gives it. */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
