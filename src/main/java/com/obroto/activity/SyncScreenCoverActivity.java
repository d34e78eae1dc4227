/*
 * Shows a cover screen that, while the static SyncData.sServiceControl flag is true, consumes
 * every touch and ignores the back key. The key_dismiss_cover event clears that flag and closes
 * the screen.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.obroto.dolly.R;
import com.obroto.sync.SyncData;

public class SyncScreenCoverActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SyncScreenCoverActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_screen_cover);
    }

    @Override
    public void onReceiveEvent(String eventName, Object t) {
        if ("key_dismiss_cover".equals(eventName)) {
            // Because the flag is static, clearing it also changes what every other reader of
            // SyncData.sServiceControl sees.
            SyncData.sServiceControl = false;
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the touch as handled without passing it to any view, so nothing on
        // screen reacts.
        if (SyncData.sServiceControl) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (SyncData.sServiceControl) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean supportSyncScreen() {
        return true;
    }
}
