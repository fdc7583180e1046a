/*
 * Loads body measurement curves for the last year, caches them in HealthCurveDao and hands them to
 * the curve screen. loadCurveData asks BodyRoundModel for six health type codes. showHealthCurve
 * then replaces the cached rows for those codes with one ChartItem per series and renders whatever
 * the DAO returns for the current user. The same six codes appear in loadCurveData, getChartItems
 * and showHealthCurve, so they must be changed together. getRangeByType separately supplies fixed
 * or computed reference bands for other type codes, each as a two-element list of minimum and
 * maximum.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Context;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.activities.commons.HealthScaleBodyGirthCurveActivity;
import com.zenrelio.dllw.bean.common.ChartItem;
import com.zenrelio.dllw.bean.common.HealthCurveDtoRes;
import com.zenrelio.dllw.bean.common.HealthDto;
import com.zenrelio.dllw.bean.common.HelthHistory;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.model.common.BodyRoundModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import app.dao.sport.HealthCurveDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

//健康记录曲线Presenter
public class HealthCurvePresenter extends BasePresenter implements BodyRoundModel.BodyRoundListener {

    private HealthScaleBodyGirthCurveActivity view;
    private BodyRoundModel model;
    private HealthCurveDao chartData;

    public HealthCurvePresenter(HealthScaleBodyGirthCurveActivity view) {
        this.view = view;
        this.setContext(view);
        this.model = new BodyRoundModel(this);
        this.chartData = new HealthCurveDao();
    }

    private List<Float> getBmiRange() {
        float bmiMin = 18.5f;
        float bmiMax = 22.9f;
        return Arrays.asList(bmiMin, bmiMax);
    }

    /**
     * Any sex value other than male gets 20 to 30, while male gets 10 to 20; the first assignments
     * are overwritten in both branches.
     */
    private List<Float> getFatRange() {
        float fatMin = 10;
        float fatMax = 20;
        // Reads the current user from App, so the user info must be loaded before this runs.
        UserLosingweightInfo user = App.getInstance().getUserInfo();
        if (UserLosingweightInfo.Gender.male.equals(user.sex)) {
            fatMin = 10;
            fatMax = 20;
        } else {
            fatMin = 20;
            fatMax = 30;
        }
        return Arrays.asList(fatMin, fatMax);
    }

    private List<Float> getRatioRange() {
        float ratioMin = 2;
        float ratioMax = 3.5f;
        return Arrays.asList(ratioMin, ratioMax);
    }

    private List<Float> getLowRange() {
        float lowMin = 50;
        float lowMax = 60;
        return Arrays.asList(lowMin, lowMax);
    }

    private List<Float> getHighRange() {
        float hightMin = 73f;
        float hightMax = 81f;
        return Arrays.asList(hightMin, hightMax);
    }

    private List<Float> getScoreRange() {
        float scoreMin = 1;
        float scoreMax = 9;
        return Arrays.asList(scoreMin, scoreMax);
    }

    private List<Float> getDynamicRange() {
        // The standard weight is rounded to one decimal and the band spans 10% on either side: a
        // base of 60.0 gives 54.0 to 66.0.
        float base = Math.round(HealthScaleReport.calcStandardWeight() * 10.0f) / 10.0f;
        float range = base * 0.1f;
        float rangeMin = base - range;
        float rangeMax = base + range;
        return Arrays.asList(rangeMin, rangeMax);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    public List<Float> getRangeByType(String type) {
        // A type not listed in the switch returns this empty list rather than null, so callers get
        // a list of size 0.
        List<Float> range = new ArrayList<>();
        switch (type) {
            case "01":
                range = getDynamicRange();
                break;
            case "02":
                range = getFatRange();
                break;
            case "06":
                range = getLowRange();
                break;
            case "07":
                range = getRatioRange();
                break;
            case "08":
                range = getHighRange();
                break;
            case "09":
                range = getScoreRange();
                break;
            case "11":
                range = getBmiRange();
                break;

        }
        return range;
    }

    //加载数据
    public void loadCurveData() {
        view.showProgressDialog();
        //查询最近一年的数据
        Calendar c = Calendar.getInstance();
        String end = DateUtils.formatDate(c.getTime(), "yyyy-MM-dd") + " 23:59:59";
        c.add(Calendar.DATE, -365);
        String start = DateUtils.formatDate(c.getTime(), "yyyy-MM-dd") + " 00:00:00";
        this.model.fetchBodyRound(start, end, "17",
                "18", "19",
                "20", "21",
                "22");

    }

    //返回数据
    public List<ChartItem> getChartItems() {
        // Reads from the local cache, not the server, so it returns the rows written by the last
        // showHealthCurve for this user.
        return this.chartData.getByUserAndTypes(
                App.getUserId(), "17",
                "18", "19",
                "20", "21",
                "22");

    }

    @Override
    public void showError(String message) {
        view.showToast(message);
        view.closeProgressDialog();
    }

    @Override
    public void showHealthCurve(HealthCurveDtoRes response) {
        // A null response or a null data list closes the dialog and returns without touching the
        // cache or rendering.
        if (response == null) {
            view.closeProgressDialog();
            return;
        }
        List<HealthDto> data = response.datas;
        if (data == null) {
            view.closeProgressDialog();
            return;
        }
        List<HealthDto> newData = data;
        //排序
        Collections.sort(newData, sortComparator);
        String[] types = new String[]{
                "17",
                "18", "19",
                "20", "21",
                "22"};
        // Cached rows for the six types are cleared first so each load replaces them rather than
        // duplicating them; other types are untouched.
        this.chartData.deleteByHealthTypes(types);
        for (int i = 0; i < newData.size(); i++) {
            HealthDto h = newData.get(i);
            // Series whose health type is outside the six codes are skipped.
            if (StringDateUtils.containsString(types, h.parameter.getHealthType())) {
                ChartItem chartItem = new ChartItem();
                List<HelthHistory> curveData = h.values;

                chartItem.chart_title = h.parameter.getHealthName();
                // A null or empty colour falls back to #E8CF12.
                chartItem.colorString = h.parameter.getColor() == null || "".equals(h.parameter.getColor()) ? "#E8CF12" : h.parameter.getColor();
                chartItem.y_min_num = JsonUtils.parseDoubleSafe(h.parameter.getMinVal().trim());
                chartItem.y_max_num = JsonUtils.parseDoubleSafe(h.parameter.getMaxVal().trim());

                chartItem.y_title = h.parameter.getUnit();
                chartItem.unit = h.parameter.getUnit();
                chartItem.scale = h.parameter.getScale() == null ? 0 : JsonUtils.parseDouble(h.parameter.getScale());
                String scale = h.parameter.getScale();
                // This overrides the scale set just above: a blank or null scale becomes 0,
                // otherwise the parsed value is used.
                if (StringDateUtils.isNotBlank(scale)) {
                    chartItem.scale = JsonUtils.parseDouble(scale);
                } else {
                    chartItem.scale = 0;
                }
                chartItem.sortId = h.parameter.getSortId();
                chartItem.healthType = h.parameter.getHealthType();
                chartItem.userId = App.getUserId();
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.getDefault());
                String x_date_str = "";
                String y_value_str = "";
                // Dates and values are joined into parallel comma-separated strings with no
                // trailing comma. Two records give two entries in each string, and an empty values
                // list gives two empty strings.
                for (int j = 0; j < curveData.size(); j++) {
                    x_date_str += dataFormat.format(curveData.get(j).recordTime);
                    y_value_str += curveData.get(j).getVal();
                    if (j < curveData.size() - 1) {
                        x_date_str += ",";
                        y_value_str += ",";
                    }
                }
                chartItem.x_dates_str = x_date_str;
                chartItem.y_values_str = y_value_str;
                this.chartData.insert(chartItem);
            }
        }
        // Renders from the DAO rather than from the in-memory list, then closes the dialog.
        this.view.renderCurves(this.getChartItems());
        view.closeProgressDialog();
    }

    /**
     * Orders HealthDto items by parameter sortId ascending, for example 1, 3, 7; equal ids compare
     * as 0.
     */
    Comparator sortComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            int a = ((HealthDto) o1).parameter.getSortId();
            int b = ((HealthDto) o2).parameter.getSortId();

            if (a < b) {
                return -1;
            }
            if (a == b) {
                return 0;
            }
            if (a > b) {
                return 1;
            }
            return 0;
        }
    };
}
