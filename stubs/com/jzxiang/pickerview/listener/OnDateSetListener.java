package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

/**
 * Small working replacement for the jzxiang time picker (no registry serves it): the moment the
 * user confirmed, in milliseconds.
 */
public interface OnDateSetListener {

    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
