/*
 * Wraps one private SharedPreferences file in a lazily created singleton that stores app settings
 * under the KEY_ constants. The preferences and one shared editor are created once from the
 * application context. save picks the typed put from the value's runtime type and writes
 * synchronously with commit, and remove and clear also commit at once. The typed getters fall back
 * to the empty string, false, zero or a given default. getUserNoNotNull falls back to HyUtils when
 * no user number is stored.
 */
package com.obroto.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obroto.DollyApplication;
import com.hy.contacts.HyUtils;

/**
 * Function: SharedPreferences工具类
 */
public class SPUtils {
    public static final String KEY_USER_NO = "KEY_USER_NO";
    public static final String KEY_ASK_ACCOUNT = "KEY_ASK_ACCOUNT";
    public static final String KEY_SHOW_HOME_ARROW = "key_show_home_arrow";
    public static final String KEY_BASE_HOST = "key_base_host";
    public static final String KEY_ES_LOG_INDEX = "key_es_log_index";
    public static final String KEY_ES_LOG_DATE = "key_es_log_date";
    public static final String KEY_NATIVE_LOG_INDEX = "key_native_log_index";
    public static final String KEY_NATIVE_LOG_DATE = "key_native_log_date";
    public static final String KEY_STANDARD_LOG_INDEX = "key_standard_log_index";
    public static final String KEY_STANDARD_LOG_DATE = "key_standard_log_date";
    public static final String KEY_HOME_GUIDE_SHOW = "key_home_guide_show";
    public static final String KEY_SHOW_GUIDE = "key_show_guide";
    public static final String KEY_HOME_PROTOCOL_AGREE = "key_home_protocol_agree";
    public static final String KEY_FIRST_OPEN_APP = "key_first_open_app";
    public static final String KEY_UPDATE_JSON = "key_update_json";
    public static final String KEY_DEVICE_OAID = "key_device_oaid";
    public static final String KEY_FIRST_PUSH = "key_first_push";
    public static final String KEY_HOME_PROTOCOL_SHOW = "key_home_protocol_show";
    public static final String KEY_BASE_URL = "key_base_url";
    public static final String KEY_SKIP_URL = "key_skip_url";
    public static final String KEY_PUSH_TOKEN = "key_push_token";
    public static final String KEY_SHOW_RECORD_GUIDE = "key_record_guide";
    public static final String KEY_SHOW_NOT_RECORD_GUIDE = "key_not_record_guide";
    public static final String KEY_BASE_URL_BETA = "key_base_url_beta";
    public static final String KEY_VIRTUAL_USER_NO = "KEY_VIRTUAL_USER_NO";
    public static final String KEY_APP_EXTERNAL = "KEY_APP_EXTERNAL";
    public static final String KEY_TRACE_UUID = "key_trace_uuid";
    public static final String KEY_LINKME_PARAMS = "key_linkme_params";
    public static final String KEY_LINKME_TID = "key_linkme_tid";
    public static final String KEY_HOME_CARDS = "key_home_cards";
    public static final String KEY_HOME_CORE_AREA = "key_home_core_area";
    public static final String KEY_HOME_SMALL_FUNCTION_AREA = "key_home_small_function_area";
    public static final String KEY_HOME_ACTIVITY_IDS = "key_home_activity_weight_ids";
    public static final String KEY_FILTER_NOT_ASK = "key_filter_not_ask";

    public static final String KEY_HOME_ACTIVITY_ID = "key_home_activity_id";
    public static final String KEY_HOME_BANNER = "key_home_banner";
    public static final String KEY_HOME_ARTICLE = "key_home_article";


    public static final String KEY_FIRST_IN_MINE = "key_first_in_mine";
    public static final String KEY_SHOW_MINE_NOTICE = "key_show_mine_notice";
    public static final String KEY_HEALTH_COVER = "key_health_cover";
    public static final String KEY_SPEAKER_STATUS = "key_speaker_status";
    public static final String KEY_SPEAKER_VOLUME = "key_speaker_volume";
    /**
     * Format pattern: the %s must be filled with String.format before use, e.g. formatting with 3
     * gives key_lesson_index3.
     */
    public static final String KEY_LESSON_INDEX = "key_lesson_index%s";
    public static final String KEY_VISITOR = "key_visitor";
    public static final String KEY_CONFIG_TOAST = "key_config_toast";
    public static final String KEY_CONFIG_SHOW_URL = "key_config_show_url";
    public static final String KEY_CONFIG_DATA = "key_config_data";

    private static SPUtils instance;
    private final SharedPreferences sp;
    /**
     * One editor is kept for the instance's lifetime and reused by save, remove and clear.
     */
    private final SharedPreferences.Editor editor;

    public static SPUtils getInstance() {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Requires DollyApplication.getContext() to return a usable context by the time of the first
     * getInstance call.
     */
    private SPUtils() {
        super();
        // All values live in one private preferences file named "com.obroto.dolly".
        sp = DollyApplication.getContext().getSharedPreferences("com.obroto.dolly",
                Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Dispatches on the runtime type: Boolean, Float, Integer and Long get their typed put.
     * Anything else is cast to String, so e.g. a Double throws ClassCastException and a null value
     * is passed to putString.
     */
    public boolean save(String key, Object data) {
        if (data instanceof Boolean)
            editor.putBoolean(key, (Boolean) data);
        else if (data instanceof Float)
            editor.putFloat(key, (Float) data);
        else if (data instanceof Integer)
            editor.putInt(key, (Integer) data);
        else if (data instanceof Long)
            editor.putLong(key, (Long) data);
        else
            editor.putString(key, (String) data);
        // commit writes before returning and reports whether the write succeeded.
        return editor.commit();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * Reading a key stored under another type throws ClassCastException from SharedPreferences,
     * e.g. getString on a key saved with save(key, true).
     */
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public Boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public Float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    public Float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public Integer getInt(String key) {
        return getInt(key, 0);
    }

    public Integer getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public Long getLong(String key) {
        return getLong(key, 0L);
    }

    public Long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void remove(String key) {
        editor.remove(key);
        // Commits immediately; the boolean result is ignored here, unlike in save.
        editor.commit();
    }

    public void clear() {
        // Removes every key in the preferences file, not only the KEY_ constants.
        editor.clear();
        editor.commit();
    }

    public boolean contain(String key) {
        return sp.contains(key);
    }

    public String getUserNo() {
        return getString(KEY_USER_NO);
    }

    public String getVirtualUserNo() {
        return getString(KEY_VIRTUAL_USER_NO);
    }

    /**
     * Prefers the stored user number and asks HyUtils only when that is null or empty.
     */
    public String getUserNoNotNull() {
        String userNo = getUserNo();
        if (TextUtils.isEmpty(userNo)) {
            userNo = HyUtils.getUserNo();
        }
        return userNo;
    }

}
