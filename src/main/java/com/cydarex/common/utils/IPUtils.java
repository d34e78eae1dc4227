/*
 * Scans network interfaces in the order the system lists them and returns the first address that
 * is IPv4 and not loopback. When several interfaces are up, the result depends on that order. Any
 * exception is printed and yields the empty string.
 */
package com.cydarex.common.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机IP地址
 */
public class IPUtils {

    /**
     * 第一个非回环的IPv4地址，没有时返回空串
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
