/*
 * Shows messages through one static Toast created on first use and reused afterwards: later calls
 * only change its text and show it again, replacing what is on screen. The toast keeps the
 * duration of whichever method created it, and cancelToast hides it without clearing the
 * reference.
 */
package com.zenrelio.dllw.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    // 取消提示
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showToastById(Context context, int resId) {
        String string = context.getResources().getString(resId);
        showShortToast(context, string);
    }


    public static void showShortToast(Context context, String msgStr) {
        if (toast != null) {
            toast.setText(msgStr);
        } else {
            toast = Toast.makeText(context, msgStr, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showLongToast(Context context, String msgStr) {
        if (toast != null) {
            toast.setText(msgStr);
        } else {
            toast = Toast.makeText(context, msgStr, Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
