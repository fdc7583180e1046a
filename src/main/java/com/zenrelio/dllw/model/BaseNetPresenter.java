/*
 * Base class for network presenters. It owns a NetworkApi client with itself registered as the
 * response listener, and re-posts every raw success or error callback as a Message to a Handler,
 * so subclasses receive results on that handler's thread. handleMessage sorts each message by its
 * what code and payload type, then dispatchResult checks the server's result codes and routes to
 * the JSON or bean callbacks, the label-aware result hooks, or onError. Two error codes trigger a
 * token refresh or a forced return to the login screen. A successful token-refresh reply is
 * intercepted in onError and stored, and it is dispatched further only for AccountModel instances.
 */
package com.zenrelio.dllw.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.activities.commons.LoginActivity;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.LoginRequestBean;
import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.http.NetModelFactory;
import com.zenrelio.dllw.http.NetModelProvider;
import com.zenrelio.dllw.http.NetworkApi;
import com.zenrelio.dllw.http.ResponseCallback;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.common.AccountModel;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络模型操作基类
 */
public abstract class BaseNetPresenter implements ResponseCallback {
    /**
     * Assigned in initClient, which both constructors call; subclasses send every request through
     * it.
     */
    public NetworkApi client;
    /**
     * The isFromHandler flag of the incoming callback chooses between these two codes, and
     * handleMessage treats them differently.
     */
    private final int syncWhat = 1;
    private final int asyncWhat = 2;
    public ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The no-arg Handler constructor binds to the Looper of the thread that constructs the
     * presenter, so every subclass callback runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bunde = msg.getData();
            if (bunde != null) {
                String url = bunde.getString("url");
                int label = bunde.getInt("label");
                String json = null;
                BaseResponseBean response = null;
                // The "json" key holds a String when the message came from onError and a
                // Serializable BaseResponseBean when it came from onSuccess; whichever one is
                // present gets filled, and the other variable stays null.
                if (bunde.get("json") instanceof String) {
                    json = bunde.getString("json");
                } else {
                    response = (BaseResponseBean) bunde.getSerializable("json");
                    json = null;
                }
                try {
                    switch (msg.what) {
                        // Requests made with isFromHandler have their JSON parsed before dispatch;
                        // the others dispatch a success bean and report failures as errors.
                        case syncWhat:
                            if (json != null) {
                                response = JsonUtils.fromJson(json,
                                        BaseResponseBean.class);
                            }
                            // json is passed through so that dispatchResult picks the JSON
                            // callbacks whenever the payload was a non-blank string.
                            dispatchResult(response, json, url, bunde.getString("method"), label);
                            break;
                        case asyncWhat:
                            // A message built from a successful response is dispatched as a
                            // result; any other goes to onError.
                            if (response != null) {
                                // json is passed as null, so dispatchResult picks onBeanSuccess or
                                // onBeanResult.
                                dispatchResult(response, null, url, bunde.getString("method"), label);
                            } else {
                                onError(json, url, bunde.getString("method"));
                            }
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Routes one response. A null response becomes an unknown-error onError. A SUCCESS resultCode
     * or a reqResult of "0" goes to a success callback. Anything else goes through the error-code
     * handling and then to onError with the best message available.
     */
    private void dispatchResult(BaseResponseBean response, String json, String url, String method, int label) {
        if (response == null) {
            // 未知错误
            onError("未知错误", url, method);
        } else if (BaseResponseBean.ResultCode.SUCCESS.equals(response.resultCode) || "0".equals(response.reqResult)) {
            // A non-blank json selects the JSON callbacks, otherwise the bean callbacks are used;
            // label 0 picks the plain success callback and any other label picks the result hook.
            // Example: with json present and label 3, the call is onJsonResult(json, url, method,
            // 3).
            if (StringUtils.isNotBlank(json)) {
                if (label == 0) {
                    onJsonSuccess(json, url, method);
                } else {
                    onJsonResult(json, url, method, label);
                }
            } else {
                if (label == 0) {
                    onBeanSuccess(response, url, method);
                } else {
                    onBeanResult(response, url, method, label);
                }
            }
        } else {
            // The toast shows for any failure that has both errCode and errCodeDes, and it comes
            // in addition to the onError call that follows.
            if (StringUtils.isNotBlank(response.errCode)) {
                if (StringUtils.isNotBlank(response.errCodeDes)) {
                    Toast.makeText(App.getAppContext(), response.errCodeDes, Toast.LENGTH_SHORT).show();
                }
                // 刷新token
                if (response.errCode.equals("APP40030")) {
                    // This only posts a refresh request; the failed request is not retried here
                    // and still falls through to onError below.
                    getAdvertiseKey();
                } else if (response.errCode.equals("APP40031")) { // 清除登录状态并跳转登录页
                    // Order here: cache cleared, login screen started with the "invalid" extra,
                    // then user data cleared. NEW_TASK is needed because the activity is started
                    // from the application context. The return skips onError, so subclasses get no
                    // callback for this response.
                    App.getInstance().clearLocalCache();
                    Intent intent = new Intent(App.getAppContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("invalid", true);
                    App.getAppContext().startActivity(intent);
                    App.getInstance().clearUserData();
                    return;
                }
            }
            // Message priority on failure: errCodeDes, then returnMsg, then a fixed fallback. When
            // returnCode is SUCCESS, returnMsg is skipped and a different fallback text is used.
            if (BaseResponseBean.ResultCode.SUCCESS.equals(response.returnCode)) { //提交成功，但处理失败
                if (StringUtils.isNotBlank(response.errCodeDes)) {
                    onError(response.errCodeDes, url, method);
                } else {
                    onError("服务端业务处理出错", url, method);
                }
            } else if (StringUtils.isNotBlank(response.errCodeDes)) {
                onError(response.errCodeDes, url, method);
            } else if (StringUtils.isNotBlank(response.returnMsg)) {
                onError(response.returnMsg, url, method);
            } else {
                onError("访问错误", url, method);
            }
        }
    }

    /**
     * 网络请求失败的回调
     *
     * @param json   错误提示
     * @param url    请求的URL
     * @param method 请求的方法
     */
    public abstract void onError(String json, String url, String method);

    /**
     * 具体业务处理回调
     *
     * @param content 接口响应成功的回调
     * @param url     请求的URL
     * @param method  请求的方法
     */
    public abstract void onBeanSuccess(BaseResponseBean content, String url, String method);

    /**
     * 具体业务处理回调
     */
    public abstract void onJsonSuccess(String content, String url, String method);

    /**
     * The no-arg form uses model 0, which gives the shared default client; BaseNetPresenter(int)
     * with a non-zero value gets its client from NetModelFactory.createModel.
     */
    public BaseNetPresenter() {
        init(App.getAppContext());
    }

    public BaseNetPresenter(int model) {
        initClient(App.getAppContext(), model);
    }

    /**
     * 释放
     */
    public void release() {
        client.destroy(App.getAppContext());
    }

    public void init(Context context) {
        initClient(context, 0);
    }

    /**
     * model 0 selects NetModelProvider.getDefault and any other value selects
     * NetModelFactory.createModel; either way this presenter becomes the client's response
     * listener.
     */
    public void initClient(Context context, int model) {
        if (model == 0)
            client = NetModelProvider.getDefault(context);
        else
            client = NetModelFactory.createModel(context);
        client.setResponseListener(this);
    }

    /**
     * 获得当前网络请求的状态
     */
    public boolean getServiceCode() {
        return client.isNetworkAvailable();
    }

    /**
     * Raw error callback from the client, which is also where refresh-token replies are handled. A
     * successful refresh sets App.authorization to tokenType followed by accessToken, caches it as
     * an AccessBean keyed by the user id, and then stops unless this is an AccountModel. Every
     * other case is forwarded to the handler.
     */
    @Override
    public void onError(boolean isFromHandler, String json, String url,
                        int label, String method) {
        // 刷新token的响应含有令牌，不写入日志
        String logged = AppConstants.ApiUrls.refreshTokenUrl.equals(url) ? "" : json;
        AppLog.logWithLevel("BaseNetPresenter>>>", url + "--" + logged);
        if (AppConstants.ApiUrls.refreshTokenUrl.equals(url)) {
            // Success needs both a non-null parse and a SUCCESS resultCode; otherwise the reply is
            // dispatched like any other error.
            LoginResponseBean data = JsonUtils.fromJson(json, LoginResponseBean.class);
            if (data != null && BaseResponseBean.ResultCode.SUCCESS.equals(data.resultCode)) {
                // 返回新的token
                App.authorization = data.tokenType + data.accessToken;
                BaseDataObject accessBean = new LoginResponseBean.AccessBean();
                BeanUtils.copyProperties(accessBean, data);
                // Integer.valueOf throws NumberFormatException if the user id is not a decimal
                // integer.
                accessBean.setId(Integer.valueOf(App.getUserId()));
                // 缓存起来
                DataObjectDao.getInstance().deleteAll(LoginResponseBean.AccessBean.class);
                DataObjectDao.getInstance().saveIfAbsent(accessBean);
                // 只有登录模型继续分发刷新结果
                if (!(this instanceof AccountModel))
                    return;
            }
        }
        //回到界面线程
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("url", url);
        // The string goes under the same key that onSuccess fills with a bean; handleMessage tells
        // the two apart by type.
        b.putString("json", json);
        b.putString("method", method);
        b.putInt("label", label);

        msg.setData(b);
        if (isFromHandler)
            msg.what = syncWhat;
        else
            msg.what = asyncWhat;

        handler.sendMessage(msg);
    }

    /**
     * The default does nothing, so labelled bean results are dropped unless a subclass overrides
     * this.
     */
    public void onBeanResult(BaseResponseBean response, String url, String method, int label) {
    }

    /**
     * The default ignores the label, so labelled JSON results reach the same onJsonSuccess as
     * unlabelled ones.
     */
    public void onJsonResult(String json, String url, String method, int label) {
        onJsonSuccess(json, url, method);
    }

    @Override
    public void onSuccess(boolean isFromHandler,
                          BaseResponseBean content, String url, int label, String method) {
        // 回到界面进程
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("url", url);
        // The bean arrives in the handler as a response object, so no JSON parsing happens for
        // either message code and dispatchResult uses the bean callbacks.
        b.putSerializable("json", content);
        b.putString("method", method);
        b.putInt("label", label);
        msg.setData(b);
        if (isFromHandler)
            msg.what = syncWhat;
        else
            msg.what = asyncWhat;

        handler.sendMessage(msg);
    }

    /**
     * Clears App.authorization, then posts a login request carrying the cached refresh token to
     * the refresh URL with isFromHandler true. If the reply arrives through onError, it is
     * recognised there by URL.
     */
    public void getAdvertiseKey() {
        App.authorization = null;
        LoginRequestBean request = AccountModel.buildLoginRequest();
        if (App.getInstance().getUserInfo() != null) {
            request.userType = App.getInstance().getUserInfo().userType;
        }
        // Requires App.getInstance().accessBean to be set; otherwise this line throws
        // NullPointerException.
        request.refreshToken = App.getInstance().accessBean.refreshToken;
        client.postObject(AppConstants.ApiUrls.refreshTokenUrl, request, null, true);
    }
}
