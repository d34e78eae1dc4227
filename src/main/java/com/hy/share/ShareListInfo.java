/*
 * Serializable share request holding one item per target channel; XShare builds JSON using these
 * same field names under "shareListItems".
 */
package com.hy.share;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareListInfo implements Serializable{
    public ArrayList<ShareListItem> shareListItems = new ArrayList<>();

    /**
     * An item fills either the web page fields or the mini program fields; miniProgramType starts
     * as "release".
     */
    public static class ShareListItem implements Serializable{
        public String channelKey;
        public String shareWebPageTitle;	//网页title
        public String shareWebPageMsg;
        public String shareWebPageUrl;	//网页链接
        public String shareWebPageImgUrl;	//网页缩略图链接
        public String miniProgramTitle;
        public String miniProgramMsg;
        public String miniProgramUserName;
        public String miniProgramImageUrl;
        public String miniProgramPath;
        public String miniProgramType="release";	//develop：开发版；trial：体验版；release：正式版
        public String miniProgramWebPageUrl;
    }
}
