package com.zenrelio.dllw.views.common;

import android.os.Bundle;

/**
 * A screen that logs the user in through LoginPresenter.
 */
public interface BaseView extends views.BaseView {
    void loginSuccess();

    void loginFail(String message);

    /**
     * The user is not a member of the weight-loss service yet.
     */
    void showJoinVip();

    void onFinish();

    void onStartActivity(Bundle bundle, int requestCode);
}
