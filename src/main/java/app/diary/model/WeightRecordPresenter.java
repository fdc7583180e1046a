/*
 * Drives weight recording: the caller fills the public dailyRecord, then recordWeight saves it
 * through RecordDao, updates the user's current weight and last-weighing markers, and uploads it
 * via LosingWeightManager. Other methods read daily records back from the database, build and
 * upload the weekly report, and request day aims, day details, recipes and extreme-weight checks.
 * Replies land in onJsonSuccess or onError, which pick a listener callback by comparing the url.
 * The day-aim reply also rewrites the shared LosingWeightManager info.
 */
package app.diary.model;

import android.content.ContentValues;

import app.cache.RecordDao;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.PointsRes;
import com.zenrelio.dllw.bean.diet.RecipeDietBean;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.CalendarUtil;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeightRecordPresenter extends BaseNetPresenter {
    public interface WeightRecordListener {
        void onError(String reason);

        void onAddHealthResult(HealthBean.ResultAddHealthBean bean);

        void onWeekBefore(LosingWeightBean.GroupOrdertUserBean.WeekBefore obj);

        void onPoints(PointsRes obj);

        void onAimUpdated();

        void onExtremeResult(HealthBean.ResultAddHealthBean obj);

        void onReportResult(HealthBean.ResultAddHealthBean obj);

        void onRecipe(RecipeDietBean obj);

        void onDetailResult(LosingWeightBean.DetailResultBean obj);
    }

    public String recordKey;

    private WeightRecordListener listener;
    /**
     * Set by loadWeeklyReport and read by saveWeeklyReport, so a save needs a load that returned a
     * report first.
     */
    private LosingWeightBean.LosingWeightWeeklyReportBean weeklyReport;
    private LosingWeightBean.LosingWeightDiaryBean diary;
    public LosingWeightBean.LosingWeightDailyBean dailyRecord = new LosingWeightBean.LosingWeightDailyBean();
    /**
     * Holds 0 until recordWeight saves dailyRecord. Once save returns a non-zero id, recordWeight
     * will not save again.
     */
    private int recordId = 0;
    private RecordDao database;

    public WeightRecordPresenter(WeightRecordListener listener) {
        database = RecordDao.getInstance();
        this.listener = listener;
    }

    /**
     * 加载周报
     *
     * @return bean
     */
    private LosingWeightBean.LosingWeightWeeklyReportBean loadWeeklyReport() {
        String cycleStart = (String) SpUtils.get(App.getAppContext(), "report", "cycleStart", "");
        String cycleEnd = (String) SpUtils.get(App.getAppContext(), "report", "cycleEnd", "");
        // Reloads only when the saved cycleStart differs from the user's current cycle start, or
        // when the saved cycleEnd begins with today's date string; otherwise it returns null. A
        // loaded report is kept in weeklyReport and uploaded with its own id.
        if (!cycleStart.equals(App.getInstance().getUserInfo().cycleStart) || cycleEnd.startsWith(DateUtils.getCurrentDateString())) {
            weeklyReport = HealthScaleReport.getInstance(App.getAppContext()).loadWeeklyReport(cycleStart, cycleEnd);
            if (weeklyReport != null) {
                LosingWeightManager.getInstance().uploadWeeklyReport(client, weeklyReport, weeklyReport.getId());
            }
            return weeklyReport;
        }
        return null;
    }

    /**
     * 限定条件更新数据
     * @param values
     */
    public void updateDailyRecord(ContentValues values) {
        // Only the row whose id matches dailyRecord's id receives these values.
        database.updateRecordByIdOf( dailyRecord.getId(),values,LosingWeightBean.LosingWeightDailyBean.class);
    }

    /**
     * 保存周报
     */
    public void saveWeeklyReport() {
        // Uses the report kept by the last loadWeeklyReport, so getWeeklyReport must have returned
        // non-null before this is called.
        RecordDao.getInstance().updateUploadStatus(1, weeklyReport.getId(), weeklyReport);
    }

    @Override
    public void onError(String reason, String url, String method) {
        // A failed daily-report upload still reaches onAddHealthResult, with an empty bean, so
        // that path goes on without a server result. Every other failure goes to onError.
        if (url.equals(AppConstants.ApiUrls.dayReportUrl)) {
            listener.onAddHealthResult(new HealthBean.ResultAddHealthBean());
        } else {
            listener.onError(reason);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean baseResponseBean, String url, String method) {

    }

    @Override
    public void onJsonSuccess(String json, String url, String method) {
        // Each branch handles one request url. The weekly url embeds the user id, and the
        // day-detail reply is matched by substring because its url also carries the user and
        // report ids.
        if (url.equals(AppConstants.ApiUrls.dayReportUrl)) {
            HealthBean.ResultAddHealthBean bean = JsonUtils.json2Entity(json, HealthBean.ResultAddHealthBean.class);
            listener.onAddHealthResult(bean);
        } else if (url.equals(String.format("/lossweight/report/week/%s.do", App.getUserId()))) {
            // 周报
            HealthBean.ResultAddHealthBean bean = JsonUtils.json2Entity(json, HealthBean.ResultAddHealthBean.class);
            listener.onReportResult(bean);
        } else if (url.contains("checkDayDetail/")) {
            LosingWeightBean.DetailResultBean bean = JsonUtils.json2Entity(json, LosingWeightBean.DetailResultBean.class);
            listener.onDetailResult(bean);
        } else if ("/user/upLoadJiFen.do".equals(url)) {
            PointsRes bean = JsonUtils.json2Entity(json, PointsRes.class);
            listener.onPoints(bean);
        } else if ("/health/UserCheckDayDel.do".equals(url)) {
        } else if (AppConstants.ApiUrls.lastCycleDataUrl.equals(url)) {
            LosingWeightBean.GroupOrdertUserBean.WeekBefore bean = JsonUtils.json2Entity(json, LosingWeightBean.GroupOrdertUserBean.WeekBefore.class);
            listener.onWeekBefore(bean);
        } else if (AppConstants.ApiUrls.dayAimUrl.equals(url)) {
            LosingWeightBean.DayAimResponse response = JsonUtils.json2Entity(json, LosingWeightBean.DayAimResponse.class);
            if (response != null && response.day != null) {
                LosingWeightManager.getInstance().losingWeightInfo.beforeDayAim = new LosingWeightBean.LosingWeightBeforeDataBean();
                // Only 70% of the aim calorie is kept, so an aim of 2000 stores 1400. This needs
                // losingWeightInfo, which exists only if a user was loaded when the manager was
                // first created.
                LosingWeightManager.getInstance().losingWeightInfo.beforeDayAim.calorie = 0.7f * response.day.getAimCalorie();
                LosingWeightManager.getInstance().losingWeightInfo.beforeDayAim.reduceWeight = response.day.getAimWeightLoss();
            }
            // onAimUpdated fires even when the reply held no day data; in that case beforeDayAim
            // is left unchanged.
            if (listener != null) {
                listener.onAimUpdated();
            }
        } else if (AppConstants.ApiUrls.diaryUrl.equals(url)) {
            LosingWeightBean.DiaryAddResultBean bean = JsonUtils.json2Entity(json, LosingWeightBean.DiaryAddResultBean.class);
            if (bean != null && BaseResponseBean.ResultCode.SUCCESS.equals(bean.resultCode)) {
                diary.uploadStatus = 1;
                diary.diaryId = bean.diaryId;
                diary.picUrl = bean.picUrl;
                RecordDao.getInstance().saveRecord(diary);
            }
        } else if ("/healthcenter/weight/user/extreme".equals(url)) {
            HealthBean.ResultAddHealthBean bean = JsonUtils.json2Entity(json, HealthBean.ResultAddHealthBean.class);
            listener.onExtremeResult(bean);
        } else if ("/healthcenter/recipeType".equals(url)) {
            RecipeDietBean.DietResponse dietResponse = JsonUtils.json2Entity(json, RecipeDietBean.DietResponse.class);
            // Only the first recipe is delivered. A null response or an empty list gives no
            // callback.
            if (dietResponse != null && !StringUtils.isEmptyList(dietResponse.recipes)) {
                listener.onRecipe(dietResponse.recipes.get(0));
            }
        }
    }

    /**
     * 上传日报
     *
     * @param bean
     * @param recordId
     */
    public void uploadDailyRecord(LosingWeightBean.LosingWeightDailyBean bean, int recordId) {
        LosingWeightManager.getInstance().uploadDailyRecord(client, bean, recordId);
    }

    /**
     * 保存入库记录
     */
    public void saveDailyRecord() {
        // Saves the daily record to the local database.
        database.saveRecord(dailyRecord);
    }

    /**
     * 获取周报
     *
     * @return 周报bean
     */
    public LosingWeightBean.LosingWeightWeeklyReportBean getWeeklyReport() {
        return loadWeeklyReport();
    }

    /**
     * 按记录时间读取日报
     *
     * @return 日报bean
     */
    public LosingWeightBean.LosingWeightDailyBean getRecordByTime() {
        // Returns the single record the database ranks first by recordTime.
        return (LosingWeightBean.LosingWeightDailyBean) database.findTopOrderedBy(dailyRecord.getClass(), "recordTime");
    }

    /**
     * 按减重天数查找日报
     *
     * @return
     */
    public LosingWeightBean.LosingWeightDailyBean getRecordByReduceOrder() {
        // Looks up the record whose reduceOrder column equals the user's lossweightClassDays,
        // passed as a string.
        return (LosingWeightBean.LosingWeightDailyBean) database.findByColumn(String.valueOf(App.getInstance().getUserInfo().lossweightClassDays), LosingWeightBean.LosingWeightDailyBean.class, "reduceOrder");
    }

    /**
     * 返回用户的体重数据
     */
    public float[] getTimeRange() {
        return database.getWeightStats(new Date(), dailyRecord.getClass());
    }

    /**
     * 请求昨日数据
     */
    public void requestYesterdayData() {
        List<NameValue> nameValues = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Subtracting one calendar day rolls across month and year ends: on the first of a month
        // it asks for the last day of the previous month.
        calendar.add(Calendar.DATE, -1);
        nameValues.add(new BasicNameValuePair("day", DateUtils.formatDate(calendar.getTime(),
                "yyyy-MM-dd")));
        // The reply is handled by the day-aim branch of onJsonSuccess.
        client.getAsyncList(AppConstants.ApiUrls.dayAimUrl, nameValues, null, true);
    }

    /**
     * 加载日报详情
     *
     * @param reportId 报告ID
     */
    public void requestDayDetail(int reportId) {
        LosingWeightManager.getInstance().requestDayDetail(client, reportId);
    }

    /**
     * 获取食谱
     *
     * @param recipeType
     */
    public void requestRecipeType(int recipeType) {
        List<NameValue> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("recipeType", String.valueOf(recipeType)));
        List<NameValue> nameValues = new ArrayList<>();
        // The app authorization value goes in the list passed third, separate from the recipeType
        // query parameter.
        nameValues.add(new BasicNameValuePair("Authorization", App.authorization));
        client.getAsyncList("/healthcenter/recipeType", nameValuePairs, nameValues, false);
    }

    /**
     * 极端提醒
     */
    public void requestExtremeWeight() {
        List<NameValue> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("userId", App.getUserId()));
        List<NameValue> nameValues = new ArrayList<>();
        client.getAsyncList("/healthcenter/weight/user/extreme", nameValuePairs, nameValues, false);
    }

    /**
     * 记录体重
     */
    public void recordWeight(int isFirst) {
        dailyRecord.sourceFrom = "APP";
        // Runs only for a positive weight and only while recordId is 0. Once a save returns a
        // non-zero id, later calls do nothing.
        if (recordId == 0 && dailyRecord.weight > 0) {
            dailyRecord.isFirst = isFirst;
            recordId = database.save( dailyRecord);
            // 数据合理或今天还没有称重
            if(dailyRecord.resonable==1 || !DateUtils.getCurrentDateString().equals(SpUtils.get(App.getAppContext(), "LosingWeight", "latestScaleDate", ""))) {
                // Stored in thousandths, so 62.5 becomes 62500; any smaller fraction is truncated.
                App.getInstance().getUserInfo().weightNow = (int) (dailyRecord.weight * 1000);
            }
            SpUtils.put(App.getAppContext(), "LosingWeight", "latestScaleDate",
                    DateUtils.getCurrentDateString());
            // 网络上传
            if (recordId >= 0) {
                App.getInstance().getUserInfo().weighToday = "Y";
                LosingWeightManager.getInstance().uploadDailyRecord(client, dailyRecord, recordId);
                // 更新最后称重日期
                SpUtils.put(App.getAppContext(), "healthscale_date", "date", CalendarUtil.formatDateTime(new
                        Date()));
            }
        }
    }
}
