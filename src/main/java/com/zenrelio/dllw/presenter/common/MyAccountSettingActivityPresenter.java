/*
 * Backs the third-party bindings on the account settings screen. The constructor registers as
 * ShareHelper's login callback, creates BindModel and fetches the current bindings at once.
 * Binding starts a platform login through ShareHelper. Its result arrives in onUserLogin (QQ and
 * Weibo profiles) or onToken (the WeChat code) and goes to the matching BindModel call. Replies
 * come back through the BindView callbacks, which update the view. Unbinding goes through
 * UnbindClick, which remembers the platform type so onUnbindResult can reset the right row.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Context;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.LoginRequestBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.model.common.BindModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.views.common.MyAccountView;

public class MyAccountSettingActivityPresenter extends BasePresenter implements BindModel.BindView, ShareHelper.LoginCallback {
    private MyAccountView view;
    private ShareHelper shareManager;
    private BindModel model;
    private BindBean.BindingResult bindingResult;

    public MyAccountSettingActivityPresenter(MyAccountView view) {
        this.view = view;
        shareManager = ShareHelper.getInstance();
        shareManager.setCallback(this);
        // The view must also be a Context, or this cast throws at construction.
        setContext((Context) view);
        model = new BindModel(this);
        // The fetch starts at construction, so the progress dialog appears as soon as the
        // presenter is built.
        loadBindStatus();
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    public void showUserAccount() {
        view.setAccountId(App.getInstance().getUserDisplayId());
    }

    public void loadBindStatus() {
        view.showProgressDialog();
        model.fetchBindInfo();
    }

    public void bindPhone(int bindId, String phoneCode, String phoneNum, String smsId) {
        BindBean.RequestBindPhone bindInfo = new BindBean.RequestBindPhone();
        bindInfo.smsId = smsId;
        bindInfo.phoneNum = phoneNum;
        bindInfo.bindId = bindId;
        bindInfo.code = phoneCode;
        // appCode is always sent as the fixed string "2" with a phone binding.
        bindInfo.appCode = "2";
        model.bindPhone(bindInfo);
    }

    public void bindQq() {
        view.showProgressDialog();
        // The dialog stays up until loginFail or a later bind callback closes it.
        shareManager.startLogin(context, QQ.NAME);
    }

    public void bindWechat() {
        view.showProgressDialog();
        shareManager.startLogin(context, Wechat.NAME);
    }

    public void bindWeibo() {
        view.showProgressDialog();
        shareManager.startLogin(context, SinaWeibo.NAME);
    }

    /**
     * Does a linear search of the last fetched bindings by type string. Returns null when nothing
     * is loaded, when the list is empty or when no entry matches.
     */
    public BindBean.Binding findBinding(String bindType) {
        if (bindingResult == null || bindingResult.binds == null || bindingResult.binds.size() == 0)
            return null;
        for (BindBean.Binding b : bindingResult.binds) {
            if (b.bindType.equals(bindType))
                return b;
        }

        return null;
    }

    @Override
    public void onBindInfo(String errorTip) {
        view.closeProgressDialog();
        view.showToast(errorTip);
        // The right button closes the dialog and then the whole screen; the left button does
        // nothing.
        view.showMessageDialog("获取绑定状态失败，请稍候重试。", "", "确定", new AbsDialogClickListener() {
            @Override
            public void doLeft() {
            }

            @Override
            public void doRight() {
                view.closeMessageDialog();
                view.close();
            }
        }, false);
    }

    @Override
    public void onBindError(String error) {
        view.closeProgressDialog();
        view.showToast(error);
    }

    @Override
    public void onPhoneBound(BindBean.BindingResult result) {
        view.closeProgressDialog();
        view.showPhoneBinding(result.bindInfo);
        result.binds.add(result.bindInfo);
    }

    @Override
    public void onQqBound(BindBean.BindingResult result) {
        view.closeProgressDialog();
        // QQ binding replaces the stored result as a whole and refreshes the list. The other bind
        // callbacks instead show the single new entry and append it to a binds list.
        bindingResult = result;
        view.refreshBindings();
    }

    @Override
    public void onWeiboBound(BindBean.BindingResult result) {
        view.closeProgressDialog();
        view.showWeiboBinding(result.bindInfo);
        // Here the entry is appended to the stored bindingResult, so findBinding will see it.
        bindingResult.binds.add(result.bindInfo);
    }

    @Override
    public void onWeixinBound(BindBean.BindingResult result) {
        view.closeProgressDialog();
        view.showWechatBinding(result.bindInfo);
        result.binds.add(result.bindInfo);
    }

    @Override
    public void onPlatformUnbound(BindBean.BindingResult unbind) {
        view.closeProgressDialog();
        view.showQqBinding(unbind.bindInfo);
        unbind.binds.add(unbind.bindInfo);
    }

    /**
     * 解绑
     */
    public class UnbindClick implements View.OnClickListener {
        private int bindId;
        private String bindType;
        private String bindUserName;

        public UnbindClick(int bindId, String bindType, String bindUserName) {
            this.bindId = bindId;
            this.bindType = bindType;
            this.bindUserName = bindUserName;
        }

        @Override
        public void onClick(View v) {
            try {
                // Refuses to unbind the platform the user is logged in with. If the user info or
                // its type is missing, the exception path shows a generic data error instead.
                if (App.getInstance().getUserInfo().userType.equals(bindType)) {
                    view.showToast("不能解绑当前登录账户类型");
                    return;
                }
            } catch (Exception ex) {
                view.showToast(context.getString(R.string.error_data_other));
                return;
            }

            // Stored before the request so onUnbindResult knows which platform's row to reset.
            unbindType = bindType;
            view.showProgressDialog();
            BindBean.Binding target = new BindBean.Binding();
            target.bindType = bindType;
            target.bindUserName = bindUserName;
            target.bindId = bindId;
            model.unbindPlatform(bindId);
        }
    }

    /**
     * Type string of the pending unbind; a second click overwrites it before the first reply
     * arrives.
     */
    private String unbindType;

    @Override
    public void onUnbindResult(BaseResponseBean respBase) {
        view.showToast("已解除绑定");
        view.closeProgressDialog();
        AppLog.logDefault("unBindType=" + unbindType);
        // Types 2, 3 and 5 map to the QQ, WeChat and Weibo rows; any other type gets only the
        // toast.
        switch (unbindType) {
            case "2":
                view.showQqUnlinked();
                break;
            case "3":
                view.showWechatUnlinked();
                break;
            case "5":
                view.showWeiboUnlinked();
                break;
        }
    }

    @Override
    public void loginFail(String msg) {
        view.closeProgressDialog();
        view.showToast(msg);
    }

    @Override
    public void onUserLogin(UserLosingweightInfo userInfo, String accessToken, String openId, int loginType) {
        // QQ (2) and Weibo (5) logins send the same profile fields, with openId also used as
        // unionid. Other types are ignored here, and WeChat binding goes through onToken instead.
        if (loginType == 2) {
            LoginRequestBean.QQInfo qqInfo = new LoginRequestBean.QQInfo();
            qqInfo.sex = userInfo.sex;
            qqInfo.picUrl = userInfo.headImgUrl;
            qqInfo.nickName = userInfo.nickName;
            qqInfo.accessToken = accessToken;
            qqInfo.openid = openId;
            qqInfo.unionid = openId;
            model.bindQq(qqInfo);
        } else if (loginType == 5) {
            LoginRequestBean.QQInfo qqInfo = new LoginRequestBean.QQInfo();
            qqInfo.sex = userInfo.sex;
            qqInfo.picUrl = userInfo.headImgUrl;
            qqInfo.nickName = userInfo.nickName;
            qqInfo.accessToken = accessToken;
            qqInfo.openid = openId;
            qqInfo.unionid = openId;
            model.bindWeibo(qqInfo);
        }

    }

    @Override
    public void onToken(String token) {
        // The WeChat token is passed to the model unchanged for binding.
        model.bindWeixin(token);
    }
}
