package view;

import android.os.Bundle;

/**
 * Health scale connection and measuring screen.
 */
public interface HealthScaleConnectView {
    void showToast(int resId);
    void showStatus(String status);
    void showError(String error);
    void showBluetoothDisabled();
    void onMeasureResult(Bundle result);
    void finishView();
}
