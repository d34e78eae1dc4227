/*
 * Keeps IShare implementation class names and finds the one that accepts a channel. addSharePlugin
 * records each name once, in insertion order. getShareEntity walks the names in that order,
 * creates each plugin by reflection the first time it is needed, caches it by name, and returns
 * the first one whose filter accepts the channel.
 */
package com.obroto.dolly.share;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePluginsManager {

    private static SharePluginsManager instance;

    private HashMap<String, IShare> shareMap = new HashMap<>();

    private List<String> shareClazzs = new ArrayList<>();

    private SharePluginsManager() {
    }

    public static SharePluginsManager getInstance() {
        if (null == instance) {
            synchronized (SharePluginsManager.class) {
                if (null == instance) {
                    instance = new SharePluginsManager();
                }
            }
        }
        return instance;
    }

    public void addSharePlugin(String clazzName) {
        if (!shareClazzs.contains(clazzName)) {
            shareClazzs.add(clazzName);
        }
    }

    /**
     * 实体分享插件
     * @param shareChannel 分享渠道
     * @return 匹配渠道的分享插件，没有则为null
     */
    public IShare getShareEntity(int shareChannel) {
        try {
            int size = shareClazzs.size();
            IShare iShare;
            String item;
            for (int i = 0; i < size; i++) {
                item = shareClazzs.get(i);
                iShare = shareMap.get(item);
                if (null == iShare) {
                    // The class needs a public no-arg constructor. A reflection failure or a
                    // non-IShare class is caught below, and the lookup then returns null without
                    // trying later names.
                    iShare = (IShare) Class.forName(item).newInstance();
                    shareMap.put(item, iShare);
                }
                if (null != iShare && iShare.filter(shareChannel)) {

                    return iShare;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
