/*
 * Response carrying login and connection settings for a phone agent. Its data object holds agent
 * and device credentials, call-control and SIP server addresses and ports, the SIP domain, call
 * system, audio codecs, DNS server, and a free-form string map. Each field can be reached directly
 * or through bean-style getters and setters. Map entries can also be looked up by key.
 */
package com.hy.contacts.net.model.result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NBCcGetAgentInfoResult extends NBBaseResult{

    public static final String TAG = "NBCcGetAgentInfoResult";

    private static final long serialVersionUID = 1L;

    /**
     * Starts null; nothing in this class creates it.
     */
    public AgentInfoData data;

    /**
     * Plain serializable holder; since every field is public, the accessors are only another way
     * to reach the same state.
     */
    public static class AgentInfoData implements Serializable{

        private static final long serialVersionUID = 1L;

        // agent Id，会话ID，唯一
        public String agentId;

        // agent Password
        public String agentPassword;

        // device ID，电话设备 ID，唯一
        public String deviceId;

        // 电话设备 Password
        public String devicePassword;

        // cc服务器地址
        public String ccServerIp;

        // cc服务器端口
        public int    ccServerPort;

        // sip服务地址
        public String sipServerIp;

        // sip服务端口
        public int sipServerPort;

        // 是否使用ctrip网关
        public boolean isCtripCall;

        // 商旅账户ID
        public String mallUserId;

        // 员工号
        public String agentNo;

        // sip域
        public String sipDomain;

        // 所在呼叫系统
        public String callSystemType;

        // 音频编码
        public String audioCodecs;

        // dns服务器地址
        public String dnsServer;

        // ext param
        public Map<String,String> extParam = new HashMap<>();

        /**
         * Returns null both when the key is absent and when setExtParam has replaced the map with
         * null; with the default empty map, every lookup returns null.
         */
        public String getExtParamValue(String key) {
            return extParam!=null? extParam.get(key):null;
        }

        /**
         * The accessors below each read or replace the matching public field, with no checks or
         * conversion.
         */
        public String getAgentId() {
            return agentId;
        }

        public void setAgentId(String agentId) {
            this.agentId = agentId;
        }

        public String getAgentPassword() {
            return agentPassword;
        }

        public void setAgentPassword(String agentPassword) {
            this.agentPassword = agentPassword;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDevicePassword() {
            return devicePassword;
        }

        public void setDevicePassword(String devicePassword) {
            this.devicePassword = devicePassword;
        }

        public String getCcServerIp() {
            return ccServerIp;
        }

        public void setCcServerIp(String ccServerIp) {
            this.ccServerIp = ccServerIp;
        }

        /**
         * Returns 0 if the port was never set, since int fields start at zero; getSipServerPort
         * behaves the same.
         */
        public int getCcServerPort() {
            return ccServerPort;
        }

        public void setCcServerPort(int ccServerPort) {
            this.ccServerPort = ccServerPort;
        }

        public String getSipServerIp() {
            return sipServerIp;
        }

        public void setSipServerIp(String sipServerIp) {
            this.sipServerIp = sipServerIp;
        }

        public int getSipServerPort() {
            return sipServerPort;
        }

        public void setSipServerPort(int sipServerPort) {
            this.sipServerPort = sipServerPort;
        }

        /**
         * Follows the JavaBeans boolean pattern: reads use isCtripCall and writes use
         * setCtripCall, both backed by the isCtripCall field.
         */
        public boolean isCtripCall() {
            return isCtripCall;
        }

        public void setCtripCall(boolean ctripCall) {
            isCtripCall = ctripCall;
        }

        public String getMallUserId() {
            return mallUserId;
        }

        public void setMallUserId(String mallUserId) {
            this.mallUserId = mallUserId;
        }

        public String getAgentNo() {
            return agentNo;
        }

        public void setAgentNo(String agentNo) {
            this.agentNo = agentNo;
        }

        public String getSipDomain() {
            return sipDomain;
        }

        public void setSipDomain(String sipDomain) {
            this.sipDomain = sipDomain;
        }

        public String getCallSystemType() {
            return callSystemType;
        }

        public void setCallSystemType(String callSystemType) {
            this.callSystemType = callSystemType;
        }

        public String getAudioCodecs() {
            return audioCodecs;
        }

        public void setAudioCodecs(String audioCodecs) {
            this.audioCodecs = audioCodecs;
        }

        public String getDnsServer() {
            return dnsServer;
        }

        public void setDnsServer(String dnsServer) {
            this.dnsServer = dnsServer;
        }

        /**
         * Returns the live map, not a copy, so changes made through it show up in
         * getExtParamValue.
         */
        public Map<String, String> getExtParam() {
            return extParam;
        }

        /**
         * Stores the given reference as is, null included; getExtParam then returns that same
         * reference.
         */
        public void setExtParam(Map<String, String> extParam) {
            this.extParam = extParam;
        }

        /**
         * Lists every field in declaration order. String fields are single-quoted, while ports,
         * the boolean and the map are not. A null string prints as 'null', e.g. agentId='null'.
         */
        @Override
        public String toString() {
            return "AgentInfoData{" +
                    "agentId='" + agentId + '\'' +
                    ", agentPassword='" + agentPassword + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", devicePassword='" + devicePassword + '\'' +
                    ", ccServerIp='" + ccServerIp + '\'' +
                    ", ccServerPort=" + ccServerPort +
                    ", sipServerIp='" + sipServerIp + '\'' +
                    ", sipServerPort=" + sipServerPort +
                    ", isCtripCall=" + isCtripCall +
                    ", mallUserId='" + mallUserId + '\'' +
                    ", agentNo='" + agentNo + '\'' +
                    ", sipDomain='" + sipDomain + '\'' +
                    ", callSystemType='" + callSystemType + '\'' +
                    ", audioCodecs='" + audioCodecs + '\'' +
                    ", dnsServer='" + dnsServer + '\'' +
                    ", extParam=" + extParam +
                    '}';
        }

        /**
         * Static accessor for this class's serialVersionUID, which is 1.
         */
        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }


}
