/*
 * Callbacks for switching between closed for business and open for business.
 */
package com.obroto.dialog;

public interface OnWorkTimeListener {

    /**打烊*/
    void offline();

    /**营业*/
    void online();
}
