/*
 * Declares a two-method callback interface, one call for show events and one for hide events.
 */
package com.im.widgets;

public interface OnSoftChangeListener {
    void onShowSoft();
    void onHideSoft();
}
