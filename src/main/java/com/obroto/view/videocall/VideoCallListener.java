/*
 * Callback contract for a video-call signaling session: registration results, remote presence,
 * incoming call data as JSON, acceptance and hang-up, attach and detach of the session, errors,
 * and the registered peer list as a JSON array.
 */
package com.obroto.view.videocall;

import org.json.JSONArray;
import org.json.JSONObject;

public interface VideoCallListener {

    /**
     * 注册成功
     */
    void onRegisterSuccess();

    /**
     * 远端未在线
     */
    void onRemoteNotExist();

    /**
     * 远端呼叫
     */
    void onRemoteCalling(JSONObject result);

    /**
     * 远端接听
     */
    void onRemoteAccepted();

    /**
     * 远端挂断
     */
    void onRemoteHangup();

    /**
     * 错误回调
     */
    void onError(String message);

    /**
     * 只注册1次
     */
    void onRegisterExist();

    /**
     * 挂载成功
     */
    void onAttachSuccess();

    void onDetachSuccess();

    /**
     * 注册列表
     */
    void registerList(JSONArray jsonArray);

}
