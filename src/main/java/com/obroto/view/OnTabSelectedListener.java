/*
 * Callback that receives the index of the selected tab.
 */
package com.obroto.view;

public interface OnTabSelectedListener {
    void onTabSelected(int position);
}
