/*
 * Asks the server for a share reward of a given type and reports the parsed reply through a
 * ShareCallback. requestShare posts a single form field, hbType, and the base class then calls
 * onJsonSuccess or onError.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.PunchCardBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 分享回调业务类
 */
public class ShareModel extends BaseNetPresenter {
    private ShareCallback callback;

    public ShareModel(ShareCallback callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public void onError(String error, String bean, String url) {
        AppLog.logWithLevel(bean, error);
        // Transport errors and server-side rejections both end up in onError2.
        callback.onError2(error);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean bean, String url, String tag) {

    }

    @Override
    public void onJsonSuccess(String data, String url, String tag) {
        // Every JSON response is parsed as a ShareResBean, whatever its URL. A SUCCESS result code
        // goes to onShareSuccess, and any other code sends its errCodeDes to onError2.
        PunchCardBean.ShareResBean res = JsonUtils.fromJson(data, PunchCardBean.ShareResBean.class);
        if (BaseResponseBean.ResultCode.SUCCESS.equals(res.resultCode)) {
            // Copies the top-level unBindWechat flag into envelope so the callback can read it
            // there; on success envelope must be non-null.
            res.envelope.unBindWechat = res.unBindWechat;
            callback.onShareSuccess(res);
        } else {
            callback.onError2(res.errCodeDes);
        }
    }

    /**
     * WHAT:分享
     *
     * @param type
     */
    public void requestShare(String type) {
        List<NameValue> params = new ArrayList<>();
        params.add(new BasicNameValuePair("hbType", type));
        client.postList(AppConstants.ApiUrls.hbReceiveUrl, params, null, true);
    }

    /**
     * 分享回调类
     */
    public interface ShareCallback {
        void onShareSuccess(PunchCardBean.ShareResBean bean);

        void onError2(String error);
    }
}
