/*
 * A click listener whose handler does nothing, for ignoring taps.
 */
package com.garralia.pdf.pdfviewpager.library.util;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
