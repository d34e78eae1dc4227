/*
 * Process-wide static state for the current audio room: room and group ids, Janus room number,
 * credentials, stream URLs, seat, current user, member lists, chat notes and float position. Any
 * class can read or write these fields directly. clear() resets the per-room values, but share
 * infos, quick comments, audiences, room name, room rule, float margins, start time and the player
 * retry fields keep their values through it. stringify() formats the main ids for logging.
 */
package com.obroto.live;

import com.obroto.bean.ApplyMemberBean;
import com.obroto.bean.ShareInfoBean;

import java.util.ArrayList;
import java.util.List;

public class AudioRoomData {


    public static boolean sApplySeat;
    /**
     * "NONE" is both the starting role and the value clear() restores.
     */
    public static String sRoleType = "NONE";

    public static String sGroupId = "";
    public static String sRoomNo = "";
    /**
     * -1 means no Janus room; sRoomSeatNo uses -1 for no seat in the same way.
     */
    public static long sJanusRoomNo = -1;
    public static String sSecret = "";
    public static String sPin = "";
    public static int sRoomSeatNo = -1;
    public static String sHlsUrl = "";
    public static String sFlvUrl = "";
    /**
     * Starts as null, while clear() sets it to an empty string.
     */
    public static String sActivityNo;

    public static boolean sJoinRoomSuccess;
    public static boolean sIjkPlayerRetry;
    public static int sMaxIjkRetryCount;

    public static String sCurrentUserNo = "";
    public static AudioRoomMemberBean sCurrentMember;
    public static AudioRoomMemberBean sHost;
    /**
     * clear() empties sGuests in place instead of replacing it, so references held elsewhere see
     * the emptied list.
     */
    public static List<AudioRoomMemberBean> sGuests = new ArrayList<>();
    public static List<AudioRoomMemberBean> sAudiences = new ArrayList<>();

    public static List<ShareInfoBean> sShareInfos = new ArrayList<>();

    public static List<String> sQuickComments = new ArrayList<>();
    public static List<TextRoomMessage> sReceiveNotes = new ArrayList<>();
    public static List<ApplyMemberBean> sInviteRecords = new ArrayList<>();
    public static String sHostWelcome;
    public static String sRoomName = "";

    public static String sRecordPath = "";
    public static String sSystemRoomRule;

    /**
     * Both start at -1, and clear() leaves them untouched.
     */
    public static int floatLeftMargin = -1;
    public static int floatTopMargin = -1;

    public static long sAudioRoomStart = 0;

    public static final String AUDIO_ROOM_PIN_SALT = "PIN_SALT_PLACEHOLDER";
    public static final String AUDIO_ROOM_SECRET_SALT = "SECRET_SALT_PLACEHOLDER";

    public static final String AUDIO_JANUS_URL_RELEASE = "wss://janus.example/janusws";
    /**
     * Mutable, and defaults to the release address, so code elsewhere can point it at another
     * server.
     */
    public static String AUDIO_JANUS_URL = AUDIO_JANUS_URL_RELEASE;

    public static void clear() {
        sJanusRoomNo = -1;
        sRoomNo = "";
        sGroupId = "";
        sFlvUrl = "";
        sHlsUrl = "";
        sApplySeat = false;
        sRoleType = "NONE";
        sActivityNo = "";
        sRoomSeatNo = -1;
        sHostWelcome = "";
        sJoinRoomSuccess = false;
        sCurrentMember = null;
        sCurrentUserNo = "";
        sPin = "";
        sSecret = "";
        sRecordPath = "";
        sHost = null;
        sGuests.clear();
        sReceiveNotes.clear();
        sInviteRecords.clear();
    }

    public static String stringify() {
        // Leaves out the pin and secret. Right after clear() it gives "RoomNo =  | JanusRoomNo =
        // -1 | GroupId =  | FlvUrl =  | RoomSeatId = -1 | ActivityNo =  | CurrentUserNo = ".
        return String.format("RoomNo = %s | JanusRoomNo = %s | GroupId = %s | FlvUrl = %s | RoomSeatId = %s | ActivityNo = %s | CurrentUserNo = %s",
                sRoomNo, sJanusRoomNo, sGroupId, sFlvUrl, sRoomSeatNo, sActivityNo, sCurrentUserNo);
    }
}
