/*
 * Callback fired when the user asks to retry.
 */
package com.obroto.view;

public interface OnRetryClickListener {
    void onRetryClick();
}
