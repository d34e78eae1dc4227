/*
 * Hosts a hybrid web page whose behaviour comes from an IHyWebBaseProcessor chosen by a key.
 * onCreate derives the key, gets a new processor from HyWebBaseProcessorController and hands it
 * this activity; after that, lifecycle callbacks, permission results, back presses and page
 * commands are passed on to that processor. The key is saved in onSaveInstanceState so a recreated
 * activity gets a processor from the same provider. While SyncData.sServiceControl is true, back
 * presses and all touches are swallowed.
 */
package com.garralia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.BaseActivity;
import com.obroto.sync.SyncData;
import com.hy.ProjectManager;
import com.hy.util.LogUtil;

public class HyWebBaseActivity  extends BaseActivity {

    public static final int OPEN_TYPE_DEFAULT = 0;
    public static final int OPEN_TYPE_BACK = 1;
    public static final int OPEN_TYPE_PUSH = 2;

    public static final String OPEN_TYPE = "open_type";
    public static final String BUNDLE_HY_DATA_KEY = "hydata";

    /**
     * Computed once when the class loads, so ProjectManager must already report its scheme by
     * then.
     */
    public static final String HY_SCHEME = ProjectManager.getInstance().getScheme() + "://hy?url=";
    /**
     * Set in onCreate; every forwarding method below uses it without a null check.
     */
    public IHyWebBaseProcessor hyWebBaseProcessor;

    private String processorKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any other callback, since each of them reaches hyWebBaseProcessor.
        processorKey = getProcessorKey(savedInstanceState);
        hyWebBaseProcessor = HyWebBaseProcessorController.getInstance().getHyWebBaseProcessor(processorKey);
        hyWebBaseProcessor.onCreate(savedInstanceState, this);
    }

    protected String getProcessorKey(Bundle savedInstanceState) {
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (savedInstanceState != null) {
            return savedInstanceState.getString("_processorKey");
        } else if (getIntent().getExtras() != null) {
            // A missing or unparsable params value is logged and gives null, which the controller
            // maps to its default provider.
            try {
                return HyWebBaseProcessorController.buildProcessorKey(Uri.parse(extras.getString("params")));
            } catch (Exception e) {
                LogUtil.e(e);
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The processor writes its own state first; the key is stored beside it so getProcessorKey
        // can restore it.
        hyWebBaseProcessor.onSaveInstanceState(outState);
        outState.putString("_processorKey", processorKey);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        hyWebBaseProcessor.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hyWebBaseProcessor.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        hyWebBaseProcessor.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        hyWebBaseProcessor.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hyWebBaseProcessor.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        hyWebBaseProcessor.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        hyWebBaseProcessor.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hyWebBaseProcessor.onActivityResult(requestCode, resultCode, data);
    }


    private JSONObject getJsonFromIntent(Intent intent) {
        return fromBundle(intent.getExtras());
    }

    /**
     * Copies every entry into a JSONObject, turning nested Bundles into nested JSONObjects
     * recursively; a null bundle or any error is logged, and whatever was copied so far (possibly
     * nothing) is returned.
     */
    public static JSONObject fromBundle(Bundle bundle) {
        JSONObject map = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Bundle) {
                    map.put(key, fromBundle((Bundle) value));
                } else {
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return map;
    }

    public static final int REQUEST_CODE = 520;
    public static final int DEFAULT_REQUEST_CODE = 121;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        hyWebBaseProcessor.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void hideSoftInput() {
        hyWebBaseProcessor.hideSoftInput();
    }

    public void goBack(JSONObject options, boolean notifyHy) {
        hyWebBaseProcessor.goBack(options, notifyHy);
    }

    public void openFromApi(String param) {
        hyWebBaseProcessor.openFromApi(param);
    }

    public void openFromLocalJson(final String url, final String title) {
        // Runs later on the activity's handler; the JSON carries the given url and title plus
        // fixed share and type values for openFromApi.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", url);
                jsonObject.put("title", title);
                jsonObject.put("share", "show");
                jsonObject.put("type", "obroto");
                if (null != hyWebBaseProcessor) {
                    hyWebBaseProcessor.openFromApi(jsonObject.toJSONString());
                }
            }
        });
    }

    private boolean closeWebView = false;

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while sServiceControl is set.
        if (SyncData.sServiceControl) return;
        hyWebBaseProcessor.onBackPressed();
    }

    public void onBackPressed(boolean notifyHy) {
        hyWebBaseProcessor.onBackPressed(notifyHy);
    }

    public HyActivityManager.ActivityItem getActivityItem() {
        return hyWebBaseProcessor.getActivityItem();
    }

    public void backTo(String fromPage, String params) {
        hyWebBaseProcessor.backTo(fromPage, params);
    }

    @Override
    public void onReceiveEvent(String eventName, Object value) {
        if ("key_share_wx_anim".equals(eventName)) {
            // The value must be a non-null Boolean, otherwise the cast throws.
            boolean isOpen = (Boolean) value;
            hyWebBaseProcessor.showShareAnim(isOpen);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (SyncData.sServiceControl) {
            // Returning true consumes every touch, so no view receives it while the flag is set.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public String getContextName() {
        try {
            // Works only when the processor is HyWebBaseProcessorImpl with a current view; any
            // failure, including the cast, reports "other".
            return ((HyWebBaseProcessorImpl) hyWebBaseProcessor).helper.getCurrentHyView().getUrl();
        } catch (Exception e) {
            return "other";
        }
    }

    @Override
    public boolean supportSyncScreen() {
        return true;
    }
}
