/*
 * Receives the outcome of a share: success, failure or cancel.
 */
package com.obroto.dolly.share;

public interface SharePluginCallback {

    void shareSuccess();

    void shareFailed();

    void shareCancel();

}
