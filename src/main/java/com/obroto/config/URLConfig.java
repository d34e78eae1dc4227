/*
 * Holds the app's request paths and page routes as string constants, with no state or methods.
 * Entries starting with "api/" name server endpoints, and the rest name web page routes, often
 * with a query string. Nearly all are relative, with no scheme or host; URL_MINE_WEALTH and the
 * three settings pages are full https URLs. Templates come in two forms: those with %s slots are
 * filled by String.format in slot order, and those ending in "=" or starting with "&" are built by
 * appending values.
 */
package com.obroto.config;

public class URLConfig {
    //用户信息
    public static final String URL_USER_LOG_IN = "login";
    public static final String URL_BIND_JPUSH = "api/client/appBind";  //老的用户与推送的绑定
    /**
     * Differs from URL_BIND_JPUSH only in its final path segment, so the two are separate
     * endpoints.
     */
    public static final String URL_BIND_PUSH_TOKEN = "api/client/newAppBind";
    public static final String URL_LOGIN_DIALOG_CONFIG = "api/getClientConfig";
    public static final String URL_ROLE_UPGRADE = "api/roleUpgrade";
    public static final String URL_CHECK_LOGIN_COMPONENT = "api/checkClientLoginComponent";
    public static final String URL_LOGOUT = "api/logout";

    //第一次启动调用接口
    public static final String BASE_START_APP = "api/client/pioneer";   //基础信息

    //地理位置
    public static final String URL_GET_CITY = "api/getCity";

    //推荐参保
    public static final String URL_QUERY_RISK_LIST = "api/queryByUserInfo";
    public static final String URL_RISK_LIST_INIT = "api/queryRecommendView";
    public static final String URL_QUERY_BY_BIRTHDAY = "api/queryProductSwitch"; //老版本的根据出生年月日查询
    public static final String URL_QUERY_BY_BIRTHDAY_NEW = "api/queryProductSwitchNew"; //新版本
    public static final String URL_QUERY_PLAN_BOOK = "api/querySimpleInfo";
    public static final String URL_ES_LOG = "api/chloroFp_sdk";

    //首页 通用接口
    public static final String HOME_OTHER_URL = "api/client/getPage";
    public static final String HOME_ARTICLE_URL = "api/selectByType";  //首页文章
    public static final String URL_HOME_RED_DOT = "api/countAllUnRead";
    /**
     * One %s slot for the article number, e.g. String.format(ARTICLE_DETAIL, "A1") gives
     * articleInsuranceDetail?articleNo=A1.
     */
    public static final String ARTICLE_DETAIL = "articleInsuranceDetail?articleNo=%s";  //专栏文章详情页
    public static final String HOME_SUPPORT_PLAN_URL = "SupportPlan";    //1 支持计划
    public static final String HOME_PRODUCT_EVALUATION_URL = "ProductEvaluationMore";  //2 产品测评
    public static final String HOME_SUPPORT_MEDICAL_URL = "medicalDiagnosis";  //3 医疗diagnosis
    public static final String HOME_PRE_UNDER_WRITING_URL = "PreUnderwriting";  //4 预核保
    public static final String HOME_CLAIMS_ASSISTANCE_URL = "ClaimsAssistance";  //5 理赔协助
    public static final String HOME_GUIDE_URL = "guidingNurse";    //6 导护
    public static final String HOME_MEDICINE_CHEST_URL = "medicineChest";   //7医疗柜
    /**
     * Same string as URL_LOOK_RISK_TEST_REPORT, so both constants open the same route.
     */
    public static final String HOME_SURVEY_AI_URL = "surveyAI";

    //消息列表
    public static final String URL_MESSAGE_LIST = "api/queryMessageList";
    /**
     * Paired with URL_CLICK_FEEDBACK, which differs only in "click" against "touch".
     */
    public static final String URL_RECEIVE_FEEDBACK = "api/client/touchFeedBack";
    public static final String URL_CLICK_FEEDBACK = "api/client/clickFeedBack";
    public static final String URL_LOOK_RISK_TEST_REPORT = "surveyAI";

    //消息弹窗提醒
    public static final String URL_HOME_ACTIVE = "api/client/activityWindow";   //弹窗
    public static final String URL_HOME_ACTIVE_MSG_REMIND = "api/client/popMsgRemind";   //弹窗信息提醒
    public static final String URL_HOME_ARTICLES = "api/getArticleTopicList";  // 专栏

    //首页搜索
    public static final String SEARCH_RECOMMEND_URL = "api/recommendSearch";    //首页搜索  热门推荐列表
    public static final String EVERYBODY_SEARCH_URL = "api/everybodySearching";    //大家都在搜
    public static final String SEARCH_RESULT_URL = "api/searchByType";    //搜索列表筛选结果

    //首页  状态页
    public static final String HOME_CHECK_URL = "healthTest/healthTestList";    //状态页  检查页
    public static final String HOME_RED_SPOT = "api/spot";

    //首页  banner
    public static final String BANNER_URL = "api/getBanner";
    public static final String QRCODE_URL = "api/getQrCode";    //首页  生成二维码地址


    //首页  闪屏页
    public static final String HOME_SPLASH_URL = "api/query";    //闪屏页


    //保险
    public static final String PRODUCT_DETAIL = "productDetail?productNo=";
    public static final String COLLEGE_URL = "api/queryInsuranceList";
    public static final String COLLEGE_SHARE = "RiskEncyclopedia";   //保险课堂分享到微信的前缀
    public static final String RISK_SHARE = "riskFilter";   //漫画说分享到微信的前缀
    /**
     * Same backfill route as URL_RISK_MODIFY_MESSAGE, but with a fixed pageFrom value and no plan
     * number.
     */
    public static final String COLLEGE_EDIT_INFO = "surveyAI/planAI/backfill?pageFrom=riskEncyclopedia";
    public static final String COLLEGE_EVALUATION = "api/withEvaluation";   //1  风险测评 已测评
    public static final String COLLEGE_NOT_EVALUATION = "api/withOutEvaluation";   //1  风险测评 未测评
    public static final String COLLEGE_HAS_RECORD = "api/riskHasRecord";   //保险测评：是否填写过测评问卷，
    /**
     * Opens the query with "?"; the two "&" fragments below only form a valid query when appended
     * after it, e.g. "riskDetail?code=" + "R1" + "&secondRiskCode=" + "R2" + "&planNo=" + "P1"
     * gives riskDetail?code=R1&secondRiskCode=R2&planNo=P1.
     */
    public static final String COLLEGE_EVALUATION_DETAIL_CODE = "riskDetail?code="; //根据风险code号查看详情
    public static final String COLLEGE_EVALUATION_DETAIL_SECOND_CODE = "&secondRiskCode="; //二级风险code码
    public static final String COLLEGE_EVALUATION_DETAIL_PLAN_NO = "&planNo="; //保险保单号
    /**
     * Ends in "=", so the evaluation id is appended directly.
     */
    public static final String EVALUATION_DETAIL = "ProductEvaluation?evaluationId="; //测评产品

    //产品
    public static final String URL_RISK_INDEX = "articleInsuranceGuide?collectionType=%s";
    /**
     * Three %s slots, filled in order productNo, gender, birthday, e.g.
     * String.format(URL_RISK_DETAIL_PAGE, "P1", "1", "19900101") gives
     * productDetail?productNo=P1&gender=1&birthday=19900101.
     */
    public static final String URL_RISK_DETAIL_PAGE = "productDetail?productNo=%s&gender=%s&birthday=%s";
    /**
     * Same as URL_RISK_DETAIL_PAGE plus a fourth slot for planNo, so String.format needs four
     * arguments in that order.
     */
    public static final String URL_RISK_DETAIL_PAGE_PLANNO = "productDetail?productNo=%s&gender=%s&birthday=%s&planNo=%s";
    /**
     * One %s slot for planNo; pageFrom is fixed to riskFilter.
     */
    public static final String URL_RISK_MODIFY_MESSAGE = "surveyAI/planAI/backfill?pageFrom=riskFilter&planNo=%s";
    /**
     * Fixed query with no slots, used as is.
     */
    public static final String URL_RISK_AI_TEST = "surveyAI/1?reAI=riskFilter";
    public static final String URL_RISK_RECORD = "api/productFamily";

    //保险问答
    public static final String URL_ASK_IMLOGIN = "api/imLogin";
    /**
     * Paired with URL_ASK_IMLOGIN for opening and closing the chat session.
     */
    public static final String URL_ASK_IMLOGOUT = "api/imLogout";
    public static final String URL_ASK_IMQUERY = "api/imQuery";
    public static final String URL_ASK_IMEVALUATE = "api/evaluateAnswer";
    public static final String URL_ASK_IMWELCOME = "api/imWelcome";
    public static final String URL_ASK_IMACCOUNT = "api/imAccount";

    //收藏页
    public static final String COLLECT_LIST_URL = "api/collectList";    //收藏页  收藏列表
    /**
     * Same path as TITLE_DELETE_COLLECT, so both call one endpoint.
     */
    public static final String COLLECT_DELETE_URL = "api/collectDelete";    //收藏页  删除收藏

    //学习页
    public static final String STUDY_COURSE_URL = "api/queryInsuranceOrCourse";    //学习页（顶部）    切换保险/课堂列表
    public static final String STUDY_RECOMMEND_URL = "api/studySimple";    //学习页（顶部）    推荐   我要学习
    public static final String RECOMMEND_MORE_URL = "api/studyComplete";    //学习页  完善信息（更多）

    //标题
    public static final String TITLE_IS_COLLECT = "api/isCollect";  //标题栏  是否已收藏
    public static final String TITLE_ADD_COLLECT = "api/collectInsert";    //标题栏  添加收藏
    public static final String TITLE_DELETE_COLLECT = "api/collectDelete";    //标题栏  删除收藏

    //课程页
    public static final String URL_LESSON_TAB = "articleInsuranceTopic?collectionType=%s";  //课程Tab专辑页
    public static final String URL_REPORT = "complaint";  //投诉举报

    //我的
    public static final String MINE_URL = "api/client/getMinePage";// 我的页面
    public static final String URL_MINE_SKIPURL = "api/client/getMinePageNew";// 页面跳转
    public static final String MINE_COUNT_URL = "api/privilege/count";// 获取优惠券个数

    /**
     * One %s slot for userNo; the external parameter is fixed in the string.
     */
    public static final String URL_PARTNER_ROLE = "service_snail/partnerRole?external=11bee_gf_app&userNo=%s";  //预约代理人入口

    public static final String URL_MINE_USERINFO = "api/client/queryElseMineData"; //我的 页面登入之后补充信息
    //我的h5页面跳转
    public static final String URL_MINE_WEALTH = "https://agent.insure-portal.example/agent/myWealth";
    public static final String URL_MINE_COMMON_INFO = "commonInfo";
    public static final String URL_MINE_PROXY = "spokesperson";
    public static final String URL_MINE_COLLECTION = "collection";
    public static final String URL_MINE_COUPON = "MyCoupon";
    public static final String URL_MINE_LOGIN = "login";
    public static final String URL_MINE_FILE = "myFile";
    /**
     * Same page as URL_MINE_TEST_DYNAMIC and URL_GUARANTEE; only the activeTab value differs.
     */
    public static final String URL_MINE_MANAGER = "guaranteePage?activeTab=myGuarantee";
    public static final String URL_MINE_TEST_DYNAMIC = "guaranteePage?activeTab=riskPrediction";
    /**
     * Same page as URL_REAL_NAME_AUTH, which adds needAuth=1.
     */
    public static final String URL_MINE_MYACCOUNT = "personalData";
    /**
     * The four order constants share one page and differ only in currTab: ALL, WAIT_PAY, FINISHED,
     * CANCELED.
     */
    public static final String URL_MINE_ORDER_ALL = "MyOrderAll?currTab=ALL";
    public static final String URL_MINE_ORDER_DOING = "MyOrderAll?currTab=WAIT_PAY";
    public static final String URL_MINE_ORDER_FINISHED = "MyOrderAll?currTab=FINISHED";
    public static final String URL_MINE_ORDER_CANCEL = "MyOrderAll?currTab=CANCELED";
    public static final String URL_MINE_QUERY_USER_INFO = "api/queryUserInfo";

    //会话机器人
    public static final String URL_CREATE_TEST = "api/createQuestionnaireTest";

    //咨询顾问信息
    public static final String CONSULT_ADVISER_INFO = "api/advisory";

    //AI改造 会话内容 查询
    public static final String CONSULT_AI_CONTENT = "api/pageContent";

    //log 日志打印
    public static final String NATIVE_LOG = "nativeLog";

    //保单页  查询保单列表
    public static final String URL_INSURANCE_PLAN = "insurancePlanEntrance";

    //记录页面访问
    public static final String URL_RECORD_ACCESS_LOG = "api/userBehavior";

    //实名认证
    public static final String URL_REAL_NAME_AUTH = "personalData?needAuth=1";

    //保障页
    public static final String URL_GUARANTEE = "guaranteePage";

    //Tab列表
    public static final String URL_QUERY_TAB_LIST = "api/queryTab";

    /**
     * The three settings pages are complete https URLs on a host separate from the other entries,
     * so they are used without joining.
     */
    public static final String URL_SETTING_ABOUT = "https://cdn.insure-media.example/app/html/about-us-20181228.html";   //关于
    public static final String URL_SETTING_PRIVACY = "https://cdn.insure-media.example/app/html/privacy-policy-20181228.html";   //隐私
    public static final String URL_SETTING_PROTOCOL = "https://cdn.insure-media.example/app/html/user-agreement-20181228.html";  //用户协议


}
