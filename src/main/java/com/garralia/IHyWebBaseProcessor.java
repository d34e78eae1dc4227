/*
 * Contract for the object that does a HyWebBaseActivity's work: the activity forwards its
 * lifecycle callbacks, results and page commands one-to-one, and onCreate hands over the hosting
 * activity that the later calls act on.
 */
package com.garralia;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

public interface IHyWebBaseProcessor {
    /**
     * Called from the activity's onCreate, before any other method here.
     */
    void onCreate(Bundle savedInstanceState, HyWebBaseActivity hyWebBaseActivity);

    void onSaveInstanceState(Bundle outState);

    void onNewIntent(Intent intent);

    void onDestroy();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void hideSoftInput();

    void goBack(JSONObject options, boolean notifyHy);

    void openFromApi(String param);

    void backTo(String fromPage, String params);

    void onBackPressed();

    void onBackPressed(boolean notifyHy);

    HyActivityManager.ActivityItem getActivityItem();

    void showShareAnim(boolean isOpen);

    /**
     * Layout resource id, checked by the LayoutRes annotation.
     */
    @LayoutRes
    int getLayoutResourceId();
}
