/*
 * Caches health-report curves in a local store and draws a weight chart and a type-18 chart on a
 * HealthReportFragment for a chosen date range. loadCurveByDateRange records the range, checks the
 * store for each group of types, and either asks a CurveDataSource (which holds this presenter as
 * its callback) for data or renders from the cache directly. showCurveData and showHealthCurves
 * flatten each server curve into comma-joined date and value strings stored as ChartItem rows,
 * then start loadWeightGraph or loadStudyGraph. Those two read the store on the supplied executor
 * and post drawing back through a Handler. They rely on the range fields, so loadCurveByDateRange
 * must run before them.
 */
package com.zenrelio.dllw.presenter.health;

import android.graphics.Color;
import android.os.Handler;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.health.HealthReportFragment;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.ChartItem;
import com.zenrelio.dllw.bean.common.HealthCurveDtoRes;
import com.zenrelio.dllw.bean.common.HealthDto;
import com.zenrelio.dllw.bean.common.HelthHistory;
import com.zenrelio.dllw.bean.dto.HealthCurveRes;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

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

public class HealthCurvePresenter extends BasePresenter implements CurveDataSource.CurveDataCallback  {
    private HealthReportFragment view;
    private CurveDataSource curveDataSource;
    private HealthCurveDao chartDataStore;
    private Handler mainHandler;
    private ExecutorService executor;

    /**
     * Day-bounded Date range set by loadCurveByDateRange; isInRange compares chart dates against
     * it from executor threads.
     */
    private Date startDate;
    private Date endDate;
    /**
     * The caller's raw date strings, kept so store queries can append " 00:00:00" and " 23:59:59"
     * to them.
     */
    private String startDateText;
    private String endDateText;

    public HealthCurvePresenter(HealthReportFragment view, ExecutorService executor) {
        this.view = view;
        curveDataSource = new CurveDataSource(this);
        // The inherited context is what showError uses to resolve its fallback message string.
        this.context = view.getActivity();
        chartDataStore = new HealthCurveDao();
        // A no-argument Handler binds to the Looper of the constructing thread, so the presenter
        // must be built on the UI thread for the posted draw calls to reach the view safely.
        mainHandler = new Handler();
        this.executor = executor;

    }

    @Override
    public void showCurveData(List<HealthCurveRes.HealthCurveData> result) {
        // The cache is wiped before inserting, so one response replaces every stored curve,
        // including types 17 and 18 written by showHealthCurves.
        chartDataStore.deleteAll();

        // These builders are reused for every curve and cleared at the start of each pass, so text
        // from one curve never leaks into the next.
        StringBuilder xDatesStr = new StringBuilder();
        StringBuilder yValuesStr = new StringBuilder();
        StringBuilder xEmptyDatesStr = new StringBuilder();
        StringBuilder yEmptyValuesStr = new StringBuilder();

        for (int i = 0; i < result.size(); i++) {
            ChartItem chartItem = new ChartItem();
            HealthCurveRes.HealthCurveData data = result.get(i);
            List<HealthCurveRes.HealthCurveValue> values = data.values;
            chartItem.chart_title = data.parameter.getHealthName();
            // A null or empty color from the server falls back to the fixed yellow so every stored
            // item has a parseable color.
            chartItem.colorString = data.parameter.getColor() != null && !"".equals(data.parameter.getColor()) ? data.parameter.getColor() : "#E8CF12";
            chartItem.y_min_num = ConvertUtils.parseNumber(data.parameter.getMinVal().trim());
            chartItem.y_max_num = ConvertUtils.parseNumber(data.parameter.getMaxVal().trim());
            chartItem.y_title = data.parameter.getUnit();
            chartItem.unit = data.parameter.getUnit();
            chartItem.scale = data.parameter.getScale() == null ? 0 : ConvertUtils.parseDoubleSafe(data.parameter.getScale());
            // 设置scala的数值
            String scale = data.parameter.getScale();
            // This blank check decides the final scale, so a null, empty or whitespace-only scale
            // ends as 0.
            if (StringUtils.isNotBlank(scale)) {
                chartItem.scale = ConvertUtils.parseDoubleSafe(scale);
            } else {
                chartItem.scale = 0;
            }
            xDatesStr.delete(0, xDatesStr.length());
            yValuesStr.delete(0, yValuesStr.length());
            xEmptyDatesStr.delete(0, xEmptyDatesStr.length());
            yEmptyValuesStr.delete(0, yEmptyValuesStr.length());

            chartItem.sortId = data.parameter.getSortId();
            chartItem.healthType = data.parameter.getHealthType();
            chartItem.userId = App.getUserId();

            Collections.sort(values); // 最终按升序插入数据到图中

            for (int j = 0; j < values.size(); j++) {
                HealthCurveRes.HealthCurveValue value = values.get(j);
                // Only the first 10 characters are kept, so a "yyyy-MM-dd HH:mm:ss" time keeps its
                // date part; recordTime must be at least 10 characters long.
                String recordTime = value.recordTime.substring(0, 10);
                xDatesStr.append(recordTime);
                yValuesStr.append(value.val);
                // Commas go only between entries, so three readings give "a,b,c" with no trailing
                // separator.
                if (j < values.size() - 1) {
                    xDatesStr.append(",");
                    yValuesStr.append(",");
                }
                // Empty-stomach readings are a subset, so the comma is added before each entry
                // once the builder is non-empty rather than by index.
                if (value.emptyStomach.equals("Y")) {
                    if (xEmptyDatesStr.length() > 0) {
                        xEmptyDatesStr.append(",");
                        yEmptyValuesStr.append(",");
                    }
                    xEmptyDatesStr.append(recordTime);
                    yEmptyValuesStr.append(value.val);
                }
            }
            chartItem.x_empty_dates_str = xEmptyDatesStr.toString();
            chartItem.y_empty_values_str = yEmptyValuesStr.toString();

            chartItem.x_dates_str = xDatesStr.toString();
            chartItem.y_values_str = yValuesStr.toString();
            chartDataStore.insert(chartItem);
        }
        // The weight chart is drawn from the freshly stored rows, whose empty-stomach lists feed
        // loadWeightGraph.
        loadWeightGraph();

    }

    public void refreshCurve(String beginDate, String endDate) {
        loadCurveByDateRange(beginDate, endDate);

    }

    public String formatDateString(String dateString, String targetFormat) {
        // Parses a yyyy-MM-dd string and re-renders it in the target pattern, defaulting to MM/dd
        // when the pattern is null or empty.
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        if (targetFormat == null || "".equals(targetFormat)) {
            targetFormat = "MM/dd";
        }
        Date date;
        try {
            // DateFormat.parse reads from the start of the string and may stop before its end, so
            // trailing time text is ignored; an unparseable prefix returns "".
            date = originalFormat.parse(dateString);
            DateFormat newFormat = new SimpleDateFormat(targetFormat, Locale.getDefault());
            return newFormat.format(date);
        } catch (ParseException e) {
            return "";
        }

    }

    @Override
    public void showHealthCurves(HealthCurveDtoRes result) {
        List<HealthDto> datas = result.datas;
        // With no data list the dialog is closed and the cache is left untouched.
        if (datas == null) {
            view.closeProgressDialog();
            return;
        }
        String[] healthTypes = new String[]{"17", "18"};
        // Only types 17 and 18 are replaced here, so rows from showCurveData survive; items of
        // other types in the response are skipped below.
        chartDataStore.deleteByHealthTypes(healthTypes);
        for (int i = 0; i < datas.size(); i++) {
            HealthDto data = datas.get(i);
            if (StringUtils.containsString(healthTypes, data.parameter.getHealthType())) {
                ChartItem chartItem = new ChartItem();


                List<HelthHistory> values = data.values;

                chartItem.chart_title = data.parameter.getHealthName();
                chartItem.colorString = data.parameter.getColor() != null && !"".equals(data.parameter.getColor()) ? data.parameter.getColor() : "#E8CF12";
                chartItem.y_min_num = JsonUtils.parseNumber(data.parameter.getMinVal().trim());
                chartItem.y_max_num = JsonUtils.parseNumber(data.parameter.getMaxVal().trim());
                chartItem.y_title = data.parameter.getUnit();
                chartItem.unit = data.parameter.getUnit();
                chartItem.scale = data.parameter.getScale() == null ? 0 : JsonUtils.parseDouble(data.parameter.getScale());
                // 设置scala的数值
                String scale = data.parameter.getScale();
                if (StringUtils.isNotBlank(scale)) {
                    chartItem.scale = JsonUtils.parseDouble(scale);
                } else {
                    chartItem.scale = 0;
                }

                chartItem.sortId = data.parameter.getSortId();

                chartItem.healthType = data.parameter.getHealthType();
                chartItem.userId = App.getUserId();
                String xDatesStr = "";
                String yValuesStr = "";
                // recordTime here is a Date, so it is rendered to yyyy-MM-dd with the default
                // locale before being joined.
                DateFormat original = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                for (int j = 0; j < values.size(); j++) {
                    // recordTime is formatted here as a Date into yyyy-MM-dd, unlike the string
                    // substring used in showCurveData. Values are not sorted, so server
                    // order is kept.
                    xDatesStr += original.format(values.get(j).recordTime);
                    yValuesStr += values.get(j).getVal();
                    values.get(j).getVal();
                    if (j < values.size() - 1) {
                        xDatesStr += ",";
                        yValuesStr += ",";
                    }
                }
                chartItem.x_dates_str = xDatesStr;
                chartItem.y_values_str = yValuesStr;
                chartDataStore.insert(chartItem);

            }
        }
        // Redraws the type-18 chart from the rows just stored.
        loadStudyGraph();

    }


    public void loadCurveByDateRange(String dateStart, String dateEnd) {
        startDateText = dateStart;
        endDateText = dateEnd;
        String d = DateUtils.DATE_FORMAT;
        // Start is moved to the beginning of its day and end to the end of its day, so isInRange
        // accepts every reading on both boundary days.
        startDate = (DateUtil.toStartOfDay(DateUtils.parseDate(dateStart, d)));
        endDate = (DateUtil.toEndOfDay(DateUtils.parseDate(dateEnd, d)));
        // The dialog is closed by whichever draw or error callback finishes; loadStudyGraph leaves
        // it open when no type-18 row exists.
        view.showProgressDialog();
        // 加载学习分析数据
        boolean run = (chartDataStore.isWithinCurveByType(dateStart, dateEnd, "18") == 0 ? true : false);
        if (run) {
            curveDataSource.fetchCurvesInRange(dateStart, dateEnd);
        } else {
            loadStudyGraph();
        }

        // The second check is independent of the first, so a fetch for one group can run while the
        // other draws from cache.
        boolean healthRun = chartDataStore.isWithinCurve(dateStart, dateEnd) == 0 ? true : false;
        if (healthRun) { // 如果数据不存在，那么需要拉取健康曲线数据
            ChartItem.CurveReadParams readParams = new ChartItem.CurveReadParams();
            readParams.userId = App.getUserId();
            // This list covers the types fetched in the health curve request; types 17 and 18 come
            // through fetchCurvesInRange instead.
            readParams.healthTypes = "01,02,06,07,08,09,10,11,15,16";
            // Full-day bounds make the request cover both boundary days entirely.
            readParams.endTime = dateEnd + " 23:59:59";
            readParams.startTime = dateStart + " 00:00:00";
            curveDataSource.fetchCurves(readParams);

        } else { // 健康曲线数据已经存在，那么直接加载体重曲线
            loadWeightGraph();
        }
    }

    @Override
    public void showError(String message) {
        // Blank or null messages are replaced by the generic server-error string so the toast is
        // never empty.
        if (StringUtils.isBlank(message)) {
            message = context.getString(R.string.error_server_no_result);
        }
        view.showToast(message);
        view.closeProgressDialog();
    }

    public void loadStudyGraph() { // 加载学习分析的数据
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only the first type-18 row for the current user is used; when none exists
                // nothing is drawn.
                ArrayList<ChartItem> waistItems = chartDataStore.getByUserAndTypes(App.getUserId(), "18");
                if (waistItems.size() > 0) {
                    ChartItem chartItem = waistItems.get(0);
                    ArrayList<ChartItem.StudyGraphItem> studyItems = new ArrayList<>();
                    // A missing date array, or value and date arrays of different lengths, is
                    // drawn as an empty chart so indexing by j below stays within both arrays.
                    if (chartItem.x_dates == null || chartItem.x_dates.length == 0 ||
                            chartItem.y_value == null || chartItem.y_value.length != chartItem.x_dates.length) { // 非法数据
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.drawWaistChart(studyItems, chartItem.chart_title, "#2DA6FD", chartItem.unit, 0, chartItem.healthType);
                                view.closeProgressDialog();
                            }
                        });
                        return;
                    }
                    for (int j = 0; j < chartItem.x_dates.length; j++) {
                        if (chartItem.x_dates[j] == null) {
                            continue;
                        }
                        // Null dates and dates outside the day-bounded range are dropped, so the
                        // chart shows only the selected period.
                        if (!isInRange(chartItem.x_dates[j])) {
                            continue;
                        }
                        studyItems.add(new ChartItem.StudyGraphItem(DateUtils.formatDate(chartItem.x_dates[j], "MM/dd"), chartItem.y_value[j]));
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.drawWaistChart(studyItems, chartItem.chart_title, "#2DA6FD", chartItem.unit, 0, chartItem.healthType);
                            view.closeProgressDialog();
                        }
                    });
                }
            }
        });

    }


    public List<ChartItem.StudyGraphItem> getStudyGraphItems() { // 获取学习分析的数据
        // Runs on the calling thread and needs loadCurveByDateRange to have set the text bounds
        // first, or the query strings start with "null".
        return chartDataStore.getStudyGraph(startDateText + " 00:00:00", endDateText + " 23:59:59",
                App.getUserId());
    }

    /**
     * The bounds are inclusive. A date exactly equal to startDate or endDate is treated as inside
     * the range.
     */
    private boolean isInRange(Date date) {
        // startDate and endDate must already be set by loadCurveByDateRange; a null bound makes
        // before or after throw.
        return !date.before(startDate) && !date.after(endDate);
    }

    public void loadWeightGraph() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads weight rows (type 01); the loop below handles at most the first matching
                // row because each path ends with break.
                ArrayList<ChartItem> weightItems = chartDataStore.getByUserAndTypes(App.getUserId(), "01");
                final ArrayList<ChartItem.StudyGraphItem> studyItems = new ArrayList<>();
                for (int i = 0; i < weightItems.size(); i++) {
                    ChartItem itemWeight = weightItems.get(i);
                    if (!"01".equals(itemWeight.healthType)) {
                        continue;
                    }
                    // Without empty-stomach readings an empty chart is posted, but the list stays
                    // empty, so the fallback below still runs and posts a second draw.
                    if (itemWeight.x_empty_dates == null || itemWeight.x_empty_dates.length == 0) { // 非法数据
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.drawWeightChart(new ArrayList<ChartItem.StudyGraphItem>(), Color.parseColor("#646DFE"));
                            }
                        });
                        break;
                    }
                    String s = "";
                    for (int j = 0; j < itemWeight.x_empty_dates.length; j++) {
                        if (itemWeight.x_empty_dates[j] == null) {
                            continue;
                        }
                        String current = DateUtils.formatDate(itemWeight.x_empty_dates[j], "yyyy/MM/dd");
                        if (isInRange(itemWeight.x_empty_dates[j])) {
                            // Same-day readings next to each other collapse to their lowest value:
                            // 70.2 then 69.8 on one day keeps 69.8. Only adjacent entries are
                            // compared, which relies on the ascending sort done in showCurveData.
                            if (current.equals(s)) {
                                if (studyItems.get(studyItems.size() - 1).value > itemWeight.y_empty_value[j]) {
                                    studyItems.set(studyItems.size() - 1, new ChartItem.StudyGraphItem(current, itemWeight.y_empty_value[j]));
                                }
                            } else {
                                studyItems.add(new ChartItem.StudyGraphItem(current, itemWeight.y_empty_value[j]));
                            }
                            s = current;
                        } else {
                            // Once more than 30 points are collected, the first out-of-range date
                            // stops the scan; with ascending dates the remaining readings lie past
                            // the end.
                            if (studyItems.size() > 30) { // 超出时间范围，不再计算
                                break;
                            }
                        }
                    }
                    break;
                }
                // Fewer than 7 daily points, such as 5, are discarded and replaced by stored daily
                // weight records flagged "1" in the same range, which may themselves number fewer.
                if (studyItems.size() < 7) {
                    studyItems.clear();
                    ArrayList<? extends BaseDataObject> list = DataObjectDao.getInstance().listByFieldAndRange("resonable", "1", "recordTime", startDateText + " 00:00:00", endDateText + " 23:59:59", LosingWeightBean.LosingWeightDailyBean.class);
                    for (BaseDataObject dataObject : list) {
                        LosingWeightBean.LosingWeightDailyBean dailyBean = (LosingWeightBean.LosingWeightDailyBean) dataObject;
                        studyItems.add(new ChartItem.StudyGraphItem(DateUtil.reformatDate(DateUtil.recordDateFormat, dailyBean.recordTime), dailyBean.weight));
                    }
                }
                // One final post draws whichever list was built and closes the progress dialog.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.drawWeightChart(studyItems, Color.parseColor("#646DFE"));
                        view.closeProgressDialog();

                    }
                });
            }
        });

    }

}
