package view;

import android.os.Bundle;

/**
 * Paged list of daily or weekly reports.
 */
public interface LosingWeightReportView {
    void showToast(int resId);
    void showToast(String message);
    void showProgressDialog();
    void closeProgressDialog();
    void setLoadMoreEnabled(boolean enabled);
    void refreshList();
    void openDetail(Bundle bundle, int position);
}
