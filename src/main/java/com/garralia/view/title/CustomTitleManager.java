/*
 * Keeps a process-wide list of custom title view classes that callers register, remove and read.
 */
package com.garralia.view.title;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Title管理器
 */
public class CustomTitleManager {

    private static CustomTitleManager customTitleManager;

    /**
     * Returned directly by getTitleList, so callers see later changes; duplicates are kept, and
     * unregister removes one occurrence.
     */
    private List<Class<? extends ICustomTitleView>> titles = new ArrayList<Class<? extends ICustomTitleView>>();

    private CustomTitleManager() {

    }

    public static CustomTitleManager getInstance() {
        if (null == customTitleManager) {
            customTitleManager = new CustomTitleManager();
        }
        return customTitleManager;
    }

    public void register(Class<? extends ICustomTitleView> customTitle) {
        titles.add(customTitle);
    }

    public void unregister(Class<? extends ICustomTitleView> customTitle) {
        titles.remove(customTitle);
    }

    /**
     * Clears the list and drops the instance, so the next getInstance starts empty.
     */
    public void destroy() {
        titles.clear();
        customTitleManager = null;
    }

    public List<Class<? extends ICustomTitleView>> getTitleList() {
        return titles;
    }

}
