/*
 * Passes network status changes to a listener while monitoring is active. startMonitoring starts
 * NetworkStateService and registers a receiver for its status broadcast, and the receiver forwards
 * the broadcast's integer extra to the listener. stopMonitoring unregisters that receiver and
 * stops the service, so the two calls bracket the monitored period.
 */
package com.zenrelio.dllw.model.common;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenrelio.dllw.service.NetworkStateService;

import java.util.List;

/**
 * 网络状态监听
 */
public class NetworkStateMonitor {

    private Context context;
    private NetworkStateListener listener;

    /**
     * 网络状态变化回调
     */
    public interface NetworkStateListener {
        void onNetworkStatusChanged(int netWorkState);
    }

    public NetworkStateMonitor(Context context, NetworkStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Non-null only between startMonitoring and stopMonitoring. stopMonitoring clears it so a
     * repeated call skips unregistering, which Android rejects for a receiver that is not
     * registered.
     */
    private NetworkStateReceiver receiver;

    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zenrelio.dllw.network.state".equals(intent.getAction())) {
                if (listener != null) {
                    // A broadcast without the networkStatus extra reports -1.
                    listener.onNetworkStatusChanged(intent.getIntExtra("networkStatus", -1));
                }
            }
        }
    }

    private void registerReceiver() {
        receiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenrelio.dllw.network.state");
        // From Android 13, runtime registration takes an explicit export flag; older versions use
        // the two-argument call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Checks at most 40 running services and matches the full class name, so serviceName must be
     * fully qualified. An empty service list returns false.
     */
    public boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(40);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(
                    serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 开始监控
     */
    public void startMonitoring() {
        Intent serviceIntent = new Intent(context, NetworkStateService.class);
        if (context != null) {
            context.startService(serviceIntent);
            registerReceiver();
        }
    }

    /**
     * 停止监控
     */
    public void stopMonitoring() {
        if (context != null) {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
            Intent serviceIntent = new Intent(context, NetworkStateService.class);
            context.stopService(serviceIntent);
        }
    }
}
