package com.zenrelio.dllw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process alive while a device session scans in the background: it loops the quiet
 * bgprotect sound until it is stopped.
 */
public class ProtectBgScanService extends Service {
    private BackgroundMusicPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (player == null) {
            player = new BackgroundMusicPlayer(this);
        }
        player.playLoop();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
            player = null;
        }
        super.onDestroy();
    }
}
