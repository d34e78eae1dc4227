/*
 * Passes a deep-link launch on to the app's launch activity, copying the flags of the intent that
 * opened it. On resume it calls LinkedME's setImmediate(true) if that intent carries
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, then finishes.
 */
package com.obroto.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.obroto.log.DLog;
import com.microquation.linkedme.android.LinkedME;

public class UriSchemeProcessActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.d("===>mob", "linkme_onCreate");
        Intent myIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        // Copying the incoming flags lets the launch intent behave like the intent that opened
        // this screen.
        myIntent.setFlags(getIntent().getFlags());
        startActivity(myIntent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        DLog.d("===>mob", "linkme_onResume");
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!= 0) {
            LinkedME.getInstance().setImmediate(true);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DLog.d("===>mob", "linkme_onNewIntent");
        // Storing the new intent makes onResume test the newest intent's flags rather than the
        // first one's.
        setIntent(intent);
    }
}
