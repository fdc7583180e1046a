/*
 * Requests the list of completion reports through LosingWeightManager and delivers the parsed
 * items to a ReportListCallback. Transport failures go to onError with their message. A reply that
 * does not parse or carries a non-success code goes to onFailure(null).
 */
package app.diary.model;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.List;

public class ReportListTask extends BaseNetPresenter {
    private LosingWeightManager manager = LosingWeightManager.getInstance();
    private ReportListCallback listener;

    public ReportListTask(ReportListCallback reportListCallback) {
        this.listener = reportListCallback;
    }

    @Override
    public void onError(String error, String requestUrl, String method) {
        AppLog.logDefault(requestUrl + error);
        listener.onError(error);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean result, String requestUrl, String method) {
        AppLog.logDefault(requestUrl + result);
    }

    @Override
    public void onJsonSuccess(String json, String requestUrl, String method) {
        // The URL is not checked, so any JSON reply this task receives is treated as the report
        // list.
        LosingWeightBean.LosingWeightFinishReports reports = JsonUtils.fromJson(json, LosingWeightBean.LosingWeightFinishReports.class);
        if (reports != null && BaseResponseBean.ResultCode.SUCCESS.equals(reports.resultCode)) {
            listener.onReportList(reports.reports);
            return;
        }
        listener.onFailure(null);
    }

    public interface ReportListCallback {
        void onError(String error);

        void onFailure(String message);

        void onReportList(List<LosingWeightBean.LosingWeightFinishReportItem> reports);
    }

    public void requestFinishReports() {
        manager.requestReport(client);
    }
}
