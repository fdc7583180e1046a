package app.diary.model;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fitness test scores (kept in the local table as well), the chosen sport items, key body parts
 * and the skipping plan answers. Replies are told apart by URL and method.
 */
public class FitnessTestModel extends BaseNetPresenter {
    private static final String ropeStatePath = "/sport/record/rope/plan/state";

    private FitnessTestCallback callback;
    /** Start of the last requested score page; page 0 replaces the stored scores. */
    private int scorePageStart;

    public interface FitnessTestCallback {
        void onWeekCurveResult(LosingWeightBean.WeekCurveResultBean res);

        /** A failed request; onlyForLog is set when the message needs no toast. */
        void onCurveError(String errMsg, boolean onlyForLog);

        void onSportItems(List<ResponseBean.SportItem> resultList);

        /** Reply to the submitted skipping plan. */
        void onSportItemsResult(ResponseBean.SportItemsRes res);

        /** Reply to the submitted sport items. */
        void onSportItemsRes(ResponseBean.SportItemsRes res);

        /** Reply to a submitted score. */
        void onBaseResult(BaseResponseBean res);

        /** The stored key parts. */
        void onStringResult(String res);

        void onFitnessTestScores(FitnessTestScore.FitnessTestScoreResponse res);
    }

    public FitnessTestModel(FitnessTestCallback callback) {
        this.callback = callback;
    }

    public void requestScores(SearchConditionBean.PageBean page) {
        scorePageStart = page.pageStart;
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("pageStart", String.valueOf(page.pageStart)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(page.pageSize)));
        client.getAsyncList(ApiUrls.fitnessTestV2Url, params, null, true);
    }

    public void requestFitnessTests(SearchConditionBean.PageBean page) {
        requestScores(page);
    }

    public List<FitnessTestScore> queryLocalScores(String orderBy) {
        return (List<FitnessTestScore>) DataObjectDao.getInstance()
                .listBySuffix(FitnessTestScore.class, " order by " + orderBy);
    }

    public List<FitnessTestScore> loadLocalScores() {
        return queryLocalScores("gmtCreate asc");
    }

    public void submitFitnessScore(FitnessTestScore score) {
        client.postObject(ApiUrls.fitnessTestV2Url, score, null, true);
    }

    public void requestSportItems() {
        client.getAsyncList(ApiUrls.sportItemPath, null, null, false);
    }

    public void submitSportItems(ResponseBean.SportItemsReq request) {
        client.postObject(ApiUrls.sportItemPath, request, null, false);
    }

    public void requestKeyPart() {
        client.getAsyncList(ApiUrls.keyPartPath, null, null, false);
    }

    public void submitKeyPart(String keyPart) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("keyPart", keyPart));
        client.postList(ApiUrls.keyPartPath, params, null, false);
    }

    public void submitSkipPlan(SkipNewCustomPlanBean.SkipPlanData skipPlanData) {
        client.postObject(ropeStatePath, skipPlanData, null, false);
    }

    @Override
    public void onError(String json, String url, String method) {
        if (callback != null) {
            callback.onCurveError(json, false);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean content, String url, String method) {
    }

    @Override
    public void onJsonSuccess(String content, String url, String method) {
        if (callback == null) {
            return;
        }
        boolean get = "GET".equalsIgnoreCase(method);
        if (ApiUrls.fitnessTestV2Url.equals(url)) {
            if (get) {
                FitnessTestScore.FitnessTestScoreResponse res = JsonUtils.fromJson(content,
                        FitnessTestScore.FitnessTestScoreResponse.class);
                if (res == null) {
                    callback.onCurveError(null, true);
                    return;
                }
                if (res.fitnessTests != null) {
                    if (scorePageStart == 0) {
                        DataObjectDao.getInstance().deleteAll(FitnessTestScore.class);
                    }
                    DataObjectDao.getInstance().saveAll(res.fitnessTests);
                }
                callback.onFitnessTestScores(res);
            } else {
                callback.onBaseResult(JsonUtils.fromJson(content, BaseResponseBean.class));
            }
        } else if (ApiUrls.sportItemPath.equals(url)) {
            ResponseBean.SportItemsRes res = JsonUtils.fromJson(content, ResponseBean.SportItemsRes.class);
            if (get) {
                callback.onSportItems(res == null ? null : res.userItems);
            } else {
                callback.onSportItemsRes(res);
            }
        } else if (ApiUrls.keyPartPath.equals(url) && get) {
            ResponseBean.SportItemsRes res = JsonUtils.fromJson(content, ResponseBean.SportItemsRes.class);
            callback.onStringResult(res == null ? null : res.keyPart);
        } else if (ropeStatePath.equals(url)) {
            callback.onSportItemsResult(JsonUtils.fromJson(content, ResponseBean.SportItemsRes.class));
        }
    }
}
