/*
 * Binds a WeChat account. bindWeChat takes a request from AccountModel.buildLoginRequest, adds the
 * code and a bind platform code, and posts it to the bind URL. onJsonSuccess parses the reply as
 * BindBean.SetWXRes. An unparseable reply reports the raw content, a SUCCESS resultCode calls
 * onBindSuccess, and any other result reports errCodeDes.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.LoginRequestBean;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;

/**
 * 微信绑定请求
 */
public class WeChatBindModel extends BaseNetPresenter {
    private WeChatBindCallback callback;

    public WeChatBindModel(WeChatBindCallback callback) {
        // Model 1 makes the base class build this presenter's client with
        // NetModelFactory.createModel.
        super(1);
        this.callback = callback;
    }

    @Override
    public void onError(String json, String url, String method) {
        AppLog.logWithLevel(url, json);
        callback.onBindError(json);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean content, String url,
                              String method) {
    }

    @Override
    public void onJsonSuccess(String content, String url, String method) {
        // Every successful JSON reply goes through this parse, whatever its URL, since only one
        // request type is sent from this model.
        BindBean.SetWXRes res = JsonUtils.fromJson(content, BindBean.SetWXRes.class);
        if (res == null) {
            callback.onBindError(content);
        } else if (BaseResponseBean.ResultCode.SUCCESS.equals(res.resultCode)) {
            callback.onBindSuccess(res);
        } else {
            callback.onBindError(res.errCodeDes);
        }
    }

    /**
     * 获取绑定的微信信息
     */
    public void bindWeChat(String code) {
        LoginRequestBean bean = AccountModel.buildLoginRequest();
        bean.code = code;
        // This is set after buildLoginRequest, so it takes precedence over any platform code that
        // method assigned.
        bean.plantformCode = "203";// 绑定
        client.postObject(AppConstants.ApiUrls.hbWechatUrl, bean, null, true);
    }

    public interface WeChatBindCallback {
        void onBindSuccess(BindBean.SetWXRes result);

        void onBindError(String json);
    }
}
