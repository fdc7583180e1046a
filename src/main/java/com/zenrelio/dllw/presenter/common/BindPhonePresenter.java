/*
 * Drives a phone-binding screen. requestBindCode checks the number and asks the model for an SMS
 * code. onCodeSent keeps the returned sms id and starts a 60-second resend countdown. bindPhone
 * then sends the code along with the stored phone and sms id. Results arrive through the model
 * callbacks onCodeSent, onPhoneBound and onError, so requestBindCode must succeed before bindPhone
 * has a phone and sms id to send. clearContext stops any countdown still running.
 */
package com.zenrelio.dllw.presenter.common;

import android.app.Activity;
import android.content.Intent;

import com.zenrelio.dllw.activities.commons.MyAssociatedPhoneActivity;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.model.common.PhoneBindModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhonePresenter extends BasePresenter implements PhoneBindModel.PhoneBindView {
    private MyAssociatedPhoneActivity view;
    private PhoneBindModel model;
    /**
     * Seconds left before a code can be resent; reset to 60 on each countdown start and
     * decremented once per tick.
     */
    private int countdownSeconds = 60;
    private String phone;
    private String smsId;
    /**
     * Non-null only while a countdown runs; cleared when it reaches zero or when the context is
     * cleared.
     */
    private Timer countdownTimer;

    public BindPhonePresenter(MyAssociatedPhoneActivity view) {
        this.view = view;
        model = new PhoneBindModel(this);
    }

    private void startCountdown() {
        // Cancelling the old timer first keeps two tasks from decrementing the same counter when a
        // code is requested again mid-countdown.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        countdownSeconds = 60;
        countdownTimer = new Timer();
        // The first tick fires after one second, then every second, so from 60 the view sees 59,
        // 58 … 0, and at 0 the timer stops and the resend button resets. The task runs on the
        // Timer's own background thread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                view.updateResendCountdown(countdownSeconds);

                if (countdownSeconds == 0) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                    view.resetResendButton();
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void onError(String error) {
        view.closeProgressDialog();
        view.showToast(error);
    }

    @Override
    public void onCodeSent(BindBean.BindCodeResponse response) {
        smsId = response.smsId;

        // A blank sms id is taken to mean the number is already bound, so no countdown starts and
        // the button is reset.
        if (StringDateUtils.isNotBlank(smsId)) {
            view.showToast("验证码已发送到手机");
            startCountdown();
        } else {
            view.resetResendButton();
            view.showToast("手机号已被绑定");
        }
    }

    @Override
    public void clearContext() {
        super.clearContext();

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onPhoneBound() {
        view.showToast("绑定成功");
        // model.phone was set by bindPhone before the request was sent.
        model.savePhone();

        Intent intent = new Intent();
        // The bound number goes back to the calling activity under the "phone" extra with
        // RESULT_OK.
        intent.putExtra("phone", phone);
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
    }

    public void bindPhone(String code, int id, String pwd) {
        view.showProgressDialog();

        BindBean.RequestBindPhone request = new BindBean.RequestBindPhone();
        request.appCode = "2";
        request.bindId = id;
        request.code = code;
        // phone is the number last accepted by requestBindCode, not a parameter; without a prior
        // code request it is null.
        request.phoneNum = phone;
        model.phone = phone;
        request.smsId = smsId;
        request.pwd = pwd;

        model.bindPhone(request);
    }

    public void requestBindCode(String phoneNumber) {
        // Accepts exactly 11 digits: a 1, then 2 to 9, then nine digits. For example, 13812345678
        // passes, while 11812345678 and 1381234567 fail. The phone field changes only when this
        // check passes.
        if (!phoneNumber.matches("^((13)|(15)|(18)|(12)|(14)|(16)|(17)|(19))\\d{9}$")) {
            view.showToast("请填写正确的手机号码");
            return;
        }

        BindBean.RequestCode request = new BindBean.RequestCode();
        request.appCode = "2";
        request.phoneNum = phoneNumber;

        phone = phoneNumber;
        model.requestBindCode(request);
    }
}
