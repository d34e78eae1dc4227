package com.hy.plugin.screenshot;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.hy.Project;
import com.hy.context.IHyWebView;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.screenshot.ScreenShotContentObserver;
import com.hy.util.screenshot.ScreenShotListener;

import java.util.HashMap;
import java.util.Map;

/**
 * screenshot.addObserver / screenshot.removeObserver: while observed, each screenshot the user
 * takes is sent to the page as "screenshot.onScreenshot" {uri}.
 */
public class ScreenshotObserverPlugin implements HyPlugin {
    public static final String ON_SCREENSHOT = "screenshot.onScreenshot";
    private ScreenShotContentObserver observer;
    private final Map<IHyWebView, ScreenShotListener> listeners = new HashMap<IHyWebView, ScreenShotListener>();

    @Override
    public void onCreate() {
        observer = new ScreenShotContentObserver(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onDestroy() {
        observer.onDestroy();
        listeners.clear();
    }

    @Override
    @PluginAnnotation(name = "screenshot.addObserver|screenshot.removeObserver")
    public void receiveJsMsg(JSResponse resp, String handlerName) {
        final IHyWebView webView = resp.getContextParam().hyView;
        if ("screenshot.addObserver".equals(handlerName)) {
            if (!listeners.containsKey(webView)) {
                ScreenShotListener listener = new ScreenShotListener() {
                    @Override
                    public void onScreenshotTaken(Uri galleryUri, ScreenShotContentObserver.Data data) {
                        Project project = webView.getProject();
                        if (project != null) {
                            JSONObject event = new JSONObject();
                            event.put("uri", galleryUri == null ? null : galleryUri.toString());
                            project.getBridge().sendTo(webView, ON_SCREENSHOT, event);
                        }
                    }
                };
                listeners.put(webView, listener);
                observer.addListener(listener);
            }
        } else {
            ScreenShotListener listener = listeners.remove(webView);
            if (listener != null) {
                observer.removeListener(listener);
            }
        }
        resp.success(null);
    }
}
