package view;

import android.os.Bundle;

/**
 * Paged message boards.
 */
public interface MessageBoardView {
    void showToast(int resId);
    void showProgressDialog();
    void closeProgressDialog();
    void openWebPage(Bundle bundle);
    void openCoachMessage(Bundle bundle);
    void onDataChanged();
    void onLoadComplete(boolean loadMore);
}
