/*
 * Callback pair that carries the login outcome back to the aspect's deferred method call.
 */
package com.obroto.aop;

public interface OnLoginListener {
    void onLoginSuccess();
    void onLoginFailed();

}
