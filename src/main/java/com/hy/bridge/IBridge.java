package com.hy.bridge;

import com.alibaba.fastjson.JSONObject;
import com.hy.Project;
import com.hy.context.IHyWebView;
import com.hy.plugin.INativeResponse;

/***
 * 
 * 此接口是底层通信类接口，所有通讯都经过此接口
 */
public interface IBridge {
	
	/**
	 * 收到 js 消息
	 * @param webview
	 * @param message
	 */
    void receive(IHyWebView webview, String message);

    
    /***
     *  将消息发给 js
     * @param webview
     * @param handlerName  ：执行动作，即插件名称
     * @param data ：   相应数据，满足js端需求可自有定义和扩展
     */
    void sendTo(IHyWebView webview, String handlerName, JSONObject data);


    /***
     * 向该项目下所有 view 发送消息，不需要等待回复
     */
    void sendAll(Project project,String handlerName,JSONObject data);

    /***
     *   给 js 的应答消息
     * @param webview ： 当前WebView
     * @param responseId  ： “识别标识”
     * @param isSuccess ： 成功标识
     * @param errCode  ： 错误码
     * @param errMsg
     * @param data  ： 相应数据，满足js端需求可自有定义和扩展
     */
    void response(IHyWebView webview,String responseId,boolean isSuccess,int errCode,String errMsg,JSONObject data);



	/***
     *   native 需要等待反馈 js给到的 data
     * @param webview 需要传递的 webview
     * @param handlerName  ：执行动作需要交给 js 处理，则 handlerName 可为 js端的方法名
     * @param response 给 js发的消息后，等待js 的回复。此类基于一般通讯模式，有回调模式。
     * @param data ：   相应数据，满足js端需求可自有定义和扩展
     */
    void requestTo(IHyWebView webview, String handlerName,INativeResponse response,JSONObject data);



    /**
     * sendId is appended to the generated script when non-empty.
     */
    void sendTo(IHyWebView webview, String handlerName,JSONObject data,String sendId);

    /**
     * Same as the four-argument requestTo, with sendId appended to the script as in sendTo.
     */
    void requestTo(IHyWebView webview, String handlerName,INativeResponse response,JSONObject data,String sendId);

    /**
     * In Bridge this discards waiting replies without calling them.
     */
    void destory();


}
