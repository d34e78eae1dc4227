/*
 * Reports the network type and the wlan0 MAC address as strings for log parameters.
 */
package com.obroto.utils;

import com.obroto.basectx.QApplication;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for the log parameters.
 */
public class InfoUtils {

    public static String getNetType() {
        return InternetUtil.getNetworkState(QApplication.getContext());
    }

    /**
     * The MAC address of wlan0, or "02:00:00:00:00:00" when the system hides it.
     */
    public static String getMacV2() {
        try {
            // Only the interface named wlan0 is read. When there is none, the loop ends and the
            // fallback address is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // A null hardware address ends the search at once and gives the fallback.
                    break;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %02X pads each byte to two upper-case hex digits: byte 10 becomes 0A and
                    // byte -1 becomes FF.
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return "02:00:00:00:00:00";
    }
}
