/*
 * Holds one PK card's question, both sides, vote rates and the user's chosen side, and can reload
 * the changing parts from the server. refreshData sends the card's id as pkMaterialId to
 * api/pkDetail. On success it overwrites selectSide and both vote rates from the response's data
 * object. It then posts a BaseEvent keyed key_notify_home_pk_card on the default EventBus so
 * subscribers can redraw. The id must be set before refreshing.
 */
package com.obroto.bean;

import com.alibaba.fastjson.JSONObject;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomePkCardBean {

    private String id;

    private int voteCount; // 参与人数

    private String pkTitle; // pk标题

    private String pkContent; // pk内容

    private String pros; // 正方

    private String cons; // 反方

    private double prosVoteRate; // 正方投票占比

    private double consVoteRate; // 反方投票占比

    private String selectSide; // 已选择的一方

    private List<String> headImgUrl; // 盟友头像

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public String getPkTitle() {
        return pkTitle;
    }

    public void setPkTitle(String pkTitle) {
        this.pkTitle = pkTitle;
    }

    public String getPkContent() {
        return pkContent;
    }

    public void setPkContent(String pkContent) {
        this.pkContent = pkContent;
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

    public double getProsVoteRate() {
        return prosVoteRate;
    }

    public void setProsVoteRate(double prosVoteRate) {
        this.prosVoteRate = prosVoteRate;
    }

    public double getConsVoteRate() {
        return consVoteRate;
    }

    public void setConsVoteRate(double consVoteRate) {
        this.consVoteRate = consVoteRate;
    }

    public String getSelectSide() {
        return selectSide;
    }

    public void setSelectSide(String selectSide) {
        this.selectSide = selectSide;
    }

    public List<String> getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(List<String> headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    /**
     * Only selectSide and the two rates are refreshed; voteCount, the texts and headImgUrl keep
     * their values, and a failed request changes nothing.
     */
    public void refreshData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("pkMaterialId", getId());
        HttpHelper.getInstance().post("api/pkDetail"  , params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject dataJOJO = jsonObject.getJSONObject("data");
                // The fields are written before the event is posted, so a subscriber that reads
                // this bean sees the new values. fastjson's getDoubleValue yields 0 for a missing
                // rate.
                setSelectSide(dataJOJO.getString("selectSide"));
                setProsVoteRate(dataJOJO.getDoubleValue("prosVoteRate"));
                setConsVoteRate(dataJOJO.getDoubleValue("consVoteRate"));
                EventBus.getDefault().post(new BaseEvent("key_notify_home_pk_card",null));
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

}
