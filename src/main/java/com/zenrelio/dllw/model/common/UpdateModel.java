/*
 * Checks for an app upgrade. checkUpdate sends the user id, app code, client version and client
 * type to the upgrade URL through getAsyncList. onJsonSuccess parses only that URL's reply into an
 * UpdateBean for onUpdateAvailable, and errors go to onUpdateError.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.UpdateBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户检测更新功能
 */
public class UpdateModel extends BaseNetPresenter {

    private UpdateCallback callback;

    public UpdateModel(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String json, String url, String method) {
        callback.onUpdateError(json);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean content, String url,
                              String method) {
    }

    @Override
    public void onJsonSuccess(String content, String url, String method) {
        if (AppConstants.ApiUrls.checkUpgradeUrl.equals(url)) {
            UpdateBean bean = JsonUtils.fromJson(content, UpdateBean.class);
            // If the reply cannot be parsed or no callback was given, nothing is reported.
            if (bean != null && callback != null)
                callback.onUpdateAvailable(bean);
        }
    }

    /**
     * 检测更新
     */
    public void checkUpdate(String version) {
        List<NameValue> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("userId", App.getUserId()));
        // Fixed codes: appCode "2" and clientType "1"; AccountDeleteModel sends appCode "1"
        // instead.
        parameters.add(new BasicNameValuePair("appCode", "2"));
        parameters.add(new BasicNameValuePair("clientVer", version));
        parameters.add(new BasicNameValuePair("clientType", "1"));
        this.client.getAsyncList(AppConstants.ApiUrls.checkUpgradeUrl, parameters, null, true);
    }

    public interface UpdateCallback {
        void onUpdateAvailable(UpdateBean content);

        void onUpdateError(String json);
    }
}
