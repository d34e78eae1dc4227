package com.hy.contacts.net.model.param;

public class NBCcActionParam extends NBBaseParam{
	/**
	 * Fixed so that serialized forms stay compatible across builds.
	 */
	private static final long serialVersionUID = 1L;
	public static final String TAG = "NBCcActionParam";
	
	public static final int CALL_TPYE_OUTGOING = 0; //去电
	public static final int CALL_TPYE_INCOMING = 1; //来电
	
	public String ivrCallId; //电话流水ID
	public String ivrTaskNo; //任务编号
	/**
	 * -1 means not set and matches neither CALL_TPYE constant.
	 */
	public int callType = -1; //电话去向   0为去电 1为来电
	public String callSystemType; //回呼方式
	public int callEvent; //事件代码
	public String eventDesc; //事件描述
	public String callId; //指令ID
	public String callTaskNo;
	public String errDesc; //错误描述
	
}
