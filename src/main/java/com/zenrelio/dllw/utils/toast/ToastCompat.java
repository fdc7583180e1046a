package com.zenrelio.dllw.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts made on the application context, so a toast may outlive the screen that asked for it.
 */
public final class ToastCompat {

    private ToastCompat() {
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }

    public static Toast makeMessage(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
