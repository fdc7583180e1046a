package view;

import android.os.Bundle;

/**
 * Body info entry screen.
 */
public interface BodyInfoView {
    void showToast(int resId);
    void showToast(String message);
    void showProgressDialog();
    void closeProgressDialog();
    void onFinish();
    void onStartActivity(Bundle bundle, int passType);
}
