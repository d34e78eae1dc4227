/*
 * Pages sharing one hybrid id share one PluginManager and one bridge. The bridge is a DebugBridge
 * or a Bridge depending on the debug setting when the project is built, and later changes to that
 * setting do not swap it. The view list is copy-on-write, so callers iterating it are unaffected
 * by concurrent adds and removes.
 */
package com.hy;

import com.hy.bridge.Bridge;
import com.hy.bridge.IBridge;
import com.hy.context.IHyWebView;
import com.hy.debug.DebugBridge;
import com.hy.debug.DebugSettingHelper;
import com.hy.plugin.PluginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pages of one hybrid id: their web views, the project's own plugins and the bridge they talk
 * through.
 */
public class Project {
    private final String hybridId;
    private final PluginManager pluginManager = new PluginManager();
    private final IBridge bridge;
    private final List<IHyWebView> hyWebViews = new CopyOnWriteArrayList<IHyWebView>();

    public Project(String hybridId) {
        this.hybridId = hybridId;
        bridge = DebugSettingHelper.isDebugOpen() ? new DebugBridge(pluginManager) : new Bridge(pluginManager);
    }

    public String getHybridId() {
        return hybridId;
    }

    public IBridge getBridge() {
        return bridge;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Iterable<IHyWebView> getHyIWebViews() {
        return hyWebViews;
    }

    public void addHyWebView(IHyWebView webView) {
        // Adding the same view twice keeps a single entry.
        if (!hyWebViews.contains(webView)) {
            hyWebViews.add(webView);
        }
    }

    /** When the last page of the project goes, its plugins are destroyed and waiting replies dropped. */
    public void removeHyWebView(IHyWebView webView) {
        // remove returns true only for a view still listed, so a repeated or unknown removal never
        // runs the teardown.
        if (hyWebViews.remove(webView) && hyWebViews.isEmpty()) {
            pluginManager.projectPluginDestroy();
            bridge.destory();
        }
    }

    public void addPlugins(List<String> classNames) {
        pluginManager.addPlugins(classNames);
    }
}
