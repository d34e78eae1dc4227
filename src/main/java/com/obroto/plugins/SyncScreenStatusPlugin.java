/*
 * Answers insur.getScreenStatus with a snapshot of SyncData: the linking and sharing flags plus
 * audio and video. Audio and video are always opposite because both come from isVideoCall.
 */
package com.obroto.plugins;

import com.alibaba.fastjson.JSONObject;
import com.obroto.sync.SyncData;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

public class SyncScreenStatusPlugin implements HyPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    @PluginAnnotation(name = "insur.getScreenStatus")
    public void receiveJsMsg(JSResponse jsResponse, String action) {
        try {
            JSONObject body = new JSONObject();
            body.put("linking", SyncData.sSyncLinkSuccess);
            body.put("sharing", SyncData.sSyncSharing);
            body.put("audio", !SyncData.isVideoCall());
            body.put("video", SyncData.isVideoCall());
            jsResponse.success(body);
        } catch (Exception e) {
            e.printStackTrace();
            // If building or sending the snapshot throws, the page gets error code 100068 instead.
            jsResponse.error(100068, "同屏状态异常", null);
        }
    }

    @Override
    public void onDestroy() {

    }
}
