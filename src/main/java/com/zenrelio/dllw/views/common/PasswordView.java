package com.zenrelio.dllw.views.common;

import views.BaseView;

/**
 * Change-password screen.
 */
public interface PasswordView extends BaseView {
    void onPasswordUpdated();
}
