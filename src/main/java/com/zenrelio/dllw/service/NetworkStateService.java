package com.zenrelio.dllw.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

/**
 * Watches connectivity changes while started and re-broadcasts each one as
 * "com.zenrelio.dllw.network.state" with an int extra "networkStatus": 0 no network, 1 Wi-Fi,
 * 2 any other connected network. NetworkStateMonitor listens for it.
 */
public class NetworkStateService extends Service {
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent state = new Intent("com.zenrelio.dllw.network.state");
            state.setPackage(getPackageName());
            state.putExtra("networkStatus", currentStatus());
            sendBroadcast(state);
        }
    };

    private int currentStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
