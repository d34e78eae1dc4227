package com.obroto.log;

import android.util.Log;

import com.obroto.DollyApplication;

/**
 * 重写Log
 *
 */
public class DLog {

    // 默认tag
    private static final String TAG = "default tag:";

    /**
     * Send a VERBOSE log message.
     *
     * @param msg The message you would like logged.
     */
    public static void v(String msg) {
        // Unlike the other one-argument overloads, this one passes release = true.
        v(null, msg, true);
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param msg The message you would like logged.
     * @param release   true 生效
     */
    public static void v(String msg, boolean release) {
        // The tag stays null, and release is passed through unchanged.
        v(null, msg, release);
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg) {
        // The two-argument forms without a release flag default release to false.
        v(tag, msg, false);
    }

    /**
     * Send a VERBOSE log message. Currently does not print anything.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param release   true 生效
     */
    public static void v(String tag, String msg, boolean release) {
        if (msg == null) return;
        if (tag == null) {
        } else {
            tag = TAG + tag;
        }
    }

    /**
     * Send a DEBUG log message.
     *
     * @param msg The message you would like logged.
     */
    public static void d(String msg) {
        // One-argument form: the tag is null, which d replaces with TAG, and release is false.
        d(null, msg, false);
    }

    /**
     * Send a DEBUG log message.
     *
     * @param msg The message you would like logged.
     * @param release  true 生效
     */
    public static void d(String msg, boolean release) {
        // The tag stays null, so the three-argument d logs under TAG alone.
        d(null, msg, release);
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        // release defaults to false. d does not read it, so the output is the same either way.
        d(tag, msg, false);
    }

    /**
     * Send a DEBUG log message, only when the app is not a release build.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param release  true 生效
     */
    public static void d(String tag, String msg, boolean release) {
        // A null message is dropped before tag handling, so nothing reaches android.util.Log with
        // a null message.
        if (msg == null) return;
        // Only a null tag is replaced, and it becomes TAG itself. A non-null tag is passed to
        // Log.d as given, without the TAG prefix.
        if (tag == null) {
            tag = TAG;
        }

        // Output depends only on DollyApplication.isRelease(). The release argument is not read
        // here, so d(tag, msg, true) and d(tag, msg, false) print in exactly the same cases.
        if (! DollyApplication.isRelease()) {
            Log.d(tag, msg);
        }
    }

    /**
     * Send an INFO log message.
     *
     * @param msg The message you would like logged.
     */
    public static void i(String msg) {
        // One-argument form: the tag is null and release is false.
        i(null, msg, false);
    }

    /**
     * Send an INFO log message.
     *
     * @param msg The message you would like logged.
     * @param release   true 生效
     */
    public static void i(String msg, boolean release) {
        i(null, msg, release);
    }

    /**
     * Send an INFO log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        i(tag, msg, false);
    }

    /**
     * Send an INFO log message. Currently does not print anything.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param release   true 生效
     */
    public static void i(String tag, String msg, boolean release) {
        if (msg == null) return;
        if (tag == null) {
        } else {
            tag = TAG + tag;
        }
    }

    /**
     * Send a WARN log message.
     *
     * @param msg The message you would like logged.
     */
    public static void w(String msg) {
        // One-argument form: the tag is null and release is false.
        w(null, msg, false);
    }

    /**
     * Send a WARN log message.
     *
     * @param msg The message you would like logged.
     * @param release   true 生效
     */
    public static void w(String msg,boolean release) {
        w(null, msg,release);
    }

    /**
     * Send a WARN log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        w(tag, msg, false);
    }

    /**
     * Send a WARN log message. Currently does not print anything.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param release  true 生效
     */
    public static void w(String tag, String msg, boolean release) {
        if (msg == null) return;
        if (tag == null) {
        } else {
            tag = TAG + tag;
        }
    }


    /**
     * Send an ERROR log message.
     *
     * @param msg The message you would like logged.
     */
    public static void e(String msg) {
        // One-argument form: the tag is null and release is false.
        e(null, msg, false);
    }

    /**
     * Send an ERROR log message.
     *
     * @param msg The message you would like logged.
     * @param release   true 生效
     */
    public static void e(String msg, boolean release) {
        e(null, msg, release);
    }

    /**
     * Send an ERROR log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    /**
     * Send an ERROR log message. Currently does not print anything.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param release  true 生效
     */
    public static void e(String tag, String msg, boolean release) {
        if (msg == null) return;
        if (tag == null) {
        } else {
            tag = TAG + tag;
        }
    }

    // 不输出异常信息
    public static void e(Throwable e) {
    }
}
