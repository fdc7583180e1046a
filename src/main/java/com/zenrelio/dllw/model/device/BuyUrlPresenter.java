/*
 * Fetches a purchase link for a code from the "/smart/buy/url" endpoint and passes it to a
 * Listener. requestBuyUrl starts the asynchronous call, and the base class later calls
 * onJsonSuccess or onError, which forward to the listener unless detach has cleared it.
 */
package com.zenrelio.dllw.model.device;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.device.FjtDeviceBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyUrlPresenter extends BaseNetPresenter {
    private Listener listener;

    public interface Listener {
        void onUrlReceived(String url);

        void onFailure(String msg);
    }

    public BuyUrlPresenter(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onJsonSuccess(String result, String url, String method) {
        // After detach the listener is null, so late responses are dropped here.
        if (listener == null) {
            return;
        }
        // Only this endpoint's responses are handled; others are ignored.
        if ("/smart/buy/url".equals(url)) {
            FjtDeviceBean.DeviceUrlRes res = JsonUtils.fromJson(result, FjtDeviceBean.DeviceUrlRes.class);
            // An unparsable body or a blank url triggers no callback at all, neither success nor
            // failure.
            if (res != null && StringUtils.isNotBlank(res.url)) {
                listener.onUrlReceived(res.url);
            }
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean result, String url, String method) {
    }

    @Override
    public void onError(String error, String url, String method) {
        if (listener == null) {
            return;
        }
        listener.onFailure(error);
    }

    public void requestBuyUrl(String code) {
        List<NameValue> headers = new ArrayList<NameValue>();
        // The token is read from App.authorization when the call is made, so it must be set before
        // requesting.
        headers.add(new BasicNameValuePair("Authorization", App.authorization));
        List<NameValue> param = new ArrayList<NameValue>();
        param.add(new BasicNameValuePair("code", code));
        client.getAsyncList("/smart/buy/url", param, headers, false);
    }

    public void detach() {
        listener = null;
    }
}
