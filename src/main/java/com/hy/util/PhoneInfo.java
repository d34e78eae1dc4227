/*
 * Keeps the application context in a process-wide singleton and derives a device identifier from
 * it. init must run before getIMEI; until it does, getIMEI returns "". Only the application
 * context is stored, so holding it does not keep any activity alive.
 */
package com.hy.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers for app.getDeviceInfo.
 */
public class PhoneInfo {
    private static final PhoneInfo INSTANCE = new PhoneInfo();
    private Context context;

    private PhoneInfo() {
    }

    public static PhoneInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The IMEI where the app may read it, else the Android id, else "". */
    public String getIMEI() {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw SecurityException or return null. In both cases the code falls
            // through to the Android id below.
            String imei = tm == null ? null : tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (SecurityException e) {
            // no READ_PHONE_STATE: fall back to the Android id
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
