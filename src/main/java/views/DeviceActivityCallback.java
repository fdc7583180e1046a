package views;

import android.content.Intent;

import com.zenrelio.dllw.bean.device.BindInfoBean;
import com.zenrelio.dllw.bean.device.BleTypeBean;

/**
 * A device screen driven by DeviceConnectPresenter (EmsBeltActivity): it shows the binding, the
 * device's state and settings as they arrive from the scan results.
 */
public interface DeviceActivityCallback extends BaseView {
    void onBindInfoChanged(BindInfoBean oldInfo, BindInfoBean newInfo);

    void onMessageReceived(String command, String value);

    /** Seconds left in the session. */
    void onCountUpdated(int count);

    void onRunningStateChanged(boolean running, int deviceStatus);

    void onDeviceStatusChanged(int deviceStatus, int mode, int currentGear, int speed, int batteryLevel);

    /** A connection tip, as a string resource id. */
    void onProgressUpdated(int progress);

    /** Settings shown: planned seconds, mode, level and count. */
    void onStatusUpdated(int bleStatus, int wifiStatus, int gpsStatus, int networkStatus);

    void onBleTypeChanged(BleTypeBean type);

    void updateModeText();

    void startActivity(Intent intent);

    void setResult(int resultCode);

    void finish();
}
