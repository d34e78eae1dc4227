/*
 * Formats epoch-millisecond timestamps with four fixed patterns in the default time zone. The
 * formatters are shared static SimpleDateFormat instances, which are not synchronized, so calls
 * from different threads must not overlap.
 */
package com.hy.debug.fragment.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @functionDesc：关于时间
 */
public class DateUtil {
    private static final SimpleDateFormat MMDDHHmmss = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINESE);
    private static final SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
    private static final SimpleDateFormat HHmmssSSS = new SimpleDateFormat("HH:mm:ss:SSS", Locale.CHINESE);
    /**
     * The fields are unpadded: 9:05:03 formats as "9:5:3", where HHmmss gives "09:05:03".
     */
    private static final SimpleDateFormat Hms = new SimpleDateFormat("H:m:s", Locale.CHINESE);

    public static String MMddHHmmss(long timeStamp) {
        return MMDDHHmmss.format(new Date(timeStamp));
    }

    public static String HHmmss(long timeStamp) {
        return HHmmss.format(new Date(timeStamp));
    }

    public static String HHmmssSSS(long timeStamp) {
        return HHmmssSSS.format(new Date(timeStamp));
    }

    public static String Hms(long timeStamp) {
        return Hms.format(new Date(timeStamp));
    }
}
