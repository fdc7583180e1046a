/*
 * Fetches, caches and pages daily weight records for a DailyRecordCallback. requestDailyRecords
 * asks the server through LosingWeightManager, and onJsonSuccess passes GET replies on as a
 * ResultBean. saveDailyRecords writes records to the local RecordDao, and loadDailyRecords reads
 * them back page by page.
 */
package app.diary.model;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;
import app.cache.RecordDao;

import java.util.List;

public class DailyRecordTask extends BaseNetPresenter {
    private LosingWeightManager manager = LosingWeightManager.getInstance();
    private DailyRecordCallback listener;
    private RecordDao database;

    public DailyRecordTask(DailyRecordCallback listener) {
        super(1);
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
        // Only replies to GET requests are delivered, and the comparison is case-sensitive. The
        // parsed status may be null and is passed on without a check.
        if (method.equals("GET")) {
            LosingWeightBean.ResultBean status = JsonUtils.fromJson(json, LosingWeightBean.ResultBean.class);
            listener.onDailyResult(status);
        }
    }

    public void clearListener() {
        // Deletes every stored daily record and leaves the listener as it is, so a following
        // loadDailyRecords finds nothing until records are saved again.
        database.deleteAll(LosingWeightBean.LosingWeightDailyBean.class);
    }

    public List<LosingWeightBean.LosingWeightDailyBean> loadDailyRecords(int pageStart) {
        // pageStart is handed to queryPageOf unchanged, and RecordDao decides how it maps to rows.
        return (List<LosingWeightBean.LosingWeightDailyBean>) database.queryPageOf(LosingWeightBean.LosingWeightDailyBean.class, pageStart);
    }

    public void requestDailyRecords(int pageStart) {
        manager.requestDiaryList(client, pageStart);
    }

    public void saveDailyRecords(List<LosingWeightBean.LosingWeightDailyBean> dailyBeanList) {
        database.saveAll(dailyBeanList);
    }

    public interface DailyRecordCallback {
        void onError(String error);

        void onDailyResult(LosingWeightBean.ResultBean result);
    }
}
