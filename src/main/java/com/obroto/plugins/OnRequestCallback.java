/*
 * A callback for one request outcome: onSuccess gets the response body, and onFail gets no
 * details.
 */
package com.obroto.plugins;

public interface OnRequestCallback {

    void onSuccess(String response);

    void onFail();
}
