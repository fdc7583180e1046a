/*
 * Builds a period report for a start/end date range: a table comparing the first and latest body
 * records, weight and waist line charts, and rows of per-day diet and sport bars, plus a
 * screenshot share. initData prepares helpers, picks the 30-day range and calls loadRecords. The
 * range buttons and the date picker also call loadRecords after they update startDate, endDate and
 * dayCount. loadRecords scans the stored records, fills the 15 compare rows through
 * loadHealthItems, then draws the diet bars and the sport bars. buildDailyFoodMap raises
 * maxWeightChange and buildSportSummary sets maxFoodValue, and each bar drawer reads its value
 * right after.
 */
package com.zenrelio.dllw.activities.health;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightFirstEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMorningEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightNightEvaluationActivity;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.ChartItem;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.CWheelPickerDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogWheelClickListener;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.health.HealthCurvePresenter;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.ScreenUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 体检周期评估报告页。
 * 负责周期区间、体重图表、饮食/运动统计、首末两条记录的体成分横向对比以及截图分享。
 */
public class HealthReportFragment extends BaseFragment<HealthCurvePresenter> {
    /**
     * startDateText and endDateText also hold a custom range: the date picker writes the chosen
     * dates into them, and applyDateRange reads them back when given a type of 4 or more.
     */
    private TextView startDateText;
    private TextView endDateText;
    private TextView timeCompareText;
    private ImageView dietStateImage;
    private TextView dietStateText;
    private TextView weightCompareText;
    private TextView minWeightText;
    private ImageView sportStateImage;
    private TextView sportStateText;
    private TextView maxWeightText;
    private TextView satietyText;
    private TextView moreText;
    private TextView countText;
    private TextView durationText;
    private TextView calorieText;
    private TextView fatText;
    private LineChartView weightChart;
    private LineChartView waistChart;
    private LinearLayout foodsLayout;
    private LinearLayout sportLayout;
    /**
     * Holds one holder per compare row in display order, filled by buildCompareRows. Index i here
     * lines up with index i of compareUnits and of healthItemStates, which fillCompareRows relies
     * on.
     */
    protected List<CompareRowHolder> compareRows = new ArrayList<CompareRowHolder>();
    /**
     * Largest single-day sport value found by buildSportSummary. drawSportBars divides each day's
     * value by it to size the bars, so buildSportSummary has to run first.
     */
    private float maxFoodValue;
    private LayoutInflater contextInflater;
    /**
     * Path returned by the screenshot capture. While it is non-blank, shareScreenshot skips
     * capturing and reuses it.
     */
    private String shareResult;
    /**
     * latestRecord stays null when the range has fewer than two records with resonable == 1,
     * because loadRecords puts the first such record into earliestRecord and only later ones here.
     */
    private LosingWeightBean.LosingWeightDailyBean latestRecord;
    private LosingWeightBean.LosingWeightDailyBean earliestRecord;
    private CWheelPickerDialog datePicker;
    private String startDate;
    private String endDate;
    /**
     * Per-row unit strings from resources. A row whose unit is "kg" (any case) gets its values
     * formatted by ScaleUtils.formatWeightValue and its unit label from
     * ConvertUtils.getWeightUnit.
     */
    private String[] compareUnits;
    private HealthScaleReport scaleCalculator;
    /**
     * Refilled by each loadHealthItems call with 15 states in compare-row order, so it only holds
     * the states of the record loaded last.
     */
    private List<HealthBean.HealthItemState> healthItemStates = new ArrayList<HealthBean.HealthItemState>();
    /**
     * Both calendars go to the date picker. startCalendar keeps the time the fragment was created,
     * while onViewClicked resets endCalendar to the date currently shown before each show.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    private ArrayList<LosingWeightBean.LosingWeightDailyBean> dailyRecords;
    private Handler handler;
    /**
     * Days from startDate to endDate, as set by applyDateRange or updateDayCount. It sizes the
     * diet lookup window and is the divisor of the diet and sport ratios.
     */
    private int dayCount;
    private int dietGoodCount; // dietStatus 为 1 的记录次数
    private float maxWeightChange; // 单日最大体重变化
    /**
     * Values 0 to 3 select the preset ranges in applyDateRange. 10 marks the custom mode set by
     * the all button, and that is the only mode in which tapping a date opens the picker.
     */
    private int rangeType;// 周期类型
    /**
     * Single-thread executor handed to the presenter in createPresenter.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Lowest and highest weight among records with resonable == 1. On a tie the earlier record is
     * kept because the comparisons are strict. Tapping the min or max view opens the evaluation
     * screen for these records.
     */
    private LosingWeightBean.LosingWeightDailyBean minWeightRecord = null;
    private LosingWeightBean.LosingWeightDailyBean maxWeightRecord = null;
    /**
     * Sum of each graph item's valueSub3, recounted from zero by buildSportSummary and shown as
     * the sport count.
     */
    private int totalCount = 0;

    /**
     * 每个比较项都需要保存起始、最近两列文字视图，因此用一个轻量 holder 集中管理。
     */
    public class CompareRowHolder {
        public TextView valueText;
        public TextView compareText;
        public ImageView arrowImage;
        public TextView stateText;
        public TextView valueText2;
        public TextView stateText2;
    }

    private void onDateRangeChanged() {
    }

    /**
     * Whether the first weight line shows its points. The viewport listener flips it so that
     * setHasPoints is called only when the state changes.
     */
    private boolean chartPointsVisible = true;

    // 按日期绘制运动消耗柱状图，并在绘制后滚动到最右侧。
    private void drawSportBars() {
        // These codes match the status values buildSportSummary assigns. A status outside 1 to 4
        // keeps whatever image the inflated layout already has.
        int LESS_BAD = 1, BAD = 2, MORE_BAD = 3, WORSE = 4;
        // The loop below starts at startDate midnight and runs while it is before endDate
        // 23:59:59, giving one bar per calendar day, both ends included. For example, dates six
        // days apart yield seven bars. If endDate does not parse, no bars are rebuilt.
        Date endTime = DateUtil.parseDateTime(endDate + " 23:59:59");
        ViewGroup layout = (LinearLayout) findView(R.id.ll_sport);
        if (layout == null)
            return;
        if (endTime != null) {
            layout.removeAllViews();
            // Called before the loop because it sets maxFoodValue for the bar heights. It also
            // writes the sport rating, count, duration, calorie and fat texts.
            Map<String, LosingWeightBean.HealthDailyFoodBean> dailySportSummary = buildSportSummary();

            Calendar currentDate = Calendar.getInstance();
            currentDate.setTime(DateUtil.parseDateTime(startDate + " 00:00:00"));
            int height = ScreenUtils.dpToPx(context, 126);
            int pixels = ScreenUtils.dpToPx(context, 12);
            int fontColor = getResources().getColor(R.color.text_424242);
            while (currentDate.getTime().before(endTime)) {
                View view = contextInflater.inflate(R.layout.view_health_scale_report_foods_bar_item, null);
                ImageView barTop1 = view.findViewById(R.id.bar_img_1);
                TextView barTopTail1 = view.findViewById(R.id.bar_tv_value1);
                TextView barTopBottom1 = view.findViewById(R.id.bar_tv_date1);
                barTopTail1.setTextColor(fontColor);
                barTopBottom1.setTextColor(fontColor);
                // Days are keyed by DATE_FORMAT here, unlike the food bars, so the presenter's
                // item dates must use that format.
                String recordDate = DateUtils.formatDate(currentDate.getTime(), DateUtils.DATE_FORMAT);
                LosingWeightBean.HealthDailyFoodBean dailyFood = dailySportSummary.get(recordDate);
                ViewGroup.LayoutParams params2 = barTop1.getLayoutParams();
                if (dailyFood != null) {
                    barTopTail1.setText(ScaleUtils.formatWeightValue(dailyFood.value));
                    // Bar height scales to 126 dp at the period maximum. For example, a day of 300
                    // with maxFoodValue 600 gets the pixel height of 63 dp.
                    params2.height = (int) (height * dailyFood.value / maxFoodValue);
                    if (dailyFood.status == LESS_BAD) {
                        barTop1.setImageResource(R.drawable.bg_bar_green);
                    } else if (dailyFood.status == BAD) {
                        barTop1.setImageResource(R.drawable.bg_bar_blue);
                    } else if (dailyFood.status == MORE_BAD) {
                        barTop1.setImageResource(R.drawable.bg_bar_yellow);
                    } else if (dailyFood.status == WORSE) {
                        barTop1.setImageResource(R.drawable.bg_bar_red);
                    }
                    // Keeps each data bar at least 12 dp plus 5 px tall so that small values stay
                    // visible.
                    if (params2.height < (pixels + 5)) {
                        params2.height = pixels + 5;
                    }
                    // The label drops the first five characters of the item's date string. Empty
                    // days do the same with their own formatted date.
                    barTopBottom1.setText(dailyFood.date.substring(5));
                } else {
                    barTopBottom1.setText(recordDate.substring(5));
                    barTopTail1.setText("");
                    barTop1.setImageResource(R.drawable.bg_bar_grey1);
                    // A day with no sport entry gets a grey bar at a fixed 120 dp and no value
                    // text.
                    params2.height = ScreenUtils.dpToPx(context, 120);
                }
                barTop1.setLayoutParams(params2);
                layout.addView(view);
                currentDate.add(Calendar.DATE, 1);
            }
        }
        // The scroll to the right end is posted 200 ms later, after the new children are added, so
        // the most recent day ends up in view. It is posted even when endDate did not parse.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((HorizontalScrollView) findView(R.id.view_scroll_sport)).fullScroll(View.FOCUS_RIGHT);
            }
        }, 200);
    }

    /**
     * Recomputes dayCount and reloads only when the start date is strictly before the end date. An
     * equal or reversed pair leaves the previously loaded report on screen.
     */
    private void updateDayCount() {
        Date startDateObj = DateUtils.parseDate(startDate, DateUtils.DATE_FORMAT);
        Date endDateObj = DateUtils.parseDate(endDate, DateUtils.DATE_FORMAT);
        if (startDateObj.before(endDateObj)) {
            dayCount = DateUtil.daysBetween(startDateObj, endDateObj);
            onDateRangeChanged();
            loadRecords();
        }
    }

    /**
     * 用户点击体重最高/最低项后，直接进入对应时段的评估页。
     */
    private void openEvaluation(LosingWeightBean.LosingWeightDailyBean dailyBean) {
        Intent intent;
        // Records flagged isFirst == 1 open the first-evaluation screen. Other records are routed
        // by the hour of recordTime, read through Date.getHours in the default time zone.
        if (dailyBean.isFirst == 1) {
            intent = new Intent(context, LosingWeightFirstEvaluationActivity.class);
        } else {
            Date recordDate = DateUtil.parseDateTime(dailyBean.recordTime);
            // The morning screen is chosen when ScaleUtils.isInvalidAge returns false for that
            // hour, and the night screen otherwise.
            if (!ScaleUtils.isInvalidAge(recordDate.getHours()))
                intent = new Intent(context, LosingWeightMorningEvaluationActivity.class);
            else
                intent = new Intent(context, LosingWeightNightEvaluationActivity.class);
        }
        // The whole record goes to the chosen screen under the "dailyBean" extra.
        intent.putExtra("dailyBean", dailyBean);
        startActivity(intent);
    }

    // 截图前显示底部分享区，onActivityResult 中再隐藏。
    private void shareScreenshot() {
        // The bottom area is shown before capture so that it is part of the image.
        // onActivityResult hides it again.
        View bottomView = findView(R.id.img_share_bottom);
        bottomView.setVisibility(View.VISIBLE);
        // The capture runs on a background thread, and each UI change from that thread is posted
        // back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                if (StringDateUtils.isBlank(shareResult)) {
                    try {
                        // The 200 ms pause gives the newly visible bottom view time to be drawn
                        // before the scroll view is saved.
                        Thread.sleep(200);
                        ScreenCapture sc = new ScreenCapture(getActivity());
                        shareResult = sc.saveScrollViewTo((ScrollView) findView(R.id.share_content), BaseActivity.shotImgPath);
                    } catch (Exception e) {
                        // A failure clears the stored path so that the next share tries the
                        // capture again. The failure is then reported through a toast.
                        shareResult = null;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.share_cut_failure));
                            }
                        });
                        return;
                    }
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hides the share area for any request or result code, then passes the call up.
        findView(R.id.img_share_bottom).setVisibility(View.GONE);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rounds to one decimal with Math.round, so halves go up. For example, 1.25 becomes 1.3, and
     * -0.05 becomes 0.0 because Math.round(-0.5) is 0.
     */
    public static float roundOneDecimal(float value) {
        return Math.round(value * 10) / 10.0f;
    }

    /**
     * Builds a y axis that draws only the supplied values, because auto generation is off. Labels
     * sit inside the chart and grid lines run across it. Target lines are off, so the color
     * argument only sets the target color.
     */
    private Axis createYAxis(List<AxisValue> points, int color) {
        Axis yAxis = new Axis();
        yAxis.setHasLines(true);
        yAxis.setMaxLabelChars(5);
        yAxis.setInside(true);
        yAxis.setAutoGenerated(false);
        yAxis.setTextColor(getResources().getColor(R.color.second_text_color));
        yAxis.setLineColor(getResources().getColor(R.color.lw_curve_axesline));
        yAxis.setHasSeparationLine(false);
        yAxis.setTextSize(8); // 字号
        yAxis.setHasTargetLine(false);
        yAxis.setHasTargetLine2(false);
        yAxis.setTargetColor(color);
        yAxis.setLineColor(getResources().getColor(R.color.lw_curve_axesline));
        yAxis.setValues(points);
        return yAxis;
    }

    /**
     * Builds one entry for each day whose weight changed between its first and last qualifying
     * records, keyed by date in DateUtil.recordDateFormat. It raises maxWeightChange as it goes
     * and never lowers it, so callers reset that field first.
     */
    private Map<String, LosingWeightBean.HealthDailyFoodBean> buildDailyFoodMap(Date nowDate) {
        Map<String, LosingWeightBean.HealthDailyFoodBean> dailyFoodMap = new HashMap<String, LosingWeightBean.HealthDailyFoodBean>();
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(nowDate);
        // The window starts dayCount days before nowDate's day, matching the bars drawn from
        // startDate. For example, with dayCount 6 it starts 6 days back.
        currentDate.add(Calendar.DATE, -dayCount);
        String startTime = DateUtils.formatDate(currentDate.getTime(), DateUtils.DATE_FORMAT) + " 00:00:00";
        // Adding dayCount back returns the calendar to nowDate's day for the end bound of the
        // query.
        currentDate.add(Calendar.DATE, dayCount);
        String endTime = DateUtils.formatDate(currentDate.getTime(), DateUtils.DATE_FORMAT) + " 23:59:59";
        // A day is taken to run from 04:00 to 03:59 the next morning. The query keeps evening
        // (18:00 and later) and small-hours (before 04:00) records plus any resonable record, over
        // a window of dayCount + 1 days ending at nowDate's day.
        ArrayList<BaseDataObject> mFoodRecords = (ArrayList<BaseDataObject>) DataObjectDao.getInstance().listByQuery("select * from losing_weight_daily_bean where (cast(substr(recordTime, 12, 2) as int)>=18 or cast(substr(recordTime, 12, 2) as int)<4 or resonable=1) and recordTime Between ? and ? order by recordTime asc", new String[]{startTime, endTime}, LosingWeightBean.LosingWeightDailyBean.class);
        // Nothing is built unless the whole query returned at least two records.
        if (mFoodRecords != null && mFoodRecords.size() > 1) {
            Map<String, List<LosingWeightBean.LosingWeightDailyBean>> mFoodMap = new HashMap<String, List<LosingWeightBean.LosingWeightDailyBean>>();
            Calendar temp = Calendar.getInstance();
            for (BaseDataObject dataObject : mFoodRecords) {
                LosingWeightBean.LosingWeightDailyBean food = (LosingWeightBean.LosingWeightDailyBean) dataObject;
                temp.setTime(DateUtil.parseDateTime(food.recordTime));
                // Records before 04:00 count toward the previous day. For example, a 02:30 record
                // joins the evening records of the day before.
                if (temp.get(Calendar.HOUR_OF_DAY) < 4) {
                    temp.add(Calendar.DATE, -1);
                }
                String dateStr = DateUtils.formatDate(temp.getTime(), DateUtils.DATE_FORMAT);
                if (mFoodMap.get(dateStr) == null) {
                    mFoodMap.put(dateStr, new ArrayList<LosingWeightBean.LosingWeightDailyBean>());
                }
                mFoodMap.get(dateStr).add(food);
            }
            for (String key : mFoodMap.keySet()) {
                // A day qualifies only when it has two or more records and its earliest record has
                // resonable == 1.
                if (mFoodMap.get(key).size() > 1 && mFoodMap.get(key).get(0).resonable == 1) {
                    LosingWeightBean.HealthDailyFoodBean dailyFood = new LosingWeightBean.HealthDailyFoodBean();
                    dailyFood.date = DateUtil.reformatDate(DateUtil.recordDateFormat, key + " 00:00:00");
                    // The query orders by recordTime ascending, so this is the day's last weight
                    // minus its first. For example, 60.0 in the evening and 60.8 after midnight
                    // give 0.8.
                    dailyFood.value = mFoodMap.get(key).get(mFoodMap.get(key).size() - 1).weight - mFoodMap.get(key).get(0).weight;
                    if (dailyFood.value > maxWeightChange)
                        maxWeightChange = dailyFood.value;
                    // A gain of 1.5 or more scores 4, from 1.0 up to 1.5 scores 3, any other
                    // positive gain scores 2, and zero or a loss scores 1. The 0.8 example scores
                    // 2.
                    if (dailyFood.value >= 1.5)
                        dailyFood.status = 4; // 最差
                    else if (dailyFood.value >= 1.0f)
                        dailyFood.status = 3; // 较差
                    else if (dailyFood.value > 0f)
                        dailyFood.status = 2; // 一般
                    else
                        dailyFood.status = 1; // 较好
                    // The map key is the first record's time in recordDateFormat; drawFoodBars looks
                    // days up with the same format, so the two must stay identical.
                    dailyFoodMap.put(dailyFood.date, dailyFood);
                }
            }
        }
        return dailyFoodMap;
    }

    // 统一调用健康评估算法，拿到周期对比用的全部指标定义。
    private void loadHealthItems(LosingWeightBean.LosingWeightDailyBean dailyBean) {
        // A fresh calculator is built for each call and fed only the given record, so every state
        // reflects that record alone.
        scaleCalculator = new HealthScaleReport(context);
        scaleCalculator.applyDailyRecord(dailyBean);
        healthItemStates.clear();
        // The append order here defines the 15 compare rows: weight, BMR, BMI, body fat, visceral
        // fat, muscle, skeletal, bone, moisture, protein, fat-free weight, muscle mass, water
        // content, fat content and subcutaneous fat. These match the indices fillCompareRows
        // writes.
        healthItemStates.add(scaleCalculator.buildWeightState());
        healthItemStates.add(scaleCalculator.buildBmrState());
        healthItemStates.add(scaleCalculator.buildBmiState());
        int bodyFatAge = 0;
        // The age is parsed from the second "___" field of weightComment, but only when
        // weightComment is non-blank. Zero or an unparsable value falls back to the app user's
        // age.
        if (StringDateUtils.isNotBlank(dailyBean.weightComment)) {
            String[] scaleData = dailyBean.weightComment.split("___");
            if (scaleData.length > 1) {
                bodyFatAge = ConvertUtils.parseIntSafe(scaleData[1]);
            }
        }
        if (bodyFatAge == 0)
            bodyFatAge = App.getInstance().getAge();
        // The body-fat state is kept in a variable because the protein state's extraValue is
        // derived from it.
        HealthBean.HealthItemState state = scaleCalculator.buildBodyFatState(bodyFatAge);
        healthItemStates.add(state);
        healthItemStates.add(scaleCalculator.buildVisceralFatState());
        healthItemStates.add(scaleCalculator.buildMuscleState());
        healthItemStates.add(scaleCalculator.buildSkeletalState());
        healthItemStates.add(scaleCalculator.buildBoneState(bodyFatAge));
        healthItemStates.add(scaleCalculator.buildMoistureState());
        HealthBean.HealthItemState proteinState = scaleCalculator.buildProteinState();
        // extraValue is 1 when the body-fat state's itemValue2 is 25 or more, and 2 otherwise. For
        // example, 27.3 gives 1.
        proteinState.extraValue = state.itemValue2 >= 25 ? 1 : 2;
        healthItemStates.add(proteinState);
        healthItemStates.add(scaleCalculator.buildFatFreeWeightState());
        healthItemStates.add(scaleCalculator.buildMuscleMassState());
        healthItemStates.add(scaleCalculator.buildWaterContentState());
        healthItemStates.add(scaleCalculator.buildFatContentState());
        healthItemStates.add(scaleCalculator.buildSubcutaneousFatState());
    }

    /**
     * Builds a filled cubic line with one-decimal value labels. isFillWithAlpha decides whether
     * the connecting lines are drawn, isShowFeaturePoint decides the predict line, and minVal and
     * maxVal are handed to the line.
     */
    private Line createCurveLine(List<PointValue> points, int color, boolean isFillWithAlpha, boolean hasPoints, boolean
            isShowFeaturePoint, float minVal, float maxVal) {
        Line line = new Line(points);
        line.setMinValue(minVal);
        line.setMaxValue(maxVal);
        line.setStrokeWidth(2);
        line.setPointRadius(2);
        line.setFormatter(new SimpleLineChartValueFormatter(1));
        line.setColor(color);
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setAreaTransparency(255);
        // The fill uses two alpha levels of the line's own color, 120 and 38.
        line.setFillColor(ConvertUtils.toColor(color, 120), ConvertUtils.toColor(color, 38));
        line.setHasLabels(true);
        line.setShowPredictLine(isShowFeaturePoint);
        line.setShowFeaturePoint(true);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(isFillWithAlpha);
        // A line with more than 15 points hides its points whatever hasPoints says, so long ranges
        // draw only the curve.
        if (points.size() > 15)
            line.setHasPoints(false);
        else
            line.setHasPoints(hasPoints);
        line.setPointColor(color);
        line.setLabelTextColor(color);
        return line;
    }

    /**
     * Turns the presenter's graph items into per-day sport entries keyed by each item's date. As a
     * side effect it writes the sport rating and totals. maxFoodValue and totalCount are reset
     * here before summing.
     */
    private Map<String, LosingWeightBean.HealthDailyFoodBean> buildSportSummary() {
        Map<String, LosingWeightBean.HealthDailyFoodBean> dailyFoodMap = new HashMap<String, LosingWeightBean.HealthDailyFoodBean>();
        List<ChartItem.StudyGraphItem> studyStatics = presenter.getStudyGraphItems();
        totalCount = 0;
        float calorie = 0;
        int totalTime = 0;
        maxFoodValue = 0;
        for (int i = 0; i < studyStatics.size(); i++) {
            ChartItem.StudyGraphItem s = studyStatics.get(i);
            // Count and duration are cast to int item by item before they are added, so each
            // item's fraction is dropped.
            totalCount += (int) s.valueSub3;
            totalTime += (int) s.valueSub4;
            calorie += s.valueSub;
            LosingWeightBean.HealthDailyFoodBean dailyFood = new LosingWeightBean.
                    HealthDailyFoodBean();
            dailyFood.date = s.date;
            dailyFood.value = s.valueSub;
            if (dailyFood.value > maxFoodValue)
                maxFoodValue = dailyFood.value;
            // Status mapping: 1500 or more gives 4 (red bar), 1000 up to 1500 gives 3 (yellow),
            // above 500 gives 1 (green), and anything up to 500 gives 2 (blue). For example, 800
            // maps to 1 and 300 maps to 2.
            if (dailyFood.value >= 1500)
                dailyFood.status = 4; // 最差
            else if (dailyFood.value >= 1000f)
                dailyFood.status = 3; // 较差
            else if (dailyFood.value > 500f)
                dailyFood.status = 1; // 较好
            else if (dailyFood.value > 50f)
                dailyFood.status = 2; // 一般
            else
                dailyFood.status = 2;
            // Items that share a date overwrite each other in the map, but each of them still
            // counts in the totals.
            dailyFoodMap.put(dailyFood.date, dailyFood);
        }
        // Average count per day over dayCount. For example, 12 over 30 days gives 0.4, which is
        // not above 0.4, so the rating falls to 一般.
        float avgCount = totalCount / (0f + dayCount);
        if (avgCount > 0.5) {
            sportStateImage.setImageResource(R.drawable.health_period_l5);
            sportStateText.setText("很好");
        } else if (avgCount > 0.4) {
            sportStateImage.setImageResource(R.drawable.health_period_l4);
            sportStateText.setText("好");
        } else if (avgCount > 0.3) {
            sportStateImage.setImageResource(R.drawable.health_period_l3);
            sportStateText.setText("一般");
        } else if (avgCount > 0.1) {
            sportStateImage.setImageResource(R.drawable.health_period_l2);
            sportStateText.setText("不好");
        } else {
            sportStateImage.setImageResource(R.drawable.health_period_l1);
            sportStateText.setText("很不好");
        }
        countText.setText(String.valueOf(totalCount));
        durationText.setText(StringDateUtils.formatMinutes(totalTime));
        calorieText.setText(ConvertUtils.formatNumber(calorie, 1) + "千卡");
        // The gram figure is the calorie total divided by 7.7. For example, 770 千卡 gives 100
        // before it is formatted to one decimal.
        fatText.setText(ConvertUtils.formatNumber(calorie / 7.7f, 1) + "克");

        return dailyFoodMap;
    }

    /**
     * Called once from initData before any data is set. Viewport calculation is switched off, so
     * drawWeightChart sets the maximum and current viewports itself.
     */
    private void setupWeightChart() {
        // 体重曲线使用横向缩放 viewport，持续跟踪点数显示策略。
        weightChart.setViewportCalculationEnabled(false);
        weightChart.setZoomType(ZoomType.HORIZONTAL);
        weightChart.setZoomEnabled(true);
        weightChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        weightChart.setValueSelectionEnabled(false);
        weightChart.setViewportChangeListener(new ViewportChangeListener() {
            @Override
            public void onViewportChanged(Viewport viewport) {
                // The listener does nothing until the chart has at least one line.
                if (weightChart.getLineChartData().getLines().size() > 0) {
                    // A visible span narrower than 10 x-axis indices shows points on the first
                    // line, and a wider span hides them. For example, zooming to 8 indices shows
                    // the points and widening back to 30 hides them.
                    if (viewport.right - viewport.left < 10) {
                        if (!chartPointsVisible) {
                            chartPointsVisible = true;
                            weightChart.getLineChartData().getLines().get(0).setHasPoints(chartPointsVisible);
                        }
                    } else if (chartPointsVisible) {
                        chartPointsVisible = false;
                        weightChart.getLineChartData().getLines().get(0).setHasPoints(chartPointsVisible);
                    }
                }
            }
        });
    }

    // rangeType 0/1/2/3 对应近一周/一月/半年/一年的快捷切换。
    private void applyDateRange(int type) {
        // Types 0 to 3 end the range today and count back from it. Any higher type keeps whatever
        // dates the two text views hold.
        rangeType = type;
        if (type < 4) {
            Calendar calendar = Calendar.getInstance();
            endDate = DateUtils.formatDate(calendar.getTime(), DateUtils.DATE_FORMAT);
            if (type == 0) {
                // A week sets dayCount to 6 and the start 6 days back, so the range covers 7 days
                // including today.
                dayCount = 6;
                calendar.add(Calendar.DAY_OF_MONTH, -6);
            } else if (type == 1) {
                dayCount = 30;
                calendar.add(Calendar.DAY_OF_MONTH, -30);
            } else if (type == 2) {
                // Goes back six calendar months and measures dayCount from that date to now
                // through DateUtil.daysBetween, so the count depends on which months are crossed.
                calendar.add(Calendar.MONTH, -6);
                dayCount = DateUtil.daysBetween(calendar.getTime(), new Date());
            } else if (type == 3) {
                calendar.add(Calendar.YEAR, -1);
                // dayCount is fixed at 365 while the start moves back one calendar year.
                dayCount = 365;
            }
            startDate = DateUtils.formatDate(calendar.getTime(), DateUtils.DATE_FORMAT);
            endDateText.setText(endDate);
            startDateText.setText(startDate);
        } else {
            startDate = startDateText.getText().toString();
            endDate = endDateText.getText().toString();
        }
    }

    private void showDatePicker() {
        // A new dialog is built on every call. The caller then sets its range and tag and shows
        // it.
        datePicker = null;
        datePicker = new CWheelPickerDialog(context, new DialogWheelClickListener() {

            @Override
            public void OnValue(int resId, CWheelPickerDialog.PickerType picker, String value,
                                int position, int[] position1) {
                // resId 1 stores a new start date and resId 2 a new end date. Both are converted
                // with DateUtils.DATE_FORMAT on each side, and updateDayCount reloads only for a
                // range whose start is before its end.
                switch (resId) {
                    case 1:
                        startDate = DateUtils.convertDate(DateUtils.DATE_FORMAT, DateUtils.DATE_FORMAT, value);
                        startDateText.setText(startDate);
                        updateDayCount();
                        break;
                    case 2:
                        endDate = DateUtils.convertDate(DateUtils.DATE_FORMAT, DateUtils.DATE_FORMAT, value);
                        endDateText.setText(endDate);
                        updateDayCount();
                        break;
                }
            }

            @Override
            public void OnCancel() {

            }
        });
    }

    /**
     * Returns 0 for a blank string and for any value Integer.parseInt rejects, printing the stack
     * trace in that second case.
     */
    private int parseIntOrZero(String value) {
        if (StringDateUtils.isBlank(value)) {
            return 0;
        } else {
            try {
                Integer.parseInt(value);
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    // 比较行同时控制数值文本、状态文案、增减方向与箭头图标，本质是一次集中式视图更新。
    private void fillCompareRows() {
        // Needs earliestRecord and latestRecord both set and buildCompareRows already run, which
        // is the order loadRecords uses. This first pass writes the earliest record's states into
        // the left value and state views.
        loadHealthItems(earliestRecord);
        for (int i = 0; i < 15; i++) {
            if ("kg".equalsIgnoreCase(compareUnits[i]))
                compareRows.get(i).valueText.setText(ScaleUtils.formatWeightValue(healthItemStates.get(i).itemValue));
            else
                compareRows.get(i).valueText.setText(String.valueOf(healthItemStates.get(i).itemValue));
            compareRows.get(i).stateText.setText(healthItemStates.get(i).itemText);
            compareRows.get(i).stateText.setBackgroundResource(healthItemStates.get(i).itemResId);
        }

        // Loading again replaces healthItemStates, so this second pass writes the latest record
        // into the right-hand views.
        loadHealthItems(latestRecord);
        for (int i = 0; i < 15; i++) {
            if ("kg".equalsIgnoreCase(compareUnits[i]))
                compareRows.get(i).valueText2.setText(ScaleUtils.formatWeightValue(healthItemStates.get(i).itemValue));
            else
                compareRows.get(i).valueText2.setText(String.valueOf(healthItemStates.get(i).itemValue));
            compareRows.get(i).stateText2.setText(healthItemStates.get(i).itemText);
            compareRows.get(i).stateText2.setBackgroundResource(healthItemStates.get(i).itemResId);
        }

        // 第0项是体重，减重为绿色，增重为红色
        compareRows.get(0).compareText.setText(ScaleUtils.formatWeightValue(latestRecord.weight - earliestRecord.weight));
        // Each difference is latest minus earliest. An exact zero hides the arrow, but the else
        // branch below still runs and sets a down arrow and a color on it.
        if ((latestRecord.weight - earliestRecord.weight) == 0) {
            compareRows.get(0).arrowImage.setVisibility(View.INVISIBLE);
        }
        // For weight, BMI, body fat, visceral fat, fat content and subcutaneous fat, a rise uses
        // compare_d_value1 and the red up arrow, and anything else uses compare_d_value2 and the
        // green down arrow. The other rows swap the two colors.
        if ((latestRecord.weight - earliestRecord.weight) > 0) {
            compareRows.get(0).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(0).arrowImage.setImageResource(R.drawable.cheng_up_red);
        } else {
            compareRows.get(0).arrowImage.setImageResource(R.drawable.cheng_green_down);
            compareRows.get(0).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
        }

        // 第1项是BMR
        compareRows.get(1).compareText.setText(String.valueOf(Math.round(latestRecord.bmr - earliestRecord.bmr)));
        // The BMR difference is shown as a whole number through Math.round, while the sign tests
        // use the unrounded value. For example, 1450.6 against 1432.2 shows 18, and the tests see
        // 18.4.
        if ((latestRecord.bmr - earliestRecord.bmr) == 0) {
            compareRows.get(1).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.bmr - earliestRecord.bmr) > 0) {
            compareRows.get(1).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(1).arrowImage.setImageResource(R.drawable.cheng_green_up);
        } else {
            compareRows.get(1).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(1).arrowImage.setImageResource(R.drawable.cheng_down_red);
        }

        // 第2项是BMI
        compareRows.get(2).compareText.setText(String.valueOf(roundOneDecimal(latestRecord.bmi - earliestRecord.bmi)));
        // BMI and the percentage rows show the difference through roundOneDecimal. For example,
        // 22.9 earlier and 22.3 later show -0.6 with the green down arrow.
        if ((latestRecord.bmi - earliestRecord.bmi) == 0) {
            compareRows.get(2).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.bmi - earliestRecord.bmi) > 0) {
            compareRows.get(2).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(2).arrowImage.setImageResource(R.drawable.cheng_up_red);
        } else {
            compareRows.get(2).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(2).arrowImage.setImageResource(R.drawable.cheng_green_down);
        }

        // 第3项是体脂率
        compareRows.get(3).compareText.setText(String.valueOf(roundOneDecimal(latestRecord.bodyFat - earliestRecord.bodyFat)));
        if ((latestRecord.bodyFat - earliestRecord.bodyFat) == 0) {
            compareRows.get(3).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.bodyFat - earliestRecord.bodyFat) > 0) {
            compareRows.get(3).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(3).arrowImage.setImageResource(R.drawable.cheng_up_red);
        } else {
            compareRows.get(3).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(3).arrowImage.setImageResource(R.drawable.cheng_green_down);
        }

        // 第4项是内脏脂肪等级
        compareRows.get(4).compareText.setText(String.valueOf(roundOneDecimal(latestRecord.viscusFat - earliestRecord.viscusFat)));
        // The visceral fat level difference is also rounded to one decimal and follows the scheme
        // where a rise is red.
        if ((latestRecord.viscusFat - earliestRecord.viscusFat) == 0) {
            compareRows.get(4).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.viscusFat - earliestRecord.viscusFat) > 0) {
            compareRows.get(4).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(4).arrowImage.setImageResource(R.drawable.cheng_up_red);
        } else {
            compareRows.get(4).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(4).arrowImage.setImageResource(R.drawable.cheng_green_down);
        }

        // 第5项是肌肉率
        compareRows.get(5).compareText.setText(String.valueOf(roundOneDecimal(latestRecord.muscle - earliestRecord.muscle)));
        // The muscle, skeletal, moisture and protein rates use the scheme where a rise is green,
        // with a one-decimal difference.
        if ((latestRecord.muscle - earliestRecord.muscle) == 0) {
            compareRows.get(5).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.muscle - earliestRecord.muscle) > 0) {
            compareRows.get(5).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(5).arrowImage.setImageResource(R.drawable.cheng_green_up);
        } else {
            compareRows.get(5).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(5).arrowImage.setImageResource(R.drawable.cheng_down_red);
        }

        // 第6项是骨骼率
        compareRows.get(6).compareText.setText(String.valueOf(roundOneDecimal(latestRecord.skeletal - earliestRecord.skeletal)));
        if ((latestRecord.skeletal - earliestRecord.skeletal) == 0) {
            compareRows.get(6).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.skeletal - earliestRecord.skeletal) > 0) {
            compareRows.get(6).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(6).arrowImage.setImageResource(R.drawable.cheng_green_up);
        } else {
            compareRows.get(6).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(6).arrowImage.setImageResource(R.drawable.cheng_down_red);
        }

        // 第7项是骨量
        compareRows.get(7).compareText.setText(ScaleUtils.formatWeightValue(latestRecord.bone - earliestRecord.bone));
        // The bone, fat-free weight, muscle mass, water content and fat content differences are
        // formatted with ScaleUtils.formatWeightValue, the same way as weight.
        if ((latestRecord.bone - earliestRecord.bone) == 0) {
            compareRows.get(7).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.bone - earliestRecord.bone) > 0) {
            compareRows.get(7).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(7).arrowImage.setImageResource(R.drawable.cheng_green_up);
        } else {
            compareRows.get(7).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(7).arrowImage.setImageResource(R.drawable.cheng_down_red);
        }

        // 第8项是含水率
        compareRows.get(8).compareText.setText(String.valueOf(roundOneDecimal(latestRecord.moisture - earliestRecord.moisture)));
        if ((latestRecord.moisture - earliestRecord.moisture) == 0) {
            compareRows.get(8).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.moisture - earliestRecord.moisture) > 0) {
            compareRows.get(8).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(8).arrowImage.setImageResource(R.drawable.cheng_green_up);
        } else {
            compareRows.get(8).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(8).arrowImage.setImageResource(R.drawable.cheng_down_red);
        }

        // 第9项是蛋白质
        compareRows.get(9).compareText.setText(String.valueOf(roundOneDecimal(latestRecord.protein - earliestRecord.protein)));
        if ((latestRecord.protein - earliestRecord.protein) == 0) {
            compareRows.get(9).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.protein - earliestRecord.protein) > 0) {
            compareRows.get(9).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(9).arrowImage.setImageResource(R.drawable.cheng_green_up);
        } else {
            compareRows.get(9).arrowImage.setImageResource(R.drawable.cheng_down_red);
            compareRows.get(9).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
        }

        // 第10项是去脂体重
        compareRows.get(10).compareText.setText(ScaleUtils.formatWeightValue(latestRecord.fatFreeWeight - earliestRecord.fatFreeWeight));
        if ((latestRecord.fatFreeWeight - earliestRecord.fatFreeWeight) == 0) {
            compareRows.get(10).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.fatFreeWeight - earliestRecord.fatFreeWeight) > 0) {
            compareRows.get(10).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(10).arrowImage.setImageResource(R.drawable.cheng_green_up);
        } else {
            compareRows.get(10).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(10).arrowImage.setImageResource(R.drawable.cheng_down_red);
        }

        // 第11项是肌肉量
        compareRows.get(11).compareText.setText(ScaleUtils.formatWeightValue(latestRecord.muscleMass - earliestRecord.muscleMass));
        if ((latestRecord.muscleMass - earliestRecord.muscleMass) == 0) {
            compareRows.get(11).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.muscleMass - earliestRecord.muscleMass) > 0) {
            compareRows.get(11).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(11).arrowImage.setImageResource(R.drawable.cheng_green_up);
        } else {
            compareRows.get(11).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(11).arrowImage.setImageResource(R.drawable.cheng_down_red);
        }

        // 第12项是水分
        compareRows.get(12).compareText.setText(ScaleUtils.formatWeightValue(latestRecord.waterContent - earliestRecord.waterContent));
        if ((latestRecord.waterContent - earliestRecord.waterContent) == 0) {
            compareRows.get(12).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.waterContent - earliestRecord.waterContent) > 0) {
            compareRows.get(12).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(12).arrowImage.setImageResource(R.drawable.cheng_green_up);
        } else {
            compareRows.get(12).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(12).arrowImage.setImageResource(R.drawable.cheng_down_red);
        }

        // 第13项是脂肪含量
        compareRows.get(13).compareText.setText(ScaleUtils.formatWeightValue(latestRecord.fatContent - earliestRecord.fatContent));
        // Fat content goes back to the scheme where a rise is red, as does subcutaneous fat after
        // it.
        if ((latestRecord.fatContent - earliestRecord.fatContent) == 0) {
            compareRows.get(13).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.fatContent - earliestRecord.fatContent) > 0) {
            compareRows.get(13).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(13).arrowImage.setImageResource(R.drawable.cheng_up_red);
        } else {
            compareRows.get(13).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(13).arrowImage.setImageResource(R.drawable.cheng_green_down);
        }

        // 第14项是皮下脂肪
        compareRows.get(14).compareText.setText(String.valueOf(roundOneDecimal(latestRecord.subcutaneousFat - earliestRecord.subcutaneousFat)));
        // The subcutaneous fat difference is rounded to one decimal, and a rise shows red.
        if ((latestRecord.subcutaneousFat - earliestRecord.subcutaneousFat) == 0) {
            compareRows.get(14).arrowImage.setVisibility(View.INVISIBLE);
        }
        if ((latestRecord.subcutaneousFat - earliestRecord.subcutaneousFat) > 0) {
            compareRows.get(14).compareText.setTextColor(getResources().getColor(R.color.compare_d_value1));
            compareRows.get(14).arrowImage.setImageResource(R.drawable.cheng_up_red);
        } else {
            compareRows.get(14).compareText.setTextColor(getResources().getColor(R.color.compare_d_value2));
            compareRows.get(14).arrowImage.setImageResource(R.drawable.cheng_green_down);
        }
    }

    @Override
    protected void initViews() {
        // Hides the header view and binds the views that the summary, chart and bar methods write
        // to.
        findView(R.id.header).setVisibility(View.GONE);

        startDateText = findView(R.id.tv_date_1);
        endDateText = findView(R.id.tv_date_2);
        timeCompareText = findView(R.id.tv_time_compare);
        weightCompareText = findView(R.id.tv_weight_compare);
        minWeightText = findView(R.id.tv_weight_min);
        maxWeightText = findView(R.id.tv_weight_max);

        dietStateText = findView(R.id.tv_diet_state);
        satietyText = findView(R.id.tv_baoshi);
        moreText = findView(R.id.tv_more);

        countText = findView(R.id.tv_count);
        durationText = findView(R.id.tv_duration);
        calorieText = findView(R.id.tv_calorie);
        fatText = findView(R.id.tv_fat);

        dietStateImage = findView(R.id.img_diet_state);
        sportStateImage = findView(R.id.img_sport_state);
        sportStateText = findView(R.id.tv_sport_state);

        weightChart = findView(R.id.chart_weight_line);
        waistChart = findView(R.id.chart_waist_line);
        foodsLayout = findView(R.id.ll_foods);
        sportLayout = findView(R.id.ll_sport);
    }

    // 重新生成 15 个对比行，并将数值重置为占位符。
    protected void buildCompareRows() {
        // Recreates all 15 rows from scratch on every load, so an arrow hidden by an earlier
        // fillCompareRows comes back visible. Each of the three resource arrays must hold at least
        // 15 entries.
        String[] compareTypes = getResources().getStringArray(R.array.healthscale_item_type2);
        compareUnits = getResources().getStringArray(R.array.healthscale_item_unit_compare);

        TypedArray typedArray = getResources().obtainTypedArray(R.array.healthscale_item_img2);
        ViewGroup listLayout = (LinearLayout) findView(R.id.lw_items);
        listLayout.removeAllViews();
        compareRows.clear();
        for (int i = 0; i < 15; i++) {
            View clothingView = contextInflater.inflate(R.layout.item_report_compare, null);
            ImageView logo = clothingView.findViewById(R.id.img_report_compare_left);
            logo.setImageDrawable(typedArray.getDrawable(i));
            TextView tv1 = clothingView.findViewById(R.id.tv_report_compare_type);
            tv1.setText(compareTypes[i]);
            // Rows whose unit is kg show the unit from ConvertUtils.getWeightUnit in both columns.
            // Other rows show the resource text.
            if ("kg".equalsIgnoreCase(compareUnits[i])) {
                ((TextView) clothingView.findViewById(R.id.healthscalemainitem_unit)).setText(ConvertUtils.getWeightUnit());
                ((TextView) clothingView.findViewById(R.id.healthscalemainitem_unit2)).setText(ConvertUtils.getWeightUnit());
            } else {
                ((TextView) clothingView.findViewById(R.id.healthscalemainitem_unit)).setText(compareUnits[i]);
                ((TextView) clothingView.findViewById(R.id.healthscalemainitem_unit2)).setText(compareUnits[i]);
            }

            CompareRowHolder compareRow = new CompareRowHolder();
            compareRow.valueText = clothingView.findViewById(R.id.healthscalemainitem_value);
            compareRow.valueText2 = clothingView.findViewById(R.id.healthscalemainitem_value2);
            compareRow.compareText = clothingView.findViewById(R.id.tv_compare_D_value);
            compareRow.arrowImage = clothingView.findViewById(R.id.img_compare_arrow);
            compareRow.stateText = clothingView.findViewById(R.id.healthscalemainitem_state);
            compareRow.stateText2 = clothingView.findViewById(R.id.healthscalemainitem_state2);

            // The "--" placeholders remain when there are fewer than two qualifying records,
            // because fillCompareRows is then skipped.
            compareRow.valueText.setText("--");
            compareRow.valueText2.setText("--");
            compareRow.compareText.setText("--");

            compareRows.add(compareRow);

            ConstraintLayout rl = clothingView.findViewById(R.id.healthscalemainitem_all);
            // Each row container carries its index as a tag and sends taps to this fragment's
            // click handling.
            rl.setTag(i);
            rl.setOnClickListener(this);
            listLayout.addView(clothingView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_period_report;
    }

    @Override
    protected void initData() {
        // The inflater and the handler are created before loadRecords because the bar drawers
        // inflate views through one and post the delayed scroll through the other.
        contextInflater = LayoutInflater.from(context);
        handler = new Handler();
        setupWeightChart();
        // The first load uses the 30-day range, type 1.
        applyDateRange(1);
        onDateRangeChanged();

        TextView textview1 = findView(R.id.tv_unit1);
        textview1.setText(ScaleUtils.getWeightUnit());
        loadRecords();
    }

    @Override
    protected void initListeners() {
        RadioGroup group = findView(R.id.radiogroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The all button switches to custom mode and gives the dates input backgrounds,
                // but it does not reload. The report changes once a date is picked.
                if (checkedId == R.id.btn_all) {
                    rangeType = 10;
                    startDateText.setBackgroundResource(R.drawable.square_input_bg);
                    endDateText.setBackgroundResource(R.drawable.square_input_bg);
                } else {
                    startDateText.setBackgroundResource(0);
                    endDateText.setBackgroundResource(0);
                    // Preset buttons clear the input backgrounds, reset the range and reload at
                    // once.
                    if (checkedId == R.id.btn_week)
                        applyDateRange(0);
                    else if (checkedId == R.id.btn_month)
                        applyDateRange(1);
                    else if (checkedId == R.id.btn_quarter)
                        applyDateRange(2);
                    else if (checkedId == R.id.btn_year)
                        applyDateRange(3);
                    onDateRangeChanged();
                    loadRecords();
                }
            }
        });
        // Taps on the two date views and on the min and max views go to onViewClicked.
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        findView(R.id.view_max_report).setOnClickListener(this);
        findView(R.id.view_min_report).setOnClickListener(this);
    }

    @Override
    protected HealthCurvePresenter createPresenter() {
        return new HealthCurvePresenter(this, executor);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps tip types 1 to 6 to tixing_color1 through tixing_color6. Any other value falls back to
     * tixing_color2.
     */
    public int getTipColorRes(int tipType) {
        switch (tipType) {
            case 1:
                return R.color.tixing_color1;
            case 2:
                return R.color.tixing_color2;
            case 3:
                return R.color.tixing_color3;
            case 4:
                return R.color.tixing_color4;
            case 5:
                return R.color.tixing_color5;
            case 6:
                return R.color.tixing_color6;
            default:
                return R.color.tixing_color2;
        }
    }

    @Override
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_date_1:
                // Acts only in custom mode, where the picker gets a calendar five years back,
                // startCalendar, and endCalendar set to the start date shown. Outside custom mode
                // the tap does nothing.
                Calendar calendar = Calendar.getInstance();
                if (rangeType == 10) {
                    showDatePicker();
                    calendar.add(Calendar.YEAR, -5);
                    endCalendar.setTime(DateUtils.parseDate(startDate, DateUtils.DATE_FORMAT));
                    datePicker.setDateRangeMonthOneBased(calendar, startCalendar, endCalendar, true);
                    datePicker.setTag(1);
                    datePicker.show();
                }
                break;
            case R.id.tv_date_2:
                if (rangeType == 10) {
                    showDatePicker();
                    calendar = Calendar.getInstance();
                    calendar.add(Calendar.YEAR, -5);
                    // Same setup for the end date, with endCalendar set to the current end date
                    // and tag 2.
                    endCalendar.setTime(DateUtils.parseDate(endDate, DateUtils.DATE_FORMAT));
                    datePicker.setDateRangeMonthOneBased(calendar, startCalendar, endCalendar, true);
                    datePicker.setTag(2);
                    datePicker.show();
                }
                break;
            // Both report views act only after loadRecords has found a record with resonable == 1.
            // Before that the fields are null and the tap is ignored.
            case R.id.view_max_report:
                if (maxWeightRecord != null) {
                    openEvaluation(maxWeightRecord);
                }
                break;
            case R.id.view_min_report:
                if (minWeightRecord != null) {
                    openEvaluation(minWeightRecord);
                }
                break;
            case R.id.btn_header_right:
                shareScreenshot();
                break;
        }
    }

    /**
     * Draws the weight series from value and a second series from valueSub on one chart, the first
     * against the left axis and the second against the right. compareColor1 colors the first line
     * and both axes.
     */
    public void drawWeightChart(List<ChartItem.StudyGraphItem> studyStatics, int
            compareColor1) {
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> lineValues = new ArrayList<PointValue>();
        List<PointValue> lineValues2 = new ArrayList<PointValue>();

        List<AxisValue> markViewValues = new ArrayList<AxisValue>();
        List<AxisValue> yleftViewValues = new ArrayList<AxisValue>();
        List<AxisValue> yrightViewValues = new ArrayList<AxisValue>();

        float maxVal, midVal, spaceVal, minVal, maxVal2, minVal2, midVal2;

        boolean hasLines;
        boolean hasPoints;

        // A single pass gathers the plotted points and the ranges of both series. Non-positive
        // values are not plotted, and the mins ignore them except for a non-positive first item,
        // which seeds the min; the weight min replaces such a seed with the first positive value.
        if (studyStatics != null && studyStatics.size() > 0) {
            // Min and max start from the first item's raw value, but the loop compares the rounded
            // values from ScaleUtils.roundWeight.
            maxVal = studyStatics.get(0).value;
            minVal = studyStatics.get(0).value;
            maxVal2 = studyStatics.get(0).valueSub;
            minVal2 = studyStatics.get(0).valueSub;
            for (int i = 0; i < studyStatics.size(); i++) {
                float f = ScaleUtils.roundWeight(studyStatics.get(i).value);
                if (f > 0)
                    lineValues.add(new PointValue(i, f));
                float cal = studyStatics.get(i).valueSub;
                if (cal > 0)
                    lineValues2.add(new PointValue(i, cal));
                if (maxVal < f) {
                    maxVal = f;
                }
                if ((minVal > f || minVal <= 0) && f > 0)
                    minVal = f;
                if (maxVal2 < cal)
                    maxVal2 = cal;
                if (minVal2 > cal && cal > 0)
                    minVal2 = cal;
                // Each x label is the last five characters of the item's date at index i, so x
                // positions count items, not calendar days.
                AxisValue value = new AxisValue(i).setLabel(studyStatics.get(i).date.substring(studyStatics.get(i).date.length() - 5)).setValue(i);
                markViewValues.add(value);
            }
            // The left axis middle is the midpoint rounded to one decimal, and spaceVal is the
            // half-range. For example, max 62.4 and min 58.0 give 60.2 and 2.2. A flat series uses
            // a spaceVal of 10.
            midVal = Math.round((maxVal + minVal) / 2f * 10) / 10f;
            spaceVal = Math.round((maxVal - midVal) * 10) / 10f;
            if (spaceVal == 0f)
                spaceVal = 10;
            // When the second series peaks more than 10 away from the first, the right axis
            // centers on half of its own maximum. For example, maxVal2 300 gives midVal2 150 and
            // spaceVal 150. Otherwise both axes share midVal.
            if (Math.abs(maxVal2 - maxVal) > 10) {
                midVal2 = Math.round(maxVal2 / 2f * 10) / 10f;
                float spaceVal2 = Math.round((maxVal2 - midVal2) * 10) / 10f;
                spaceVal = spaceVal2 == 0f ? 20 : spaceVal2;
            } else {
                midVal2 = midVal;
            }
            hasLines = true;
            hasPoints = true;
        } else {
            // With no items, 30 zero points are drawn under labels for offsets -30 to -1 from
            // DateUtils.getDateOffset, with lines and points switched off.
            for (int i = 0; i < 30; i++) {
                AxisValue value = new AxisValue(i).setLabel(DateUtils.convertDate(DateUtils.DATE_FORMAT, DateUtil.recordDateFormat, DateUtils.getDateOffset(i - 30))).setValue(i);
                markViewValues.add(value);
                lineValues.add(new PointValue(i, 0f));
            }
            midVal = 50;
            spaceVal = 0;
            midVal2 = 0;
            minVal = 0;
            maxVal = 0;
            maxVal2 = 0;
            minVal2 = 0;
            hasLines = false;
            hasPoints = false;
        }

        yleftViewValues.clear();
        // Left axis marks: max plus 2 and the middle get labels, and min minus 2 is an unlabeled
        // floor. The 62.4 and 58.0 example gives 64.4, 60.2 and 56.0.
        yleftViewValues.add(new AxisValue(0).setLabel(ConvertUtils.formatNumber(maxVal + 2, 1)).setValue(maxVal + 2));
        yleftViewValues.add(new AxisValue(1).setLabel(ConvertUtils.formatNumber(midVal, 1)).setValue(midVal));
        yleftViewValues.add(new AxisValue(2).setLabel("").setValue(minVal - 2));
        // Right axis marks: maxVal2 without a label, midVal2 with one, and an unlabeled floor 1.5
        // times spaceVal below midVal2.
        yrightViewValues.add(new AxisValue(0).setLabel("").setValue(maxVal2));
        yrightViewValues.add(new AxisValue(1).setLabel(ConvertUtils.formatNumber(midVal2, 1)).setValue(midVal2));
        yrightViewValues.add(new AxisValue(2).setLabel("").setValue(midVal2 - 1.5f * spaceVal));

        LineChartData data = new LineChartData(lines);

        // Each line and its axis are added only when that series has positive points.
        if (lineValues.size() > 0) {
            Line line = createCurveLine(lineValues, compareColor1, hasLines, hasPoints, false, minVal, maxVal);
            lines.add(line);
            data.setAxisYLeft(createYAxis(yleftViewValues, compareColor1));
        }
        if (lineValues2.size() > 0) {
            Line line = createCurveLine(lineValues2, getResources().getColor(R.color.calorie_curve), hasLines, hasPoints, false, minVal2, maxVal2);
            lines.add(line);
            data.setAxisYRight(createYAxis(yrightViewValues, compareColor1));
        }
        Axis axisX = new Axis();
        axisX.setAutoGenerated(false);
        axisX.setTextColor(getResources().getColor(R.color.lw_curve_axestext));
        axisX.setTextSize(12);
        axisX.setMaxLabelChars(5);
        axisX.setValues(markViewValues);
        data.setAxisXBottom(axisX);

        data.setShowMinMaxLabelBackground(true);
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.BLACK);
        data.setAverageVal(midVal);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        data.setValueLabelTextSize(10);

        weightChart.setZoomType(ZoomType.HORIZONTAL);
        weightChart.setZoomEnabled(true);
        weightChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        weightChart.setValueSelectionEnabled(false);
        weightChart.setLineChartData(data);

        // The viewport spans the left axis floor to its top with a 0.5 margin, and x runs from
        // -1.5 to two past the last label. For 30 items that is -1.5 to 31. Using it as both the
        // maximum and the current viewport shows the whole range at first.
        Viewport viewport = new Viewport(weightChart.getMaximumViewport());
        viewport.bottom = yleftViewValues.get(2).getValue() - 0.5f;
        viewport.top = yleftViewValues.get(0).getValue() + 0.5f;
        viewport.left = -1.5f;
        viewport.right = markViewValues.get(markViewValues.size() - 1).getValue() + 2;
        weightChart.setMaximumViewport(viewport);
        weightChart.setCurrentViewport(viewport);
        if (lineValues.size() > 0 && lineValues2.size() > 0) { // 两条曲线都有数据时设置副视口
            // The second series' viewport runs from minVal - 5 to 1.1 times the left axis top and
            // shares the x range.
            Viewport subViewport = new Viewport(weightChart.getMaximumViewport());
            subViewport.bottom = minVal - 5;
            subViewport.top = yleftViewValues.get(0).getValue() * 1.1f;
            subViewport.left = viewport.left;
            subViewport.right = viewport.right;
            weightChart.setCurrentViewportSub(subViewport);
        }
    }

    /**
     * Lays out waistChart the same way drawWeightChart lays out the weight chart, with the first
     * line and the axes colored from hezi1Color. Color.parseColor throws IllegalArgumentException
     * for a string it cannot parse.
     */
    public void drawWaistChart(ArrayList<ChartItem.StudyGraphItem> studyStatics,
                               String hezi1, String hezi1Color, String hezi2, int yType, String unit) {
        LineChartView chart = waistChart;
        int lineColor = Color.parseColor(hezi1Color);
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> lineValues = new ArrayList<PointValue>();
        List<PointValue> lineValues2 = new ArrayList<PointValue>();

        List<AxisValue> markViewValues = new ArrayList<AxisValue>();
        List<AxisValue> yleftViewValues = new ArrayList<AxisValue>();
        List<AxisValue> yrightViewValues = new ArrayList<AxisValue>();

        float maxVal, midVal, spaceVal, minVal, maxVal2, minVal2, midVal2;

        boolean hasLines;
        boolean hasPoints;

        if (studyStatics != null && studyStatics.size() > 0) {
            maxVal = studyStatics.get(0).value;
            minVal = studyStatics.get(0).value;
            maxVal2 = studyStatics.get(0).valueSub;
            minVal2 = studyStatics.get(0).valueSub;
            for (int i = 0; i < studyStatics.size(); i++) {
                float f = ScaleUtils.roundWeight(studyStatics.get(i).value);
                if (f > 0)
                    lineValues.add(new PointValue(i, f));
                float cal = studyStatics.get(i).valueSub;
                if (cal > 0)
                    lineValues2.add(new PointValue(i, cal));
                if (maxVal < f) {
                    maxVal = f;
                }
                if ((minVal > f || minVal <= 0) && f > 0)
                    minVal = f;
                if (maxVal2 < cal)
                    maxVal2 = cal;
                if (minVal2 > cal && cal > 0)
                    minVal2 = cal;
                AxisValue value = new AxisValue(i).setLabel(studyStatics.get(i).date.substring(studyStatics.get(i).date.length() - 5)).setValue(i);
                markViewValues.add(value);
            }
            // Same axis math as the weight chart: max 90.0 and min 84.0 give a middle of 87.0 and
            // a spaceVal of 3.0.
            midVal = Math.round((maxVal + minVal) / 2f * 10) / 10f;
            spaceVal = Math.round((maxVal - midVal) * 10) / 10f;
            if (spaceVal == 0f)
                spaceVal = 10;
            if (Math.abs(maxVal2 - maxVal) > 10) {
                midVal2 = Math.round(maxVal2 / 2f * 10) / 10f;
                float spaceVal2 = Math.round((maxVal2 - midVal2) * 10) / 10f;
                spaceVal = spaceVal2 == 0f ? 20 : spaceVal2;
            } else {
                midVal2 = midVal;
            }
            hasLines = true;
            hasPoints = true;
        } else {
            for (int i = 0; i < 30; i++) {
                AxisValue value = new AxisValue(i).setLabel(DateUtils.convertDate(DateUtils.DATE_FORMAT, DateUtil.recordDateFormat, DateUtils.getDateOffset(i - 30))).setValue(i);
                markViewValues.add(value);
                lineValues.add(new PointValue(i, 0f));
            }
            midVal = 50;
            spaceVal = 0;
            midVal2 = 0;
            minVal = 0;
            maxVal = 0;
            maxVal2 = 0;
            minVal2 = 0;
            hasLines = false;
            hasPoints = false;
        }

        yleftViewValues.clear();
        yleftViewValues.add(new AxisValue(0).setLabel(ConvertUtils.formatNumber(maxVal + 2, 1)).setValue(maxVal + 2));
        yleftViewValues.add(new AxisValue(1).setLabel(ConvertUtils.formatNumber(midVal, 1)).setValue(midVal));
        yleftViewValues.add(new AxisValue(2).setLabel("").setValue(minVal - 2));
        yrightViewValues.add(new AxisValue(0).setLabel("").setValue(maxVal2));
        yrightViewValues.add(new AxisValue(1).setLabel(ConvertUtils.formatNumber(midVal2, 1)).setValue(midVal2));
        yrightViewValues.add(new AxisValue(2).setLabel("").setValue(midVal2 - 1.5f * spaceVal));

        LineChartData data = new LineChartData(lines);

        if (lineValues.size() > 0) {
            Line line = createCurveLine(lineValues, lineColor, hasLines, hasPoints, false, minVal, maxVal);
            lines.add(line);
            data.setAxisYLeft(createYAxis(yleftViewValues, lineColor));
        }
        if (lineValues2.size() > 0) {
            Line line = createCurveLine(lineValues2, getResources().getColor(R.color.calorie_curve), hasLines, hasPoints, false, minVal2, maxVal2);
            lines.add(line);
            data.setAxisYRight(createYAxis(yrightViewValues, lineColor));
        }
        Axis axisX = new Axis();
        axisX.setAutoGenerated(false);
        axisX.setTextColor(getResources().getColor(R.color.lw_curve_axestext));
        axisX.setTextSize(12);
        axisX.setMaxLabelChars(5);
        axisX.setValues(markViewValues);
        data.setAxisXBottom(axisX);

        // Unlike the weight chart, this chart leaves the min/max label background setting at its
        // default.
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.BLACK);
        data.setAverageVal(midVal);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        data.setValueLabelTextSize(10);

        chart.setZoomType(ZoomType.HORIZONTAL);
        chart.setZoomEnabled(true);
        chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chart.setValueSelectionEnabled(false);
        chart.setLineChartData(data);

        Viewport viewport = new Viewport(chart.getMaximumViewport());
        viewport.bottom = yleftViewValues.get(2).getValue() - 0.5f;
        viewport.top = yleftViewValues.get(0).getValue() + 0.5f;
        viewport.left = -1.5f;
        viewport.right = markViewValues.get(markViewValues.size() - 1).getValue() + 2;
        chart.setMaximumViewport(viewport);
        chart.setCurrentViewport(viewport);
        if (lineValues.size() > 0 && lineValues2.size() > 0) { // 两条曲线都有数据时设置副视口
            Viewport subViewport = new Viewport(chart.getMaximumViewport());
            subViewport.bottom = minVal - 5;
            subViewport.top = yleftViewValues.get(0).getValue() * 1.1f;
            subViewport.left = viewport.left;
            subViewport.right = viewport.right;
            chart.setCurrentViewportSub(subViewport);
        }
    }

    // 按当前日期区间加载体测记录，刷新对比、饮食与运动统计。
    public void loadRecords() {
        // The presenter is asked to refresh its curves for the new range first, and
        // buildSportSummary later reads its graph items. The record fields are then reset so that
        // nothing from the previous range survives.
        presenter.refreshCurve(startDate, endDate);
        latestRecord = null;
        earliestRecord = null;
        dietGoodCount = 0;
        minWeightRecord = null;
        maxWeightRecord = null;
        // Loads every stored daily record from the start day's midnight to the end day's last
        // second, oldest first.
        dailyRecords = (ArrayList<LosingWeightBean.LosingWeightDailyBean>) DataObjectDao.
                getInstance().listInRangeWithSuffix("recordTime", startDate + " 00:00:00", endDate + " 23:59:59",
                LosingWeightBean.LosingWeightDailyBean.class, " order by recordTime asc");

        for (int i = 0; i < dailyRecords.size(); i++) {
            LosingWeightBean.LosingWeightDailyBean dailyBean = dailyRecords.get(i);
            // Only records with resonable == 1 take part. The first becomes earliestRecord, and
            // each later one overwrites latestRecord, which ends up as the last in time.
            if (dailyBean.resonable == 1) {
                if (dailyBean.dietStatus == 1)
                    dietGoodCount++;
                if (minWeightRecord == null || minWeightRecord.weight > dailyBean.weight)
                    minWeightRecord = dailyBean;
                if (maxWeightRecord == null || maxWeightRecord.weight < dailyBean.weight)
                    maxWeightRecord = dailyBean;
                if (earliestRecord == null) {
                    earliestRecord = dailyBean;
                } else {
                    latestRecord = dailyBean;
                }
            }
        }

        // The compare rows and the min/max texts need at least two qualifying records, and that
        // holds exactly when latestRecord is set.
        if (latestRecord != null) {
            if (earliestRecord != null) {
                buildCompareRows();
                fillCompareRows();
                float value = latestRecord.weight - earliestRecord.weight;
                weightCompareText.setText(ScaleUtils.formatWeightWithUnit(Math.abs(value)));
                // A gain gets the up icon, while a loss or no change gets health_period_4. The
                // number shown is the absolute difference.
                weightCompareText.setCompoundDrawablesWithIntrinsicBounds(value > 0 ? R.drawable.health_period_up :
                        R.drawable.health_period_4, 0, 0, 0);
            }
            minWeightText.setText(ScaleUtils.formatWeightWithUnit(minWeightRecord.weight));
            maxWeightText.setText(ScaleUtils.formatWeightWithUnit(maxWeightRecord.weight));
        }
        // With fewer than two qualifying records, the rows are rebuilt with placeholders and the
        // weight texts show "--".
        if (earliestRecord == null || latestRecord == null) {
            buildCompareRows();
            weightCompareText.setText("--");
            weightCompareText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            minWeightText.setText("--");
            maxWeightText.setText("--");
        }
        // drawFoodBars must come after the loop above because it reads dietGoodCount.
        drawFoodBars();
        drawSportBars();
    }

    // 饮食柱状图按区间内单日最大体重变化调整柱高比例。
    private void drawFoodBars() {
        int LESS_BAD = 1, BAD = 2, MORE_BAD = 3, WORSE = 4;
        Date endTime = DateUtil.parseDateTime(endDate + " 23:59:59");
        ViewGroup layout = (LinearLayout) findView(R.id.ll_foods);
        if (layout == null)
            return;
        if (endTime != null) {
            layout.removeAllViews();
            // Reset here because buildDailyFoodMap only ever raises it.
            maxWeightChange = 0;
            Map<String, LosingWeightBean.HealthDailyFoodBean> dailyFoodMap = buildDailyFoodMap(endTime);

            Calendar currentDate = Calendar.getInstance();
            currentDate.setTime(DateUtil.parseDateTime(startDate + " 00:00:00"));
            int height = ScreenUtils.dpToPx(context, 120);
            // Heights scale with the period's largest daily change. Below 50, the factor is 120 dp
            // divided by that change, so the largest gain reaches 120 dp. For example, a largest
            // change of 0.8 gives 150 dp per unit, so a 0.4 day gets 60 dp. Above 1000, the factor
            // is 1.7 times 120 dp divided by the change.
            if (maxWeightChange > 1000)
                height = (int) (height * 1.7 / maxWeightChange);
            else if (maxWeightChange < 50)
                height = (int) (height * (1.0f / maxWeightChange));
            int pixels = ScreenUtils.dpToPx(context, 12);
            int fontColor = getResources().getColor(R.color.text_424242);
            int moreCount = 0;
            while (currentDate.getTime().before(endTime)) {
                View view = contextInflater.inflate(R.layout.view_health_scale_report_foods_bar_item, null);
                ImageView barTop1 = view.findViewById(R.id.bar_img_1);
                TextView barTopTail1 = view.findViewById(R.id.bar_tv_value1);
                TextView barTopBottom1 = view.findViewById(R.id.bar_tv_date1);
                barTopTail1.setTextColor(fontColor);
                barTopBottom1.setTextColor(fontColor);
                // Days are looked up in DateUtil.recordDateFormat, the same format
                // buildDailyFoodMap uses for its keys.
                String recordDate = DateUtils.formatDate(currentDate.getTime(), DateUtil.recordDateFormat);
                LosingWeightBean.HealthDailyFoodBean dailyFood = dailyFoodMap.get(recordDate);
                ViewGroup.LayoutParams params2 = barTop1.getLayoutParams();
                if (dailyFood != null) {
                    barTopTail1.setText(ScaleUtils.formatWeightValue(dailyFood.value));
                    params2.height = (int) (height * dailyFood.value);
                    if (dailyFood.status == LESS_BAD) {
                        barTop1.setImageResource(R.drawable.bg_bar_green);
                        // Status 1 bars, for no gain, are set to 12 dp, and the minimum check
                        // below raises that to 12 dp plus 5 px, so they show as short green bars.
                        params2.height = pixels;
                    } else if (dailyFood.status == BAD) {
                        barTop1.setImageResource(R.drawable.bg_bar_blue);
                    } else if (dailyFood.status == MORE_BAD) {
                        barTop1.setImageResource(R.drawable.bg_bar_yellow);
                        // Yellow and red days, status 3 and 4, are counted into moreCount.
                        moreCount++;
                    } else if (dailyFood.status == WORSE) {
                        barTop1.setImageResource(R.drawable.bg_bar_red);
                        moreCount++;
                    }
                    if (params2.height < (pixels + 5)) {
                        params2.height = pixels + 5;
                    }
                    barTopBottom1.setText(dailyFood.date);
                } else {
                    barTopBottom1.setText(recordDate);
                    barTopTail1.setText("");
                    barTop1.setImageResource(R.drawable.bg_bar_grey1);
                    params2.height = ScreenUtils.dpToPx(context, 120);
                }
                barTop1.setLayoutParams(params2);
                layout.addView(view);
                currentDate.add(Calendar.DATE, 1);
            }
            moreText.setText(moreCount + "次");
            satietyText.setText(dietGoodCount + "次");
            // The ratio adds the records with dietStatus 1 to the yellow and red days and divides
            // by dayCount, and a higher ratio gives a worse label. For example, 3 plus 4 over 30
            // days is about 0.23, which lands on 一般.
            float good = (dietGoodCount + moreCount + 0f) / dayCount;
            if (good > 0.5f) {
                dietStateImage.setImageResource(R.drawable.health_period_l1);
                dietStateText.setText("很不好");
            } else if (good > 0.3f) {
                dietStateImage.setImageResource(R.drawable.health_period_l2);
                dietStateText.setText("不好");
            } else if (good > 0.2f) {
                dietStateImage.setImageResource(R.drawable.health_period_l3);
                dietStateText.setText("一般");
            } else if (good > 0.1f) {
                dietStateImage.setImageResource(R.drawable.health_period_l4);
                dietStateText.setText("好");
            } else {
                dietStateImage.setImageResource(R.drawable.health_period_l5);
                dietStateText.setText("很好");
            }
        }
        // Same delayed scroll to the right end as the sport bars, here for the diet row.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((HorizontalScrollView) findView(R.id.view_scroll_diet)).fullScroll(View.FOCUS_RIGHT);
            }
        }, 200);
    }
}
