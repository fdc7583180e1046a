/*
 * Builds a platform NotificationChannel from an id, display name and importance level, passing
 * them unchanged.
 */
package com.zenrelio.dllw.utils;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {

    public static NotificationChannel createChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
}
