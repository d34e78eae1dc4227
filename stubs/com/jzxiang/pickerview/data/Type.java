package com.jzxiang.pickerview.data;

/**
 * Small working replacement for the jzxiang time picker (no registry serves it): which wheels a
 * picker shows.
 */
public enum Type {
    /** year, month, day, hour and minute */
    ALL,
    /** year, month and day */
    YEAR_MONTH_DAY
}
