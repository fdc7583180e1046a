/*
 * Builds and posts notifications, and promotes services to the foreground, through one helper
 * bound to a Context. On API 26 and above each posting method first registers the channel, then
 * builds with the platform Notification.Builder tied to CHANNEL_ID. Below that it builds with
 * NotificationCompat.Builder and no channel. Every posting path stores the built notification in a
 * field that updateContentView later reuses, and the NotificationManager is fetched once and
 * cached.
 */
package com.zenrelio.dllw.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper {

    /**
     * Fetched lazily in getNotificationManager; read it only through that method.
     */
    private NotificationManager manager;
    /**
     * Channel id used by every platform builder here and registered by createChannel.
     */
    public static final String CHANNEL_ID = "channel_2";
    /**
     * The last notification built by any notify or foreground method of this instance;
     * updateContentView depends on it.
     */
    private Notification notification;
    public static final String CHANNEL_NAME = "channel_jf_1";

    public NotificationHelper(Context context) {
        super(context);
    }

    private NotificationManager getNotificationManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public void cancel(int notificationId) {
        getNotificationManager().cancel(notificationId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannel() {
        NotificationChannel notificationChannel = NotificationChannelFactory.createChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder createBuilder(String title, String content, int icon) {
        return buildCompatBuilder(title, content, null, null, null, icon, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder createBuilderWithIntent(String title, String content, PendingIntent intent, int icon) {
        return buildCompatBuilder(title, content, null, null, intent, icon, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder buildCompatBuilder(String title, String content, String ticker, RemoteViews customContentView, PendingIntent intent,
                                                   int icon, boolean autoCancel) {
        return new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setTicker(ticker)
                .setCustomContentView(customContentView)
                .setContentText(content)
                .setSmallIcon(icon)
                .setContentIntent(intent)
                .setAutoCancel(autoCancel);
    }

    public NotificationCompat.Builder createCompatBuilder(String title, String content, int icon) {
        return createCompatBuilderWithTicker(title, content, null, icon, null, false);
    }

    public NotificationCompat.Builder createCompatBuilderWithIntent(String title, String content, int icon, PendingIntent intent) {
        return createCompatBuilderWithTicker(title, content, null, icon, intent, false);
    }

    public NotificationCompat.Builder createCompatBuilderWithTicker(String title, String content, String ticker, int icon,
                                                                    PendingIntent pendingIntent, boolean autocancel) {
        return createCompatBuilderFull(title, content, ticker, null, icon, pendingIntent, autocancel);
    }

    /**
     * Compat builder with no channel id, so in this class it is used only on the branches below
     * API 26.
     */
    public NotificationCompat.Builder createCompatBuilderFull(String title, String content, String ticker, RemoteViews remoteViews, int icon,
                                                              PendingIntent pendingIntent, boolean autocancel) {
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setCustomContentView(remoteViews)
                .setTicker(ticker)
                .setSmallIcon(icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(autocancel);
    }

    /**
     * Picks the builder by API level and calls startForeground with notifyid, which the platform
     * requires to be nonzero. A later notifyWithId with the same id updates this notification.
     */
    public void startForegroundNotification(String title, String content, int icon, Service service, PendingIntent intent, int notifyid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            notification = createBuilderWithIntent(title, content, intent, icon).build();
            service.startForeground(notifyid, notification);
        } else {
            notification = createCompatBuilderWithIntent(title, content, icon, intent).build();
            service.startForeground(notifyid, notification);
        }
    }

    public void startForegroundNotificationChecked(String title, String content, int icon, Service service, PendingIntent intent, int notifyid) {
        // startForeground needs no POST_NOTIFICATIONS: on API 33+ without it the service still
        // runs in the foreground and its notification is only kept out of the drawer.
        startForegroundNotification(title, content, icon, service, intent, notifyid);
    }

    /**
     * 发送通知
     *
     * @param title 通知标题
     * @param content 通知内容
     * @param icon 图标id
     */
    public void showNotification(String title, String content, int icon) {
        // Uses the fixed id 1, so each call replaces the notification posted earlier by either
        // show method.
        notifyWithId(title, content, icon, null, 1);
    }

    /**
     * 发送通知
     *
     * @param title 通知标题
     * @param content 通知内容
     * @param icon 图标id
     */
    public void showNotificationWithIntent(String title, String content, int icon, PendingIntent pendingIntent) {
        notifyWithId(title, content, icon, pendingIntent, 1);
    }

    /**
     * Posting again with a notifyId that is already on screen replaces that notification rather
     * than adding one.
     */
    public void notifyWithId(String title, String content, int icon, PendingIntent pendingIntent, int notifyId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            notification = createBuilderWithIntent(title, content, pendingIntent, icon).build();
            getNotificationManager().notify(notifyId, notification);
        } else {
            notification = createCompatBuilderWithIntent(title, content, icon, pendingIntent).build();
            getNotificationManager().notify(notifyId, notification);
        }
    }

    /**
     * Both builders receive the same values, but in a different argument order. autoCancel
     * dismisses the notification when the user taps it.
     */
    public void notifyCustomView(String title, String content, String ticker, RemoteViews remoteViews, boolean autoCancel, int icon, PendingIntent pendingIntent, int notifyId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            notification = buildCompatBuilder(title, content, ticker, remoteViews, pendingIntent, icon, autoCancel).build();
            getNotificationManager().notify(notifyId, notification);
        } else {
            notification = createCompatBuilderFull(title, content, ticker, remoteViews, icon, pendingIntent, autoCancel).build();
            getNotificationManager().notify(notifyId, notification);
        }
    }

    public void updateContentView(RemoteViews contentView, int notifyId) {
        // Requires an earlier post through this same instance, since it edits the stored
        // notification. Notifying again with the same notifyId replaces the layout that is shown.
        notification.contentView = contentView;
        getNotificationManager().notify(notifyId, notification);
    }

}
