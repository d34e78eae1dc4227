/*
 * Turns a share request from a page into a JSON share payload and reports the outcome through a
 * broadcast. share parses the argument, and parseJson maps the page's share type to a channel key
 * and picks web page or mini program fields. getSingleShareData wraps that in a one-item
 * "shareListItems" array, which goes to ShareCustomUtils together with dataTypeInt. Before that
 * hand-off, registerShareBroadcast installs a fresh receiver that calls back when the response
 * broadcast arrives and then unregisters itself. dataTypeInt and the last receiver are
 * per-instance state shared across calls.
 */
package com.hy.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.log.DLog;
import com.hy.plugin.share.IShare;
import com.hy.plugin.share.IShareCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class XShare implements IShare {

    /**
     * Soft reference to the previous share's receiver, so the next share can unregister it first;
     * if the reference has been cleared, that step is skipped.
     */
    private SoftReference<BroadcastReceiver> lastReceiverReference;
    /**
     * typeMap maps page share types to channel keys; the static block fills typeMapnversion as its
     * exact inverse, e.g. "wxFriend" to "WechatFriends".
     */
    private static Map<String, String> typeMap = new HashMap<String, String>();
    private static Map<String, String> typeMapnversion = new HashMap<>();

    static {
        typeMap.put("WechatTimeline", "wxTimeLine");
        typeMap.put("WechatFriends", "wxFriend");
        for (Map.Entry<String, String> entry : typeMap.entrySet()) {
            typeMapnversion.put(entry.getValue(), entry.getKey());
        }
    }

    @Override
    public void share(Context context, String type, String data, String arg, String callback, Bitmap image) {

    }

    @Override
    public void share(Context context, String type, Bitmap image, String arg, IShareCallback callback) {
        if ("share.shareToPlatform".equals(type) || "single_share".equals(type)) {
            JSONObject jsonresult = JSONObject.parseObject(arg);
            JSONObject customResult = getSingleShareData(jsonresult, type);
            if (customResult == null) {
                return;
            }
            registerShareBroadcast(context, callback);
            // The cast requires an Activity context. dataTypeInt is read only after
            // getSingleShareData has set it for this request, so these calls must stay in this
            // order.
            ShareCustomUtils.setData((Activity) context, customResult.toString(),dataTypeInt);
        }
    }

    /**
     * 0 for a web page share, 1 for a mini program share; every parseJson call that finds a known
     * share type overwrites it.
     */
    private int dataTypeInt = 0;
    private JSONObject parseJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        JSONObject jsonObjectSh = new JSONObject();
        String shareType = jsonObject.getString("shareType");
        String key = typeMap.get(shareType);
        // Any shareType other than the two WeChat names, null included, ends here with no payload.
        if (key == null) {
            DLog.e("解析json类型失败","分享类型为空或者为Default");
            return null;
        }
        //参数定义
        String imgUrl = jsonObject.getString("imgUrl");
        String title = jsonObject.getString("title");
        String desc = jsonObject.getString("desc");
        String link = jsonObject.getString("link");
        String dataType = jsonObject.getString("dataType");
        jsonObjectSh.put("channelKey", key);
        // Example: shareType "WechatFriends", dataType "wechat_miniProgram", id "app1" and link
        // "page/a" give channelKey "wxFriend", miniProgramUserName "app1", miniProgramPath
        // "page/a" and dataTypeInt 1. Any other dataType takes the web page branch, with link as
        // shareWebPageUrl.
        if (dataType!=null && dataType.equals("wechat_miniProgram")) {
            dataTypeInt = 1;
            String miniProgramUserName = jsonObject.getString("id");
            String miniProgramType = jsonObject.getString("type");
            String miniProgramWebPageUrl = jsonObject.getString("webPageUrl");
            jsonObjectSh.put("miniProgramUserName",miniProgramUserName);
            jsonObjectSh.put("miniProgramPath",link);
            jsonObjectSh.put("miniProgramTitle",title);
            jsonObjectSh.put("miniProgramMsg",desc);
            jsonObjectSh.put("miniProgramImageUrl",imgUrl);
            jsonObjectSh.put("miniProgramType",miniProgramType);
            jsonObjectSh.put("miniProgramWebPageUrl",miniProgramWebPageUrl);
        } else {
            dataTypeInt = 0;
            jsonObjectSh.put("shareWebPageTitle",title);
            jsonObjectSh.put("shareWebPageMsg",desc);
            jsonObjectSh.put("shareWebPageImgUrl",imgUrl);
            jsonObjectSh.put("shareWebPageUrl",link);
        }
        return jsonObjectSh;
    }

    /**
     * The shareType parameter is not read; the share type comes from the JSON itself.
     */
    private JSONObject getSingleShareData(JSONObject jsonObject, String shareType) {
        JSONObject obj = parseJson(jsonObject);
        JSONArray array = new JSONArray();
        array.add(obj);
        JSONObject result = new JSONObject();
        result.put("shareListItems", array);
        return result;
    }


    /**
     * Receives the share outcome for one request and relays it to the callback it was built with.
     */
    private class ShareBroadcastReceiver extends BroadcastReceiver {
        private IShareCallback shareCallback = null;
        public ShareBroadcastReceiver(IShareCallback shareCallback) {
            this.shareCallback = shareCallback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing response extra reads as -1, which the WeChat branch treats as no
                // result yet.
                int response = intent.getIntExtra("share.wx.response", -1);//native
                String webKey = intent.getStringExtra("SHARE_CUSTOM_CHANNEL");
                String nativeKey = intent.getStringExtra("SHARE_WX_CHANNEL");
                String webKeyInverse = typeMapnversion.get(webKey);
                String nativeKeyInverse = typeMapnversion.get(nativeKey);
                // The "invalid" web key ends the wait without calling the callback.
                if ("invalid".equals(webKey)) {
                    context.unregisterReceiver(this);
                    return;
                }
                // When the native channel maps back to a WeChat type, response 0 reports success
                // and any other non-negative value reports failure, both with that type as
                // shareType. With -1, the receiver stays registered.
                if("WechatTimeline".equals(nativeKeyInverse) || "WechatFriends".equals(nativeKeyInverse)){
                    // response == 0 表示分享成功，其余非负值表示失败
                    if (response > -1) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("shareType", nativeKeyInverse);
                        if (shareCallback != null) {
                            if (response == 0) {
                                shareCallback.success(jsonObject.toJSONString());
                            }else {
                                shareCallback.fail(jsonObject.toJSONString());
                            }
                        }
                        context.unregisterReceiver(this);
                    }
                }else {
                    // Other broadcasts count as success only when the web key does not map to a
                    // WeChat type, including a null or unknown key. A web key that maps to WeChat
                    // is ignored, leaving the decision to the native response.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("shareType", webKeyInverse);
                    if (!"WechatTimeline".equals(webKeyInverse) && !"WechatFriends".equals(webKeyInverse)) {
                        if (shareCallback != null) {
                            shareCallback.success(jsonObject.toJSONString());
                        }
                        context.unregisterReceiver(this);
                    }
                }
            }

        }
    }

    /**
     * Keeps at most one registered receiver per instance by removing the previous one before
     * registering the new one.
     */
    private void registerShareBroadcast(Context context, IShareCallback shareCallback) {
        IntentFilter intentFilter = new IntentFilter("com.qunar.share.response");
        if (lastReceiverReference != null && lastReceiverReference.get() != null) {
            // Unregistering a receiver that already removed itself in onReceive throws
            // IllegalArgumentException, which this catch absorbs.
            try {
                context.unregisterReceiver(lastReceiverReference.get());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ShareBroadcastReceiver receiver = new ShareBroadcastReceiver(shareCallback);
        lastReceiverReference = new SoftReference<BroadcastReceiver>(receiver);
        // From API 33 the flagged form is available; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }
}
