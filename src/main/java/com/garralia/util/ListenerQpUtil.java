/*
 * Delays loading a HyView's url until FirstPageLoadUtil reports the first-page step for its hybrid
 * id as finished. loadUrl finds the id from the url parameters, registers the callback and returns
 * the id. A static id-to-Runnable map is read by removeLoadRunnable to cancel tasks still posted
 * on a Handler.
 */
package com.garralia.util;

import android.os.Handler;
import android.text.TextUtils;

import com.obroto.hyres.HybridManager;
import com.obroto.hyres.utils.FirstPageLoadUtil;
import com.garralia.view.HyView;
import com.hy.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ListenerQpUtil {
    private static Map<String, Runnable> stringRunnableMap = new HashMap<>();

    /***
     * 移除指定id尚未执行的加载任务
     */
    public static void removeLoadRunnable(Handler handler, String id) {
        // An empty id, or one with no stored task, is ignored. After a removal the entry is gone,
        // so a repeated call does nothing.
        if (!TextUtils.isEmpty(id) && stringRunnableMap.containsKey(id)) {
            try {
                handler.removeCallbacks(stringRunnableMap.get(id));//移除任务中没执行完的任务
                stringRunnableMap.remove(id);
                LogUtil.i("WTtask", "removeLoadRunnable>" + id);
            } catch (Exception e) {
                LogUtil.e("wt", e.getMessage());
            }

        }
    }

    /**
     * qp加载页结束监听页面加载
     *
     * @param urlParam 包含id
     * @param handler
     * @param view
     * @param duration
     * @return
     */
    public static String loadUrl(String urlParam, Handler handler, HyView view, int duration) {
        String id = HybridManager.getInstance().getHybrididByUrlandParam(urlParam);
        FirstPageLoadUtil.getInstance().start(id, new FirstPageLoadUtil.CallBack() {
            @Override
            public void end() {
                toLoadUrl(handler, view, duration);
            }
        });
        return id;
    }


    private static void toLoadUrl(Handler handler, HyView view, int duration) {
        // A null view skips the load entirely.
        if (view != null) {
            view.loadUrl();
            LogUtil.i("WTtask", "toLoadUrl>");
        }
    }

}
