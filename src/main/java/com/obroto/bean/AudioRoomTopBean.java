/*
 * Models a content card with a PK vote tally that changes in two ways. addPkCount raises counts
 * locally. refreshCardData or refreshTestCardData posts the card's dataSourceId and contentType to
 * api/renderContent, copies hasPk and both side counts from the first returned item into this
 * instance, and then posts a refresh event on the default EventBus. getActionUrl and
 * getButtonShowText derive display values from contentType, while tagActivityNo is a string helper
 * that reads no fields.
 */
package com.obroto.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioRoomTopBean {

    private String contentId;
    /**
     * Identifies the card to api/renderContent together with contentType, and is appended to the
     * action URL for pk_stage and souvenir cards.
     */
    private String dataSourceId;
    /**
     * Drives behavior: pk_stage and souvenir change getActionUrl, health_self_test changes the
     * button text, and the value is sent in refresh requests.
     */
    private String contentType;
    private String contentTypeDesc;
    private Object contentLabels;
    private String title;
    private Object titleIcon;
    private String thumbnail;
    private String content;
    private Object contentList;
    private String fromUrl;
    private String fromName;
    /**
     * Replaced by the server value in both refresh callbacks; addPkCount does not change it.
     */
    private boolean hasPk;
    /**
     * Raised by one for each addPkCount call on the pro side and replaced by the server value on a
     * successful refresh; pkConsCount behaves the same for the other side.
     */
    private int pkProsCount;
    private int pkConsCount;
    private String pros;
    private String cons;
    private Object topicOfConversations;
    private Object topicOfConversationIcon;
    private Object entranceScript;
    private String buttonText;
    private Object fromLabels;
    private String comment;
    private Object interactive;
    private String commentCount;
    private Object praiseCount;
    private int realCommentCount;
    private int realPraiseCount;
    /**
     * Total votes: addPkCount raises it along with either side, but the refresh callbacks set only
     * the two side counts, so after a refresh it can differ from pkProsCount plus pkConsCount.
     */
    private int pkCount;
    private String pkCountStr;
    private boolean hasPraise;
    private Object playTime;
    private int playCompleteTime;
    private int playTimeNum;
    private Object videoUrl;
    private Object playCount;
    private String contentUrl;
    private String status;
    private Object commentUserNameList;
    private String writing;
    private Object analysisAdvantages;
    private List<String> commentUrlList;
    private List<?> commentLabels;
    private String img;
    public String souvenirReceiveStatus;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Object getContentLabels() {
        return contentLabels;
    }

    public void setContentLabels(Object contentLabels) {
        this.contentLabels = contentLabels;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(Object titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getContentList() {
        return contentList;
    }

    public void setContentList(Object contentList) {
        this.contentList = contentList;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public boolean isHasPk() {
        return hasPk;
    }

    public void setHasPk(boolean hasPk) {
        this.hasPk = hasPk;
    }

    public int getPkProsCount() {
        return pkProsCount;
    }

    public void setPkProsCount(int pkProsCount) {
        this.pkProsCount = pkProsCount;
    }

    public int getPkConsCount() {
        return pkConsCount;
    }

    public void setPkConsCount(int pkConsCount) {
        this.pkConsCount = pkConsCount;
    }

    public String getPros() {
        return pros;
    }

    public void setPros(String pros) {
        this.pros = pros;
    }

    public String getCons() {
        return cons;
    }

    public void setCons(String cons) {
        this.cons = cons;
    }

    public Object getTopicOfConversations() {
        return topicOfConversations;
    }

    public void setTopicOfConversations(Object topicOfConversations) {
        this.topicOfConversations = topicOfConversations;
    }

    public Object getTopicOfConversationIcon() {
        return topicOfConversationIcon;
    }

    public void setTopicOfConversationIcon(Object topicOfConversationIcon) {
        this.topicOfConversationIcon = topicOfConversationIcon;
    }

    public Object getEntranceScript() {
        return entranceScript;
    }

    public void setEntranceScript(Object entranceScript) {
        this.entranceScript = entranceScript;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public Object getFromLabels() {
        return fromLabels;
    }

    public void setFromLabels(Object fromLabels) {
        this.fromLabels = fromLabels;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Object getInteractive() {
        return interactive;
    }

    public void setInteractive(Object interactive) {
        this.interactive = interactive;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public Object getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Object praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getRealCommentCount() {
        return realCommentCount;
    }

    public void setRealCommentCount(int realCommentCount) {
        this.realCommentCount = realCommentCount;
    }

    public int getRealPraiseCount() {
        return realPraiseCount;
    }

    public void setRealPraiseCount(int realPraiseCount) {
        this.realPraiseCount = realPraiseCount;
    }

    public int getPkCount() {
        return pkCount;
    }

    public void setPkCount(int pkCount) {
        this.pkCount = pkCount;
    }

    public String getPkCountStr() {
        return pkCountStr;
    }

    public void setPkCountStr(String pkCountStr) {
        this.pkCountStr = pkCountStr;
    }

    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    public Object getPlayTime() {
        return playTime;
    }

    public void setPlayTime(Object playTime) {
        this.playTime = playTime;
    }

    public int getPlayCompleteTime() {
        return playCompleteTime;
    }

    public void setPlayCompleteTime(int playCompleteTime) {
        this.playCompleteTime = playCompleteTime;
    }

    public int getPlayTimeNum() {
        return playTimeNum;
    }

    public void setPlayTimeNum(int playTimeNum) {
        this.playTimeNum = playTimeNum;
    }

    public Object getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(Object videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Object getPlayCount() {
        return playCount;
    }

    public void setPlayCount(Object playCount) {
        this.playCount = playCount;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * For pk_stage and souvenir cards, appends dataSourceId, joining with & when the URL already
     * has ? and with ?& otherwise. With dataSourceId 42, a/b?x=1 becomes a/b?x=1&dataSourceId=42
     * and a/b becomes a/b?&dataSourceId=42. These two types need a non-null contentUrl because
     * contains is called on it, and a null dataSourceId is written as the text null by
     * String.format. Every other type, null included, gets contentUrl unchanged.
     */
    public String getActionUrl() {
        if ("pk_stage".equals(contentType) || "souvenir".equals(contentType)) {
            return contentUrl.contains("?") ? String.format("%s&dataSourceId=%s", contentUrl, dataSourceId) : String.format("%s?&dataSourceId=%s", contentUrl, dataSourceId);
        } else {
            return contentUrl;
        }
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getCommentUserNameList() {
        return commentUserNameList;
    }

    public void setCommentUserNameList(Object commentUserNameList) {
        this.commentUserNameList = commentUserNameList;
    }

    public String getWriting() {
        return writing;
    }

    public void setWriting(String writing) {
        this.writing = writing;
    }

    public Object getAnalysisAdvantages() {
        return analysisAdvantages;
    }

    public void setAnalysisAdvantages(Object analysisAdvantages) {
        this.analysisAdvantages = analysisAdvantages;
    }

    public List<String> getCommentUrlList() {
        return commentUrlList;
    }

    public void setCommentUrlList(List<String> commentUrlList) {
        this.commentUrlList = commentUrlList;
    }

    public List<?> getCommentLabels() {
        return commentLabels;
    }

    public void setCommentLabels(List<?> commentLabels) {
        this.commentLabels = commentLabels;
    }

    /**
     * 记录一次 PK 投票
     *
     * @param isPros 是否投给正方
     */
    public void addPkCount(boolean isPros) {
        // Exactly one side count and the total each go up by one, so starting from zeros, calls
        // with true, true, false leave pros 2, cons 1 and total 3.
        if (isPros) {
            pkProsCount++;
        } else {
            pkConsCount++;
        }
        pkCount++;
    }

    public String getButtonShowText() {
        // Any other contentType, including null, gets 去看看.
        return "health_self_test".equals(this.contentType) ? "去测测" : "去看看";
    }

    /**
     * Reads no fields of this card; with a null activityNo the content comes back as is, otherwise
     * for example x=giftNo&y=giftNo with A7 becomes x=A7&y=A7.
     */
    public String tagActivityNo(String content, String activityNo) {
        // Returns content with every "giftNo" replaced by the given activityNo. content
        // must not be null.
        return activityNo == null ? content : content.replace("giftNo", activityNo);
    }

    public String getContentTypeDesc() {
        return contentTypeDesc;
    }

    public void setContentTypeDesc(String contentTypeDesc) {
        this.contentTypeDesc = contentTypeDesc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * 刷新卡片的 PK 数据
     */
    public void refreshCardData() {
        // Builds a form body with one field, data, holding JSON of the shape
        // {contentRenderInfoList:[{dataSourceId, contentType}], fillTypes:[]}, which covers this
        // single card with an empty fill-type list.
        HashMap<String, String> parmas = new HashMap<>();
        JSONObject param = new JSONObject();
        JSONObject type = new JSONObject();
        type.put("dataSourceId", dataSourceId);
        type.put("contentType", contentType);

        JSONArray contentRenderInfoList = new JSONArray();
        contentRenderInfoList.add(type);
        param.put("contentRenderInfoList", contentRenderInfoList);
        param.put("fillTypes", new JSONArray());
        parmas.put("data", param.toJSONString());
        // Results are applied only inside the callback, so the fields keep their old values until
        // onSuccess runs.
        HttpHelper.getInstance().post("api/renderContent", parmas, new ICallback() {
            @Override
            public void onSuccess(String result) {
                // Only the first element of the response's data array is used; a missing or empty
                // array leaves the card untouched and posts no event.
                JSONObject object = JSONObject.parseObject(result);
                JSONArray data = object.getJSONArray("data");
                if (data != null && data.size() > 0) {
                    String str = data.getJSONObject(0).toJSONString();
                    HomeMainCardBean homeBean = JSONObject.parseObject(str, HomeMainCardBean.class);
                    // Only hasPk and the two side counts are copied; pkCount, pkCountStr and all
                    // other fields keep their current values.
                    AudioRoomTopBean.this.setHasPk(homeBean.hasPk);
                    AudioRoomTopBean.this.setPkProsCount(homeBean.pkProsCount);
                    AudioRoomTopBean.this.setPkConsCount(homeBean.pkConsCount);
                    // Posted after the fields are updated, so subscribers to
                    // key_text_room_refresh_chat_list see the new counts; null is passed as the
                    // event's second argument.
                    EventBus.getDefault().post(new BaseEvent("key_text_room_refresh_chat_list", null));
                }
            }

            // A failed request is ignored: the counts stay as they were and no event is posted.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 刷新测试卡片的 PK 数据
     */
    public void refreshTestCardData() {
        // Builds the same request body as refreshCardData from this card's dataSourceId and
        // contentType.
        HashMap<String, String> parmas = new HashMap<>();
        JSONObject param = new JSONObject();
        JSONObject type = new JSONObject();
        type.put("dataSourceId", dataSourceId);
        type.put("contentType", contentType);

        JSONArray contentRenderInfoList = new JSONArray();
        contentRenderInfoList.add(type);
        param.put("contentRenderInfoList", contentRenderInfoList);
        param.put("fillTypes", new JSONArray());
        parmas.put("data", param.toJSONString());
        HttpHelper.getInstance().post("api/renderContent", parmas, new ICallback() {
            @Override
            public void onSuccess(String result) {
                // Handles the response exactly as refreshCardData does: it takes the first data
                // item, copies hasPk and both side counts, then posts the same refresh event;
                // failures are likewise ignored.
                JSONObject object = JSONObject.parseObject(result);
                JSONArray data = object.getJSONArray("data");
                if (data != null && data.size() > 0) {
                    String str = data.getJSONObject(0).toJSONString();
                    HomeMainCardBean homeBean = JSONObject.parseObject(str, HomeMainCardBean.class);
                    AudioRoomTopBean.this.setHasPk(homeBean.hasPk);
                    AudioRoomTopBean.this.setPkProsCount(homeBean.pkProsCount);
                    AudioRoomTopBean.this.setPkConsCount(homeBean.pkConsCount);
                    EventBus.getDefault().post(new BaseEvent("key_text_room_refresh_chat_list", null));
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
