/*
 * Abstract base for the app's hybrid plugins: empty lifecycle hooks, and a receiveJsMsg that logs
 * the handler name and the call's data.
 */
package com.hy.contacts;

import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.util.LogUtil;

/**
 * Base of the app's plugins: logs each call; subclasses call super.receiveJsMsg first.
 */
public abstract class NBBasePlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void receiveJsMsg(JSResponse jsResponse, String handlerName) {
        // Logs under the subclass's simple name as tag, so each plugin's calls can be filtered on
        // their own.
        LogUtil.i(getClass().getSimpleName(), handlerName + " " + jsResponse.getContextParam().data);
    }
}
