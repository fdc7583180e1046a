/*
 * Runs the account-deletion flow against a set of logoff endpoints: apply, request an SMS code,
 * verify by phone or by one of three third-party accounts, then delete. Every request carries
 * App.authorization as an Authorization header, and later steps take the traceId as an argument.
 * Replies that reach onJsonSuccess are matched by URL, parsed into the type for that step, and
 * reported through the matching AccountDeleteCallback method or onError.
 */
package com.zenrelio.dllw.model.common;

import android.content.Context;
import android.os.Build;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.LoginRequestBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.MarketUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 注销账号相关
 */
public class AccountDeleteModel extends BaseNetPresenter {
    /**
     * Relative paths; onJsonSuccess compares the url reported with each reply against these using
     * equals, so they must match the request path exactly.
     */
    private String applyUrl = "/account/logoff/apply";                // 申请注销
    private String phoneCodeUrl = "/account/logoff/phoneCode";        // 注销获取验证码
    private String verifyPhoneUrl = "/account/logoff/verify/phone";    // 手机号验证
    private String verifyQqUrl = "/account/logoff/verify/qq";        // qq验证
    private String verifyWechatUrl = "/account/logoff/verify/wechat";// 微信验证
    private String verifyWeiboUrl = "/account/logoff/verify/weibo";    // 微博验证
    private String logoffUrl = "/account/logoff";                    // 注销账号

    /**
     * Receives every outcome of the flow; it is set once in the constructor.
     */
    private AccountDeleteCallback callback;

    public AccountDeleteModel(AccountDeleteCallback callback) {
        // A non-zero model makes the base class build the client with NetModelFactory.createModel
        // instead of using the shared default.
        super(1);
        this.callback = callback;
    }

    @Override
    public void onError(String json, String url, String method) {
        if (this.callback != null)
            callback.onError(json);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean content, String url, String method) {
    }

    /**
     * Apply and phone-code replies are parsed as AccountDeleteRes and passed on whole; replies to
     * the four verify URLs and the logoff URL are parsed as BaseResponseBean. In each branch a
     * SUCCESS resultCode picks the success callback and anything else sends returnMsg to onError.
     * Replies for any other URL are ignored.
     */
    @Override
    public void onJsonSuccess(String content, String url, String method) {
        if (applyUrl.equals(url)) {//申请注销
            AccountDeleteRes res = JsonUtils.fromJson(content, AccountDeleteRes.class);
            if (res != null && BaseResponseBean.ResultCode.SUCCESS.equals(res.resultCode)) {
                this.callback.onApplySuccess(res);
            } else {
                // When nothing was parsed, an empty message is reported instead of reading from
                // null.
                this.callback.onError(res != null ? res.returnMsg : "");
            }
        } else if (phoneCodeUrl.equals(url)) {//获取验证码
            AccountDeleteRes res = JsonUtils.fromJson(content, AccountDeleteRes.class);
            if (res != null && BaseResponseBean.ResultCode.SUCCESS.equals(res.resultCode)) {
                this.callback.onPhoneCodeSent(res);
            } else {
                this.callback.onError(res.returnMsg);
            }
        } else if (verifyPhoneUrl.equals(url) ||
                verifyQqUrl.equals(url) ||
                verifyWechatUrl.equals(url) ||
                verifyWeiboUrl.equals(url)) {//手机号、qq、微信、微博验证
            BaseResponseBean res = JsonUtils.fromJson(content, BaseResponseBean.class);
            if (BaseResponseBean.ResultCode.SUCCESS.equals(res.resultCode)) {
                this.callback.onLogoffVerified();
            } else {
                this.callback.onError(res.returnMsg);
            }
        } else if (logoffUrl.equals(url)) {//注销账号
            BaseResponseBean res = JsonUtils.fromJson(content, BaseResponseBean.class);
            if (BaseResponseBean.ResultCode.SUCCESS.equals(res.resultCode)) {
                this.callback.onLogoffSuccess();
            } else {
                this.callback.onError(res.returnMsg);
            }
        }
    }

    /**
     * 注销账号
     */
    public void logoff(String traceId) {
        List<NameValue> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Authorization", App.authorization));

        List<NameValue> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("traceId", traceId));
        // Final step: only the traceId is sent, as a name-value parameter.
        client.postListDeferred(logoffUrl, parameters, headers, false);
    }

    /**
     * 申请注销帐号请求
     */
    public void applyLogoff(Context context) {
        List<NameValue> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Authorization", App.authorization));
        List<NameValue> body = new ArrayList<>();
        // Device details: product and model names, OS release, app version name, fixed "1" values
        // for clientType and appCode, and the channel from MarketUtils.
        body.add(new BasicNameValuePair("deviceName", Build.PRODUCT));
        body.add(new BasicNameValuePair("clientVer", DeviceUtils.getVersionName(context)));
        body.add(new BasicNameValuePair("clientType", "1"));
        body.add(new BasicNameValuePair("sysModel", DeviceUtils.getModel()));
        body.add(new BasicNameValuePair("sysVer", Build.VERSION.RELEASE));
        body.add(new BasicNameValuePair("channel", MarketUtils.channel));
        body.add(new BasicNameValuePair("appCode", "1"));
        client.postListDeferred(applyUrl, body, headers, false);
    }

    /**
     * 发送验证码
     */
    public void requestPhoneCode(String traceId, String phoneNum) {
        List<NameValue> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Authorization", App.authorization));
        List<NameValue> body = new ArrayList<>();
        body.add(new BasicNameValuePair("traceId", traceId));
        body.add(new BasicNameValuePair("phoneNum", phoneNum));
        client.postListDeferred(phoneCodeUrl, body, headers, false);
    }

    /**
     * 校验手机号验证码
     */
    public void verifyPhone(String smsId, String code, String openId, String traceId, String phoneNum) {
        List<NameValue> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Authorization", App.authorization));
        List<NameValue> body = new ArrayList<>();
        body.add(new BasicNameValuePair("traceId", traceId));
        body.add(new BasicNameValuePair("phoneNum", phoneNum));
        body.add(new BasicNameValuePair("smsId", smsId));
        body.add(new BasicNameValuePair("code", code));
        body.add(new BasicNameValuePair("openId", openId));
        // All five values go in one name-value body; the smsId and code pair belongs to the code
        // requested through requestPhoneCode.
        client.postListDeferred(verifyPhoneUrl, body, headers, false);
    }

    /**
     * 验证qq
     */
    public void verifyQq(AccountDeleteRes res) {
        List<NameValue> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Authorization", App.authorization));
        // Unlike the phone path, the whole AccountDeleteRes is posted as an object, so callers
        // fill its third-party fields before calling; the same holds for verifyWechat and
        // verifyWeibo.
        client.postObject(verifyQqUrl, res, headers, false);
    }

    /**
     * 验证微信
     */
    public void verifyWechat(AccountDeleteRes res) {
        List<NameValue> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Authorization", App.authorization));
        client.postObject(verifyWechatUrl, res, headers, false);
    }

    /**
     * 验证微博
     */
    public void verifyWeibo(AccountDeleteRes res) {
        List<NameValue> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Authorization", App.authorization));
        client.postObject(verifyWeiboUrl, res, headers, false);
    }

    /**
     * Serves both as the reply type for the apply and phone-code steps and as the request body for
     * third-party verification; every new instance starts with plantformCode "103".
     */
    public static class AccountDeleteRes extends BaseResponseBean {
        /**
         * 注销账号申请响应参数
         */
        public long id;
        public String userType;
        public String traceId;
        public String phoneNum;  // 用于获取手机验证码
        public String plantformCode = "103";// 登录类型，默认103
        public String smsId;//验证码id
        public String code;//验证码

        /**
         * 第三方登录验证参数
         */
        public String openId;
        public String nickName;
        public String headUrl;//头像
        public LoginRequestBean.QQInfo sinaweiboInfo;
        public String appid;
        public LoginRequestBean.QQInfo qqInfo;
    }

    /**
     * onError receives either the server's returnMsg or the transport error text; each success
     * method corresponds to one step of the flow.
     */
    public interface AccountDeleteCallback {
        void onError(String string);

        void onLogoffVerified();

        void onApplySuccess(AccountDeleteRes res);

        void onPhoneCodeSent(AccountDeleteRes res);

        void onLogoffSuccess();
    }
}
