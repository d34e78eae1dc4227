/*
 * Two integer status codes for the sync screen: init and start-ready.
 */
package com.obroto.sync;

/**
 * 同屏状态码
 */
public class SyncStatus {

    public static final int SYNC_SCREEN_INIT = 111;

    public static final int SYNC_SCREEN_START_READY = 121;
}
