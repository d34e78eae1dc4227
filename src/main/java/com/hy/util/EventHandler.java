package com.hy.util;

import com.alibaba.fastjson.JSONObject;
import com.hy.Project;
import com.hy.constants.PluginNames;
import com.hy.context.IHyWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Named events between pages. Each web view holds one EventHandler for the names it listens to;
 * sendBroadcast delivers an event to every web view listening to its name as
 * "event.onReceiveEvent" {name, data}.
 */
public class EventHandler {
    private static final Pattern ACTION_RULE = Pattern.compile("\\w+-\\w+-\\w+");
    /** event name -> listening web views, over all handlers */
    private static final Map<String, List<IHyWebView>> LISTENERS = new HashMap<String, List<IHyWebView>>();

    private final Map<String, IHyWebView> registered = new HashMap<String, IHyWebView>();

    public static boolean isActionValidated(String action) {
        return action != null && ACTION_RULE.matcher(action).matches();
    }

    public void register(String name, IHyWebView webView) {
        synchronized (LISTENERS) {
            if (registered.containsKey(name)) {
                return;
            }
            registered.put(name, webView);
            List<IHyWebView> views = LISTENERS.get(name);
            if (views == null) {
                views = new ArrayList<IHyWebView>();
                LISTENERS.put(name, views);
            }
            views.add(webView);
        }
    }

    public void unregister(String name) {
        synchronized (LISTENERS) {
            IHyWebView webView = registered.remove(name);
            List<IHyWebView> views = LISTENERS.get(name);
            if (webView != null && views != null) {
                views.remove(webView);
            }
        }
    }

    public void unregisterAll() {
        synchronized (LISTENERS) {
            for (String name : new ArrayList<String>(registered.keySet())) {
                unregister(name);
            }
        }
    }

    /**
     * @return 1 when the event went out (to however many listeners), 0 when the name is empty
     */
    public static int sendBroadcast(String name, Object data) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        List<IHyWebView> views;
        synchronized (LISTENERS) {
            List<IHyWebView> list = LISTENERS.get(name);
            views = list == null ? new ArrayList<IHyWebView>() : new ArrayList<IHyWebView>(list);
        }
        JSONObject event = new JSONObject();
        event.put("name", name);
        event.put("data", data);
        for (IHyWebView view : views) {
            Project project = view.getProject();
            if (project != null) {
                project.getBridge().sendTo(view, PluginNames.EVENT_ON_RECEIVE, event);
            }
        }
        return 1;
    }
}
