/*
 * Answers, through isPlatform, whether a given platform name is the one being asked about.
 */
package com.obroto.JPush.client;

/**
 * 推送平台判断
 */

public interface IPushPlatformCallback {

    boolean isPlatform(String platform);

}
