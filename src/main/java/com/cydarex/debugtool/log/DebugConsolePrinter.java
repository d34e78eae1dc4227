/*
 * Writes a message to logcat in chunks of at most 4000 characters; for example, 9000 characters
 * print as lines of 4000, 4000 and 1000.
 */
package com.cydarex.debugtool.log;

import android.util.Log;

/**
 * 把调试日志输出到logcat，过长的内容分段输出
 */
public class DebugConsolePrinter {
    private static final int MAX_LEN = 4000;

    public void print(int level, String tag, String msg) {
        int len = msg.length();
        for (int start = 0; start < len; start += MAX_LEN) {
            Log.println(level, tag, msg.substring(start, Math.min(len, start + MAX_LEN)));
        }
        // The loop does not run for an empty message, so one empty line is printed instead.
        if (len == 0) {
            Log.println(level, tag, msg);
        }
    }
}
