package com.zenrelio.dllw.model.losingweight.attach;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.attach.LosingWeightClass;
import com.zenrelio.dllw.bean.losingweight.attach.LossWeightClassRankingData;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.model.common.LosingWeightModel;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.List;

/**
 * 减肥班Model模块
 */
public class LosingWeightClassModel extends BaseNetPresenter {

    // ==================== View回调接口 ====================
    private ClassCallback callback;

    public interface ClassCallback {
        void onClassLoaded(LosingWeightClass.LosingWeightClassResponse response);
        void onRankingLoaded(LossWeightClassRankingData.LossWeightClassRankingResponse response, int type);
        void onError(String message);
    }

    public LosingWeightClassModel(ClassCallback callback) {
        this.callback = callback;
    }

    // ==================== DB操作 ====================

    public List<LosingWeightClass> loadClassesFromDb() {
        return (List<LosingWeightClass>) DataObjectDao.getInstance().listAll(LosingWeightClass.class);
    }

    /**
     * LosingWeightModel.syncing is polled as a simple busy flag, so that this delete-then-save
     * replace does not run while a sync is in progress. The check and the set are two separate
     * steps, not one atomic operation.
     */
    private void saveClassesToDb(final LosingWeightClass.LosingWeightClassResponse response) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 等待syncing为false
                try {
                    while (LosingWeightModel.syncing) {
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LosingWeightModel.syncing = true;
                // The class table is cleared before saving, so afterwards it holds only the
                // members of the latest response.
                DataObjectDao.getInstance().deleteAll(LosingWeightClass.class);
                DataObjectDao.getInstance().saveAll(response.members);
                LosingWeightModel.syncing = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onClassLoaded(response);
                    }
                });
            }
        });
    }

    // ==================== 网络操作 ====================

    public void requestClassInfo() {
        // The request URL is used as cmd. onJsonSuccess re-formats the same URL to tell member
        // responses apart from ranking responses.
        client.getAsyncList(String.format(ApiUrls.classMemberUrl, App.getInstance().getUserInfo().classId), null, null, true);
    }

    /** 请求班级排行，rankIndex=18 */
    public void requestRankingTypeA(String type) {
        client.getAsyncList(String.format(ApiUrls.classRankingUrl, App.getInstance().getUserInfo().classId)
                + "?rankIndex=18&rankType=" + type, null, null, true);
    }

    /** 请求班级排行，rankIndex=01 */
    public void requestRankingTypeB(String type) {
        client.getAsyncList(String.format(ApiUrls.classRankingUrl, App.getInstance().getUserInfo().classId)
                + "?rankIndex=01&rankType=" + type, null, null, true);
    }

    // ==================== 网络回调 ====================

    @Override
    public void onError(String errorMsg, String cmd, String reqParams) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean bean, String cmd, String reqParams) {
    }

    @Override
    public void onJsonSuccess(String json, String cmd, String reqParams) {
        String memberUrl = String.format(ApiUrls.classMemberUrl, App.getInstance().getUserInfo().classId);
        // If classId changes between the request and the response, the URL no longer matches and
        // the member reply is parsed as a ranking reply.
        if (memberUrl.equals(cmd)) {
            LosingWeightClass.LosingWeightClassResponse response =
                    JsonUtils.fromJson(json, LosingWeightClass.LosingWeightClassResponse.class);
            if (response != null) {
                if (callback != null) {
                    // Saving and delivery only happen while a view is attached. After detachView,
                    // results are dropped and not cached.
                    saveClassesToDb(response);
                }
            } else {
                if (callback != null) callback.onError(null);
            }
        } else {
            LossWeightClassRankingData.LossWeightClassRankingResponse response =
                    JsonUtils.fromJson(json, LossWeightClassRankingData.LossWeightClassRankingResponse.class);
            // A ranking reply without a rankings list is reported as an error with a null message.
            if (response != null && response.rankings != null) {
                if (callback != null) {
                    // Ranking requests whose URL ends in "ALL" report type 2, and all others
                    // report type 1. rankType is the last query parameter, so a rankType of "ALL"
                    // produces type 2.
                    if (cmd.endsWith("ALL"))
                        callback.onRankingLoaded(response, 2);
                    else
                        callback.onRankingLoaded(response, 1);
                }
            } else {
                if (callback != null) callback.onError(null);
            }
        }
    }

    /**
     * Clearing the callback makes later network replies no-ops, so the view is not called after it
     * is gone.
     */
    public void detachView() {
        this.callback = null;
    }
}
