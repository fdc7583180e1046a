package com.zenrelio.dllw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrelio.dllw.info.AppConstants;

/**
 * SharedPreferences by file name. A value is stored and read back in the type of the object
 * given (String, Integer, Boolean, Float, Long); reads return that object, for the caller to cast.
 */
public class SpUtils {

    /** Route timer period in ms, used when no wake-up interval is stored. */
    public static final long[] defaultIntervals = {2000L};

    public static void put(Context context, String fileName, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static Object get(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, null);
    }

    public static void putValue(Context context, String fileName, String key, Object object) {
        put(context, fileName, key, object);
    }

    public static void saveValue(Context context, String fileName, String key, Object object) {
        put(context, fileName, key, object);
    }

    public static void setParam(Context context, String fileName, String key, Object object) {
        put(context, fileName, key, object);
    }

    public static Object getValue(Context context, String fileName, String key, Object defaultObject) {
        return get(context, fileName, key, defaultObject);
    }

    public static Object getParam(Context context, String fileName, String key, Object defaultObject) {
        return get(context, fileName, key, defaultObject);
    }

    public static void clearFile(Context context, String fileName) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * The stored wake-up interval of the route timer in ms: above 0 the timer wakes the screen,
     * 0 (the default) uses defaultIntervals without wake-up, below 0 runs no route timer.
     */
    public static long getRouteInterval(Context context) {
        return (Long) get(context, "route_service_data", AppConstants.wakeupIntervalKey, 0L);
    }
}
