/*
 * Holds debug switches and a host table in plain fields; debug is off by default and resource zip
 * use is on.
 */
package com.hy.debug;

import java.util.HashMap;
import java.util.Map;

public class DebugUtil {

    private boolean isOpenDebug = false; // 是否开启调试

    private boolean isResourceZip = true; // 是否使用资源zip包

    private Map<Integer, HostBean> hostBeans = new HashMap<>();

    public void setOpenDebug(boolean openDebug) {
        isOpenDebug = openDebug;
    }

    public boolean isOpenDebug() {
        return isOpenDebug;
    }

    public void setResourceZip(boolean resourceZip) {
        isResourceZip = resourceZip;
    }

    public boolean isResourceZip() {
        return isResourceZip;
    }

    /**
     * Adding with an id that is already present overwrites the earlier bean.
     */
    public void addHostBean(Integer id, HostBean hostBean) {
        hostBeans.put(id, hostBean);
    }

    public void removeHostBean(Integer id, HostBean hostBean) {
        hostBeans.remove(id);
    }

    public void save() {

    }
}
