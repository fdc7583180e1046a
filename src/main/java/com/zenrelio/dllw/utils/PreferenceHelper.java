package com.zenrelio.dllw.utils;

import android.content.Context;

import java.util.Map;

/**
 * SharedPreferences by file name; the generic reads and writes are those of SpUtils.
 */
public class PreferenceHelper extends SpUtils {

    public static void setValue(Context context, String fileName, String key, Object object) {
        put(context, fileName, key, object);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        put(context, fileName, key, value);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        put(context, fileName, key, value);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        put(context, fileName, key, value);
    }

    public static void saveString(Context context, String fileName, String key, String value) {
        put(context, fileName, key, value);
    }

    public static void clear(Context context, String fileName) {
        clearFile(context, fileName);
    }

    public static Map<String, ?> getAll(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
    }

    /** The stored route wake-up interval; 0 when none is set. */
    public static long getLong(Context context) {
        return getRouteInterval(context);
    }
}
