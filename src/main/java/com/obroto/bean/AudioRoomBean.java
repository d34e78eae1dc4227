/*
 * Holds one audio room's details and derives two views from them: display text for the activity
 * start time and whether the current user hosts the room. The time text depends on the device
 * clock through System.currentTimeMillis. The host check compares against the user number read
 * from SPUtils, so both answers change with the current time and the logged-in user.
 */
package com.obroto.bean;

import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.SPUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AudioRoomBean {

    private String roomName;
    private String roomNo;
    private long janusRoomNo;
    private String roomType;
    private String activityStatus;
    private String activityNo;
    private String activityName;
    /**
     * Epoch milliseconds, passed to Calendar.setTimeInMillis when getActivityShowTime formats it.
     */
    private long activityStartTime;
    private int memberCount;
    private Object mayKnowUserVo;
    private Object sort;
    private List<MemberListBean> memberList;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public long getJanusRoomNo() {
        return janusRoomNo;
    }

    public void setJanusRoomNo(long janusRoomNo) {
        this.janusRoomNo = janusRoomNo;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(long activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public Object getMayKnowUserVo() {
        return mayKnowUserVo;
    }

    public void setMayKnowUserVo(Object mayKnowUserVo) {
        this.mayKnowUserVo = mayKnowUserVo;
    }

    public Object getSort() {
        return sort;
    }

    public void setSort(Object sort) {
        this.sort = sort;
    }

    public List<MemberListBean> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberListBean> memberList) {
        this.memberList = memberList;
    }

    /**
     * Delegates to formatTime, so a zero start time is formatted as the epoch moment rather than
     * treated as absent.
     */
    public String getActivityShowTime() {
        return formatTime(activityStartTime);
    }

    /**
     * Picks a label by day: the same day as today gives 今天 plus HH:mm, the same day as now plus
     * one day gives 明天 plus HH:mm, and anything else gives MM月dd日 HH:mm; any exception along the
     * way returns --.
     */
    public static String formatTime(long time) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);

            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            // Only the 12-hour HOUR field, minute and second are reset; the date of today is kept
            // for the same-day comparison.
            today.set(Calendar.HOUR, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);

            Calendar tomorrow = Calendar.getInstance();
            // 24*60*60*1000 is 86,400,000 ms, well inside int range, so the product does not
            // overflow before it is added to the long time.
            tomorrow.setTimeInMillis(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
            if (DateTimeUtil.getInstance().isSameDay(today.getTime(), new Date(time))) {
                return "今天 " + DateTimeUtil.getInstance().transform("HH:mm", time);
            } else if (DateTimeUtil.getInstance().isSameDay(tomorrow.getTime(), new Date(time))) {
                return "明天 " + DateTimeUtil.getInstance().transform("HH:mm", time);
            } else {
                return DateTimeUtil.getInstance().transform("MM月dd日 HH:mm", time);
            }
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * Returns true only when isRefresh is set and some member has join type HOST with a userNo
     * equal to the stored one. With isRefresh false, a null or empty list, or no match, it returns
     * false. Each member checked must carry a non-null userNo, since equals is called on it.
     */
    public boolean isBelongsMe(boolean isRefresh) {
        if (isRefresh && memberList != null && memberList.size() > 0) {
            int size = memberList.size();
            for (int i = 0; i < size; i++) {
                MemberListBean member = memberList.get(i);
                if ("HOST".equals(member.getJoinType())
                        && member.getUserNo().equals(SPUtils.getInstance().getUserNoNotNull())) {
                    return true;
                }
            }
        }
        return false;
    }
}
