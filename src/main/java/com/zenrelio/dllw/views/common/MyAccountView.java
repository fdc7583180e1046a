package com.zenrelio.dllw.views.common;

import com.zenrelio.dllw.bean.common.BindBean;

import views.BaseView;

/**
 * Account screen: the account id and the phone, WeChat, Weibo and QQ bindings.
 */
public interface MyAccountView extends BaseView {
    void setAccountId(String accountId);

    void refreshBindings();

    void showPhoneBinding(BindBean.Binding binding);

    void showWechatBinding(BindBean.Binding binding);

    void showWeiboBinding(BindBean.Binding binding);

    void showQqBinding(BindBean.Binding binding);

    void showWechatUnlinked();

    void showWeiboUnlinked();

    void showQqUnlinked();

    void close();
}
