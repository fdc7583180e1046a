/*
 * Issues indoor-training record requests through IndoorPlanApi and the inherited client, then
 * routes each JSON reply by its URL to a RecordCallback. Replies from indoorSysRecordUrl or
 * indoorUserRecordUrl are parsed as ResponseUpdateRecordBean and reported through onRecordUpdated,
 * or through onRecordFailed when parsing yields null. Any other URL is parsed as
 * ResponseRecordBean and sent to onRecordLoaded. Once release() clears the callback, later replies
 * and errors are dropped.
 */
package com.zenrelio.dllw.model.resistive;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.resistive.ResponseRecordBean;
import com.zenrelio.dllw.bean.resistive.ResponseUpdateRecordBean;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

/**
 * 室内运动记录管理器
 *
 */
public class IndoorRecordModel extends BaseNetPresenter {

    /**
     * onRecordFailed receives the request URL as its argument, from both onError and
     * onJsonSuccess.
     */
    public interface RecordCallback {
        void onRecordLoaded(ResponseRecordBean result);

        void onRecordUpdated(ResponseUpdateRecordBean result);

        void onRecordFailed(String error);
    }

    private RecordCallback callback;
    private int requestType = 1;

    /**
     * 初始化记录管理器
     *
     */
    public IndoorRecordModel(RecordCallback listener) {
        super(1);
        this.callback = listener;
    }

    @Override
    public void onError(String result, String url, String message) {
        if (callback != null) {
            url.equals(AppConstants.ApiUrls.indoorUserRecordItemUrl);
            if (callback != null) {
                callback.onRecordFailed(url);
            }
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean result, String url, String message) {

    }

    @Override
    public void onJsonSuccess(String json, String url, String message) {
        if (callback == null) {
            return;
        }

        if (AppConstants.ApiUrls.indoorSysRecordUrl.equals(url)) {
            ResponseUpdateRecordBean temp = JsonUtils.fromJson(json, ResponseUpdateRecordBean.class);
            if (temp == null) {
                callback.onRecordFailed(url);
            } else {
                callback.onRecordUpdated(temp);
            }
        } else if (url.equals(AppConstants.ApiUrls.indoorUserRecordUrl)) {
            ResponseUpdateRecordBean temp = JsonUtils.fromJson(json, ResponseUpdateRecordBean.class);
            if (temp == null) {
                callback.onRecordFailed(url);
            } else {
                callback.onRecordUpdated(temp);
            }
        } else {
            // The parsed bean is passed on even when it is null, so onRecordLoaded must cope with
            // a null result.
            ResponseRecordBean temp = JsonUtils.fromJson(json, ResponseRecordBean.class);
            callback.onRecordLoaded(temp);
        }
    }

    /**
     * Call this when the owner goes away, so replies that arrive afterwards reach no listener.
     */
    public void release() {
        callback = null;
    }

    // 获取锻炼记录
    public void uploadRecord(String recordId) {
        // Requests record data for recordId through IndoorPlanApi with the inherited client; the
        // outcome arrives later through onJsonSuccess or onError.
        IndoorPlanApi.getInstance().getIndoorInfo(client, "1", "9", recordId);
    }

    // 上传感受
    public void uploadFeeling(PaoBuItem.Feeling feeling) {
        IndoorPlanApi.getInstance().uploadFeeling(client, feeling);
    }

    // 上传数据
    public void uploadIndoorRecord(UserIndoorRecord rData) {
        IndoorPlanApi.getInstance().editIndoorRecord(client, App.getUserId(), rData);
    }

    // 保存记录
    public void saveRecord(UserIndoorRecord rData) {
        // Posts the record straight to indoorSysRecordUrl, so its reply is parsed as
        // ResponseUpdateRecordBean and reported through onRecordUpdated.
        client.postObject(AppConstants.ApiUrls.indoorSysRecordUrl, rData, null, true);
    }
}
