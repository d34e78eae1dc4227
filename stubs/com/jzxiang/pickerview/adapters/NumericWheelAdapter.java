package com.jzxiang.pickerview.adapters;

import java.util.Locale;

/**
 * Small working replacement for the jzxiang time picker (no registry serves it): the numbers from
 * min to max, two digits wide, each followed by a unit text.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final int min;
    private final int max;
    private final String unit;

    public NumericWheelAdapter(int min, int max, String unit) {
        this.min = min;
        this.max = Math.max(min, max);
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.format(Locale.US, "%02d", min + index) + unit;
    }
}
