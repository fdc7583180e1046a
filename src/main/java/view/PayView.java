package view;

import android.content.Intent;
import android.os.Bundle;

import com.zenrelio.dllw.bean.losingweight.attach.PayBean;

/**
 * Class payment screen.
 */
public interface PayView {
    void showToast(int resId);
    void showToast(String message);
    void showProgressDialog();
    void closeProgressDialog();
    void onStartActivity(Bundle data, int type);
    void onFinish();
    void showPayDetail(PayBean.PayDetail detail);
    void showAddress(PayBean.PayAddress address);
    void fillAddressFromIntent(Intent data);
    void requestPayment();
    void setPhoneText(String phone);
}
