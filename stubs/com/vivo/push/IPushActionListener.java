package com.vivo.push;

/**
 * Stand-in for the vivo push SDK (no registry serves it): the state a push switch ends in
 * (0 is success).
 */
public interface IPushActionListener {

    void onStateChanged(int state);
}
