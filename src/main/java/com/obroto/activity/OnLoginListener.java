/*
 * Single-method callback, onLogin, receiving the View that triggered it.
 */
package com.obroto.activity;

import android.view.View;

public interface OnLoginListener {
    void onLogin(View v);
}
