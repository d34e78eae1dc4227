/*
 * Click callback given the clicked view, its data item and position.
 */
package com.obroto.baseRecycler.inteface;

import android.view.View;

public interface ItemListener<T> {

    void onItemClick(View v, T t, int position);

}
