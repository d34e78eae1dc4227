/*
 * Subclass adding nothing to HyWebBaseActivity; its onCreate only delegates to the base class.
 */
package com.garralia.activity;

import android.os.Bundle;

import com.garralia.HyWebBaseActivity;

public class HyWebActivity05 extends HyWebBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
