package com.im.state;

/**
 * @desc 消息来源
 */
public class MsgSourceCd {
    // 1：用户输入
    public static final String FROM_USER = "1";
    // 2：系统
    public static final String FROM_SYSTEM = "2";
    // 3：AI
    public static final String FROM_AI = "3";
    // 4：问卷卡片
    public static final String FROM_QUESTION_CARD = "4";
    // 5：同屏
    public static final String FROM_SYNC_SCREEN = "5";
    // 6：医生端
    public static final String FROM_DOCTOR = "6";
    // 9：私家顾问
    public static final String FROM_PRIVATE_CONSULT= "9";
    // 10：精准服务
    public static final String FROM_PRIVATE_TSR = "10";

}
