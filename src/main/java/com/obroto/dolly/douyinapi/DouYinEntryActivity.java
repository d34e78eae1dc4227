/*
 * Handles callbacks from the Douyin open SDK. onCreate builds a DouYinOpenApi bound to this
 * activity and hands it the launching intent, and the SDK then calls onReq, onResp or
 * onErrorIntent on this same object. onResp reports the outcome through the static callback held
 * by PlatformSharePlugin, so that callback must be set before a share starts.
 */
package com.obroto.dolly.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obroto.DollyApplication;
import com.obroto.log.DLog;
import com.obroto.plugins.PlatformSharePlugin;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * 抖音回调
 */
public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    DouYinOpenApi douYinOpenApi;

    /**  入口Activity
     *   Entry Activity
     *
     * */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The api has to exist before handleIntent, which parses the intent and dispatches to this
        // handler.
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        douYinOpenApi.handleIntent(getIntent(), this);  // 解析意图
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A response of type 4 takes the failure path. It is cast to Share.Response to read its
        // error codes, shown as a toast only in non-release builds, always logged, reported with
        // shareFailed, and then the activity finishes.
        if(baseResp.getType() == 4){

            Share.Response response = (Share.Response) baseResp;
            if (!DollyApplication.isRelease()) {
                Toast.makeText(this, "分享失败," +
                        "errorCode: " + response.errorCode +
                        "subcode" + response.subErrorCode +
                        " Error Msg : " + response.errorMsg, Toast.LENGTH_SHORT).show();
            }
            DLog.d("===>douyin", "分享失败," +
                    "errorCode: " + response.errorCode +
                    "subcode" + response.subErrorCode +
                    " Error Msg : " + response.errorMsg);
            PlatformSharePlugin.sharePluginCallback.shareFailed();
            finish();

            return;
        }
        // Every other type is reported as success, and this path does not call finish.
        DLog.d("===>douyin", "抖音分享成功");
        PlatformSharePlugin.sharePluginCallback.shareSuccess();
    }

    @Override
    public void onErrorIntent(@Nullable Intent intent) {
        // A bad intent only shows a toast and closes the activity, and no share callback fires.
        Toast.makeText(this, "Intent出错", Toast.LENGTH_LONG).show();
        finish();
    }
}
