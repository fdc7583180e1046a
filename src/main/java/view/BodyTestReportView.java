package view;

import android.os.Bundle;

import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;

/**
 * Fitness test report list.
 */
public interface BodyTestReportView {
    void showToast(int resId);
    void showToast(String message);
    void closeProgressDialog();
    void showMessageDialog(String message, String leftText, String rightText, DialogClickListener listener,
                           boolean cancelable, String middleText);
    void closeMessageDialog();
    void showLastTestDays(int lastRecordDays);
    void onLoadFinished(boolean enabled);
    void startPage(Bundle bundle);
    void refreshList();
}
