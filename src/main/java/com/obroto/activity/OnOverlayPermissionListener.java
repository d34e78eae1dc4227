/*
 * Result callback: onAllow when the overlay permission is granted, otherwise onDeny.
 */
package com.obroto.activity;

public interface OnOverlayPermissionListener {
    void onAllow();

    void onDeny();
}
