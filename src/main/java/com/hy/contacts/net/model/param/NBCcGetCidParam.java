/*
 * Request fields for the greeting lookup: call id, greeting task number, incoming phone number and
 * call system type, all strings.
 */
package com.hy.contacts.net.model.param;

/**
 *
 * 获取打招呼接口参数
 */
public class NBCcGetCidParam extends NBBaseParam {

    public static final String TAG = "NBCcGetCidParam";

    private static final long serialVersionUID = 1L;

    public String callId;

    // 来电客服所传打招呼任务号
    public String callTaskNo;

    public String callInPhone;

    public String callSystemType;
}
