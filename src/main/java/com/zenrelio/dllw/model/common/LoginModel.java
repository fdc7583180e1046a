/*
 * Login presenter that only reports failures: each error is logged with the URL as its tag and
 * passed to LoginCallback.onLoginFailed. The success callbacks and clear do nothing.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;

/**
 * 用户登录功能
 */
public class LoginModel extends BaseNetPresenter {

    public interface LoginCallback {
        void onLoginSuccess(LoginResponseBean content);

        void onLoginFailed(String json);
    }

    private LoginCallback callback;

    /**
     * The no-arg base constructor runs first, so this model uses the shared default client from
     * NetModelProvider.
     */
    public LoginModel(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String json, String url, String method) {
        AppLog.logWithLevel(url, json);
        callback.onLoginFailed(json);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean content, String url,
                              String method) {
    }

    @Override
    public void onJsonSuccess(String content, String url, String method) {
    }

    public void clear() {
    }
}
