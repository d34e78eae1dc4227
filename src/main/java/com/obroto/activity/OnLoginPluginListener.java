/*
 * Single-method callback, onLoginSuccess, receiving a message string.
 */
package com.obroto.activity;

public interface OnLoginPluginListener {
    void onLoginSuccess(String msg);
}
