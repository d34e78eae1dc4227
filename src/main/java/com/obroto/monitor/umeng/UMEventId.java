/*
 * Holds the string ids sent to Umeng as custom event ids, grouped by screen: app lifecycle, home,
 * message center, login dialog and page, mine, settings, search, consult, collection, H5,
 * spokesperson and guarantee. Most values join a screen or area prefix, an element name and a
 * UMEventType suffix, as in home_insPlan_CLICK. Two values, ID_HOME_TEMPLATE and ID_H5_VISIT,
 * contain %s and must go through String.format before sending: String.format(ID_HOME_TEMPLATE,
 * "banner") gives home_banner_CLICK. Umeng keys events by the value, so constants with equal
 * values report as one event.
 */
package com.obroto.monitor.umeng;

public class UMEventId {
    /**
     * Launch and lifecycle ids carry no UMEventType suffix, unlike most ids below that end in
     * CLICK, VISIT or CHANGE_TAB.
     */
    public static final String ID_APP_FIRST_LAUNCH = "app_first_launch";
    public static final String ID_APP_COLD_LAUNCH = "app_cold_launch";
    public static final String ID_APP_HOT_LAUNCH = "app_hot_launch";
    /**
     * The constant name says BACKGROUND but the value is app_quit_backstage, and Umeng reports
     * show the value.
     */
    public static final String ID_APP_BACKGROUND = "app_quit_backstage";
    public static final String ID_APP_CLOSE = "app_close";
    //主页
    public static final String ID_HOME_VISIT = "tab_home_VISIT"; //访问
    /**
     * The home tab has a pair of ids: this CHANGE_TAB one for switching to the tab and
     * ID_HOME_VISIT in the tab_<name>_VISIT form for visiting it.
     */
    public static final String ID_HOME_TAB = "home_CHANGE_TAB";
    /**搜索*/
    public static final String ID_HOME_SEARCH = "search_CLICK";
    /**消息*/
    public static final String ID_HOME_MESSAGE = "message_CLICK";
    /**图文内容*/
    public static final String ID_HOME_ARTICLE = "article_CLICK";
    /**
     * 资讯模板，%s 为点击的模板元素id
     */
    public static final String ID_HOME_TEMPLATE = "home_%s_CLICK";
    /**右侧投保辅助*/
    public static final String ID_HOME_TBXZ = "home_insAssistant_CLICK";
    /**右侧保险计划*/
    public static final String ID_HOME_JHS = "home_insPlan_CLICK";
    /**右侧智能避坑*/
    public static final String ID_HOME_ZNBJ = "home_riskFilter_CLICK";
    /**右侧保单分析*/
    public static final String ID_HOME_BDFX = "home_insAnalysis_CLICK";
    /**右侧投保指南*/
    public static final String ID_HOME_TBCL = "home_insGuide_CLICK";
    /**右侧理赔协助*/
    public static final String ID_HOME_LPXZ = "home_claims_CLICK";
    /**右侧保单管家*/
    public static final String ID_HOME_BDGJ ="home_policyRights_CLICK";
    /**右侧保险课堂*/
    public static final String ID_HOME_BXKT = "home_insClass_CLICK";
    /**右侧保险商城*/
    public static final String ID_HOME_BXSC = "home_insMall_CLICK";
    /**右侧客户信息*/
    public static final String ID_HOME_WDJR = "home_comInfo_CLICK";
    /**右侧底部投保*/
    public static final String ID_HOME_DBTB = "home_articleins_CLICK";
    /**右侧产品分析*/
    public static final String ID_HOME_CPFX = "home_productAnalysis_CLICK";
    /**AI问卷*/
    public static final String ID_HOME_XBCP = "home_surveyAI_CLICK";
    /**医保*/
    public static final String ID_HOME_YBYZ = "home_medical_CLICK";
    /**财富测评*/
    public static final String ID_HOME_CFCP = "home_wealthtest_CLICK";
    /**健康自测*/
    public static final String ID_HOME_JKZC = "home_healthTest_CLICK";
    /**右侧核保助手*/
    public static final String ID_HOME_HBZS = "home_underwritingAssistant_CLICK";
    /**右侧超级计划书*/
    public static final String ID_HOME_SRDZ = "home_supPlanProcess_CLICK";


    //消息中心
    public static final String ID_MESSAGE_VISIT = "home_message_VISIT";
    //全局登录弹窗
    public static final String ID_LOGIN_DIALOG_VISIT = "login_halfScreen_VISIT";
    /**
     * Most dialog ids start with login_halfScreen_, while the full-screen page ids further down
     * use login_fullScreen_, so the two login entry points are counted apart.
     */
    public static final String ID_LOGIN_DIALOG_WECHAT_CLICK = "login_halfScreen_weChat_CLICK";
    public static final String ID_LOGIN_DIALOG_WECHAT_SUCCESS_CLICK = "login_halfScreen_weChatsuccess_CLICK";
    public static final String ID_LOGIN_DIALOG_ONEKEY_CLICK = "login_halfScreen_oneClick_CLICK";

    /**一键登录失败点击使用其他方式的次数*/
    public static final String ID_LOGIN_DIALOG_OTHERWAYS_ONECLICK_CLICK = "login_halfScreen_otheWays_oneClicksuccess_CLICK";
    /**
     * Success ids append success straight onto the method name, as oneClick becomes
     * oneClicksuccess, instead of adding a separate segment.
     */
    public static final String ID_LOGIN_DIALOG_ONEKEY_SUCESS_CLICK = "login_halfScreen_oneClicksuccess_CLICK";
    public static final String ID_LOGIN_DIALOG_VERIFICATION_CLICK = "login_halfScreen_verification_CLICK";
    public static final String ID_LOGIN_DIALOG_VERIFICATION_SUCCESS_CLICK = "login_halfScreen_verificationsuccess_CLICK";
    public static final String ID_LOGIN_DIALOG_OTHERWAYS_CLICK = "login_halfScreen_otheWays_CLICK";
    public static final String ID_LOGIN_DIALOG_CODE_SUCCESS = "login_halfScreen_phonesuccess_CLICK";
    /**
     * Unlike the other dialog ids, this value uses the login_fullScreen_ prefix and equals
     * ID_LOGIN_PAGE_CODE_SUCCESS and ID_LOGIN_PAGE_LOGIN_SUCCESS_CLICK, so Umeng receives one id
     * for all three constants.
     */
    public static final String ID_LOGIN_DIALOG_LOGIN_SUCCESS_CLICK = "login_fullScreen_phonesuccess_CLICK";
    public static final String ID_LOGIN_DIALOG_CLOSE_CLICK = "login_halfScreen_close_CLICK";

    //登录页面
    public static final String ID_LOGIN_PAGE_VISIT = "login_fullScreen_VISIT";
    /**
     * Full-screen page ids mostly mirror the dialog set above, differing only in the prefix, so a
     * change to one value usually calls for checking its dialog twin.
     */
    public static final String ID_LOGIN_PAGE_WECHAT_CLICK = "login_fullScreen_weChat_CLICK";
    /**一键登录失败点击使用其他方式的次数*/
    public static final String ID_LOGIN_PAGE_OTHERWAYS_ONECLICK_CLICK = "login_fullScreen_otheWays_oneClicksuccess_CLICK";
    public static final String ID_LOGIN_PAGE_WECHAT_SUCCESS_CLICK = "login_fullScreen_weChatsuccess_CLICK";
    public static final String ID_LOGIN_PAGE_ONEKEY_CLICK = "login_fullScreen_oneClick_CLICK";
    public static final String ID_LOGIN_PAGE_VERIFICATION_SUCCESS_CLICK = "login_fullScreen_verificationsuccess_CLICK";
    public static final String ID_LOGIN_PAGE_VERIFICATION_CLICK = "login_fullScreen_verification_CLICK";
    public static final String ID_LOGIN_PAGE_OTHERWAYS_CLICK = "login_fullScreen_otheWays_CLICK";
    public static final String ID_LOGIN_PAGE_CODE_SUCCESS = "login_fullScreen_phonesuccess_CLICK";
    public static final String ID_LOGIN_PAGE_ONEKEY_SUCESS_CLICK = "login_fullScreen_oneClicksuccess_CLICK";
    /**
     * Holds the same string as ID_LOGIN_PAGE_CODE_SUCCESS, so either constant produces the same
     * event.
     */
    public static final String ID_LOGIN_PAGE_LOGIN_SUCCESS_CLICK = "login_fullScreen_phonesuccess_CLICK";
    public static final String ID_LOGIN_PAGE_CLOSE_CLICK = "login_fullScreen_close_CLICK";

    /**我的*/
    public static final String ID_MINE_TAB = "mine_CHANGE_TAB";
    /**
     * The mine tab visit id uses the tab_<name>_VISIT form, while the click ids for the mine
     * screen below use the mine_ prefix.
     */
    public static final String ID_MINE_VISIT = "tab_mine_VISIT";
    /**用户头像区域*/
    /**完善资料*/
    public static final String ID_MINE_WSZL = "mine_improvedata_CLICK";
    /**分享*/
    public static final String ID_APP_SHARE = "share_CLICK";
    /**我的家人*/
    public static final String ID_MINE_JR = "mine_myfamily_CLICK";
    /**收益*/
    public static final String ID_MINE_SY = "mine_income_CLICK";
    /**优惠券*/
    public static final String ID_MINE_YHQ = "mine_mycoupon_CLICK";
    /**专属经理动态*/
    public static final String ID_MINE_CPDT = "mine_esDynamic_CLICK";

    /**我的订单*/
    /**查看全部*/
    public static final String ID_MINE_CKQBDD = "mine_viewall_CLICK";
    /**全部订单*/
    public static final String ID_MINE_QBDD = "mine_orderall_CLICK";
    /**待支付订单*/
    public static final String ID_MINE_DZFDD = "mine_pay_CLICK";
    /**已支付订单*/
    public static final String ID_MINE_YZFDD = "mine_paid_CLICK";
    /**已取消订单*/
    public static final String ID_MINE_YQXDD = "mine_cancelled_CLICK";

    /**功能区域*/
    /**我的收藏*/
    public static final String ID_MINE_SC = "mine_mycollection_CLICK";
    /**保单管家*/
    public static final String ID_MINE_BDGJ = "mine_policyrights_CLICK";
    /**我的档案*/
    public static final String ID_MINE_WJ = "mine_myfile_CLICK";
    /**设置*/
    public static final String ID_MINE_SZ = "mine_setting_CLICK";
    /**设置页面*/
    public static final String ID_SETTING_VISIT = "me_setting_VISIT";
    /**隐私政策页面*/
    public static final String ID_POLICY_VISIT = "setting_agreement_VISIT";
    /**搜索页面*/
    public static final String ID_SEARCH_VISIT = "home_search_VISIT";
    /**搜索模板资讯查看全部页面*/
    public static final String ID_SEARCH_ALL_VISIT = "search_all_VISIT";

    /**advisory页面*/
    public static final String ID_ADVISORY_TAB = "consult_CHANGE_TAB";
    /**advisory访问*/
    public static final String ID_ADVISORY_VISIT = "tab_consult_VISIT";
    /**AI发送*/
    public static final String ID_ADVISORY_FSAN = "consult_send_CLICK";
    /**AI询问相关问题*/
    public static final String ID_CONSULT_RELATED_CLICK = "consultPage_relatedQ_CLICK";
    /**AI大脑完成思考*/
    public static final String ID_CONSULT_MIND_CLICK = "consultPage_mind_CLICK";
    /**热门问题*/
    public static final String ID_ADVISORY_RMWT = "consult_hotquestions_CLICK";
    /**高端顾问*/
    public static final String ID_ADVISORY_GDGN = "consult_more_CLICK";
    /**AI输入框聚焦*/
    public static final String ID_ADVISORY_HQJD = "consult_input_ON_FOCUS";
    /**公告弹层点击*/
    public static final String ID_HOME_TCDJ = "Bulletlayer_CLICK";
    /**公告弹层关闭*/
    public static final String ID_HOME_TCGB = "Bulletlayer_close_CLICK";

    /**收藏列表切换*/
    public static final String ID_COLLECT_BJ = "collection_edit_CLICK";
    /**
     * Collection ids mix prefixes: the visit id starts with me_, while the edit and list tab ids
     * start with collection_. The tab ids end in CHANGE_TAB, so switching between saved lists
     * counts as a tab switch.
     */
    public static final String ID_COLLECT_VISIT = "me_collect_VISIT";
    public static final String ID_COLLECT_BXKT = "collection_insclass_CHANGE_TAB";
    public static final String ID_COLLECT_CPXQ = "collection_productdetail_CHANGE_TAB";
    public static final String ID_COLLECT_CPFX = "collection_productanalysis_CHANGE_TAB";

    /**唤起h5*/
    public static final String ID_H5_VISIT = "h5_%s_VISIT";

    /**专属经理*/
    public static final String ID_SPOKESPERSON_TAB = "spokesperson_CHANGE_TAB";
    /**
     * Spokesperson and guarantee follow the same pair as home and mine: one CHANGE_TAB id and one
     * tab_<name>_VISIT id.
     */
    public static final String ID_SPOKESPERSON_VISIT = "tab_spokesperson_VISIT";

    /**保单*/
    public static final String ID_GUARANTEE_TAB = "guarantee_CHANGE_TAB";
    public static final String ID_GUARANTEE_VISIT = "tab_guarantee_VISIT";

    /**
     * Like the launch ids, this value has no UMEventType suffix, so any grouping of events by
     * suffix leaves it out.
     */
    public static final String ID_LINKME_MATCH_SUCCESS = "deeplink_match_success";
}
