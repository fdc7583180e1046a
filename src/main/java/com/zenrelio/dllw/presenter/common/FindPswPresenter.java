/*
 * Runs the reset-password flow for FindPswActivity in two steps: requestSmsCode sends a code to
 * the phone, and resetPassword submits the new password with the values saved from that step.
 * State is shared through the phone, smsId and accountType fields, so the code request must
 * succeed before a reset is sent.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Context;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.FindPswActivity;
import com.zenrelio.dllw.bean.common.RegistBean;
import com.zenrelio.dllw.model.common.PasswordResetModel;
import com.zenrelio.dllw.presenter.BasePresenter;

//找回密码Presenter
public class FindPswPresenter extends BasePresenter implements
        PasswordResetModel.RegisterListener {

    private FindPswActivity view;
    private PasswordResetModel model;

    private String smsId;
    private String accountType;
    private String phone;

    public FindPswPresenter(FindPswActivity view) {
        this.view = view;
        this.setContext(view);
        this.model = new PasswordResetModel(this);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    //请求短信验证码
    public void requestSmsCode(String phone) {
        view.showProgressDialog();
        // Saved for resetPassword, which sends it along with the new password.
        this.phone = phone;
        //请求数据
        this.model.sendRegisterCode(phone);
    }

    //重置密码
    public void resetPassword(String newPsw, String newPsw2) {
        view.showProgressDialog();
        // smsId and accountType are still null if showRegisterCode has not delivered a response.
        this.model.resetPassword(newPsw, newPsw2, smsId, phone, accountType);
    }

    @Override
    public void showError(String message) {
        view.showToast(message);
        view.closeProgressDialog();

    }

    @Override
    public void showRegisterCode(RegistBean.RegistCodeResponse response) {
        view.closeProgressDialog();
        view.showToast("验证码已发送到手机");
        // A null response still shows the sent toast but leaves smsId and accountType unchanged.
        if (null != response) {
            this.accountType = response.accountType;
            this.smsId = response.smsId;
        }
    }

    @Override
    public void showRegisterResult(RegistBean.RegistResponse rep) {
        view.showToast(R.string.update_success);
        view.closeProgressDialog();
        // Closes the screen once the reset succeeds.
        view.finish();
    }

    @Override
    public void showMessage(String message) {
        view.closeProgressDialog();
        view.showToast(message);
    }
}
