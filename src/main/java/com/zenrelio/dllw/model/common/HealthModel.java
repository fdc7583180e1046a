/*
 * Sends body and health data for the current user and reports back through HealthCallback. A reply
 * whose method is "delete" becomes onDeleted. Any other successful JSON reply is parsed, and its
 * resultCode is passed to onResultCode. Errors go to onError2.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

public class HealthModel extends BaseNetPresenter {
    private HealthCallback callback;

    public interface HealthCallback {
        // 当返回resultCode时
        void onResultCode(String resultCode);

        // 删除成功
        void onDeleted();

        void onError2(String msg);
    }

    public HealthModel(HealthCallback callback) {
        // Model 1 gives this presenter a client from NetModelFactory rather than the shared
        // default.
        super(1);
        this.callback = callback;
    }

    @Override
    public void onError(String json, String url, String method) {
        callback.onError2(json);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean content, String url,
                              String method) {

    }

    @Override
    public void onJsonSuccess(String content, String url, String method) {
        // A case-insensitive match on the method reported with the reply; the body is not parsed
        // for deletes.
        if ("delete".equalsIgnoreCase(method)) {
            callback.onDeleted();
        } else {
            BaseResponseBean bean = JsonUtils.fromJson(content,
                    BaseResponseBean.class);
            callback.onResultCode(bean.resultCode);
        }
    }

    public void addHealth(HealthBean.HealthListReqData data) {
        // Request building is delegated to ServerRequests with this presenter's client, so replies
        // still come back to these callbacks.
        ServerRequests.getInstance().getBodyRound(client, data);
    }

    /**
     * 获取健康数据
     */
    public void fetchBodyInfo(HealthBean.HealthListReqData data) {
        // The user id goes in the query string and data goes in the body.
        String url = "/healthcenter/bodyInfo?userId=" + App.getUserId();
        client.postObjectNoop(url, data, null, false);
    }

    public void updateHealth(HealthBean.HealthListReqData data) {
        ServerRequests.getInstance().getBodyInfo(client, data);
    }
}
