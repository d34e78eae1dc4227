/*
 * Click filter that ignores the title and parses the message text as an ExtraBean. When it carries
 * a non-empty jump URL, it opens HomeActivity with the bean's bundle and jump URL and reports the
 * click as intercepted.
 */
package com.obroto.JPush.filter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obroto.JPush.bean.ExtraBean;
import com.obroto.activity.HomeActivity;

/**
 * 通用跳转H5通知点击拦截器
 */
public class JumpUrlNotificationClickFilter implements IPushFilter {

    @Override
    public boolean filter(Context context, String title, String msg) {
        ExtraBean bean = JSONObject.parseObject(msg, ExtraBean.class);
        // An empty or null jump URL leaves the click to other handling by returning false.
        if (!TextUtils.isEmpty(bean.getJumpUrl())) {
            HomeActivity.start(context,bean.toBundle(),bean.toJumpUrl());
            return true;
        }
        return false;
    }
}
