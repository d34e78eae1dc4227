/*
 * Returns HttpConfig.BASE_URL unchanged as the server's base URL.
 */
package com.hy.contacts;

import com.obroto.config.HttpConfig;

/**
 * Where the app's server is.
 */
public class EnvUtils {

    public static String getServerUrl() {
        return HttpConfig.BASE_URL;
    }
}
