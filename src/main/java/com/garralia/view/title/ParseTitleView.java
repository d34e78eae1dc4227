/*
 * Builds the title bar object for a web page from the navigation bar type and the navigation JSON
 * held in a HyWebViewInfo. start picks an ITitleView implementation by type and parses the
 * navigation JSON. For the normal types it merges optional Bundle extras into that JSON, then
 * hands it to the view's setParam together with the icon typeface. getDefaultTitleInfo supplies
 * the fallback configuration used when the info has no navigation, when the type is unknown, and
 * when any step throws.
 */
package com.garralia.view.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garralia.view.IHyView;
import com.hy.hywebview.HyWebViewInfo;
import com.hy.util.TypefacesFactory;

public class ParseTitleView {
    /**
     * Reloaded on each start call and passed to every title view built there.
     */
    private Typeface myTypeface = null;
    private IHyView hyView = null;

    public ParseTitleView(IHyView hyView){
        this.hyView = hyView;
    }

    /**
     * Each branch and the catch assign a view before the return. When the navigation string is
     * empty, the caller's info is changed in place, so later reads of info see the default JSON.
     */
    public ITitleView start(Activity activity, HyWebViewInfo info, Bundle bundle){
        ITitleView titleView = null;
        myTypeface = TypefacesFactory.getHyTtf(activity.getApplicationContext());

        String type = info.getNavibarType();
        if (TextUtils.isEmpty(type)){
            // A missing type is handled the same as navibar-normal.
            type = "navibar-normal";
        }

        if (TextUtils.isEmpty(info.getNavigation())){
            // The stored default has no title key, so on the normal path it yields a
            // NormalTitleView.
            info.setNavigation(getDefaultTitleInfo().toString());
        }

        try{
            if ("navibar-none".equals(type)){
                titleView = new NonTitleView();
            }else if ("navibar-normal".equals(type) || "obroto".equals(type)){
                // This object decides the title kind and also receives the Bundle extras, so the
                // extras reach setParam together with the page's own settings.
                JSONObject navigation = JSON.parseObject(info.getNavigation());
                if (navigation.containsKey("title")){
                    JSONObject data = navigation.getJSONObject("title");
                    // without a "style" the title is a normal one
                    if (data.containsKey("style")){
                        String theStyle = data.getString("style");
                        // Compared case-insensitively, so SEGMENT also selects the segment view,
                        // and any other style gives a normal title. A style key holding null makes
                        // this call throw, which ends in the catch below and gives the default
                        // title.
                        if (theStyle.equalsIgnoreCase("segment")){
                            titleView = new SegmentTitleView();
                        }else{
                            titleView = new NormalTitleView();
                        }
                    }else {
                        titleView = new NormalTitleView();
                    }
                }else {
                    titleView = new NormalTitleView();
                }

                // Only extras that are present and non-null are copied, each under its own key,
                // and they replace any value the page's navigation already had for that key.
                if (bundle != null){
                    String favor = bundle.getString("favor");
                    if (favor != null){
                        navigation.put("favor",favor);
                    }

                    String share = bundle.getString("share");
                    if (share != null){
                        navigation.put("share",share);
                    }

                    String share_jumpUrl = bundle.getString("share_jumpUrl");
                    if (share_jumpUrl != null){
                        navigation.put("share_jumpUrl",share_jumpUrl);
                    }
                    String share_imgUrl =bundle.getString("share_imgUrl");
                    if (share_imgUrl != null){
                        navigation.put("share_imgUrl",share_imgUrl);
                    }
                    String share_title = bundle.getString("share_title");
                    if (share_title != null){
                        navigation.put("share_title",share_title);
                    }
                    String share_content = bundle.getString("share_content");
                    if (share_content != null){
                        navigation.put("share_content",share_content);
                    }
                    //收藏字段
                    String favor_id = bundle.getString("favor_id");
                    if (favor_id != null){
                        navigation.put("favor_id",favor_id);
                    }
                    String favor_type = bundle.getString("favor_type");
                    if (favor_type != null){
                        navigation.put("favor_type",favor_type);
                    }
                    //是否显示标题
                    String showTitle = bundle.getString("showTitle");
                    if (showTitle != null){
                        navigation.put("showTitle",showTitle);
                    }
                    // 页面标题
                    String pageTitle = bundle.getString("pageTitle");
                    if (pageTitle != null){
                        navigation.put("pageTitle",pageTitle);
                    }
                    // 自定义标题文字
                    String titleName = bundle.getString("titleName");
                    if (titleName != null){
                        navigation.put("titleName",titleName);
                    }
                }
                titleView.setParam(activity, navigation, myTypeface);
            }else if ("navibar-transparent".equals(type)){
                JSONObject mInfo = JSON.parseObject(info.getNavigation());
                titleView = new RightsTitleView();
                titleView.setParam(activity, mInfo, myTypeface);
            }else if ("browser".equals(type)){
                // The browser title takes the web view and info directly and gets no parsed
                // navigation.
                titleView = new BrowserTitle(hyView,info);
                titleView.setParam(activity, null, myTypeface);
            }else if ("navibar-cq".equals(type)){
                titleView = new CQTitleView(hyView);
                JSONObject mInfo = JSON.parseObject(info.getNavigation());
                titleView.setParam(activity, mInfo, myTypeface);
            }else{
                // Unknown types get a normal title built from the default config, not from the
                // page's navigation.
                titleView = new NormalTitleView();
                titleView.setParam(activity, getDefaultTitleInfo(), myTypeface);
            }

        }catch (Exception e){
            // Malformed navigation JSON or any failure in setParam ends here, and whatever view
            // was built is replaced by a normal title on the default config.
            e.printStackTrace();
            titleView = new NormalTitleView();
            titleView.setParam(activity, getDefaultTitleInfo(), myTypeface);
        }

        return titleView;
    }

    /**
     * Returns a new object on each call, shaped as navigation.left with the icon style and the
     * same glyph RightsTitleView uses as its left fallback.
     */
    private JSONObject getDefaultTitleInfo(){
        JSONObject temp = new JSONObject();
        try {
            JSONObject mLeft = new JSONObject();
            mLeft.put("style", "icon");
            mLeft.put("icon", "\uf07d");
            JSONObject navigation = new JSONObject();
            navigation.put("left", mLeft);
            temp.put("navigation", navigation);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }
}
