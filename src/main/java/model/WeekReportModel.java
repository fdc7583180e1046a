package model;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.PointsRes;
import com.zenrelio.dllw.bean.losingweight.CurveBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One weekly report: its detail and the weight curve of its week.
 */
public class WeekReportModel extends BaseNetPresenter {
    public LosingWeightBean.LosingWeightWeeklyReportBean weeklyReport;
    public List<CurveBean.CurveItem> curveDatas;
    private WeekReportCallback callback;

    public interface WeekReportCallback {
        void onRequestStart();

        void onCurveLoaded(CurveBean response);

        void onWeekDetailLoaded(LosingWeightBean.WeekDetailResultBean weeklyReport);

        void onError(String errorMessage);

        /** Points granted for sharing the report. */
        void onPointsReceived(PointsRes res);
    }

    public WeekReportModel(WeekReportCallback callback) {
        this.callback = callback;
    }

    private static String datePart(String day) {
        int index = day == null ? -1 : day.indexOf(" ");
        return index > -1 ? day.substring(0, index) : day;
    }

    public void fetchWeekDetail(String startDay) {
        callback.onRequestStart();
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        client.getAsyncList(String.format(ApiUrls.weekReportDetailPath, App.getUserId(), startDay), null, headers, false);
    }

    /** Requests the seven days of weights up to the report's last day. */
    public void loadCurves() {
        if (weeklyReport == null) {
            return;
        }
        CurveBean.CurveGetData data = new CurveBean.CurveGetData();
        data.baseDate = datePart(weeklyReport.endDay);
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("Authorization", App.authorization));
        client.postObject(ApiUrls.weightCurveUrl, data, headers, true);
    }

    @Override
    public void onError(String json, String url, String method) {
        callback.onError(json);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean content, String url, String method) {
    }

    @Override
    public void onJsonSuccess(String content, String url, String method) {
        if (ApiUrls.weightCurveUrl.equals(url)) {
            CurveBean curve = JsonUtils.fromJson(content, CurveBean.class);
            if (curve != null) {
                callback.onCurveLoaded(curve);
            }
        } else {
            LosingWeightBean.WeekDetailResultBean detail = JsonUtils.fromJson(content,
                    LosingWeightBean.WeekDetailResultBean.class);
            if (detail != null) {
                callback.onWeekDetailLoaded(detail);
            } else {
                callback.onError(null);
            }
        }
    }
}
