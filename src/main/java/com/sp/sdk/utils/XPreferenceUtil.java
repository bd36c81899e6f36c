/*
 * Stores and reads SDK settings in one private SharedPreferences file. Typed save overloads write
 * the values, and a single generic reader picks which stored type to read from the type of the
 * default value. Writes use apply(), so they reach memory at once and are written to disk
 * asynchronously.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地配置 (SharedPreferences "sp_sdk")
 */
public class XPreferenceUtil {

    private static final String FILE_NAME = "sp_sdk";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static void savePreference(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void savePreference(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    /**
     * 读取配置, 返回值类型与默认值类型一致 (String / Boolean / Long)
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPreference(Context context, String key, T defValue) {
        SharedPreferences sp = getSp(context);
        Object value;
        // The default's runtime type selects the getter: a Boolean default reads a boolean, a Long
        // reads a long, and anything else, including a null default, is read as a String. Defaults
        // must therefore be String, Boolean or Long, because any other type reaches the String
        // cast.
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else {
            value = sp.getString(key, (String) defValue);
        }
        return (T) value;
    }
}
