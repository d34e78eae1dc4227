package com.obroto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionActivityTest {

    @Test
    public void theAnswerFromTheSystemScreenReachesTheCallerAfterTheScreenIsRecreated() {
        List<String> answers = new ArrayList<>();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OverlayPermissionActivity.start(caller, new OnOverlayPermissionListener() {
            @Override
            public void onAllow() {
                answers.add("allow");
            }

            @Override
            public void onDeny() {
                answers.add("deny");
            }
        });
        ActivityController<OverlayPermissionActivity> screen =
                Robolectric.buildActivity(OverlayPermissionActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        // the device turns while the user is on the system screen
        screen.recreate();
        Intent settings = shadowOf(screen.get()).getNextStartedActivityForResult().intent;

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[allow]", answers.toString());
    }
}
