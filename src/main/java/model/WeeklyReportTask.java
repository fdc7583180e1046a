package model;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.List;

import app.cache.RecordDao;
import app.diary.model.LosingWeightManager;

/**
 * Pages weekly reports between the server and the local cache.
 */
public class WeeklyReportTask extends BaseNetPresenter {
    private LosingWeightManager manager = LosingWeightManager.getInstance();
    private WeeklyReportCallback listener;
    private RecordDao database;

    public WeeklyReportTask(WeeklyReportCallback listener) {
        this.listener = listener;
        database = RecordDao.getInstance();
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
        if ("GET".equals(method)) {
            listener.onResult(JsonUtils.fromJson(json, LosingWeightBean.ResultBean.class));
        } else {
            // A posted weekly report comes back as the report the server stored.
            LosingWeightBean.LosingWeightWeeklyReportBean bean = JsonUtils.fromJson(json,
                    LosingWeightBean.LosingWeightWeeklyReportBean.class);
            if (bean != null) {
                listener.onWeekReportAdded(bean);
            }
        }
    }

    public List<LosingWeightBean.LosingWeightWeeklyReportBean> loadWeeklyReports(int page) {
        return (List<LosingWeightBean.LosingWeightWeeklyReportBean>) database
                .queryPageOf(LosingWeightBean.LosingWeightWeeklyReportBean.class, page);
    }

    public void requestWeeklyReports(int page) {
        manager.requestWeeklyReports(client, page, 1);
    }

    public void saveWeeklyReports(List<LosingWeightBean.LosingWeightWeeklyReportBean> reports) {
        database.saveAll(reports);
    }

    public interface WeeklyReportCallback {
        void onError(String error);

        void onResult(LosingWeightBean.ResultBean result);

        void onWeekReportAdded(LosingWeightBean.LosingWeightWeeklyReportBean bean);
    }
}
