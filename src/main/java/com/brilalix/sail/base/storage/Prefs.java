/*
 * Wraps one Android SharedPreferences file opened in private mode, under the given name or, with
 * the one-argument constructor, under a name from aj.b. Reads go straight to prefs. Every write
 * goes through the single editor created in the constructor and is committed with apply, which
 * updates the in-memory values at once and writes to disk in the background. The editor is kept
 * and reused, so a change staged directly on the public editor field is committed by the next put,
 * remove or clear.
 */
package com.brilalix.sail.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import njawb.aj;

public class Prefs {

    public static final String DEFAULT_NAME = null;

    public SharedPreferences prefs;// 引用preference表
    public SharedPreferences.Editor editor;// 引用编辑器
    static { aj.a(Prefs.class, 254); }

    public Prefs(Context context) {
        // Delegates to the two-argument constructor with a fixed file name.
        this(context, aj.b(10464));
    }

    public Prefs(Context context, String prefsName) {
        // MODE_PRIVATE limits the file to the calling app, and each name maps to its own
        // preferences file.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * 得到String类型的值
     */
    public String getString(String key, String defaultValue) {
        // Returns defaultValue when the key is absent; a key stored with another type makes
        // SharedPreferences throw ClassCastException, and the same holds for the other typed
        // getters.
        return prefs.getString(key, defaultValue);
    }

    /**
     * 保存String类型值
     */
    public void putString(String key, String value) {
        // apply returns before the disk write completes, so a value written here can already be
        // read back through prefs in this process.
        editor.putString(key, value).apply();
    }

    /**
     * 得到Int类型的值
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * 保存int类型值
     */
    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    /**
     * 得到Boolean类型的值
     */
    public boolean getBoolean(String key, boolean defaultValue) {

        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * 保存Boolean类型值
     */
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    /**
     * 得到Float类型的值
     */
    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * 保存float类型值
     */
    public void putFloat(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    /**
     * 得到long类型的值
     */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * 保存long类型值
     */
    public void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    /**
     * 得到Set类型的值
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    /**
     * 保存Set类型值
     */
    public void putStringSet(String key, Set<String> value) {
        editor.putStringSet(key, value).apply();
    }

    /**
     * 清除
     */
    public void clearAll() {
        // Removes every key in this preferences file, not only the keys written through this
        // wrapper.
        editor.clear().apply();
    }

    /**
     * 移除
     */
    public void removeKey(String key) {
        editor.remove(key).apply();
    }

    /**
     * 是否包含 key
     */
    public boolean hasKey(String key) {
        // True for a key stored with any type.
        return prefs.contains(key);
    }

    /**
     * 获取所有 key value
     */
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }


}
