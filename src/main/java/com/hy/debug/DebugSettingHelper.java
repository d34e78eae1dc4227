/*
 * Static access to the container's debug settings. Every read or write builds a fresh DebugData
 * over the project context, so only hostMap and the two log flags are held here. isDebugOpen is
 * false in a release build, or while ProjectManager has no context, whatever the store holds.
 * Changes to hostMap stay in memory until saveData writes them.
 */
package com.hy.debug;

import com.hy.ProjectManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug switches of the container, kept in the "hy_debug" store (DebugData). Off unless the app
 * is not a release build and debugging was turned on.
 */
public class DebugSettingHelper {
    /** host -> ip overrides edited by the debug.host.* plugin */
    public static Map<String, String> hostMap = new HashMap<String, String>();
    /**
     * Private and never assigned in this class, so these keep their initial values: logs printed,
     * messages not.
     */
    private static boolean printLog = true;
    private static boolean printMsg = false;

    private static DebugData data() {
        return new DebugData(ProjectManager.getInstance().getContext());
    }

    public static boolean isDebugOpen() {
        // A null context returns false before DebugData is built, since DebugData needs that
        // context.
        ProjectManager pm = ProjectManager.getInstanceNoCheck();
        if (pm.getContext() == null || pm.isRelease()) {
            return false;
        }
        return data().getDebugOpen();
    }

    public static boolean isPrintLog() {
        return printLog;
    }

    public static boolean isPrintMsg() {
        return printMsg;
    }

    /** True when no debug domain is set, i.e. pages run against their own hosts. */
    public static boolean isQunarDomen() {
        return android.text.TextUtils.isEmpty(data().getDomain());
    }

    public static void setCacheZip(boolean cache) {
        data().setCache(cache);
    }

    /** Writes hostMap to the store. */
    public static void saveData() {
        // Entries are numbered from 0 in the HashMap's iteration order, which is not fixed; two
        // hosts become keys 0 and 1 in either order.
        Map<Integer, HostBean> hosts = new HashMap<Integer, HostBean>();
        int i = 0;
        for (Map.Entry<String, String> e : hostMap.entrySet()) {
            HostBean bean = new HostBean();
            bean.host = e.getKey();
            bean.ip = e.getValue();
            hosts.put(i++, bean);
        }
        data().setHosts(hosts);
    }
}
