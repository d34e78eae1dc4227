/*
 * Carries one page call to a plugin: the call's id, data and name, the calling web view, and the
 * bridge that returns the reply.
 */
package com.hy.plugin;

import com.alibaba.fastjson.JSONObject;
import com.hy.bridge.IBridge;
import com.hy.context.IHyWebView;

/**
 * One call from a page, as Bridge.receive fills it in.
 */
public class ContextParam {
    /** the page's callbackId, used as responseId of the reply */
    public String id;
    /** the call's data, never null */
    public JSONObject data;
    /** the calling web view (a HyAndroidWebView) */
    public IHyWebView hyView;
    public String handlerName;
    /** the bridge the reply goes back through */
    public IBridge bridge;
}
