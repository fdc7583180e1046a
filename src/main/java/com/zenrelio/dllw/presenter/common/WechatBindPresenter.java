/*
 * Binds the user's WeChat account: startBind logs in through ShareHelper, onToken forwards the
 * returned id to WeChatBindModel, and the bind callbacks report the result to BindTipActivity. The
 * binding flag blocks a second start while a bind is running, and bound is set once a token
 * arrives. The presenter registers itself as the ShareHelper callback, so the login result comes
 * back to onToken.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.wechat.friends.Wechat;

import com.zenrelio.dllw.activities.commons.BindTipActivity;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.model.common.WeChatBindModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.share.ShareDialog;
import com.zenrelio.dllw.share.ShareHelper;
import com.mob.MobSDK;

/**
 * 微信绑定presenter
 */
public class WechatBindPresenter extends BasePresenter implements
        WeChatBindModel.WeChatBindCallback, ShareHelper.LoginCallback {
    private BindTipActivity view;
    private WeChatBindModel model;
    private ShareHelper shareManager;
    //正在绑定
    private boolean binding;
    //已经绑定
    private boolean bound;

    private Handler handler;

    public WechatBindPresenter(BindTipActivity view) {
        this.view = view;
        this.handler = new Handler();
        this.setContext(view);
        this.model = new WeChatBindModel(this);
        this.shareManager = ShareHelper.getInstance();
        this.shareManager.setCallback(this);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    public boolean isBinding() {
        return binding;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    //开始绑定操作
    public void startBind() {
        // A repeat tap while binding shows a toast and sends nothing.
        if (binding) {
            view.showToast("正在绑定中");
            return;
        }
        binding = true;
        // The SDK is initialised before checking whether WeChat is installed.
        MobSDK.init(context);
        if (!ShareDialog.isWechatInstalled()) {
            view.showToast("微信未安装");
            return;
        }
        view.showProgressDialog();
        this.shareManager.startLogin(context, Wechat.NAME);
    }

    @Override
    public void onToken(String opend) {
        // bound is set first, then the id from the login is sent to the server to link the
        // account.
        bound = true;
        //请求服务器绑定
        this.model.bindWeChat(opend);
    }

    @Override
    public void onBindError(String message) {
        view.showToast(message);
        view.closeProgressDialog();
        // Errors reset both flags so startBind can run again.
        binding = false;
        bound = false;
    }

    @Override
    public void onBindSuccess(BindBean.SetWXRes response) {
        view.onBindSuccess(response);
        view.closeProgressDialog();
        // Success clears bound and leaves binding as it is.
        bound = false;
    }

    @Override
    public void onUserLogin(UserLosingweightInfo user, String bind, String userType, int report) {
    }

    @Override
    public void loginFail(String message) {
    }
}
