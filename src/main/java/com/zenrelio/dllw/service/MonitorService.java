package com.zenrelio.dllw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.utils.NotificationHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watchdog of a running outdoor sport. It runs in the foreground, and while a session is being
 * recorded (the raw points file holds data) it restarts the route recording service whenever the
 * system has stopped it. The route service restarts this one in turn.
 */
public class MonitorService extends Service {
    private static final long CHECK_INTERVAL_MS = 10 * 1000L;
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start through startForegroundService must reach startForeground, so this runs on
        // every start.
        new NotificationHelper(this).startForegroundNotification(getString(R.string.app_name), "",
                R.drawable.ic_launcher, this, null, 2);
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkRouteService();
                }
            }, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS);
        }
        return START_STICKY;
    }

    private void checkRouteService() {
        File rawPoints = new File(AppConstants.PathConstants.pointsDirPath, "my_raw_points.txt");
        if (!RoutePointsRecordService.isRunning() && rawPoints.exists() && rawPoints.length() > 0) {
            startService(new Intent(this, RoutePointsRecordService.class));
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        stopForeground(true);
        super.onDestroy();
    }
}
