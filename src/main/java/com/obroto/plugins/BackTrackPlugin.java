/*
 * Starts or stops periodic screen capture when the page calls "insur.backTrack". It first writes
 * the capture flag, id and interval onto the calling web view's info. On "start" it begins capture
 * and passes the page URL to ActivityManager. On "end" it stops capture.
 */
package com.obroto.plugins;

import com.obroto.utils.ActivityManager;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ScreenCaptureUtil;
import com.hy.hywebview.HyWebViewInfo;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

public class BackTrackPlugin implements HyPlugin {


    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @PluginAnnotation(name = "insur.backTrack")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String pluginName) {
        DollyUtils.CToast("调用插件成功 插件名：" + pluginName);
        ContextParam param = jsResponse.getContextParam();
        if (param != null) {
            String type = param.data.getString("type");
            String backTrackId = param.data.getString("backTrackId");
            // getIntValue yields 0 when the key is missing.
            int intervalTemp = param.data.getIntValue("interval");
            // The interval arrives in seconds and becomes milliseconds here; 1000L keeps the
            // product in long, so 5 becomes 5000.
            long interval = 1000L * intervalTemp;
            HyWebViewInfo hyWebViewInfo = param.hyView.getHyWebViewInfo();
            // Any type other than "start", unknown values included, clears the capture flag, but
            // only "end" stops a capture in progress.
            hyWebViewInfo.setAllowCapture("start".equals(type) ? true : false);
            hyWebViewInfo.setBackTrackId(backTrackId);
            hyWebViewInfo.setInterval(interval);
            String url = hyWebViewInfo.getUrl();
            if ("start".equals(type)) {
                ScreenCaptureUtil.getInstance().startCapture(backTrackId, interval);
                ActivityManager.getInstance().changePageCaptured(url);
            } else if ("end".equals(type)) {
                ScreenCaptureUtil.getInstance().stopCapture();
            }
        }
    }
}
