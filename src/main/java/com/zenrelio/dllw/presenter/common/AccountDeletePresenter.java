/*
 * Drives account deletion. sendDeleteRequest asks the model to apply for logoff, and
 * onApplySuccess stores the returned info (traceId, phone, nickname, user type) and picks the
 * binding view. The user then proves ownership either by SMS or by a third-party login chosen from
 * the stored user type. For SMS, requestSmsCode starts a 60-second countdown and submitSmsCode
 * sends the code. A third-party token is sent back together with the traceId. onLogoffVerified
 * shows a confirmation, and onLogoffSuccess logs the user out. Most actions need deleteInfo from
 * the apply step and either return or show an error without it.
 */
package com.zenrelio.dllw.presenter.common;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.AccountDeleteActivity;
import com.zenrelio.dllw.activities.commons.AppSettingActivity;
import com.zenrelio.dllw.bean.common.LoginRequestBean;
import com.zenrelio.dllw.model.common.AccountDeleteModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.share.AuthManager;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AccountDeletePresenter extends BasePresenter implements AccountDeleteModel.AccountDeleteCallback {
    private IWXAPI wxApi;
    private AccountDeleteModel.AccountDeleteRes deleteInfo;
    private AccountDeleteActivity view;
    private AccountDeleteModel model;
    /**
     * Public and static so other code can reach the handler of the live presenter; set in the
     * constructor and cleared in clearContext.
     */
    public static Handler activeHandler;
    private String traceId;
    private String phoneNum;
    private String accessToken;
    private String nickName;
    private String pendingCode;
    private int loginType;
    private Timer countdownTimer;
    /**
     * Seconds left on the SMS countdown; reset to 60 each time a code is sent.
     */
    private int countdownSeconds = 60;

    /**
     * Bound to the thread that builds the presenter; any message only closes the progress dialog,
     * and the countdown posts its updates through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.closeProgressDialog();
        }
    };

    public AccountDeletePresenter(AccountDeleteActivity v) {
        view = v;
        model = new AccountDeleteModel(this);
        activeHandler = handler;
    }

    public void startVerify() {
        if (deleteInfo == null)
            return;


        // userType is parsed with parseIntSafe; 2, 3 and 5 select the QQ, WeChat and Weibo paths,
        // and any other value does nothing.
        if (ConvertUtils.parseIntSafe(deleteInfo.userType) == 2) {
            verifyQq();
        } else if (ConvertUtils.parseIntSafe(deleteInfo.userType) == 3) {
            verifyWeChat();
        } else if (ConvertUtils.parseIntSafe(deleteInfo.userType) == 5) {
            verifyWeibo();
        }
    }

    public void verifyQq() {
    }

    public void verifyWeChat() {
        // loginType records the platform in use so submitDeletion can later route the code to the
        // matching submit method.
        loginType = 3;
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Without the WeChat app installed no authorisation can start, so only a toast is shown.
        if (wxApi.isWXAppInstalled()) {
            startWeChatAuth();
            view.showProgressDialog();
        } else {
            view.showToast("您的手机上并未安装微信客户端!");
        }
        return;
    }

    public void verifyWeibo() {
    }

    @Override
    public void clearContext() {
        // The countdown is stopped before the context is released so no more ticks post updates,
        // and the static handler reference is dropped.
        cancelCountdown();
        activeHandler = null;
        super.clearContext();
    }

    /**
     * 停止倒计时
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void requestSmsCode() {
        if (deleteInfo != null) {
            view.showProgressDialog();
            model.requestPhoneCode(deleteInfo.traceId, deleteInfo.phoneNum);
        }
    }

    @Override
    public void onError(String s) {
        view.closeProgressDialog();
        if (StringUtils.isNotBlank(s)) {
            view.showToast(s);
        } else {
            view.showToast(R.string.error_server_no_result);
        }
    }

    @Override
    public void onLogoffSuccess() {
        view.showToast(R.string.tip_delete_account_success);
        AppSettingActivity.logout(view);
    }

    public void submitDeletion() {
        view.showProgressDialog();
        // Routes pendingCode by the loginType set during verification; with no platform chosen,
        // nothing is submitted.
        if (loginType == 3) {
            submitWeChatDelete(pendingCode);
        } else if (loginType == 5) {
            submitWeiboDelete(pendingCode);
        } else if (loginType == 2) {
            submitQqDelete(pendingCode);
        }
    }

    public void sendDeleteRequest() {
        view.showProgressDialog();
        model.applyLogoff(context);
    }

    public void resendSmsCode() {
        view.showProgressDialog();
        // Sends the logoff call with the traceId saved in onApplySuccess.
        model.logoff(traceId);
    }

    private void startWeChatAuth() {
        // A WeChat token goes straight to submitWeChatDelete, and a failure message is shown as a
        // toast.
        AuthManager manager = AuthManager.getInstance();
        manager.setPlatformName(Wechat.NAME);
        manager.setCallback(new AuthManager.AuthCallback() {
            @Override
            public void onToken(String token) {
                submitWeChatDelete(token);
            }

            @Override
            public void onFail(String msg) {
                showMessage(msg);
            }

            @Override
            public void onComplete2(Platform platform, int i, HashMap<String, Object> hashMap) {
            }
        });
        manager.authorize(context);
    }

    private void submitQqDelete(String token) {
        if (deleteInfo == null) {
            view.showToast(R.string.error_other);
            return;
        }
        // The response bean is reused as the request body: the QQ openid slot carries the token,
        // paired with the traceId from the apply step.
        AccountDeleteModel.AccountDeleteRes accountDeleteRes = new AccountDeleteModel.AccountDeleteRes();
        accountDeleteRes.traceId = traceId;
        accountDeleteRes.qqInfo = new LoginRequestBean.QQInfo();
        accountDeleteRes.qqInfo.openid = token;
        accountDeleteRes.qqInfo.accessToken = accessToken;
        model.verifyQq(accountDeleteRes);
    }

    private void submitWeiboDelete(String token) {
        if (deleteInfo == null) {
            view.showToast(R.string.error_other);
            return;
        }
        AccountDeleteModel.AccountDeleteRes accountDeleteRes = new AccountDeleteModel.AccountDeleteRes();
        accountDeleteRes.traceId = traceId;
        // Weibo credentials travel in a QQInfo object under sinaweiboInfo.
        accountDeleteRes.sinaweiboInfo = new LoginRequestBean.QQInfo();
        accountDeleteRes.sinaweiboInfo.openid = token;
        accountDeleteRes.sinaweiboInfo.accessToken = accessToken;
        model.verifyWeibo(accountDeleteRes);
    }

    private void submitWeChatDelete(String token) {
        if (deleteInfo == null) {
            view.showToast(R.string.error_other);
            return;
        }
        AccountDeleteModel.AccountDeleteRes accountDeleteRes = new AccountDeleteModel.AccountDeleteRes();
        // WeChat verification sends the app id, the traceId and the authorisation code in the code
        // field.
        accountDeleteRes.appid = "YOUR_WECHAT_APP_ID";
        accountDeleteRes.traceId = traceId;
        accountDeleteRes.code = token;
        model.verifyWechat(accountDeleteRes);
    }

    private void showMessage(String msg) {
        view.showToast(msg);
    }

    @Override
    public void onApplySuccess(AccountDeleteModel.AccountDeleteRes result) {
        view.closeProgressDialog();
        deleteInfo = result;
        // deleteInfo is stored even when traceId is blank, but only a non-blank traceId moves the
        // flow on. User type 3 gets the other-binding view and every other type gets the
        // phone-number view.
        if (StringUtils.isNotBlank(result.traceId)) {
            nickName = deleteInfo.nickName;
            traceId = deleteInfo.traceId;
            phoneNum = deleteInfo.phoneNum;
            if (ConvertUtils.parseIntSafe(result.userType) == 3) {
                view.showBindingOtherView(result);
            } else {
                view.showBindingNumberView(result);
            }
        }
    }

    public void submitSmsCode(String checkCode) {
        if (deleteInfo == null)
            return;

        // Codes shorter than six characters are rejected locally; longer ones are passed on
        // unchanged.
        if (checkCode.length() < 6) {
            view.showToast("请填写正确的验证码");
            return;
        }
        view.showProgressDialog();
        // smsId comes from the latest deleteInfo, which onPhoneCodeSent replaces with the
        // send-code response; the third argument is an empty string.
        model.verifyPhone(deleteInfo.smsId, checkCode, "", traceId, phoneNum);
    }

    @Override
    public void onPhoneCodeSent(AccountDeleteModel.AccountDeleteRes result) {
        deleteInfo = result;
        view.showToast(R.string.hnjc_text_phone_code);
        view.closeProgressDialog();
        // Any running countdown is cancelled before a new one starts, so repeated sends never
        // leave two timers ticking.
        cancelCountdown();
        countdownTimer = new Timer();
        countdownSeconds = 60;
        // The first tick comes after one second and then every second on the Timer thread. The
        // count goes 59, 58 … 0, and each tick posts an update to the handler's thread. When the
        // count drops to -1 the task cancels itself.
        countdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                //倒计时
                countdownSeconds--;
                if (countdownSeconds >= 0) {
                    // The field is read when the Runnable runs, not when it is posted, so the view
                    // may show a slightly later count.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.updateCountdown(countdownSeconds);
                        }
                    });
                } else
                    cancel();
            }
        }, 1000, 1000);
    }

    @Override
    public void onLogoffVerified() {
        view.closeProgressDialog();
        // The confirmation shows the nickname saved in onApplySuccess.
        view.showConfirmView(nickName);

    }

}
