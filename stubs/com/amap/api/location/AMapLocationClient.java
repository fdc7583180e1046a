// Stand-in for AMap's location client. There is no AMap location service here, so a started
// client reports only the fixes it is fed: AMapLocationClient.feed(fix) hands a fix to every
// started client's listener (and keeps it, so a client started later gets the latest fix at
// once). With a one-shot option a client stops after its first report.
package com.amap.api.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {

    private static final List<AMapLocationClient> started = new CopyOnWriteArrayList<>();
    private static AMapLocation lastFed;

    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    /** Feeds one fix to every started client (a test or a setting supplies them). */
    public static void feed(AMapLocation fix) {
        lastFed = fix;
        for (AMapLocationClient client : started) {
            client.report(fix);
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started.contains(this)) {
            started.add(this);
        }
        if (lastFed != null) {
            report(lastFed);
        }
    }

    public void stopLocation() {
        started.remove(this);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(AMapLocation fix) {
        AMapLocationListener l = listener;
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (l != null) {
            l.onLocationChanged(fix);
        }
    }
}
