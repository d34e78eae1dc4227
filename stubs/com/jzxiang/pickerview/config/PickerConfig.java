package com.jzxiang.pickerview.config;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.data.WheelCalendar;
import com.jzxiang.pickerview.listener.OnDateSetListener;

/**
 * Small working replacement for the jzxiang time picker (no registry serves it): how a picker and
 * its wheels look and which range they offer. Calendars left null mean from 100 years back
 * (minimum) to 100 years ahead (maximum), starting now.
 */
public class PickerConfig {

    public Type mType = Type.ALL;
    public boolean cyclic = true;
    /** colour of the dialog's bar and of the lines around a wheel's chosen row */
    public int mThemeColor = 0xFFE5E5E5;
    /** text size of the wheel rows, in sp */
    public int mWheelTVSize = 12;
    /**
     * The labels start empty in this stub, while the library's PickerConfig starts them from its
     * own default words.
     */
    public String mCancelString = "";
    public String mSureString = "";
    public String mTitleString = "";
    public String mYear = "";
    public String mMonth = "";
    public String mDay = "";
    public String mHour = "";
    public String mMinute = "";
    public WheelCalendar mMinCalendar;
    public WheelCalendar mMaxCalendar;
    public WheelCalendar mCurrentCalendar;
    public OnDateSetListener mCallBack;
}
