package view;

import android.os.Bundle;

/**
 * Receipt address screen.
 */
public interface PlaceReceiptView {
    void showRegion(String str);
    void showJoinVip();
    void loginSuccess();
    void loginFail(String message);
    void onStartActivity(Bundle bundle, int position);
    void onFinish();
}
