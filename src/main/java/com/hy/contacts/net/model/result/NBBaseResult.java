/*
 * Common serializable response fields (success flag, status code, message, server time), plus an
 * empty marker interface that payload types implement.
 */
package com.hy.contacts.net.model.result;

import java.io.Serializable;

public class NBBaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean ret;

    // 返回码
    public int status;

    // 返回信息
    public String message;

    // 后台当前时间
    public long currentTime;

    public interface NBBaseData extends Serializable {

    }
}
