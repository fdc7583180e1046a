package com.zenrelio.dllw.service;

import android.app.Service;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.model.device.BleAdvertiseScanner;
import com.zenrelio.dllw.utils.NotificationHelper;

/**
 * Scans for the adverts of a bound device (skipping rope, FJT pads, EMS belt) while its screen
 * runs, and hands every recognised advert to the bound listener. It runs in the foreground so the
 * scan goes on with the screen off. Extras: "devId", the device name the session is for.
 */
public class BTScanService extends Service implements BleAdvertiseScanner.ScanListener {
    private static final int NOTIFY_ID = 3;

    private final IBinder binder = new LocalBinder();
    private BleAdvertiseScanner scanner;
    private ScanListener listener;

    public interface ScanListener {
        void onDeviceFound(BluetoothDeviceC deviceC);

        /** No scan could be started: Bluetooth is off or missing. */
        void onScanComplete();
    }

    public class LocalBinder extends Binder {
        public BTScanService getService() {
            return BTScanService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start through startForegroundService must reach startForeground, so this runs on
        // every start.
        new NotificationHelper(this).startForegroundNotification(getString(R.string.app_name), "",
                R.drawable.ic_launcher, this, null, NOTIFY_ID);
        if (scanner == null) {
            scanner = BleAdvertiseScanner.getInstance(this);
            String devId = intent != null ? intent.getStringExtra("devId") : null;
            scanner.startScanWithMode(this, ScanSettings.SCAN_MODE_LOW_LATENCY, devId);
        }
        return START_NOT_STICKY;
    }

    /**
     * The listener is told at once when the scan did not start.
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
        if (listener != null && (scanner == null || !scanner.isScanning())) {
            listener.onScanComplete();
        }
    }

    @Override
    public void onDeviceFound(BluetoothDeviceC deviceC) {
        if (listener != null) {
            listener.onDeviceFound(deviceC);
        }
    }

    @Override
    public void onDestroy() {
        listener = null;
        if (scanner != null) {
            scanner.stopScan();
            scanner = null;
        }
        stopForeground(true);
        super.onDestroy();
    }
}
