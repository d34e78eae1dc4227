/*
 * Answers whether a component name appears in GlobalData's login component ID list, comparing
 * strings exactly.
 */
package com.obroto.utils;

import android.text.TextUtils;

import com.obroto.db.GlobalData;

import java.util.List;

/**
 * 作用:用户登录相关组件判断
 **/
public class LoginComponentUtil {

    /**
     * 判断是否为登陆相关组件
     */
    public static boolean isLoginComponent(String componentName) {
        // A null or empty name gives false, and so does a null or empty ID list.
        if (TextUtils.isEmpty(componentName)) {
            return false;
        }
        // The list is read from GlobalData on each call, so later changes to it are seen.
        List<String> ids = GlobalData.getInstance().loginComponentIds;
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                if (componentName.equals(ids.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
