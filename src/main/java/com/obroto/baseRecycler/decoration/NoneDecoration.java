/*
 * Item decoration that sets zero offsets on every side so items sit flush; BaseRViewFragment uses
 * it as its default.
 */
package com.obroto.baseRecycler.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NoneDecoration extends RecyclerView.ItemDecoration {

    public NoneDecoration() {
        super();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
    }
}
