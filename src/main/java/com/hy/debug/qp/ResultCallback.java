/*
 * Callback pair reporting success, or failure with a message.
 */
package com.hy.debug.qp;

public interface ResultCallback {
    public void onSucc();
    public void onError(String msg);
}
