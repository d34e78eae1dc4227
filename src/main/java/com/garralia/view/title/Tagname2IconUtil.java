/*
 * Looks up an icon string by tag name in a static map; unknown names return null.
 */
package com.garralia.view.title;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供icon_迅标配名称/字符
 */
public class Tagname2IconUtil {

    private static final Map<String, String> map = new HashMap<String, String>();

    public static String getIcon(String tagName) {
        return map.get(tagName);
    }
}
