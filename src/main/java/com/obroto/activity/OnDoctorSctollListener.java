/*
 * Single callback, loadMore, invoked to request more content.
 */
package com.obroto.activity;

public interface OnDoctorSctollListener {
    void loadMore();
}
