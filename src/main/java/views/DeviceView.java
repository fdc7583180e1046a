package views;

import android.os.Bundle;

/**
 * A device record screen that can start a follow-up training plan through DevicePlanPresenter.
 */
public interface DeviceView extends BaseView {
    void showUploadSuccess();

    void showUploadFailed();

    /** The plan could not be built from the local data. */
    void onPlanLoadFailed();

    void onFinish();

    void onStartActivity(Bundle bundle, int type);
}
