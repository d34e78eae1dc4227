package com.jzxiang.pickerview;

import android.view.View;

import com.jzxiang.pickerview.adapters.NumericWheelAdapter;
import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.data.WheelCalendar;
import com.jzxiang.pickerview.wheel.OnWheelChangedListener;
import com.jzxiang.pickerview.wheel.WheelView;
import com.obroto.dolly.R;

import java.util.Calendar;

/**
 * Small working replacement for the jzxiang time picker (no registry serves it): drives the year,
 * month, day, hour and minute wheels found in a view (ids stub_picker_year … stub_picker_minute,
 * as in layout stub_timepicker_wheels) so that only moments between the config's minimum and
 * maximum can be chosen, starting at its current moment. Changing a wheel narrows the ones after
 * it (a month has its own number of days; the first and last year, month … stop at the limits).
 */
public class TimeWheel {

    private final PickerConfig config;
    private final WheelView year;
    private final WheelView month;
    private final WheelView day;
    private final WheelView hour;
    private final WheelView minute;
    private final WheelCalendar min;
    private final WheelCalendar max;
    private int monthStart;
    private int dayStart;
    private int hourStart;
    private int minuteStart;
    private boolean updating;

    public TimeWheel(View view, PickerConfig config) {
        this.config = config;
        long now = System.currentTimeMillis();
        long century = 100L * 365 * 24 * 60 * 60 * 1000;
        min = config.mMinCalendar != null ? config.mMinCalendar : new WheelCalendar(now - century);
        max = config.mMaxCalendar != null ? config.mMaxCalendar : new WheelCalendar(now + century);
        WheelCalendar current = config.mCurrentCalendar != null ? config.mCurrentCalendar : new WheelCalendar(now);
        year = view.findViewById(R.id.stub_picker_year);
        month = view.findViewById(R.id.stub_picker_month);
        day = view.findViewById(R.id.stub_picker_day);
        hour = view.findViewById(R.id.stub_picker_hour);
        minute = view.findViewById(R.id.stub_picker_minute);
        boolean showTime = config.mType != Type.YEAR_MONTH_DAY;
        hour.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minute.setVisibility(showTime ? View.VISIBLE : View.GONE);
        for (WheelView wheel : new WheelView[]{year, month, day, hour, minute}) {
            wheel.setConfig(config);
            wheel.setCyclic(config.cyclic);
        }

        year.setViewAdapter(new NumericWheelAdapter(min.year, max.year, config.mYear));
        year.setCurrentItem(current.year - min.year);
        updateMonths(current.month);
        updateDays(current.day);
        updateHours(current.hour);
        updateMinutes(current.minute);

        OnWheelChangedListener narrowNext = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (updating) {
                    return;
                }
                updating = true;
                if (wheel == year) {
                    updateMonths(getCurrentMonth());
                }
                if (wheel == year || wheel == month) {
                    updateDays(getCurrentDay());
                }
                if (wheel != minute && wheel != hour) {
                    updateHours(getCurrentHour());
                }
                if (wheel != minute) {
                    updateMinutes(getCurrentMinute());
                }
                updating = false;
            }
        };
        for (WheelView wheel : new WheelView[]{year, month, day, hour}) {
            wheel.addChangingListener(narrowNext);
        }
    }

    private boolean atMin(int fields) {
        int[] chosen = {getCurrentYear(), getCurrentMonth(), getCurrentDay(), getCurrentHour()};
        int[] limit = {min.year, min.month, min.day, min.hour};
        for (int i = 0; i < fields; i++) {
            if (chosen[i] != limit[i]) {
                return false;
            }
        }
        return true;
    }

    private boolean atMax(int fields) {
        int[] chosen = {getCurrentYear(), getCurrentMonth(), getCurrentDay(), getCurrentHour()};
        int[] limit = {max.year, max.month, max.day, max.hour};
        for (int i = 0; i < fields; i++) {
            if (chosen[i] != limit[i]) {
                return false;
            }
        }
        return true;
    }

    /** Gives wheel the numbers start to end and chooses value, kept within them. */
    private void fill(WheelView wheel, int start, int end, String unit, int value) {
        end = Math.max(start, end);
        wheel.setViewAdapter(new NumericWheelAdapter(start, end, unit));
        wheel.setCurrentItem(Math.max(start, Math.min(value, end)) - start);
    }

    private void updateMonths(int value) {
        monthStart = atMin(1) ? min.month : 1;
        fill(month, monthStart, atMax(1) ? max.month : 12, config.mMonth, value);
    }

    private void updateDays(int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getCurrentYear(), getCurrentMonth() - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayStart = atMin(2) ? min.day : 1;
        fill(day, dayStart, atMax(2) ? max.day : days, config.mDay, value);
    }

    private void updateHours(int value) {
        hourStart = atMin(3) ? min.hour : 0;
        fill(hour, hourStart, atMax(3) ? max.hour : 23, config.mHour, value);
    }

    private void updateMinutes(int value) {
        minuteStart = atMin(4) ? min.minute : 0;
        fill(minute, minuteStart, atMax(4) ? max.minute : 59, config.mMinute, value);
    }

    public int getCurrentYear() {
        return min.year + year.getCurrentItem();
    }

    public int getCurrentMonth() {
        return monthStart + month.getCurrentItem();
    }

    public int getCurrentDay() {
        return dayStart + day.getCurrentItem();
    }

    public int getCurrentHour() {
        return hourStart + hour.getCurrentItem();
    }

    public int getCurrentMinute() {
        return minuteStart + minute.getCurrentItem();
    }
}
