/*
 * Started service that handles notification actions. A click opens the deep link stored in the
 * "extra" string extra; a delete action does nothing.
 */
package com.obroto.activity;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, which this
        // check covers.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            switch (intent.getAction()) {
                case "com.obroto.dolly.ACTION_CLICK":
                    String deeplink = intent.getStringExtra("extra");
                    if (deeplink != null) {
                        Intent intentOpenUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                        // Required because the activity is launched from a service, outside any
                        // activity task.
                        intentOpenUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentOpenUrl);
                    }
                    break;
                case "com.obroto.dolly.ACTION_DELETE":
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
