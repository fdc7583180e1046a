package view;

import android.os.Bundle;

/**
 * Manual weight entry.
 */
public interface LosingWeightInputView {
    void showToast(int resId);
    void showToast(String message);
    void showProgressDialog();
    void closeProgressDialog();
    void onStartActivity(Bundle savedInstanceState, int requestCode);
    void onFinish();
}
