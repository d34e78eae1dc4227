/*
 * One eagerly built singleton holds the container-wide state. getInstance refuses to return it
 * until setContext has run, while getInstanceNoCheck skips that check. Projects are created lazily
 * per hybrid id and are never removed here, and getHyWebViews gathers their views. Pending scheme
 * results wait in jsResponses under their callback id until removeJsResponse takes them out.
 */
package com.hy;

import android.content.Context;

import com.hy.env.HyEnvManager;
import com.hy.context.IHyWebView;
import com.hy.plugin.IPluginControler;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginManager;
import com.hy.util.HyWebSynCookieUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Container-wide state: the application context, the projects (one per hybrid id) with their
 * plugin managers and bridges, global plugins, plugin gates, the user agent and the scheme.
 */
public class ProjectManager {
    private static final ProjectManager INSTANCE = new ProjectManager();

    private Context context;
    /**
     * Defaults to true.
     */
    private boolean needResourceIntercept = true;
    private HyWebSynCookieUtil.ISyncCookie syncCookie;
    private final Map<String, Project> projects = new HashMap<String, Project>();
    private final LinkedList<IPluginControler> pluginControlers = new LinkedList<IPluginControler>();
    private final Map<String, JSResponse> jsResponses = new HashMap<String, JSResponse>();
    private String userAgentSuffix = "";
    private String wholeUserAgent;

    private ProjectManager() {
    }

    /**
     * @throws IllegalStateException before HyInit has set the context
     */
    public static ProjectManager getInstance() {
        if (INSTANCE.context == null) {
            throw new IllegalStateException("ProjectManager: HyInit has not set the context");
        }
        return INSTANCE;
    }

    public static ProjectManager getInstanceNoCheck() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Keeps the application context where there is one, so the singleton does not hold on to
        // an activity passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    /** Sets whether pages' requests may be answered from offline packages. */
    public void isNeedResourceIntercept(boolean needIntercept) {
        needResourceIntercept = needIntercept;
    }

    public boolean getNeedResourceIntercept() {
        return needResourceIntercept;
    }

    public void setSyncCookieCallback(HyWebSynCookieUtil.ISyncCookie syncCookie) {
        this.syncCookie = syncCookie;
    }

    public HyWebSynCookieUtil.ISyncCookie getSyncCookieCallback() {
        return syncCookie;
    }

    /**
     * HyEnvManager is queried on every call, so the release flag and scheme follow the current
     * environment.
     */
    public boolean isRelease() {
        return HyEnvManager.getInstance().getHyEnv().isRelease();
    }

    public String getScheme() {
        return HyEnvManager.getInstance().getHyEnv().getScheme();
    }

    /** The project of this hybrid id, created on first use. */
    public synchronized Project getProject(String hybridId) {
        Project project = projects.get(hybridId);
        if (project == null) {
            project = new Project(hybridId);
            projects.put(hybridId, project);
        }
        return project;
    }

    /** The web views of all projects. */
    public synchronized List<IHyWebView> getHyWebViews() {
        // Returns a fresh list, so later adds and removes do not change what the caller holds.
        List<IHyWebView> views = new ArrayList<IHyWebView>();
        for (Project project : projects.values()) {
            for (IHyWebView view : project.getHyIWebViews()) {
                views.add(view);
            }
        }
        return views;
    }

    public void addGlobalPlugins(List<String> classNames) {
        PluginManager.addGlobalPlugins(classNames);
    }

    public void addPluginControler(IPluginControler controler) {
        pluginControlers.add(controler);
    }

    /**
     * Hands out the live list itself, so changes made through it reach every reader.
     */
    public LinkedList<IPluginControler> getPluginControlers() {
        return pluginControlers;
    }

    /** Keeps a page's sendSchemeForResult call until the scheme's result comes back. */
    public synchronized void setJsResponse(String callbackId, JSResponse response) {
        // A second call with the same callback id replaces the earlier response.
        jsResponses.put(callbackId, response);
    }

    /** Takes back (and forgets) the call kept under this id; null if there is none. */
    public synchronized JSResponse removeJsResponse(String callbackId) {
        return jsResponses.remove(callbackId);
    }

    public void appendUserAgent(String value) {
        // Values are joined with no separator, so callers include their own spaces: appending "
        // A/1" and then " B/2" gives " A/1 B/2".
        userAgentSuffix = userAgentSuffix + value;
    }

    /** The part the app adds to every web view's user agent. */
    public String getUserAgent() {
        return userAgentSuffix;
    }

    public String getWholeUserAgent() {
        // Null until setWholeUserAgent is called.
        return wholeUserAgent;
    }

    public void setWholeUserAgent(String wholeUserAgent) {
        this.wholeUserAgent = wholeUserAgent;
    }
}
