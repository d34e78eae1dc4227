/*
 * Signals a ready floating window, or that the called user does not exist.
 */
package com.obroto.view.videocall;

public interface OnWindowFloatReady {

    void onReady();

    void onRemoteNotExist();

}
