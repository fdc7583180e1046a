package com.zenrelio.dllw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Image loader options and start-up set-up (those of CommonUtils), and plain text settings kept
 * per item in a preference file of that name.
 */
public class ImageOptionsUtil extends CommonUtils {

    public static float toFloat(String src, float defValue) {
        return parseFloatOrDefault(src, defValue);
    }

    public static String getValue(Context context, String item, String key, String defValue) {
        return context.getSharedPreferences(item, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putValue(Context context, String item, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(item, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.apply();
    }
}
