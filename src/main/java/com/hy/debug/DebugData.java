/*
 * Persists debug settings (the debug switch, a cache flag, a domain and a host table) in the
 * storage named "hy_debug" that StorageManager returns. Each getter and setter reads or writes one
 * key directly, so the values outlive this object. The host table is flattened into one string of
 * host=ip pairs joined by ';' and is rebuilt from that string on read.
 */
package com.hy.debug;

import android.content.Context;
import android.text.TextUtils;

import com.hy.storage.IHyStorage;
import com.hy.storage.StorageManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DebugData {

    private final String SP_NAME = "hy_debug";

    private final String DEBUG_OPEN_NAME = "debug_open";

    private final String CACHE_NAME = "cache_zip";

    private final String HOST_NAME = "hosts";

    private final String DOMAIN_NAME = "domain";

    private IHyStorage storage = null;

    public DebugData(Context context) {
        storage = StorageManager.getInstance().getStorage(SP_NAME);
    }

    public void setDebugOpen(boolean isOpen) {
        storage.putBoolean(DEBUG_OPEN_NAME, isOpen);
    }

    public boolean getDebugOpen() {
        return storage.getBoolean(DEBUG_OPEN_NAME);
    }

    public void setDomain(String domain) {
        storage.putString(DOMAIN_NAME, domain);
    }

    public String getDomain() {
        return storage.getString(DOMAIN_NAME);
    }


    public void setCache(boolean cache) {
        storage.putBoolean(CACHE_NAME, cache);
    }

    public boolean getCache() {
        return storage.getBoolean(CACHE_NAME);
    }

    public void setHosts(Map<Integer, HostBean> hosts) {
        storage.putString(HOST_NAME, map2String(hosts));
    }

    public Map<Integer, HostBean> getHosts() {
        return string2Map(storage.getString(HOST_NAME));
    }

    private String map2String(Map<Integer, HostBean> hosts) {
        Set<Map.Entry<Integer, HostBean>> set = hosts.entrySet();
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<Integer, HostBean>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, HostBean> item = iterator.next();
            HostBean bean = item.getValue();
            sb.append(bean.host);
            sb.append("=");
            sb.append(bean.ip);

            if (iterator.hasNext()) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    private Map<Integer, HostBean> string2Map(String hosts) {
        Map<Integer, HostBean> maps = new HashMap<>();
        if (TextUtils.isEmpty(hosts)) {
            return maps;
        }
        String[] objs = hosts.split(";");

        int length = objs.length;
        for (int i = 0; i < length; i++) {
            String value = objs[i];
            String[] strs = value.split("=");
            HostBean bean = new HostBean();
            bean.host = strs[0];
            // A pair with nothing after '=' splits into one element, because split drops trailing
            // empty strings, so its ip becomes "".
            bean.ip = strs.length > 1 ? strs[1] : "";

            maps.put(i, bean);
        }
        return maps;
    }

}
