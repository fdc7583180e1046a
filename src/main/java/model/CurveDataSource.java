package model;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.ChartItem;
import com.zenrelio.dllw.bean.common.HealthCurveDtoRes;
import com.zenrelio.dllw.bean.dto.HealthCurveRes;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Server source of the health report curves: the body measurements of a period (weight, fat and
 * the rest) and the body-round curves of types 17 and 18.
 */
public class CurveDataSource extends BaseNetPresenter {
    private CurveDataCallback callback;

    public interface CurveDataCallback {
        void showCurveData(List<HealthCurveRes.HealthCurveData> dataList);

        void showHealthCurves(HealthCurveDtoRes response);

        void showError(String message);
    }

    public CurveDataSource(CurveDataCallback callback) {
        super(1);
        this.callback = callback;
    }

    /**
     * The curves of params.healthTypes between params.startTime and params.endTime.
     */
    public void fetchCurves(ChartItem.CurveReadParams params) {
        client.postObject(AppConstants.ApiUrls.healthCurvesPath, params, null, false);
    }

    /**
     * The body-round curves (types 17 and 18) between two dates.
     */
    public void fetchCurvesInRange(String startTime, String endTime) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", App.getUserId()));
        params.add(new BasicNameValuePair("startTime", startTime));
        params.add(new BasicNameValuePair("endTime", endTime));
        params.add(new BasicNameValuePair("healthTypes", "17,18"));
        client.getAsyncList(AppConstants.ApiUrls.healthBodyRoundPath, params, null, false);
    }

    @Override
    public void onError(String error, String url, String method) {
        callback.showError(error);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean response, String url, String method) {
    }

    @Override
    public void onJsonSuccess(String json, String url, String method) {
        if (AppConstants.ApiUrls.healthCurvesPath.equals(url)) {
            HealthCurveRes res = JsonUtils.fromJson(json, HealthCurveRes.class);
            if (res == null || res.curveDatas == null) {
                callback.showError(res == null ? null : res.returnMsg);
            } else {
                callback.showCurveData(res.curveDatas);
            }
        } else if (AppConstants.ApiUrls.healthBodyRoundPath.equals(url)) {
            HealthCurveDtoRes res = JsonUtils.fromJson(json, HealthCurveDtoRes.class);
            if (res == null) {
                callback.showError(null);
            } else {
                callback.showHealthCurves(res);
            }
        }
    }
}
