/*
 * Carries one home-feed card as public fields and adds helpers for the card view. Praise and PK
 * counters are changed locally after a user acts, then turned into short display strings.
 * contentType decides whether the card should be reloaded. Counts shown to users come from
 * realPraiseCount and pkCount, not from the string count fields.
 */
package com.obroto.bean;

import java.util.List;

public class HomeMainCardBean {

    public String playTime;
    public String playCount;

    public Object contentList;

    public String fromUrl;
    public String fromName;
    public List<String> fromLabels; // 来源标签

    public String praiseCount;
    public String commentCount;

    public String healthLeft; // 健康左边文字
    public String healthRight; // 健康右边文字

    public Object topicOfConversationIcon;
    public List<String> topicOfConversations; // 话题

    public Object titleIcon; // 标题前的图标
    public String title; // 标题
    public String content; // 内容

    public String thumbnail; // 图片

    public Object contentLabels; // 内容标签
    public List<String> commentLabels; // 留言标签
    public String comment; // 留言
    public String doctorUrl; // 医生头像
    public String doctorTitle; // 医生名称

    public String contentUrl; // 内容链接
    public String doctorButton; // 医生按鈕

    public String contentType; // 类別

    public String buttonText;

    public String interactive;

    public boolean hasPraise; // 是否已点赞
    public boolean openText;

    public List<String> commentUrlList; // 留言头像列表

    public String contentId;
    public String dataSourceId;

    public String entranceScript;

    public String pros;
    public String cons;

    public int pkCount; // pk参与人数
    public int pkProsCount; // pk支持人数
    public int pkConsCount; // pk反对人数

    public boolean hasPk; // 是否参与pk

    public List<AskDoctorBean> askDoctorList; // 问大夫的列表

    public List<StoryListBean> storyListBeans; // 故事汇

    /**
     * Starts at -1, a value no real list position takes, and keeps it until a position is
     * assigned.
     */
    public int listIndex=-1; // 用于标记列表数据下标

    public int realCommentCount; // 真实留言数量

    public int realPraiseCount; // 真实点赞数量


    /**
     * Moves realPraiseCount one step toward hasPraise: +1 when it is now true and -1 when it is
     * false. hasPraise must therefore already hold the new state when this runs.
     */
    public void changePraiseCount() {
        try {
            if (hasPraise) {
                realPraiseCount++;
            } else {
                realPraiseCount--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caps the text at two levels: 123456 gives "10w+", 1000000 and above give "100w+", and 99999
     * is shown as "99999".
     */
    public String showPraiseCount() {
        if (realPraiseCount >= 1000000) {
            return "100w+";
        }
        if (realPraiseCount >= 100000) {
            return "10w+";
        }
        return String.valueOf(realPraiseCount);
    }

    public String showPkCount() {
        if (pkCount >= 1000000) {
            return "100w+";
        }
        if (pkCount >= 100000) {
            return "10w+";
        }
        return String.valueOf(pkCount);
    }

    /**
     * True only for the seven listed contentType values; a null or any other type gives false.
     */
    public boolean needRefresh() {
        return "pk_stage".equals(contentType) ||
                "health_self_test".equals(contentType) ||
                "public_class".equals(contentType) ||
                "story".equals(contentType) ||
                "qa_view".equals(contentType) ||
                "article".equals(contentType) ||
                "happy_life_health".equals(contentType);
    }

    /**
     * Adds one vote to the chosen side and one to the total, so a total that equalled pros plus
     * cons before still does: 5+3=8 becomes 6+3=9 after a pros vote.
     */
    public void addPkCount(boolean isPros){
         if(isPros){
             pkProsCount++;
         }else {
             pkConsCount++;
         }
         pkCount++;
    }

}
