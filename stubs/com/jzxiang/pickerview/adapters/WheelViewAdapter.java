package com.jzxiang.pickerview.adapters;

/**
 * Small working replacement for the jzxiang time picker (no registry serves it): the rows a
 * wheel shows.
 */
public interface WheelViewAdapter {

    /**
     * The library's adapter also builds each row's View.
     */
    int getItemsCount();

    CharSequence getItemText(int index);
}
