/*
 * Registers a new account by phone, then signs the user straight in. requestRegistCode validates
 * the number and asks for an SMS code, and onCodeSuccess keeps the sms id and starts the view's
 * countdown. register validates the inputs, remembers phone and password, and sends them with the
 * sms id. onRegisterSuccess logs in with the saved credentials, and onLoginResult stores the token
 * and access record and requests the profile. onUserInfo then saves the profile and picks the next
 * screen.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.activities.commons.RegistActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyInfoActivity;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.bean.common.RegistBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.model.common.AccountModel;
import com.zenrelio.dllw.model.common.PhoneRegisterModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

public class RegistPresenter extends BasePresenter
        implements PhoneRegisterModel.RegisterCallback, AccountModel.LoginView {
    private RegistActivity view;
    private PhoneRegisterModel registModel;
    private AccountModel loginModel;

    private String phone;
    private String password;
    /**
     * Starts empty so register can send a value before any code was requested; replaced only when
     * a non-blank sms id arrives.
     */
    private String smsId = "";

    public RegistPresenter(RegistActivity view) {
        this.view = view;
        setContext(view);
        registModel = new PhoneRegisterModel(this);
        loginModel = new AccountModel(this);
    }

    @Override
    public void onCodeSuccess(RegistBean.RegistCodeResponse response) {
        view.closeProgressDialog();

        if (StringDateUtils.isNotBlank(response.smsId)) {
            smsId = response.smsId;
            view.showToast("验证码已发送到手机");
            view.startCountdown();
        } else {
            // Without an sms id, canUse "N" means the number is taken and any other value gives a
            // generic failure; either way the get-code button is reset.
            if ("N".equals(response.canUse)) {
                view.showToast("手机号已被注册");
            } else {
                view.showToast("发送验证码失败");
            }

            view.resetGetCodeButton();
        }
    }

    @Override
    public void onRegisterError(String error) {
        view.closeProgressDialog();
        view.showToast(error);
    }

    @Override
    public void onCodeError(String error) {
        view.closeProgressDialog();
        view.showToast(error);
    }

    @Override
    public void onRegisterSuccess(RegistBean.RegistResponse response) {
        view.closeProgressDialog();
        // Logs in with the phone and password stored by register, not with values from the
        // response.
        loginModel.loginWithPassword(phone, password);
    }

    public void register(String phone, String password, String smsCode) {
        // Checks run in order: all three fields non-blank, then password length 6 to 20 inclusive,
        // then phone format. The first failure shows its toast and nothing is sent; for example, a
        // 5-character password stops here even with a valid phone.
        if (StringDateUtils.isBlank(phone) || StringDateUtils.isBlank(password)
                || StringDateUtils.isBlank(smsCode)) {
            view.showToast("请填写手机号码、密码、验证码");
            return;
        }

        int length = password.length();
        if (length < 6 || length > 20) {
            view.showToast("请输入6至20的密码");
            return;
        }

        // Same 11-digit rule as requestRegistCode: a 1, then a digit 2 to 9, then nine digits.
        if (!phone.matches("^((13)|(15)|(18)|(12)|(14)|(16)|(17)|(19))\\d{9}$")) {
            view.showToast("请填写有效的手机号码");
            return;
        }

        // Stored only after validation, so onRegisterSuccess logs in with checked values.
        this.phone = phone;
        this.password = password;

        view.showProgressDialog();
        registModel.register(phone, password, smsCode, smsId);
    }

    public void requestRegistCode(String phoneNumber) {
        if (!phoneNumber.matches("^((13)|(15)|(18)|(12)|(14)|(16)|(17)|(19))\\d{9}$")) {
            view.showToast("请填写有效的手机号码");
            return;
        }

        view.showProgressDialog();
        // The number is not stored here; register receives it again as a parameter.
        registModel.requestRegisterCode(phoneNumber);
    }

    @Override
    public void onLoginResult(LoginResponseBean response) {
        view.closeProgressDialog();
        // Token type and token joined with nothing between, set before the profile request is
        // made.
        App.authorization = response.tokenType + response.accessToken;
        loginModel.fetchUserInfo();

        BaseDataObject bean = new LoginResponseBean.AccessBean();
        BeanUtils.copyProperties(bean, response);
        bean.setId(response.userId);
        // LoginPresenter stores this record with saveWithMode(bean, 0); this path uses
        // saveIfAbsent instead.
        DataObjectDao.getInstance().saveIfAbsent(bean);
    }

    @Override
    public void onLoginError(String error) {
        view.closeProgressDialog();
        view.showToast(error);
    }

    @Override
    public void onUserInfo(UserLosingweightInfo response) {
        if (response.resultCode.equals(BaseResponseBean.ResultCode.SUCCESS)) {
            // The profile is stored under id 1, the id LoginPresenter reads when comparing users.
            response.setId(1);
            App.getInstance().setUserInfo(response);
            DataObjectDao.getInstance().saveWithMode(response, 0);

            // Unlike LoginPresenter, no weight is checked here: non-zero height, birth year and
            // birth month call loginSuccess, otherwise the body-info screen opens without
            // finishing this one. A non-success code does nothing.
            if (response.height != 0 && response.birthYear != 0 && response.birthMonth != 0) {
                view.loginSuccess();
            } else {
                context.startActivity(new Intent(context, LosingWeightBodyInfoActivity.class));
            }
        }
    }
}
