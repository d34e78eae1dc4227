/*
 * Receives a request's outcome: either the raw response text, or an error code and message.
 */
package com.obroto.http.core;

/**
 * onFailure的code码处理情况
 * 120：models字段为空
 * 110：成功返回的结果无法解析
 * 140：token过期
 */

public interface ICallback {

    void onSuccess(String body);

    void onFailure(int errorCode, String errorMsg);
}
