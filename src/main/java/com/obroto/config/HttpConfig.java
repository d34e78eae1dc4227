/*
 * Holds app-wide HTTP settings: server addresses, URL templates, fixed response status codes and a
 * toast flag; the fields without final can be reassigned at run time.
 */
package com.obroto.config;

public class HttpConfig {
    public static boolean SHOW_TOAST = false;

    public static final int STATUS_MUST_LOGIN = 404;
    public static final int STATUS_ACCOUNT_DESTROY = 800;

    public static String BASE_URL = "https://m.insure-portal.example/";
    public static String HOST = "m.insure-portal.example";
    /**
     * One %s slot for the session id, filled with String.format, e.g. sessionId=abc.
     */
    public static String JANUS_URI = "wss://talk.insure-media.example/janus?sessionId=%s";
    public static String JANUS_RECORD = "/home/q/janus/recording/recording_mobile-%s-%s";
    /**
     * The Flurry analytics key; StartActivity takes it from the stored configuration.
     */
    public static String FLURRY_ACCOUNT_KEY = "";
}
