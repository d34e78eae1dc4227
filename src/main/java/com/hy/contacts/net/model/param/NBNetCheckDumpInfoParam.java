/*
 * Request fields for uploading a captured dump: employee number, dump time, dump text and latest
 * call task number, all strings.
 */
package com.hy.contacts.net.model.param;

/**
 *
 * 线上异常dump回捞上传 请求参数
 */
public class NBNetCheckDumpInfoParam extends NBBaseParam {

    private static final long serialVersionUID = 1L;

    // 员工号
    public String userNo;

    // dump发生时间
    public String logTimestamp;

    // dump信息
    public String dumpInfo;

    // 最近的电话任务号
    public String callTaskNo;
}
