/*
 * Builds health charts for a chosen date range and hands them to the report activity: a waist-type
 * curve (health type 18) and a weight curve (type 01). loadPeriodData parses the range into the
 * date fields, checks HealthCurveDao for stored rows and either asks CurveDataSource for fresh
 * data or draws from the store at once. CurveDataSource answers through the callbacks here, which
 * rewrite ChartItem rows in the store and then redraw from it. Store reads for drawing run on the
 * executor and post results to the UI thread. loadPeriodData must run before isWithinPeriod,
 * loadCachedCurves, loadWeightChart or getChartItems, since all of them read the range fields it
 * sets.
 */
package com.zenrelio.dllw.presenter.health;

import android.graphics.Color;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.health.HealthPeriodReportActivity;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.ChartItem;
import com.zenrelio.dllw.bean.common.HealthCurveDtoRes;
import com.zenrelio.dllw.bean.common.HealthDto;
import com.zenrelio.dllw.bean.common.HelthHistory;
import com.zenrelio.dllw.bean.dto.HealthCurveRes;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.db.DataObjectDao;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import app.dao.sport.HealthCurveDao;
import model.CurveDataSource;

/**
 * 报告Presenter管理
 */
public class HealthPeriodReportPresenter extends BasePresenter implements CurveDataSource.CurveDataCallback {

    /**
     * Receives progress-dialog, toast and chart-drawing calls; the same object is also stored as
     * the inherited context.
     */
    private HealthPeriodReportActivity activity;
    /**
     * Built with this presenter as its callback, so request results arrive in showCurveData,
     * showHealthCurves or showError.
     */
    private CurveDataSource curveModel;
    /**
     * One ChartItem row per health type; showCurveData empties it entirely, while showHealthCurves
     * replaces only types 17 and 18.
     */
    private HealthCurveDao chartStore;// 存放数据
    /**
     * Raw range strings kept for the store and daily-weight queries, which append a time of day to
     * each.
     */
    private String startDateText, endDateText;
    /**
     * Parsed range, widened to start and end of day, read by isWithinPeriod from executor threads.
     */
    private Date startDate, endDate;
    /**
     * Runs the store reads behind chart drawing off the UI thread.
     */
    private ExecutorService executor;

    /**
     * Creates a new instance.
     *
     * @param activity activity
     * @param executor executor
     */
    public HealthPeriodReportPresenter(HealthPeriodReportActivity activity, ExecutorService executor) {
        this.activity = activity;
        curveModel = new CurveDataSource(this);
        // The inherited context is what showError uses to look up its fallback message.
        this.context = activity;
        chartStore = new HealthCurveDao();
        this.executor = executor;
    }

    /**
     * Both bounds are inclusive, so a date exactly equal to startDate (its start of day) or endDate
     * (its end of day) counts as inside the period.
     */
    private boolean isWithinPeriod(Date checkDate) {
        // Both fields are null until loadPeriodData has run, so this must not be reached before
        // it.
        return !checkDate.before(startDate) && !checkDate.after(endDate);
    }

    /**
     * Rebuilds the store from a response, one ChartItem per health type, holding all readings and
     * the fasting subset as parallel comma-separated date and value strings, then redraws the
     * weight chart from the new rows.
     */
    @Override
    public void showCurveData(List<HealthCurveRes.HealthCurveData> dataList) {
        // Clears the store before the loop refills it, so only types in this response are left
        // afterwards.
        chartStore.deleteAll();
        StringBuilder sb_dates_str = new StringBuilder();
        ; // 数据日期，字符串格式，逗号分隔
        StringBuilder sb_values_str = new StringBuilder();
        ; // 数据值，字符串格式，逗号分隔
        StringBuilder sb_empty_dates_str = new StringBuilder();
        ; // 空腹数据日期，字符串格式，逗号分隔
        StringBuilder sb_empty_values_str = new StringBuilder();
        // 空腹数据值，字符串格式，逗号分隔
        // 为每个healthType分别绘制一张图表
        for (int index = 0; index < dataList.size(); index++) {
            ChartItem chartItem = new ChartItem();
            HealthCurveRes.HealthCurveData healthData = dataList.get(index);
            List<HealthCurveRes.HealthCurveValue> curveList = healthData.values;
            chartItem.chart_title = healthData.parameter.getHealthName();

            // A null or empty colour falls back to a fixed yellow.
            chartItem.colorString = healthData.parameter.getColor() == null || "".equals(healthData.parameter.getColor()) ? "#E8CF12" : healthData.parameter.getColor();

            // trim is called on the raw bounds, so getMinVal and getMaxVal must not return null
            // here.
            chartItem.y_min_num = ConvertUtils.parseNumber(healthData.parameter.getMinVal().trim());
            chartItem.y_max_num = ConvertUtils.parseNumber(healthData.parameter.getMaxVal().trim());

            chartItem.y_title = healthData.parameter.getUnit(); // Y轴标题使用健康项单位
            chartItem.unit = healthData.parameter.getUnit();
            chartItem.scale = healthData.parameter.getScale() == null ? 0 : ConvertUtils.parseDoubleSafe(healthData.parameter.getScale());
            String scale = healthData.parameter.getScale();
            // A blank or whitespace-only scale ends as 0, which overrides the value set on the
            // line above.
            if (StringUtils.isNotBlank(scale)) {
                chartItem.scale = ConvertUtils.parseDoubleSafe(scale);
            } else {
                chartItem.scale = 0;
            }
            // The four builders are shared across loop passes, so they are emptied here; otherwise
            // each chart would carry the previous type's readings.
            sb_dates_str.delete(0, sb_dates_str.length());
            sb_values_str.delete(0, sb_values_str.length());
            sb_empty_dates_str.delete(0, sb_empty_dates_str.length());
            sb_empty_values_str.delete(0, sb_empty_values_str.length());

            chartItem.sortId = healthData.parameter.getSortId();
            chartItem.healthType = healthData.parameter.getHealthType();
            chartItem.userId = App.getUserId();

            // Sorts with the value type's natural ordering, so the strings are built in that
            // order.
            Collections.sort(curveList);
            // 将健康项目数据构造为日期＋值字符串，供图表绘制使用
            for (int i = 0; i < curveList.size(); i++) {
                HealthCurveRes.HealthCurveValue data = curveList.get(i);
                // Keeps the first ten characters of recordTime, the yyyy-MM-dd part of a
                // timestamp; a shorter string throws StringIndexOutOfBoundsException.
                String date = data.recordTime.substring(0, 10);
                sb_dates_str.append(date);
                sb_values_str.append(data.val);

                // Commas go only between entries, so three readings give "a,b,c" with two commas
                // and the two strings stay index-aligned.
                if (i < curveList.size() - 1) {
                    sb_dates_str.append(",");
                    sb_values_str.append(",");
                }

                // 累积空腹数据
                if (data.emptyStomach.equals("Y")) {
                    // Fasting readings are a subset, so the last-index test above cannot place
                    // their commas; instead a comma goes before every fasting entry except the
                    // first.
                    if (sb_empty_dates_str.length() > 0) {
                        sb_empty_dates_str.append(",");
                        sb_empty_values_str.append(",");
                    }

                    sb_empty_dates_str.append(date);
                    sb_empty_values_str.append(data.val);
                }
            }

            // 设置图表参数
            chartItem.x_empty_dates_str = sb_empty_dates_str.toString();
            chartItem.y_empty_values_str = sb_empty_values_str.toString();
            chartItem.x_dates_str = sb_dates_str.toString();
            chartItem.y_values_str = sb_values_str.toString();
            // Each type's row is stored before the next pass resets the builders.
            chartStore.insert(chartItem);
        }

        // 加入体重数据,请求新数据后
        loadWeightChart();
    }

    /**
     * requestPeriod
     *
     * @param startDate startDate
     * @param endDate   endDate
     */
    public void requestPeriod(String startDate, String endDate) {

        // Same as loadPeriodData with the same arguments.
        loadPeriodData(startDate, endDate);
    }

    /**
     * Parses a yyyy-MM-dd string and rewrites it in toFormat, which defaults to MM/dd when null or
     * empty; an unparseable input yields an empty string.
     */
    public String formatDate(String date, String toFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        if (toFormat == null || "".equals(toFormat)) {
            toFormat = "MM/dd";
        }
        try {
            Date dat = sdf.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat(toFormat, Locale.getDefault());

            return outputFormat.format(dat);
        } catch (ParseException e) {
            // 解析失败时返回空字符串
        }
        return "";
    }

    /**
     * @param startDate startDate
     * @param endDate   endDate
     */
    public void loadPeriodData(String startDate, String endDate) {
        // Kept as text for getChartItems and loadWeightChart, which build whole-day query bounds
        // from them.
        startDateText = startDate;
        endDateText = endDate;
        DateFormat sf = DateUtil.dateFormat;
        Date startDateObj = DateUtil.parseDate(startDate, sf);
        // Widening to whole days lets isWithinPeriod accept every reading on the first and last
        // day.
        this.startDate = DateUtil.toStartOfDay(startDateObj);
        Date endDateObj = DateUtil.parseDate(endDate, sf);
        this.endDate = DateUtil.toEndOfDay(endDateObj);

        // Closed later by a drawing task, by showError, or by the null branch of showHealthCurves.
        activity.showProgressDialog();

        // 通过区间内是否存在数据，决定是否请求数据
        String periodHealthType = "18"; // 取一个健康项目为发起请求与否的判断
        // Type 18 serves as the probe: with no stored curve of that type for the range, a range
        // request is made; otherwise the stored waist curve is drawn right away.
        if (chartStore.isWithinCurveByType(startDate, endDate, periodHealthType) == 0) {
            curveModel.fetchCurvesInRange(startDate, endDate);

        } else {
            loadCachedCurves();
        }

        // A second, separate check over all stored types; both this branch and the one above may
        // send a request, so two can be in flight.
        if (chartStore.isWithinCurve(startDate, endDate) == 0) {
            ChartItem.CurveReadParams params = new ChartItem.CurveReadParams();
            params.userId = App.getUserId();
            // Requests the listed types with the range widened to whole-day timestamps.
            params.healthTypes = "01,02,06,07,08,09,10,11,15,16";
            params.endTime = endDate
                    + " 23:59:59";
            params.startTime = startDate
                    + " 00:00:00";
            curveModel.fetchCurves(params);
        } else {
            // Stored data already covers the range, so the weight chart is drawn from it without a
            // request.
            loadWeightChart();
        }
    }

    // 往期健康曲线数据返回
    @Override
    public void showHealthCurves(HealthCurveDtoRes response) {

        // A null list closes the dialog and returns with the store unchanged.
        List<HealthDto> list = response.datas;
        if (list == null) {
            activity.closeProgressDialog();
            return;
        }
        String[] arr = {"17", "18"};
        // Removes only types 17 and 18 before reinserting them, so rows of other types written by
        // showCurveData are kept.
        chartStore.deleteByHealthTypes(arr);
        // 为每个healthType分别绘制一张图表
        for (int index = 0; index < list.size(); index++) {
            HealthDto healthData = list.get(index);
            // Entries of any type outside 17 and 18 are skipped.
            if (!StringUtils.containsString(arr, healthData.parameter.getHealthType())) {
                continue;
            }
            ChartItem chartItem = new ChartItem();
            List<HelthHistory> curveList = healthData.values;
            chartItem.chart_title = healthData.parameter.getHealthName();

            chartItem.colorString = healthData.parameter.getColor() == null || "".equals(healthData.parameter.getColor()) ? "#E8CF12" : healthData.parameter.getColor();

            chartItem.y_min_num = NumberUtils.parseFloatValue(healthData.parameter.getMinVal().trim());
            chartItem.y_max_num = NumberUtils.parseFloatValue(healthData.parameter.getMaxVal().trim());

            chartItem.y_title = healthData.parameter.getUnit(); // Y轴标题使用健康项单位
            chartItem.unit = healthData.parameter.getUnit();
            chartItem.scale = healthData.parameter.getScale() == null ? 0 : NumberUtils.parseDoubleValue(healthData.parameter.getScale());
            String scale = healthData.parameter.getScale();
            if (StringUtils.isNotBlank(scale)) {
                chartItem.scale = NumberUtils.parseDoubleValue(scale);
            } else {
                chartItem.scale = 0;
            }

            chartItem.sortId = healthData.parameter.getSortId();
            chartItem.healthType = healthData.parameter.getHealthType();
            chartItem.userId = App.getUserId();
            String x_dates_str = "";
            String y_values_str = "";
            // 将健康项目数据构造为日期＋值字符串，供图表绘制使用
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Same comma rule as in showCurveData, but no fasting subset is built here.
            for (int i = 0; i < curveList.size(); i++) {
                x_dates_str = x_dates_str + sf.format(curveList.get(i).recordTime);
                y_values_str = y_values_str + curveList.get(i).getVal();
                curveList.get(i).getVal();
                if (i < curveList.size() - 1) {
                    x_dates_str = x_dates_str + ",";
                    y_values_str = y_values_str + ",";
                }
            }

            chartItem.x_dates_str = x_dates_str;
            chartItem.y_values_str = y_values_str;
            chartStore.insert(chartItem);
        }

        // The type 18 row was just rewritten, so the waist chart is redrawn from the store.
        loadCachedCurves();
    }

    /**
     * 加载缓存的曲线数据
     */
    public void loadCachedCurves() {
        // Reads the first stored type 18 row for the current user on the executor; when there is
        // none, the task ends without touching the activity.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String periodHealthType = "18";
                final ArrayList<ChartItem> values = chartStore.getByUserAndTypes(App.getUserId(), periodHealthType);
                if (values.size() > 0) {
                    final ChartItem chartItem = values.get(0);
                    final ArrayList<ChartItem.StudyGraphItem> points = new ArrayList<>();

                    // The loop below indexes y_value with the x_dates index, so both arrays must
                    // be non-empty and of equal length; otherwise an empty chart is drawn and the
                    // dialog closed.
                    if (chartItem.x_dates == null || chartItem.x_dates.length == 0
                            || chartItem.y_value == null
                            || chartItem.y_value.length != chartItem.x_dates.length) {
                        // Drawing goes through runOnUiThread because this code runs on an executor
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.drawWaistChart(points, chartItem.chart_title, "#2DA6FD", chartItem.unit,
                                        0, chartItem.healthType);
                                activity.closeProgressDialog();
                            }
                        });
                        return;
                    }

                    for (int i = 0; i < chartItem.x_dates.length; i++) {
                        if (chartItem.x_dates[i] != null) {
                            // The stored row may span more days than the period, so points outside
                            // it are dropped.
                            if (!isWithinPeriod(chartItem.x_dates[i])) {
                                continue;
                            }

                            // Labels use MM/dd; null dates were skipped one line up.
                            points.add(new ChartItem.StudyGraphItem(DateUtil.formatDate(chartItem.x_dates[i], "MM/dd"),
                                    chartItem.y_value[i]));
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.drawWaistChart(points, chartItem.chart_title, "#2DA6FD", chartItem.unit, 0, chartItem.healthType);
                            activity.closeProgressDialog();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showError(String error) {
        // A null or blank message is replaced by the server-no-result string resource.
        if (StringUtils.isBlank(error)) {
            error = context.getString(R.string.error_server_no_result);
        }
        activity.showToast(error);
        activity.closeProgressDialog();
    }

    public List<ChartItem.StudyGraphItem> getChartItems() {
        // Queries the store on the caller's thread, using the text range from the last
        // loadPeriodData call widened to whole days.
        return chartStore.getStudyGraph(startDateText + " 00:00:00", endDateText + " 23:59:59", App.getUserId());
    }

    /**
     * 加载空腹体重曲线，数据不足时取日常体重数据
     */
    public void loadWeightChart() {
        // Draws fasting weights first and falls back to daily weight records when fewer than seven
        // fasting points fall in the range.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String periodHealthType = "01"; // 取体重值判断
                ArrayList<ChartItem> values = chartStore.getByUserAndTypes(App
                        .getUserId(), periodHealthType);

                final ArrayList<ChartItem.StudyGraphItem> points = new ArrayList<>();

                // Only the first row whose type is 01 is used; the break at the end of the body
                // stops the scan after it.
                for (int counter = 0; counter < values.size(); counter++) {

                    ChartItem chartItem = values.get(counter);
                    if (!"01".equals(chartItem.healthType)) {
                        continue;
                    }
                    // With no fasting dates an empty chart is drawn, but points stays empty, so
                    // the fallback below still runs and draws a second time.
                    if (chartItem.x_empty_dates == null || chartItem.x_empty_dates.length == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.drawWeightChart(new ArrayList<ChartItem.StudyGraphItem>(),
                                        Color.parseColor("#646DFE"));
                            }
                        });
                        break;
                    }
                    String date = "";
                    for (int i = 0; i < chartItem.x_empty_dates.length; i++) {
                        if (chartItem.x_empty_dates[i] != null) {
                            // The yyyy/MM/dd string is both the point label and the key for
                            // merging readings from one day.
                            String eachDate = DateUtil.formatDate(
                                    chartItem.x_empty_dates[i], "yyyy/MM/dd");
                            if (!isWithinPeriod(chartItem.x_empty_dates[i])) {
                                // An out-of-range date ends the scan once more than 30 points are
                                // collected; before that it is only skipped.
                                if (points.size() > 30)
                                    break;
                                continue;
                            }
                            // date holds the day of the last added point, so readings of one day
                            // merge only when they are adjacent; 70.2 then 69.8 on one day leave
                            // one point of 69.8.
                            if (eachDate.equals(date)) {
                                if (points.get(points.size() - 1).value > chartItem.y_empty_value[i]) { // 相同日期下，取最小值
                                    points.set(points.size() - 1, new ChartItem.StudyGraphItem(eachDate, chartItem.y_empty_value[i]));
                                }
                            } else {
                                points.add(new ChartItem.StudyGraphItem(eachDate, chartItem.y_empty_value[i]));
                                date = eachDate;
                            }
                        }
                    }
                    break;
                }

                // With six or fewer fasting points they are discarded and replaced by daily
                // records in the whole-day range whose resonable field equals "1".
                if (points.size() < 7) {// 无空腹体重数据数不足7条,则取日常体重数据
                    points.clear();
                    ArrayList<? extends BaseDataObject> loseWeightList = DataObjectDao
                            .getInstance().listByFieldAndRange(
                                    "resonable",
                                    "1",
                                    "recordTime",
                                    startDateText + " 00:00:00",
                                    endDateText + " 23:59:59",
                                    LosingWeightBean.LosingWeightDailyBean.class);
                    for (BaseDataObject dataObject : loseWeightList) {
                        LosingWeightBean.LosingWeightDailyBean dailyBean = (LosingWeightBean.LosingWeightDailyBean) dataObject;
                        // Each daily record gives one point, labelled by reformatting its
                        // recordTime with the record date format, with its weight as the value.
                        points.add(new ChartItem.StudyGraphItem(
                                DateUtil.reformatDate(
                                        DateUtil.recordDateFormat, dailyBean.recordTime),
                                dailyBean.weight));
                    }
                }

                // Draws whichever set was built, fasting or daily, and closes the dialog on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.drawWeightChart(points,
                                Color.parseColor("#646DFE"));
                        activity.closeProgressDialog();
                    }
                });
            }
        });
    }
}
