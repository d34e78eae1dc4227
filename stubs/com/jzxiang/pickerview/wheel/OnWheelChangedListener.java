package com.jzxiang.pickerview.wheel;

/**
 * Small working replacement for the jzxiang time picker (no registry serves it): the chosen row
 * of a wheel moved from oldValue to newValue.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
