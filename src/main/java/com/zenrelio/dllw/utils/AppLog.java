/*
 * Wraps android.util.Log behind a static on/off switch so that logging can be silenced outside
 * debuggable builds. enabled starts true and stays so until initEnabled sets it from the app's
 * debuggable flag, so that call is expected early at startup. Most methods prefix the tag with TAG
 * and a "--->" arrow; logWithLevel and its two callers pass the tag through unchanged and choose
 * the priority from logLevel.
 */
package com.zenrelio.dllw.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class AppLog {
    private final static String TAG = "losingwight";

    private static boolean enabled = true;

    // 1 = debug, 2 = info, 3 = warn, 4 = error, anything else = verbose
    private static int logLevel = 2;

    /**
     * Messages of 2000 characters or more are split into pieces of 2000, logged at error level
     * with the piece index appended to the tag; for 4500 characters the pieces are 0-2000,
     * 2000-4000 and 4000-4500. At most 100 pieces are written, and shorter messages go out at
     * debug level through logDebug.
     */
    public static void logLong(String tag, String msg) {
        if (enabled) {
            int maxLogSize = 2000;
            int length = msg.length();
            if (length < maxLogSize) {
                logDebug(tag, msg);
            } else {
                int begin = 0;
                for (int i = 0; i < 100; i++) {
                    if (length > maxLogSize) {
                        Log.e(TAG + "--->" + tag + i, msg.substring(begin, maxLogSize));
                        begin = maxLogSize;
                        maxLogSize += 2000;
                    } else {
                        Log.e(TAG + "--->" + tag + i, msg.substring(begin, length));
                        break;
                    }
                }
            }
        }
    }

    public static void debugWithClass(Class<?> clazz, String msg) {
        if (enabled) {
            Log.d(TAG + "--->" + clazz.getSimpleName(), msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(TAG + "--->" + tag, msg);
        }
    }

    public static void errorWithClass(Class<?> clazz, String msg) {
        if (enabled) {
            Log.e(TAG + "--->" + clazz.getSimpleName(), msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(TAG + "--->" + tag, msg);
        }
    }

    public static boolean isAppDebuggable(Context context) {
        // Any exception while reading the application info leaves the result false, which turns
        // logging off when this is called through initEnabled.
        boolean isDebuggable = false;
        try {
            isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return isDebuggable;
    }

    public static void logByClass(Class<?> clazz, String msg) {
        logWithLevel(clazz != null ? clazz.getSimpleName() : "nlog", msg);
    }

    public static void logDefault(String msg) {
        logWithLevel(TAG, msg);
    }

    public static void logWithLevel(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (StringUtils.isBlank(msg)) {
            return;
        }
        // logLevel is not changed anywhere in this class, so with its initial value of 2 every
        // message goes out at info priority.
        switch (logLevel) {
            case 2:
                Log.i(tag, msg);
                break;
            case 1:
                Log.d(tag, msg);
                break;
            case 3:
                Log.w(tag, msg);
                break;
            case 4:
                Log.e(tag, msg);
                break;
            default:
                Log.v(tag, msg);
                break;
        }
    }

    public static void initEnabled(Context context) {
        enabled = isAppDebuggable(context);
    }
}
