/*
 * Translates an endpoint path into two labels for the native request log: the screen or module
 * that issues the request, and a Chinese description of it. Both lookups are plain string switches
 * over the same set of paths. OkHttp3Processor calls them with the path it was given before the
 * base URL is added, so the keys have no host. A path that isn't listed yields an empty string
 * from either method, so the two switches must be kept in step by hand when an endpoint is added.
 */
package com.obroto.http.core;

/**
 * 描述：网络请求原生日志埋点工具类
 */
public class HttpRecordUtil {

    /**
     * Returns the context name written into each log record; several paths share one name, e.g.
     * "api/spot", "api/everybodySearching" and "api/getArticleTopicList" all give "RootFragment".
     */
    public static String getContextNameByUrl(String urlAlias) {
        // Matching is exact and case-sensitive, so "/api/getBanner" or "api/getBanner?x=1" fall to
        // the default, and a null argument makes the switch throw NullPointerException instead of
        // reaching the default.
        switch (urlAlias) {
            case "api/client/getMinePageNew":
                return "UserCenterFragment";
            case "api/countAllUnRead":
                return "HomeFragment";
            case "api/client/activityWindow":
                return "HomeFragment";
            case "api/selectByType":
                return "HomeArticleFragment";
            case "api/getBanner":
                return "HomeFragment";
            case "api/client/appBind":
                return "JPush";
            case "api/productFamily":
                return "RiskFragment";
            case "api/queryRecommendView":
                return "RiskChildFragment";
            case "api/queryProductSwitch":
                return "RiskChildFragment";
            case "api/queryByUserInfo":
                return "RiskChildFragment";
            case "api/queryTab":
                return "RiskReportFragment";
            case "api/spot":
                return "RootFragment";
            case "api/everybodySearching":
                return "RootFragment";
            case "api/getArticleTopicList":
                return "RootFragment";
            case "api/imAccount":
                return "AskFragment";
            case "api/imLogin":
                return "AskFragment";
            case "api/imLogout":
                return "AskFragment";
            case "api/queryMessageList":
                return "MessageCenterFragment";
            case "api/client/queryElseMineData":
                return "UserCenterFragment";
            case "api/logout":
                return "SettingActivity";
            case "api/collectList":
                return "CollectActivity";
            case "api/collectDelete":
                return "CollectActivity";
            case "api/imQuery":
                return "AskFragment";
            case "api/imWelcome":
                return "AskFragment";
            case "api/advisory":
                return "AskFragment";
            case "api/evaluateAnswer":
                return "AskFragment";
            default:
                 // An unlisted endpoint is still logged, just with an empty context name.
                 return "";
        }
    }

    //根据 urlAlias 获取预定义的中文字符
    public static String getRequestNameByUrl(String urlAlias) {
        // Returns the label that callers embed in the log value, e.g. "api/getBanner" gives
        // "请求数据_首页_轮播图", which becomes "请求数据_首页_轮播图，加载成功" on success; lookup is exact, and a null
        // path throws as above.
        switch (urlAlias) {
            case "api/getBanner":
                return "请求数据_首页_轮播图";
            case "api/countAllUnRead":
                return "请求数据_首页_红点显示等";
            case "api/spot":
                return "请求数据_首页_卡片红点";
            case "api/everybodySearching":
                return "请求数据_首页_搜索框默认文字";
            case "api/client/activityWindow":
                return "请求数据_首页_活动弹框";
            case "api/selectByType":
                return "请求数据_保险课堂_小贝测评";
            case "api/getArticleTopicList":
                return "请求数据_首页_小贝说保险";
            case "api/queryMessageList":
                return "请求数据_消息Tab_消息列表";
            case "api/client/getMinePageNew":
                return "请求数据_我的_跳转链接等";
            case "api/client/queryElseMineData":
                return "请求数据_我的_头像信息等";
            case "api/logout":
                return "请求数据_设置页面_退出登录";
            case "api/collectList":
                return "请求数据_我的收藏_产品";
            case "api/collectDelete":
                return "请求数据_我的收藏_取消收藏";
            case "api/productFamily":
                return "请求数据_智能报价_是否测评";
            case "api/queryRecommendView":
                return "请求数据_智能报价_初始化列表";
            case "api/queryProductSwitch":
                return "请求数据_智能报价_查询sku";
            case "api/queryByUserInfo":
                return "请求数据_智能报价_筛选列表";
            case "api/queryTab":
                return "请求数据_智能报价_查询tabs";
            case "api/imWelcome":
                return "请求数据_咨询_请求欢迎语";
            case "api/imQuery":
                return "请求数据_咨询_请求历史聊天";
            case "api/advisory":
                return "请求数据_咨询_顾问信息";
            case "api/imAccount":
                return "请求数据_咨询_socket账户";
            case "api/imLogin":
                return "请求数据_咨询_socket登录";
            case "api/imLogout":
                return "请求数据_咨询_socket登出";
            case "api/evaluateAnswer":
                return "请求数据_咨询_回复是否满意";
            case "api/client/appBind":
                return "请求数据_推送_绑定极光";
            default:
                return "";
        }
    }

}
