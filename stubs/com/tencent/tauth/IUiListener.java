package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (no registry serves it): the listener a QQ share reports to.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
