/*
 * Fetches the detail of one completion assessment report and hands it to a ReportDetailCallback.
 * requestReportDetail asks LosingWeightManager for the report by id. onJsonSuccess parses every
 * JSON reply as LosingWeightFinishReportDetail without checking the URL, and onError logs the URL
 * with the message before forwarding it.
 */
package app.diary.model;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;

public class ReportDetailTask extends BaseNetPresenter {
    private LosingWeightManager manager = LosingWeightManager.getInstance();
    private ReportDetailCallback listener;

    public ReportDetailTask(ReportDetailCallback reportDetailCallback) {
        super(1);
        this.listener = reportDetailCallback;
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
        LosingWeightBean.LosingWeightFinishReportDetail reportDetail = JsonUtils.fromJson(json, LosingWeightBean.LosingWeightFinishReportDetail.class);
        // An unparseable reply and a non-success result code both end in onError(null), and the
        // server's message is not passed on. The list task uses a separate onFailure for this
        // case.
        if (reportDetail != null && BaseResponseBean.ResultCode.SUCCESS.equals(reportDetail.resultCode)) {
            listener.onReportDetail(reportDetail);
            return;
        }
        listener.onError(null);
    }

    public interface ReportDetailCallback {
        void onError(String error);

        void onReportDetail(LosingWeightBean.LosingWeightFinishReportDetail reportDetail);
    }

    /**
     * 获取结业测评详情
     *
     * @param reportId 报告id
     */
    public void requestReportDetail(String reportId) {
        manager.requestServiceReport(client, reportId);
    }
}
