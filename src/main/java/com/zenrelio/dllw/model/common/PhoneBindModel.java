/*
 * Runs the phone binding flow: requestBindCode asks the server for a verification code, bindPhone
 * submits the binding, and both results return through PhoneBindView. onJsonSuccess treats the
 * bind URL's reply as the binding result and any other reply as the code response. The caller has
 * to set phone before the bind reply arrives, since a successful bind stores that value in
 * preferences.
 */
package com.zenrelio.dllw.model.common;

import android.content.ContentValues;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;

/**
 * 手机绑定
 */
public class PhoneBindModel extends BaseNetPresenter {
    private PhoneBindView view;
    /**
     * Public so the caller can set it; read on a successful bind and by savePhone.
     */
    public String phone;

    public PhoneBindModel(PhoneBindView view) {
        this.view = view;
    }

    @Override
    public void onError(String error, String url, String tag) {
        view.onError(error);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean bbj, String url, String tag) {
    }

    @Override
    public void onJsonSuccess(String json, String url, String tag) {
        if (ApiUrls.bindPhoneUrl.equals(url)) {
            BaseResponseBean bean = JsonUtils.fromJson(json, BaseResponseBean.class);
            // Success is judged by resultCode alone; any other code shows errCodeDes from the
            // reply.
            if (BaseResponseBean.ResultCode.SUCCESS.equals(bean.resultCode)) {
                PreferenceHelper.saveValue(App.getAppContext(), "binds", "phone",
                        phone);

                view.onPhoneBound();
            } else {
                view.onError(bean.errCodeDes);
            }
        } else {
            BindBean.BindCodeResponse codeResponse = JsonUtils.fromJson(json, BindBean.BindCodeResponse.class);
            if (BaseResponseBean.ResultCode.SUCCESS.equals(codeResponse.resultCode)) {
                view.onCodeSent(codeResponse);
            } else {
                view.onError(codeResponse.errCodeDes);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------

    public void bindPhone(BindBean.RequestBindPhone req) {
        client.postObject(ApiUrls.bindPhoneUrl, req, null, true);
    }


    public void requestBindCode(BindBean.RequestCode req) {
        client.postObject(ApiUrls.bindPhoneCodeUrl, req, null, true);
    }

    /**
     * Updates both the in-memory user info held by App and its database row, changing only the
     * userName column, so the two stay in step.
     */
    public void savePhone() {
        App.getInstance().getUserInfo().userName = phone;
        ContentValues values = new ContentValues();
        values.put("userName", phone);
        DataObjectDao.getInstance().updateById(App.getInstance()
                .getUserInfo().getId(), values, App.getInstance()
                .getUserInfo());
    }

    // ---------------------------------------------------------------------------------------------------------------------

    public interface PhoneBindView {
        void onError(String string);

        void onCodeSent(BindBean.BindCodeResponse resp);

        void onPhoneBound();
    }
}
