/*
 * Callback that receives a JSON object describing the tapped title-bar button.
 */
package com.garralia.view.title;

import com.alibaba.fastjson.JSONObject;

/**
 * 头部title点击事件
 */
public interface TitleListener {

    void onClick(JSONObject paramsJSO);

}
