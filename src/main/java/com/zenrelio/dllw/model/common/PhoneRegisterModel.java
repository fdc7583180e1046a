/*
 * Handles phone sign-up in two steps. requestRegisterCode asks the server to send a verification
 * code to a mobile number, and register then submits the account with that code and its smsId.
 * Both requests carry the same device and client details from fillDeviceInfo. Replies come back
 * through onJsonSuccess and onError, which tell the two steps apart by comparing URLs and then
 * call the matching RegisterCallback method.
 */
package com.zenrelio.dllw.model.common;

import android.os.Build;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.RegistBean;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.JsonUtils;

/**
 * description: 登录注册业务模型类
 */
public class PhoneRegisterModel extends BaseNetPresenter {
    private RegisterCallback callback;

    public PhoneRegisterModel(RegisterCallback callback) {
        super(1);
        this.callback = callback;
    }

    /**
     * WHAT:填充设备信息
     *
     * @param bean
     */
    private void fillDeviceInfo(RegistBean.RegistGetCode bean) {
        bean.sysModel = Build.MODEL;
        bean.deviceName = Build.DEVICE;
        bean.sysVer = Build.VERSION.RELEASE;

        bean.sysModel = Build.MODEL;// 系统型号

        bean.clientVer = DeviceUtils.getVersionName(App.getAppContext());
        bean.clientType = 1;
        bean.deviceMAC = "";
        bean.channel = "jiancheng";
        bean.appCode = "2";
    }

    @Override
    public void onError(String error, String bean, String url) {
        AppLog.logWithLevel(bean, error);
        // An error counts as a code-request failure only when the second argument equals the code
        // URL; any other value, the register URL included, goes to onRegisterError.
        if (bean.equals(AppConstants.ApiUrls.phoneRegistCodeUrl)) {//验证码请求失败
            callback.onCodeError(error);
        } else {//注册失败
            callback.onRegisterError(error);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean bean, String url, String tag) {

    }

    @Override
    public void onJsonSuccess(String data, String url, String tag) {
        // Each URL is parsed into its own response type, and a success from any other URL is
        // ignored.
        if (url.equals(AppConstants.ApiUrls.phoneRegistCodeUrl)) {//验证码请求成功
            RegistBean.RegistCodeResponse res = JsonUtils.fromJson(data, RegistBean.RegistCodeResponse.class);
            callback.onCodeSuccess(res);
        } else if (url.equals(AppConstants.ApiUrls.phoneRegistUrl)) {//注册成功
            RegistBean.RegistResponse res = JsonUtils.fromJson(data, RegistBean.RegistResponse.class);
            callback.onRegisterSuccess(res);
        }
    }

    /**
     * 注册
     *
     * @param userName
     * @param pwd
     */
    public void register(String userName, String pwd, String code, String smsId) {
        RegistBean.RegistReqBean registReqBean = new RegistBean.RegistReqBean();
        // Device info is filled first, and the user fields are then set on top of it.
        fillDeviceInfo(registReqBean);
        registReqBean.userName = userName;
        registReqBean.pwd = pwd;
        registReqBean.code = code;
        registReqBean.smsId = smsId;

        client.postObject(AppConstants.ApiUrls.phoneRegistUrl, registReqBean, null, true);
    }

    /**
     * WHAT:向服务端请求注册验证码
     *
     * @param mobile
     */
    public void requestRegisterCode(String mobile) {
        RegistBean.RegistGetCode bean = new RegistBean.RegistGetCode();
        fillDeviceInfo(bean);
        // The mobile number is sent in the userName field.
        bean.userName = mobile;
        client.postObject(AppConstants.ApiUrls.phoneRegistCodeUrl, bean, null, true);
    }

    /**
     * 注册回调接口
     */
    public interface RegisterCallback {
        void onCodeSuccess(RegistBean.RegistCodeResponse bean);// 验证码请求成功

        void onCodeError(String error);// 验证码请求失败

        void onRegisterSuccess(RegistBean.RegistResponse bean);//注册成功回调

        void onRegisterError(String error);//注册失败回调
    }
}
