/*
 * Answers connection questions for pages from the active network that ConnectivityManager reports,
 * through the shared activeInfo lookup, and reads the Wi-Fi adapter's MAC address separately
 * through WifiManager. Every method is static and keeps no state, so each call asks the system
 * again. getNetworkTypeDescription narrows its answer in a fixed order: no network or one not
 * connected, then Wi-Fi, then any other non-mobile type, then the mobile subtype.
 */
package com.hy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Connection state as pages see it.
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return "wifi", "2g", "3g", "4g", "5g", "unknown" (other mobile) or "none"
     */
    public static String getNetworkTypeDescription(Context context) {
        // A missing ConnectivityManager also arrives here as null, so it gives "none" rather than
        // an exception.
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Types that are neither Wi-Fi nor mobile, such as Ethernet or Bluetooth, report
        // "unknown", the same word as a mobile subtype that is not listed.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // Subtype constants are grouped by generation. For example, NETWORK_TYPE_HSPAP gives "3g"
        // and NETWORK_TYPE_LTE gives "4g", while NETWORK_TYPE_UNKNOWN falls through to default.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // Any exception, including a SecurityException from a missing permission, becomes "".
            // Going through the application context means the service is not tied to the caller's
            // activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    private static NetworkInfo activeInfo(Context context) {
        // Uses the given context as it is, unlike getMacAddress. A null manager means there is no
        // network information.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
