/*
 * Builds the share payload for a web page and hands it to ShareUtil. Settings come from the Build
 * builder. At share time the page's user data is read once per share channel, each entry being a
 * JSON string stored under an onMenuShare key, and every channel gets one entry in the shareInfos
 * array. Missing fields fall back to the builder values or to the view's title and URL.
 */
package com.hy.plugin.share;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hy.context.IHyWebView;
import com.hy.util.LogUtil;

public class NewHyShareDialog {

    private String title;
    private String url;
    private IHyWebView hyWebView;
    private String imgUrl;
    private String desc;
    private IShareCallback callback;

    private NewHyShareDialog(Build build){
        this.title= build.title;
        this.url= build.url;
        this.hyWebView= build.hyWebView;
        this.imgUrl= build.imgUrl;
        this.desc= build.desc;
        this.callback= build.callback;
    }

    /**
     * Returns without sharing when no view was set; otherwise the payload is sent as the shareData
     * string, with "standard_share" as the url argument and no bitmap.
     */
    public void share(Context context){
        JSONObject json = change();
        if(json==null){
            return;
        }
        ShareUtil.getInstance().share(context,"standard_share",null,json.toString(),callback);
    }

    private JSONObject change(){
        JSONObject json = null;
        json = createShareJson();
        if(json==null){
            LogUtil.e("分享失败","分享类型为空");
        }
        return json;
    }

    /**
     * Channels are read in a fixed order, so shareInfos always holds eight entries: timeline,
     * friends, email, QQ, SMS, Tencent Weibo, Sina Weibo, then Default.
     */
    private JSONObject createShareJson(){
        JSONArray array = new JSONArray();
        JSONObject json;
        if(hyWebView==null){
            return null;
        }

        String onMenuShareTimeline = hyWebView.getHyWebViewInfo().getUserData("onMenuShareTimeline");
        addJson(array, onMenuShareTimeline, ShareUtil.WechatTimeline);

        String onMenuShareAppMessage = hyWebView.getHyWebViewInfo().getUserData("onMenuShareAppMessage");
        addJson(array, onMenuShareAppMessage, ShareUtil.WechatFriends);

        String onMenuShareEmail = hyWebView.getHyWebViewInfo().getUserData("onMenuShareEmail");
        addJson(array, onMenuShareEmail, ShareUtil.Email);

        String onMenuShareQQ = hyWebView.getHyWebViewInfo().getUserData("onMenuShareQQ");
        addJson(array, onMenuShareQQ, ShareUtil.QQ);

        String onMenuShareSMS = hyWebView.getHyWebViewInfo().getUserData("onMenuShareSMS");
        addJson(array, onMenuShareSMS, ShareUtil.SMS);

        String onMenuShareTencentWeibo = hyWebView.getHyWebViewInfo().getUserData("onMenuShareWeibo");
        addJson(array, onMenuShareTencentWeibo, ShareUtil.TencentWeibo);

        String onMenuShareSinaWeibo = hyWebView.getHyWebViewInfo().getUserData("onMenuShareWeiboApp");
        addJson(array, onMenuShareSinaWeibo, ShareUtil.SinaWeibo);

        String onMenuShareDEFAULT = hyWebView.getHyWebViewInfo().getUserData("onMenuShare");
        addJson(array, onMenuShareDEFAULT, ShareUtil.Default);

        json = new JSONObject();
        json.put("shareInfos",array);
        return json;
    }

    /**
     * A channel's own JSON wins when it is present; otherwise the entry is built from the default
     * onMenuShare JSON if that is set, else from the builder fields.
     */
    private void addJson(JSONArray array,String s,String shareType){
        JSONObject json;
        // e.g. onMenuShareQQ = {"title":"T"} gives {title:"T", shareType:"QQ", link: page URL,
        // desc:"T"}.
        if(!jsonIEmp(s)) {
            json = JSONObject.parseObject(s);
            json.put("shareType",shareType);
            json = completingJson(json);
            array.add(json);
        }else {
            json = new JSONObject();
            // With no page default, the builder title and link are used when set, else the view's
            // title and URL, and desc falls back to the chosen title; imgUrl is the builder value
            // even when it is empty.
            if(TextUtils.isEmpty(hyWebView.getHyWebViewInfo().getUserData("onMenuShare"))){
                json.put("shareType",shareType);
                if(TextUtils.isEmpty(title)){
                    json.put("title", hyWebView.getTitle());
                }else {
                    json.put("title", title);
                }
                json.put("imgUrl",imgUrl);
                if(TextUtils.isEmpty(url)){
                    json.put("link", hyWebView.getUrl());
                }else {
                    json.put("link", url);
                }
                if(TextUtils.isEmpty(desc)){
                    json.put("desc",json.getString("title"));
                }else {
                    json.put("desc",desc);
                }
            }else {
                // completingJson has already filled an empty title, link and desc, so the checks
                // below only repeat those fallbacks; imgUrl is copied as it is.
                JSONObject tempJson = completingJson(JSONObject.parseObject(hyWebView.getHyWebViewInfo().getUserData
                        ("onMenuShare")));
                json.put("shareType",shareType);
                json.put("title",TextUtils.isEmpty(tempJson.getString("title"))?hyWebView.getTitle():tempJson.getString("title"));
                json.put("imgUrl",tempJson.getString("imgUrl"));
                json.put("link",TextUtils.isEmpty(tempJson.getString("link"))?hyWebView.getUrl():tempJson.getString("link"));
                json.put("desc",TextUtils.isEmpty(tempJson.getString("desc"))?hyWebView.getTitle():tempJson.getString("desc"));
            }
            array.add(json);
        }
    }

    /**
     * Fills an empty title and link from the view, then an empty desc from the title; the order
     * matters because desc copies the title after it is filled.
     */
    private JSONObject completingJson(JSONObject json){
        if (TextUtils.isEmpty(json.getString("title"))){
            json.put("title", hyWebView.getTitle());
        }
        if (TextUtils.isEmpty(json.getString("link"))){
            json.put("link", hyWebView.getUrl());
        }
        if (TextUtils.isEmpty(json.getString("desc"))){
            json.put("desc", json.getString("title"));
        }
        return json;
    }

    /**
     * Treats null, empty text and a trimmed "{}" as no data; any other text is parsed as JSON.
     */
    private Boolean jsonIEmp(String s){
        if(TextUtils.isEmpty(s)||"{}".equals(s.trim())){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Every setting is optional, but without setHyWebView the share call does nothing.
     */
    public static class Build{

        private String title;
        private String url;
        private IHyWebView hyWebView;
        private String imgUrl;
        private String desc;
        private IShareCallback callback;

        public Build setTitle(String title){
            this.title = title;
            return this;
        }

        public Build setUrl(String url){
            this.url = url;
            return this;
        }

        public Build setDesc(String desc){
            this.desc = desc;
            return this;
        }

        public Build setHyWebView(IHyWebView hyWebView){
            this.hyWebView =hyWebView;
            return this;
        }

        public Build setImgUrl(String imgUrl){
            this.imgUrl=imgUrl;
            return this;
        }

        public Build setCallback(IShareCallback callback){
            this.callback = callback;
            return this;
        }

        public NewHyShareDialog build(){
            return new NewHyShareDialog(this);
        }
    }
}
