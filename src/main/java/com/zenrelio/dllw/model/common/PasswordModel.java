/*
 * Sends a password change for the logged-in user and reports the outcome through a
 * PasswordCallback. updatePassword posts the request, and the base class later calls onJsonSuccess
 * or onError, which forward to the callback.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;

/**
 * description: 修改密码业务类
 */
public class PasswordModel extends BaseNetPresenter {
    private PasswordCallback callback;

    public PasswordModel(PasswordCallback callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public void onError(String error, String bean, String url) {
        AppLog.logWithLevel(bean, error);
        // Every failure reaches onPasswordError, whatever URL failed.
        callback.onPasswordError(error);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean bean, String url, String tag) {

    }

    @Override
    public void onJsonSuccess(String data, String url, String tag) {
        // Only the password URL is handled. The parsed response is passed on without checking its
        // result code, so the caller must inspect it.
        if (url.equals(AppConstants.ApiUrls.passwdUrl)) {
            BaseResponseBean res = JsonUtils.fromJson(data, BaseResponseBean.class);
            callback.onPasswordSuccess(res);
        }
    }

    /**
     * 修改密码请求
     *
     * @param oldPwd
     * @param newPwd
     */
    public void updatePassword(String oldPwd, String newPwd) {
        BindBean.UpdatePwdRequest bean = new BindBean.UpdatePwdRequest();
        // User name and user type come from the current session's user info rather than from the
        // caller, so that info must be loaded before this is called.
        bean.userName = App.getInstance().getUserInfo().userName;
        bean.oldPwd = oldPwd;
        bean.newPwd = newPwd;
        bean.userType = App.getInstance().getUserInfo().userType;
        client.postObjectDeferred(AppConstants.ApiUrls.passwdUrl, bean, null, true, 0);
    }

    /**
     * 密码修改回调接口
     */
    public interface PasswordCallback {
        void onPasswordSuccess(BaseResponseBean bean);

        void onPasswordError(String error);
    }
}
