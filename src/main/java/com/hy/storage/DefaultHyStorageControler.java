/*
 * Supplies IHyStorage instances backed by Android SharedPreferences. createStorage makes a new
 * wrapper on each call; wrappers given the same name share one preferences file, and a null or
 * empty name falls back to the file "hybrid". Each put, remove and clear opens its own editor and
 * calls commit, so the write finishes on the calling thread and the boolean result tells whether
 * it reached disk. Getters without a default return "" for strings, false for booleans and -1 for
 * numbers.
 */
package com.hy.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DefaultHyStorageControler implements IHyStorageControler{
    @Override
    public IHyStorage createStorage(Context context, String name) {
        return new DefaultHyStorege(context,name);
    }


    /**
     * Thin adapter: values live only in the preferences file, and the wrapper holds nothing but
     * the preferences handle.
     */
    private static class DefaultHyStorege implements IHyStorage{

        private final String defaultName = "hybrid";

        private SharedPreferences preferences = null;
        public DefaultHyStorege(Context context,String name){
            // MODE_PRIVATE limits the file to this app.
            preferences =
                    context.getSharedPreferences(TextUtils.isEmpty(name)?defaultName:name,
                            Context.MODE_PRIVATE);
        }
        @Override
        public boolean putString(String key, String str) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, str);
            return editor.commit();
        }

        @Override
        public String getString(String key) {
            // An absent key gives ""; a key stored under another type makes SharedPreferences
            // throw ClassCastException.
            return preferences.getString(key, "");
        }

        @Override
        public String getString(String key, String defaultStr) {
            return preferences.getString(key, defaultStr);
        }

        @Override
        public boolean putBoolean(String key, boolean z) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, z);
            return editor.commit();
        }

        @Override
        public boolean getBoolean(String key) {
            return preferences.getBoolean(key, false);
        }

        @Override
        public boolean getBoolean(String key, boolean defalutBo) {

            return preferences.getBoolean(key, defalutBo);
        }

        @Override
        public boolean putInt(String key, int i) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, i);
            return editor.commit();
        }

        @Override
        public int getInt(String key) {
            return preferences.getInt(key, -1);
        }

        @Override
        public int getInt(String key, int defaultInt) {
            return preferences.getInt(key, defaultInt);
        }

        @Override
        public boolean putLong(String key, long j) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, j);
            return editor.commit();
        }

        @Override
        public long getLong(String key) {
            return preferences.getLong(key, -1);
        }

        @Override
        public long getLong(String key, long defaultLong) {
            return preferences.getLong(key, defaultLong);
        }

        @Override
        public boolean putFloat(String key, float f) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(key, f);
            return editor.commit();
        }

        @Override
        public float getFloat(String key) {
            // The int literal -1 widens to -1.0f.
            return preferences.getFloat(key, -1);
        }

        @Override
        public float getFloat(String key, float defaultFloat) {
            return preferences.getFloat(key, defaultFloat);
        }

        @Override
        public boolean remove(String key) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            return editor.commit();
        }

        @Override
        public boolean clear() {
            SharedPreferences.Editor editor = preferences.edit();
            // Clearing empties only this named file, not files for other names passed to
            // createStorage.
            editor.clear();
            return editor.commit();
        }
    }
}
