/*
 * Validates a password change on the client before sending it: the old password must differ from
 * the new one, the two new entries must match, and the new one must be 6 to 20 characters. Only
 * then is PasswordModel called, and it answers through onPasswordError or onPasswordSuccess.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Context;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.model.common.PasswordModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.views.common.PasswordView;

//修改密码
public class ChangePswPresenter extends BasePresenter implements PasswordModel.PasswordCallback {

    private PasswordView view;
    private PasswordModel model;

    private String newPassword;

    public ChangePswPresenter(PasswordView view) {
        this.view = view;
        this.setContext((Context) view);
        this.model = new PasswordModel(this);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    //输入密码有效性检测
    public void changePassword(String oldPass, String newPass, String confirmPass) {
        // Checks run in this order, so an entry equal to the old password is rejected before the
        // match and length checks.
        if (oldPass.equals(newPass)) {
            view.showToast("新密码不能与旧密码一样");
        } else if (newPass.equals(confirmPass)) {
            // Bounds are inclusive: "abc12" (5 characters) is rejected, while "abc123" passes.
            if (newPass.length() < 6 || newPass.length() > 20) {
                view.showToast(R.string.psw_short_text);
            } else {
                newPassword = newPass;
                view.showProgressDialog();
                this.model.updatePassword(oldPass, newPass);
            }
        } else {
            view.showToast("两次输入密码不一致");
        }
    }

    @Override
    public void onPasswordError(String message) {
        view.closeProgressDialog();
        view.showToast(message);
    }

    @Override
    public void onPasswordSuccess(BaseResponseBean info) {
        view.showToast("修改成功");
        view.closeProgressDialog();
        view.onPasswordUpdated();
    }
}
