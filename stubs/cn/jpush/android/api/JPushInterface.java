package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for the JPush SDK (no registry serves it). There is no JPush server: the device gets
 * no registration id (empty), and setting an alias reports {@link #ERROR_NO_SERVER} to the
 * callback, on the main thread, as a failed call.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** The result code of a call that found no JPush server. */
    public static final int ERROR_NO_SERVER = -1;

    private static boolean sDebugMode;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /**
     * init does nothing here, while the JPush SDK starts its service and connection.
     */
    public static void init(Context context) {
        // nothing to connect to
    }

    /**
     * Always reports ERROR_NO_SERVER; JPush gives 0 when the alias and tags are set.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(ERROR_NO_SERVER, alias, tags);
            }
        });
    }

    public static void deleteAlias(Context context, int sequence) {
        // no alias was ever set on a server
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
