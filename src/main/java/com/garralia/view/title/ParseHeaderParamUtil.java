/*
 * Reads one right-hand header item from JSON into fields that CQTitleView uses to choose an icon,
 * an image or a text control.
 */
package com.garralia.view.title;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class ParseHeaderParamUtil {

    private String tagName = "";

    private String icon = null;

    private String imageUrl = null;

    private String text = null;

    private String color = null;

    private String highlightColor = null;

    private String iconColor = null;
    private String iconHighlightColor = null;

    /**
     * An icon mapped from the tagname by Tagname2IconUtil wins over the JSON icon key, which is
     * read only when that lookup is empty. A null json throws, and refreshRight's outer catch then
     * ends its loop.
     */
    public ParseHeaderParamUtil(JSONObject json) throws Exception {
        this.tagName = json.getString("tagname");
        this.icon = Tagname2IconUtil.getIcon(this.tagName);
        this.imageUrl = json.getString("imageURL");
        this.text = json.getString("title");
        this.color = json.getString("color");
        this.highlightColor = json.getString("highlightColor");
        if (TextUtils.isEmpty(this.icon)) {
            this.icon = json.getString("icon");
        }
        this.iconColor = json.getString("iconColor");
        this.iconHighlightColor = json.getString("iconHighlightColor");
    }

    public String getTagName() {
        // Never null, so CQTitleView's default naming gets an empty string instead.
        return null == tagName ? "" : tagName;
    }


    public String getIcon() {
        return icon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public String getIconColor() {
        return iconColor;
    }

    public String getIconHighlightColor() {
        return iconHighlightColor;
    }

    public boolean isIcon() {
        return !TextUtils.isEmpty(icon);
    }

    public boolean isImage() {
        return !TextUtils.isEmpty(imageUrl);
    }

    public boolean isText() {
        return !TextUtils.isEmpty(text);
    }
}
