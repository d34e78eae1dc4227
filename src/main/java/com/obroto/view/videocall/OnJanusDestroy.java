/*
 * Callback run once the Janus server reports it has been destroyed.
 */
package com.obroto.view.videocall;

public interface OnJanusDestroy {

    void onDestroy();

}
