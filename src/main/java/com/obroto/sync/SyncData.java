/*
 * Holds process-wide state for one screen-sync session in static fields that other classes read
 * and write directly, such as the Janus callbacks. Boolean flags track publish, attach, link and
 * data channel progress. Token sets group message tokens by kind, and other fields hold peer
 * identity, room and session ids and UI state. Only the two registration status fields are atomic,
 * and everything else is plain and unsynchronized. getDomainWhiteList picks allowed hosts
 * according to the build type, and stringify gives a one-line snapshot for logs.
 */
package com.obroto.sync;

import android.net.Uri;

import com.obroto.DollyApplication;
import com.obroto.config.HttpConfig;
import com.obroto.dialog.SyncScreenDialog;
import com.obroto.log.DLog;
import com.im.bean.AskMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SyncData {

    public static boolean sIsCaller; // 是否为拨打方
    public static boolean sServiceControl; // 是否服务端强制发起的同屏

    public static boolean sPublishSuccess; // janus视频发布是否成功
    public static boolean sLocalAttachSuccess; //本地Attach是否成功
    public static boolean sSyncSharing; // 是否正在资料共享
    public static boolean sSyncLinking; // 是否正在同屏连接中
    /**
     * Together with the two data channel flags below, this gates JanusManager.realLinked in
     * JanusRemotePluginCallbacks.onDataOpen.
     */
    public static boolean sSyncLinkSuccess;// 同屏连接成功
    public static boolean sLocalDataChannelOpen; //本地DataChannel是否打开
    public static boolean sRemoteDataChannelOpen; //远端DataChannel是否打开

    public static List<String> sDomainWhiteList; // url白名单

    /**
     * Token sets start empty; a HashSet keeps each token once and is not thread-safe.
     */
    public static HashSet<String> sSelfJoinTokenSets = new HashSet<>();
    public static HashSet<String> sPublishTokenSets = new HashSet<>(); // 本地发布token
    public static HashSet<String> sSubscribeTokenSets = new HashSet<>(); // 远端订阅token
    public static HashSet<String> sInviteJoinTokenSets = new HashSet<>();
    public static HashSet<String> sRejoinTokenSets = new HashSet<>(); // 重新进入同屏token
    public static HashSet<String> sHangupTokenSets = new HashSet<>();
    public static HashSet<String> sLinkSuccessTokenSets = new HashSet<>();

    public static String sMyUserNo; // 同屏双方：我的用户号
    public static String sRemoteUserNo; // 同屏双方：对方的用户号
    public static String sRemoteRole; // 同屏双方：对方的角色
    public static String sRemoteJanusRegisterName; // 同屏双方：对方的Janus注册号
    public static String sRemoteUserName; // 对方的名字
    public static String sRemoteDeviceCode; // 对方的设备号
    public static String sRemoteHeadUrl; // 对方的头像
    /**
     * Defaults to 0 until it is assigned, and is sent as "room" in the subscriber join and start
     * requests.
     */
    public static int sRoomId; // janus房间ID
    public static String sSessionId; // 会话的ID

    public static String sSyncType; // 同屏类型，"video"为视频
    public static boolean sOnlyAudioVideo;

    public static boolean sSyncDialogShowing; // 同屏弹框是否在显示

    public static long sCallLinkedTime; // 接听时间
    public static long sCallDropTime; // 挂断时间

    public static boolean sFloatShowing; // 正在展示小窗口
    public static boolean sIsFullFloat; // 小窗口是否是全贴边

    public static boolean sOrderTimeDialogShowing; // 排队弹框是否在显示

    public static int sPublishId; //本地janus推流ID
    public static int sSubscribeId; //远端janus推流ID

    public static String sDeviceCode;// 设备号

    public static String sPageUrl;

    public static String sPageTitle;

    // 视频通话注册流程状态（JanusCalledStatus / JanusCallerStatus）
    public static AtomicInteger sJanusCalledStatus = new AtomicInteger(JanusCalledStatus.CALLED_REGISTER_PREPARE);
    /**
     * AtomicInteger lets the registration status be read and changed across threads, starting from
     * the prepare state.
     */
    public static AtomicInteger sJanusCallerStatus = new AtomicInteger(JanusCallerStatus.CALLER_REGISTER_PREPARE);
    public static String sJanusRegisterName; // 我的Janus注册号
    public static String sCallerRegisterToken; // 拨打方注册消息token
    public static String sCalledRegisterToken; // 接收方注册成功消息token

    /**
     * Exact, case-sensitive match on "video"; a null sSyncType yields false.
     */
    public static boolean isVideoCall() {
        DLog.d("janus", "当前播放类型" + sSyncType);
        return "video".equals(sSyncType);
    }

    /**
     * Non-release builds get a fresh one-element list holding BASE_URL's host on every call.
     * Release builds get a lazily built list that is cached in sDomainWhiteList and returned as
     * the shared instance.
     */
    public static List<String> getDomainWhiteList() {
        if (!DollyApplication.isRelease()) { // 非正式环境只允许BASE_URL的域名
            Uri uri = Uri.parse(HttpConfig.BASE_URL);
            String host = uri.getHost();
            List<String> whiteDomains = new ArrayList<>();
            whiteDomains.add(host);
            return whiteDomains;
        }
        if (sDomainWhiteList == null) {
            sDomainWhiteList = new ArrayList<>();
            sDomainWhiteList.add("m.syncpage.example"); // 线上一个域名
        }
        return sDomainWhiteList;
    }

    // 同屏弹框实例
    public static SyncScreenDialog sCurrentDialog;

    /**
     * Fields go through %s, so null strings print as "null" and booleans and ints print their
     * plain values.
     */
    public static String stringify() {
        return String.format("sSessionId:%s|sIsCaller:%s|sMyUserNo:%s|sRemoteUserNo:%s|sDeviceCode:%s|sRemoteDeviceCode:%s|sSyncType:%s|sOnlyAudioVideo:%s"
                        + "|sSyncSharing:%s|sLocalDataChannelOpen:%s|sRemoteDataChannelOpen:%s|sRoomId:%s|sPublishId:%s|sSubscribeId:%s",
                sSessionId, sIsCaller, sMyUserNo, sRemoteUserNo, sDeviceCode, sRemoteDeviceCode, sSyncType, sOnlyAudioVideo,
                sSyncSharing, sLocalDataChannelOpen, sRemoteDataChannelOpen, sRoomId, sPublishId, sSubscribeId);
    }

    // 悬浮球位置
    public static int iconLeftMargin = -1;
    public static int iconTopMargin = -1;

    // 当前点击的消息
    public static AskMessage sClickAskMessage = null;
}
