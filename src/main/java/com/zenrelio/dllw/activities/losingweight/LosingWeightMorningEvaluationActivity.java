/*
 * Builds the morning weigh-in report screen for the presenter's current daily record, on top of
 * the day-report base activity. initData picks labels from the record's resonable flag, shows tip
 * dialogs when mode is 0, then runs bindMorningData. bindMorningData fills the comparison views:
 * body-composition changes against an older reasonable record, weight change against the previous
 * weighing, or exercise and diet figures parsed from bodyFatComment. For reasonable records it
 * then draws a hellocharts weight curve of up to 30 points. The fields hold views and records
 * shared by binding, the chart listener and the click handlers, and recordDate must be set before
 * the chart loads.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.RecordDao;
import config.AppConfig;
import app.dao.sport.HealthCurveDao;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.bean.common.ChartItem;
import com.zenrelio.dllw.bean.common.PopupAd;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.HealthWeightTipDialog;
import com.zenrelio.dllw.dialogs.WaistlineAddTipDialog;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightMainActivityPresenter;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.DensityUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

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
 * 个人减重早上上秤后显示评估信息
 */
public class LosingWeightMorningEvaluationActivity extends LosingWeightDayEvaluationActivity {

    private TextView weightLabelView; // 当前体重的标签
    private TextView titleView; // 标题

    private ImageView indexIconView;
    /**
     * Parsed from the record's recordTime in bindMorningData; it anchors the three-day window in
     * bindWeightComparison and the 180-day chart range in loadWeightChart, which falls back to the
     * current time while this is null.
     */
    private Date recordDate;
    /**
     * Hour of day of recordDate, passed to ScaleUtils.isInvalidAge to choose which label and which
     * report branch is used.
     */
    private int hours;
    private ImageView flagIcon;
    private ImageView morningIcon;

    private TextView aimLabel;
    private TextView rangeText;
    private TextView aimText;
    private TextView dayBetweenText;
    private TextView compareWeightText;
    private TextView compareDateText;
    private TextView bodyFatCompareText;

    private TextView moistureCompareText;
    private TextView viscusFatCompareText;
    private TextView bmrCompareText;

    /**
     * Filled lazily by parseHealthComment from fields 2 to 6 of the score list; it stays null when
     * there are fewer than seven fields, so parsing is repeated on the next click.
     */
    private int[] healthScores;
    /**
     * Comment text sent to the health evaluation screen, with some risk phrases wrapped in red
     * font tags.
     */
    private String healthComment = "";

    private TextView maxCompareText;
    private TextView minCompareText;

    private HealthCurveDao dataHelper;
    private View chartContainer;
    private LineChartView weightChart; // 体重曲线图

    /**
     * Set by loadWeightChart: the end is the record time and the start is 180 days earlier.
     * isWithinRange reads both, so they must be set before it runs.
     */
    private Calendar rangeEnd;
    private Calendar rangeStart; // 图可显示的数据，开始和结束日期时间
    /**
     * Remembers whether the main line currently shows its points, so the viewport listener only
     * changes the line when the zoom crosses the 10-unit threshold.
     */
    private boolean pointsVisible = true;

    /**
     * Latest reasonable record from before midnight six days ahead of this record; null when none
     * exists, which hides the body-composition comparison.
     */
    private LosingWeightBean.LosingWeightDailyBean previousDailyBean;

    /**
     * Set by showMinMaxWeight and used by the max label's click; while it is null, or when it is
     * the current report, the click does nothing.
     */
    private LosingWeightBean.LosingWeightDailyBean maxWeightBean;

    private LosingWeightBean.LosingWeightDailyBean minWeightBean;

    /**
     * Calls super first so the base views exist; the remaining lookups happen later in
     * bindMorningData.
     */
    @Override
    public void initView() {
        super.initView();
        weightLabelView = findViewById(R.id.tv_weight_label);
        titleView = findViewById(R.id.tv_title);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.losing_weight_report_morning_activity;
    }

    /**
     * Every registered view is routed to onViewClick, which hands the view to the superclass
     * before its own switch.
     */
    @Override
    protected void setListeners() {
        super.setListeners();
        findViewById(R.id.index_neizhi).setOnClickListener(this);
        findViewById(R.id.index_bodyfat).setOnClickListener(this);
        findViewById(R.id.index_bmi).setOnClickListener(this);
        findViewById(R.id.index_water).setOnClickListener(this);
        findViewById(R.id.img_max).setOnClickListener(this);
    }

    /**
     * After super.initData, resonable 1 selects the morning label; any other value selects the
     * normal label and swaps the header background. dataHelper is created before showTipDialogs
     * because the waistline check queries it.
     */
    @Override
    protected void initData() {
        super.initData();
        if (presenter.getDailyBean().resonable == 1) {
            weightLabelView.setText(R.string.label_weight_morning);
        } else {
            weightLabelView.setText(R.string.label_weight_normal);
            ((ImageView) findViewById(R.id.img_bg_zao)).setImageResource(R.drawable.putong_backgro);
        }
        dataHelper = new HealthCurveDao();
        if (mode == 0) {
            showTipDialogs();
        }
        bindMorningData();
    }

    /**
     * Shows the record's date in Chinese date format in the header and puts the given title in the
     * title view.
     */
    @Override
    public void showReportName(String title) {
        headerText.setText(DateUtils.convertDateTime(presenter.getDailyBean().recordTime, DateUtils.CHINESE_DATE_FORMAT));
        titleView.setText(title);
    }

    /**
     * Expanding the chart opens the curve screen with orientation 1. The health link parses scores
     * first so the extras are ready. The min and max labels open the detail report of that record,
     * using request codes 112 for min and 113 for max, and skip it when it is the report already
     * shown.
     */
    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.img_max:
                Intent intent = new Intent(this, LosingWeightCurveActivity.class);
                intent.putExtra("orientation", 1);
                startActivity(intent);
                break;
            case R.id.text_health_assess_intent:
                parseHealthComment();
                Intent healthEvaluateIntent = new Intent(this, LosingWeightHealthEvaluateActivity.class);
                healthEvaluateIntent.putExtra("tmpArray", healthScores);
                healthEvaluateIntent.putExtra("tvComment", healthComment);
                startActivity(healthEvaluateIntent);
                break;
            case R.id.tv_compare_max:
                if (maxWeightBean != null && maxWeightBean.reportId != presenter.getDailyBean().reportId) {
                    Intent maxWeightIntent = createDetailIntent(maxWeightBean);
                    maxWeightIntent.putExtra("dailyBean", maxWeightBean);
                    maxWeightIntent.putExtra("showDelete", true);
                    startActivityForResult(maxWeightIntent, 113);
                }
                break;
            case R.id.tv_compare_min:
                if (minWeightBean != null && minWeightBean.reportId != presenter.getDailyBean().reportId) {
                    Intent minWeightIntent = createDetailIntent(minWeightBean);
                    minWeightIntent.putExtra("dailyBean", minWeightBean);
                    minWeightIntent.putExtra("showDelete", true);
                    startActivityForResult(minWeightIntent, 112);
                }
                break;
        }
    }

    /**
     * 根据体重日报bean创建详细日报的intent对象，并返回
     */
    private Intent createDetailIntent(LosingWeightBean.LosingWeightDailyBean dailyBean) {
        if (dailyBean.isFirst == 1) {
            return new Intent(this,
                    LosingWeightFirstEvaluationActivity.class);
        } else if (ScaleUtils.isInvalidAge(DateUtils.parseDate(
                dailyBean.recordTime, DateUtils.DATETIME_FORMAT).getHours())) {
            return new Intent(this, LosingWeightNightEvaluationActivity.class);
        } else {
            return new Intent(this, LosingWeightMorningEvaluationActivity.class);
        }
    }

    /**
     * 解析健康评分和评语
     */
    private void parseHealthComment() {
        if (healthScores == null) {
            if (StringUtils.isBlank(presenter.getDailyBean().healthcomment)) {
                presenter.getDailyBean().healthcomment = HealthScaleReport.buildHealthAdvice(presenter.getAge(), presenter.getDailyBean());
            }
            String tmpString[] = presenter.getDailyBean().healthcomment.split("__");
            if (tmpString != null && tmpString.length > 1) {
                healthComment = tmpString[0];
                // The first two fields are skipped; at least seven are needed to read indices 2 to
                // 6.
                String tmpArray[] = tmpString[1].split(",");
                if (tmpArray != null && tmpArray.length >= 7) {
                    healthScores = new int[]{
                            ConvertUtils.parseIntSafe(tmpArray[2]),
                            ConvertUtils.parseIntSafe(tmpArray[3]),
                            ConvertUtils.parseIntSafe(tmpArray[4]),
                            ConvertUtils.parseIntSafe(tmpArray[5]),
                            ConvertUtils.parseIntSafe(tmpArray[6])};
                }
            } else {
                healthComment = presenter.getDailyBean().healthcomment;
            }
            // Each phrase puts the tag right after "风险", so a phrase that has been wrapped can't
            // be matched again by a later pattern; "风险偏高" and "风险较高" are also not matched by
            // "风险高".
            if (StringUtils.isNotBlank(healthComment)) {
                healthComment = healthComment.replaceAll("风险偏高", "风险<font color='red'>偏高</font>");
                healthComment = healthComment.replaceAll("风险高", "风险<font color='red'>高</font>");
                healthComment = healthComment.replaceAll("风险较高", "风险<font color='red'>较高</font>");
                healthComment = healthComment.replaceAll("风险很高", "风险<font color='red'>很高</font>");
            }
        }
    }

    /**
     * 计算，获取本次记录的相邻一次记录，与本次进行对比
     */
    private void bindWeightComparison() {
        // The query runs from midnight of the record's date and returns the previous weight at
        // index 0 and the days since it at index 1; both must be positive for a comparison to
        // show.
        float weightAndDays[] = RecordDao.getInstance().getLastWeightAndDays(presenter.getDailyBean().recordTime.substring(0, 10) + " 00:00:00", LosingWeightBean.LosingWeightDailyBean.class);
        if (weightAndDays[0] > 0 && weightAndDays[1] > 0) {
            TextView daysText = findViewById(R.id.tv_txt_com);
            float days = weightAndDays[1];
            // One day shows "对比昨天"; for example 3.0 days shows "对比3天前", with the float cut to an
            // int.
            if (days == 1) {
                daysText.setText("对比昨天");
            } else {
                daysText.setText(String.format("对比%s天前", (int) days));
            }
            // Fixed 86dp single-line label; on API 26 and above the text auto-sizes among 11 to 15
            // dip so longer day counts fit.
            daysText.setWidth(DensityUtils.dpToPx(this, 86));
            daysText.setMaxLines(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                daysText.setAutoSizeTextTypeUniformWithPresetSizes(new int[]{11, 12, 13, 14, 15}, TypedValue.COMPLEX_UNIT_DIP);
            }
            //判断是否进食
            if ((int) weightAndDays[1] <= 3) {
                TextView labelText2 = null;
                Calendar cal = Calendar.getInstance();
                cal.setTime(recordDate);
                cal.add(Calendar.DAY_OF_MONTH, -3);
                // The result goes to tv_state or label_bybs, chosen by the same isInvalidAge test
                // on the record hour.
                if (ScaleUtils.isInvalidAge(hours)) {
                    labelText2 = findViewById(R.id.tv_state);
                } else {
                    labelText2 = findViewById(R.id.label_bybs);
                }
                // Example: previous 60.0, current 60.8 gives 0.8, at least 0.7, so over-eating is
                // shown in red.
                if (presenter.getDailyBean().weight - weightAndDays[0] >= 0.7) {
                    //比上次记录重0.7及以上，判断为进食过量
                    labelText2.setText(R.string.label_over_eat);
                    labelText2.setTextColor(getResources().getColor(R.color.red_text_report));
                    compareWeightText.setTextColor(getResources().getColor(R.color.red_text_report));
                } else {
                    //相比昨天轻0.7及以上，且低于近三天内的最低值时，判断为进食过少
                    if ((int) weightAndDays[1] == 1) {
                        if (weightAndDays[0] - presenter.getDailyBean().weight >= 0.7) {
                            float minPast = RecordDao.getInstance().getMinWeightBetween(DateUtils.formatDate(cal.getTime(), DateUtils.DATE_FORMAT) + " 00:00:00", presenter.getDailyBean().recordTime);
                            if (presenter.getDailyBean().weight < minPast) {
                                labelText2.setText(R.string.label_little_eat);
                                compareWeightText.setTextColor(getResources().getColor(R.color.red_text_report));
                            } else {
                                labelText2.setText(R.string.hnjc_txt_data_normal);
                                labelText2.setTextColor(getResources().getColor(R.color.white));
                            }
                        } else {
                            labelText2.setText(R.string.hnjc_txt_data_normal);
                            labelText2.setTextColor(getResources().getColor(R.color.white));
                        }

                    } else {
                        labelText2.setText(R.string.hnjc_txt_data_normal);
                        labelText2.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                showView(labelText2);
            }
            // The text shows the absolute difference. The arrow compares the formatted values, so
            // a difference that vanishes in formatting clears the icon (resource 0) rather than
            // showing up or down.
            compareWeightText.setText(ScaleUtils.formatWeightWithUnit(Math.abs(presenter.getDailyBean().weight - weightAndDays[0])));
            if (ScaleUtils.formatWeightValue(weightAndDays[0]).equals(ScaleUtils.formatWeightValue(presenter.getDailyBean().weight))) {
                morningIcon.setImageResource(0);
            } else if (weightAndDays[0] > presenter.getDailyBean().weight) {
                morningIcon.setImageResource(R.drawable.cheng_down_icon);
            } else {
                morningIcon.setImageResource(R.drawable.cheng_uo_icon);
            }
        } else {
            // With no previous weight or day count, the whole intake block is hidden.
            hideView(findViewById(R.id.ll_jinshiliang));// 隐藏进食量
        }
    }

    private void bindMorningData() {
        LosingWeightBean.LosingWeightDailyBean dailyBean = presenter.getDailyBean();
        // recordDate and hours are set here first because bindWeightComparison, loadWeightChart
        // and the branches below read them.
        recordDate = DateUtils.parseDate(dailyBean.recordTime, DateUtils.DATETIME_FORMAT);
        hours = recordDate.getHours();
        morningIcon = findViewById(R.id.img_zao2);

        dayBetweenText = findViewById(R.id.tv_day_between);
        compareWeightText = findViewById(R.id.tv_com_weight);
        compareDateText = findViewById(R.id.tv_compare_date);
        bodyFatCompareText = findViewById(R.id.tv_state2_compare);
        moistureCompareText = findViewById(R.id.tv_state_shuifen_compare);
        viscusFatCompareText = findViewById(R.id.tv_state_nei_compare);
        bmrCompareText = findViewById(R.id.tv_state_bmi_compare);

        // 查询6天前之前的最近一条记录，用于对比
        Calendar fromDate = Calendar.getInstance();
        // The cutoff is midnight six days before the record date, compared strictly with
        // datetime(); only resonable=1 rows count and the newest such row is taken.
        fromDate.setTime(DateUtils.parseDate(dailyBean.recordTime, DateUtils.DATETIME_FORMAT));
        fromDate.add(Calendar.DAY_OF_MONTH, -6);
        previousDailyBean = (LosingWeightBean.LosingWeightDailyBean) DataObjectDao.getInstance().findFirstByQuery(
                "select * from losing_weight_daily_bean where resonable=1 and datetime(recordTime)<? order by datetime(recordTime) DESC limit 0,1",
                new String[]{DateUtils.formatDate(fromDate.getTime(),
                        DateUtils.DATE_FORMAT) + " 00:00:00"},
                LosingWeightBean.LosingWeightDailyBean.class);

        // A zero bodyFat skips this block entirely, so the compare views keep their layout state.
        if (dailyBean.bodyFat != 0) {
            if (previousDailyBean != null) {
                // The first 11 characters keep the date plus its trailing space, so appending
                // "00:00:00" forms a full datetime; the same text, with "-" turned into ".", is
                // shown in parentheses.
                String dateStr = previousDailyBean.recordTime.substring(0, 11);
                int daysBetween = ScaleUtils.daysBetweenDateTimes(dateStr
                        + "00:00:00", dailyBean.recordTime);

                dayBetweenText.setText(String.valueOf(daysBetween));
                compareDateText.setText("("
                        + dateStr.replace("-", ".") + ")");
                // A positive difference gets the up arrow and anything else, zero included, gets
                // the down arrow; the text is the absolute value to 2 decimals. The three blocks
                // below follow the same rule.
                float bodyFatDiff = dailyBean.bodyFat - previousDailyBean.bodyFat;
                bodyFatCompareText.setCompoundDrawablesWithIntrinsicBounds(
                        bodyFatDiff > 0 ? R.drawable.arrow_up2
                                : R.drawable.arrow_down2, 0, 0, 0);
                bodyFatCompareText.setText(ConvertUtils.formatNumber(
                        Math.abs(bodyFatDiff), 2));

                float moistureDiff = dailyBean.moisture - previousDailyBean.moisture;
                moistureCompareText.setCompoundDrawablesWithIntrinsicBounds(
                        moistureDiff > 0 ? R.drawable.arrow_up2
                                : R.drawable.arrow_down2, 0, 0, 0);
                moistureCompareText.setText(ConvertUtils.formatNumber(
                        Math.abs(moistureDiff), 2));

                float viscusFatDiff = dailyBean.viscusFat - previousDailyBean.viscusFat;
                viscusFatCompareText.setCompoundDrawablesWithIntrinsicBounds(
                        viscusFatDiff > 0 ? R.drawable.arrow_up2
                                : R.drawable.arrow_down2, 0, 0, 0);
                viscusFatCompareText.setText(ConvertUtils.formatNumber(
                        Math.abs(viscusFatDiff), 2));

                float bmrDiff = dailyBean.bmr - previousDailyBean.bmr;
                bmrCompareText.setCompoundDrawablesWithIntrinsicBounds(
                        bmrDiff > 0 ? R.drawable.arrow_up2
                                : R.drawable.arrow_down2, 0, 0, 0);
                bmrCompareText.setText(ConvertUtils.formatNumber(
                        Math.abs(bmrDiff), 2));
            } else {
                hideView(findViewById(R.id.view_index_compare));
            }
        }

        aimLabel = findViewById(R.id.tv_aim_label);

        rangeText = findViewById(R.id.lw_tv_range);

        indexIconView = findViewById(R.id.img_index1);

        flagIcon = findViewById(R.id.img_flag);
        aimText = findViewById(R.id.tv_txt_aim);
        maxCompareText = findViewById(R.id.tv_compare_max);
        minCompareText = findViewById(R.id.tv_compare_min);
        hideView(flagIcon);

        // There are three branches: a reasonable record ends weighing on the presenter, shows the
        // aim weight to 1 decimal and compares weights; otherwise isInvalidAge(hours) shows
        // dayWeightOff; otherwise the exercise or diet comment is parsed.
        if (dailyBean.resonable == 1) {
            presenter.onWeighFinish(1);
            presenter.cancelWeighing();
            aimText.setText(ConvertUtils.formatNumber(dailyBean.aimWeight, 1));
            bindWeightComparison();
        } else if (ScaleUtils.isInvalidAge(hours)) {
            if (dailyBean.dayWeightOff > 0) {
                // dayWeightOff is divided by 1000 and scaled by 0.8; for example 500 shows 0.4. A
                // negative value also sets the down icon, and zero hides the icon and shows "--".
                rangeText.setText(ScaleUtils.formatWeightWithUnit(dailyBean.dayWeightOff / 1000f * 0.8f));
            } else if (dailyBean.dayWeightOff < 0) {
                indexIconView.setImageResource(R.drawable.cheng_down_icon);
                rangeText.setText(ScaleUtils.formatWeightWithUnit(dailyBean.dayWeightOff / 1000f * 0.8f));
            } else {
                hideView(indexIconView);
                rangeText.setText("--");
            }
        } else {
            hideView(aimText);

            if (StringUtils.isNotBlank(dailyBean.bodyFatComment)) {
                // Expected form is "type___amount" with three underscores, for example "2___0.9".
                // A missing amount or an amount that parses to 0 hides the compare view. Types
                // other than "1" and "2" only reveal the flag icon.
                String[] tmpString = dailyBean.bodyFatComment.split("___");
                if (tmpString.length >= 2 && ConvertUtils.parseFloatSafe(tmpString[1]) != 0) {
                    showView(flagIcon);
                    if (tmpString[0].equals("1")) {// 运动情况
                        TextView compareText = findViewById(R.id.tv_txt_com);
                        compareText.setText("运动减重");
                        // The label width becomes WRAP_CONTENT so the new text isn't held to its
                        // layout width.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) compareText
                                .getLayoutParams();
                        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        compareText.setLayoutParams(params);

                        hideView(morningIcon);
                        flagIcon.setImageResource(R.drawable.tiaoshengyundong);
                        compareWeightText.setText(ScaleUtils.formatWeightWithUnit(ConvertUtils.parseFloatSafe(tmpString[1])));
                        aimLabel.setText("今日水分流失量");
                        aimLabel.setWidth(DensityUtils.dpToPx(this, 80));
                        // Example: an amount of 0.5 shows 0.5 and a water loss of 0.5 × 0.68 =
                        // 0.34.
                        rangeText.setText(ScaleUtils.formatWeightValue(ConvertUtils.parseFloatSafe(tmpString[1]) * 0.68f));
                        hideView(indexIconView);
                    } else if (tmpString[0].equals("2")) {// 饮食情况
                        hideView(morningIcon);
                        TextView compareText = findViewById(R.id.tv_txt_com);
                        compareText.setText("进食量");
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) compareText
                                .getLayoutParams();
                        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        compareText.setLayoutParams(params);

                        // Example: 0.9 shows an intake of 0.9 and a water gain of 0.9 × 0.8 =
                        // 0.72; since 0.9 ≥ 0.8, over-eating is marked in red.
                        float tmp = ConvertUtils.parseFloatSafe(tmpString[1]);
                        compareWeightText.setText(ScaleUtils.formatWeightWithUnit(tmp));
                        aimLabel.setText("今日水分增加量");
                        aimLabel.setWidth(DensityUtils.dpToPx(this, 80));
                        rangeText.setText(ScaleUtils.formatWeightValue(tmp * 0.8f));

                        hideView(indexIconView);

                        TextView lableText2 = findViewById(R.id.label_bybs);
                        if (tmp >= 0.8) {
                            lableText2.setText(R.string.label_over_eat);
                            lableText2.setTextColor(getResources().getColor(R.color.red_text_report));
                            compareWeightText.setTextColor(getResources().getColor(R.color.red_text_report));
                        } else {
                            lableText2.setText(R.string.hnjc_txt_data_normal);
                            lableText2.setTextColor(getResources().getColor(R.color.white));
                        }
                        showView(lableText2);
                    }
                } else {
                    hideView(findViewById(R.id.view_compare));// 隐藏
                }
            } else {
                hideView(findViewById(R.id.view_compare));// 隐藏
            }
        }

        // 减重曲线
        chartContainer = findViewById(R.id.view_chart);
        weightChart = findViewById(R.id.chart_weight_line);
        // The chart, its listener and the min/max click handlers exist only for reasonable
        // records, and only when the layout has a chart container.
        if (chartContainer != null) {
            if (dailyBean.resonable == 1) {
                maxCompareText.setOnClickListener(this);
                minCompareText.setOnClickListener(this);
                setupChartListener();
                loadWeightChart();
            } else {
                hideView(chartContainer);
            }
        }
    }

    private void onFloatValueChanged(float f) {

    }

    /**
     * 该点是否在可显示的数据范围内（开始日期--结束日期）
     */
    private boolean isWithinRange(Date d) {
        return d != null && d.after(rangeStart.getTime())
                && d.before(rangeEnd.getTime());
    }

    /**
     * Automatic viewport calculation is off so the viewport that drawChart sets is kept. The
     * listener turns points on for the first line when fewer than 10 x-units are visible and off
     * again when zoomed out; each x-unit is one list index.
     */
    private void setupChartListener() {
        weightChart.setViewportCalculationEnabled(false); // 图表视窗是否需要自动缩放
        weightChart.setZoomType(ZoomType.HORIZONTAL); // 图表缩放类型，水平
        weightChart.setZoomEnabled(true);
        weightChart.setContainerScrollEnabled(true,
                ContainerScrollType.HORIZONTAL); // 图表可以在父容器中水平移动
        weightChart.setValueSelectionEnabled(false);
        // 监听图表视图的改变
        weightChart.setViewportChangeListener(new ViewportChangeListener() {
            @Override
            public void onViewportChanged(Viewport newViewport) {
                // Guards get(0) when the chart has no lines.
                if (weightChart.getLineChartData().getLines().size() > 0) {
                    if ((newViewport.right - newViewport.left) < 10) {
                        if (!pointsVisible) {
                            pointsVisible = true;

                            // 显示范围较小时，主曲线显示数据点
                            weightChart.getLineChartData().getLines().get(0).setHasPoints(pointsVisible);
                        }
                    } else {
                        if (pointsVisible) {
                            pointsVisible = false;

                            // 显示范围较大时，主曲线隐藏数据点
                            weightChart.getLineChartData().getLines().get(0).setHasPoints(pointsVisible);
                        }
                    }
                }
            }

        });
    }

    /**
     * 展示趋势图
     */
    public void loadWeightChart() {
        // dataHelper is created here if loadWeightChart runs before initData has set it.
        if (dataHelper == null) {
            dataHelper = new HealthCurveDao();
        }

        rangeEnd = Calendar.getInstance();
        rangeStart = Calendar.getInstance();
        if (recordDate != null) {
            rangeStart.setTime(recordDate);
            rangeEnd.setTime(recordDate);
        }

        // 从本次记录时间往前180天，作为可显示的数据范围
        rangeStart.add(Calendar.DAY_OF_MONTH, -180);

        List<ChartItem.StudyGraphItem> weightList = new ArrayList<>();

        // Fetches up to 30 reasonable records at or before this one, newest first; recordTime is
        // compared as text, so the order relies on its stored format sorting by time. The loop
        // reverses them to oldest first.
        List<LosingWeightBean.LosingWeightDailyBean> loseList = (List<LosingWeightBean.LosingWeightDailyBean>) DataObjectDao.getInstance().listByQuery(
                "select * from losing_weight_daily_bean where resonable=1 and recordTime<=? order by recordTime desc limit ?",
                new String[]{presenter.getDailyBean().recordTime, "30"},
                LosingWeightBean.LosingWeightDailyBean.class);
        for (int i = loseList.size() - 1; i >= 0; i--) {
            LosingWeightBean.LosingWeightDailyBean current = loseList.get(i);
            weightList.add(new ChartItem.StudyGraphItem(DateUtils.convertDateTime(current.recordTime, "yyyy/MM/dd"), current.weight));
        }

        // With fewer than 20 local points, only the first type "01" curve item is used, and only
        // when it has more dates than the local list; its dates and y values are read as parallel
        // arrays.
        if (weightList.size() < 20) {
            List<ChartItem> curveList = dataHelper.getByUserAndTypes("01");
            for (int i = 0; i < curveList.size(); i++) {
                ChartItem curve = curveList.get(i);
                if ("01".equals(curve.healthType)) {
                    if (curve.x_dates == null ||
                            curve.x_dates.length == 0 ||
                            curve.x_dates.length <= weightList.size()) {
                        // 曲线数据为空或不多于本地记录时不替换
                        break;
                    }
                    weightList.clear();
                    String prevDate = "";
                    // Walks from the last index back, keeping in-range dates and inserting at the
                    // front so the list stays oldest first. Consecutive entries on the same day
                    // keep the lower value; for example 60.5 and 60.2 on one day leave 60.2. The
                    // walk stops at 30 points.
                    for (int j = curve.x_dates.length - 1; j >= 0; j--) {
                        String currentDate = DateUtils.formatDate(curve.x_dates[j], "yyyy/MM/dd");
                        if (isWithinRange(curve.x_dates[j])) {
                            if (currentDate.equals(prevDate)) {
                                if (weightList.get(0).value > curve.y_value[j]) {
                                    weightList.set(0, new ChartItem.StudyGraphItem(currentDate, curve.y_value[j]));
                                }
                            } else {
                                weightList.add(0, new ChartItem.StudyGraphItem(currentDate, curve.y_value[j]));
                            }
                            prevDate = currentDate;
                        }
                        if (weightList.size() >= 30) {
                            break;
                        }
                    }
                    break;
                }
            }
        }

        // With one point or none the container is hidden, but drawChart still runs on the list.
        if (weightList.size() <= 1) {
            hideView(chartContainer);
        }
        findViewById(R.id.img_max).setOnClickListener(this);
        drawChart(weightList, Color.parseColor("#5A64FF"));
    }

    /**
     * 画图
     */
    public void drawChart(List<ChartItem.StudyGraphItem> listData, int intColor) {
        // An empty list only shows the demo image.
        if (listData != null && listData.size() > 0) {
            hideView(findViewById(R.id.img_demo));
            // 画主曲线
            List<Line> lines = new ArrayList<Line>();

            List<PointValue> valuesY = new ArrayList<PointValue>();
            List<PointValue> valuesY2 = new ArrayList<PointValue>();

            List<AxisValue> axisValuesX = new ArrayList<AxisValue>();
            List<AxisValue> axisValuesY = new ArrayList<AxisValue>();
            List<AxisValue> axisValuesY2 = new ArrayList<AxisValue>();

            float minValue = 0.0F; // 主坐标最小值
            float maxValue = 0.0F; // 主坐标最大值
            float baseValue = 0.0F; // 主坐标中间值
            float distValue = 0.0F; // 坐标距离
            float yTerminal = 50F; // 无记录时的主坐标中间值

            float minValueSub = 0.0F; // 副坐标最小值
            float maxValueSub = 0.0F; // 副坐标最大值
            float baseValueSun = 0.0F; // 副坐标中间值
            float yTerminalSub = 0.0F; // 副坐标终端值

            boolean isShowLine = false;
            boolean isShowPoint = false;

            // 记录曲线
            if (listData.size() > 0) {

                // The range starts from the first raw value; later values are rounded, and only
                // positive ones move the minimum.
                minValue = maxValue = listData.get(0).value;
                minValueSub = maxValueSub = listData.get(0).valueSub;

                for (int i = 0; i < listData.size(); i++) {
                    // 主
                    float value = ScaleUtils.roundWeight(listData.get(i).value);
                    // Zero or negative values are not plotted, but x keeps the list index, so the
                    // line skips them.
                    if (value > 0) {
                        valuesY.add(new PointValue(i, value));

                    }

                    // 副
                    float valueSub = listData.get(i).valueSub;
                    if (valueSub > 0) {
                        valuesY2.add(new PointValue(i, valueSub));

                    }

                    if (maxValue < value) {
                        maxValue = value;
                    }
                    if (minValue > value && value > 0) {
                        minValue = value;
                    }
                    if (maxValueSub < valueSub) {
                        maxValueSub = valueSub;
                    }
                    if (minValueSub > valueSub && valueSub > 0) {
                        minValueSub = valueSub;
                    }

                    // x轴参考值
                    axisValuesX.add(new AxisValue(i).setLabel(listData.get(i).date.substring(listData.get(i).date.length() - 5)).setValue(i));

                }

                // 取平均值
                baseValue = (maxValue + minValue) / 2;
                // Example: weights from 60.0 to 62.0 give base 61.0 and dist 1.0. With a zero
                // spread, dist becomes 10.
                baseValue = Math.round(baseValue * 10) / 10f;
                distValue = Math.round((maxValue - baseValue) * 10) / 10f;
                if (distValue == 0) {
                    distValue = 10f;
                }

                // When the secondary maximum is more than 10 away from the main maximum, the
                // secondary axis centres on half its maximum; otherwise it shares the main base
                // value.
                if (Math.abs(maxValueSub - maxValue) > 10) {
                    baseValueSun = (maxValueSub) / 2;
                    baseValueSun = Math.round(baseValueSun * 10) / 10f;
                    distValue = Math.round((maxValueSub - baseValueSun) * 10) / 10f;
                    if (distValue == 0) {
                        distValue = 20f;
                    }
                    yTerminalSub = baseValueSun;
                } else {
                    yTerminalSub = baseValue;
                }
                isShowLine = true;
                isShowPoint = true;

            } else {// 暂无记录的时候
                for (int i = 0; i < 30; i++) {
                    axisValuesX.add(new AxisValue(i).setLabel(DateUtils.getDateOffset(i - 30).substring(5)).setValue(i));
                    valuesY.add(new PointValue(i, 0F));
                }
                baseValue = yTerminal;
            }

            axisValuesY.clear();
            // Three ticks: max + 2 with a label, the base with a label, and min − 2 without one.
            // For 60.0 to 62.0 these are 64.0, 61.0 and 58.0.
            axisValuesY.add(new AxisValue(0F).setLabel(ConvertUtils.formatNumber(maxValue + 2, 1)).setValue(maxValue + 2));
            axisValuesY.add(new AxisValue(1F).setLabel(ConvertUtils.formatNumber(baseValue, 1)).setValue(baseValue));
            axisValuesY.add(new AxisValue(2F).setLabel("").setValue(minValue - 2));

            axisValuesY2.add(new AxisValue(0F).setLabel("").setValue(maxValueSub));
            axisValuesY2.add(new AxisValue(1F).setLabel(ConvertUtils.formatNumber(yTerminalSub, 1)).setValue(yTerminalSub));
            axisValuesY2.add(new AxisValue(2F).setLabel("").setValue(yTerminalSub - 1.5F * distValue));

            LineChartData data = new LineChartData(lines);

            // 线
            if (valuesY.size() > 0) {
                Line valueLine = createLine(valuesY, intColor, isShowLine, isShowPoint, false, minValue, maxValue);

                lines.add(valueLine);

                Axis leftAxis = createYAxis(axisValuesY, intColor);

                data.setAxisYLeft(leftAxis);
            }
            if (valuesY2.size() > 0) {
                // 副线
                Line valueLine2 = createLine(valuesY2, this.getResources().getColor(R.color.calorie_curve), isShowLine, isShowPoint,
                        false, minValueSub, maxValueSub);

                lines.add(valueLine2);

                // The right axis uses intColor for its target colour, the same as the left axis.
                Axis leftAxis2 = createYAxis(axisValuesY2, intColor);

                data.setAxisYRight(leftAxis2);
            }

            Axis axisX = new Axis();
            axisX.setAutoGenerated(false);
            axisX.setTextColor(this.getResources().getColor(R.color.lw_curve_axestext));
            axisX.setMaxLabelChars(5); // 指定坐标轴文本的字符数

            axisX.setTextSize(12);
            axisX.setValues(axisValuesX); // 设置x轴的坐标值
            data.setAxisXBottom(axisX);

            // 设置曲线统计信息显示
            data.setShowMinMaxLabelBackground(true);
            data.setValueLabelBackgroundEnabled(false); // 无边界背景
            data.setValueLabelsTextColor(Color.BLACK);// 设置label文字颜色
            data.setAverageVal(baseValue);
            data.setBaseValue(Float.NEGATIVE_INFINITY);
            data.setValueLabelTextSize(10);// 设置label文字大小

            weightChart.setZoomType(ZoomType.HORIZONTAL); // 缩放类型，水平
            weightChart.setZoomEnabled(true);
            weightChart.setContainerScrollEnabled(true,
                    ContainerScrollType.HORIZONTAL);
            weightChart.setValueSelectionEnabled(false);

            weightChart.setLineChartData(data);

            // 当曲线个数不同时，得规定viewport的显示范围，指定x（单位）
            Viewport v = new Viewport(weightChart.getMaximumViewport());
            // The viewport is set by hand: the lowest tick minus 0.5 to the highest plus 0.5, with
            // x from −1.5 to the last index + 2, leaving room for labels. For the example that is
            // 57.5 to 64.5.
            v.bottom = axisValuesY.get(2).getValue() - 0.5F;
            v.top = axisValuesY.get(0).getValue() + 0.5F;
            v.left = -1.5F;
            v.right = axisValuesX.get(axisValuesX.size() - 1).getValue() + 2F;

            weightChart.setMaximumViewport(v);
            weightChart.setCurrentViewport(v);

            // Only when both lines are present is a secondary viewport set, from minValue − 5 to
            // 1.1 times the top tick and with the same x span.
            if (valuesY.size() > 0 && valuesY2.size() > 0) {
                Viewport subViewport = new Viewport(weightChart.getMaximumViewport());
                subViewport.bottom = minValue - 5F;
                subViewport.top = axisValuesY.get(0).getValue() * 1.1F;
                subViewport.left = v.left;
                subViewport.right = v.right;
                weightChart.setCurrentViewportSub(subViewport);
            }

        } else {
            showView(findViewById(R.id.img_demo));
        }
    }

    /**
     * Builds a y axis drawn inside the chart from the given values only, with grid lines on and
     * target lines off.
     */
    private Axis createYAxis(List<AxisValue> axisValuesY, int intColor) {
        // 添加y轴
        Axis axisY = new Axis();
        axisY.setHasLines(true);
        axisY.setMaxLabelChars(5);
        axisY.setInside(true);
        axisY.setAutoGenerated(false);
        axisY.setTextColor(this.getResources().getColor(R.color.second_text_color));
        axisY.setLineColor(this.getResources().getColor(R.color.lw_curve_axesline));
        axisY.setHasSeparationLine(false);
        axisY.setTextSize(8);
        axisY.setHasTargetLine(false);
        axisY.setHasTargetLine2(false);
        axisY.setTargetColor(intColor);
        axisY.setLineColor(this.getResources().getColor(R.color.lw_curve_axesline));
        axisY.setValues(axisValuesY);

        return axisY;
    }

    /**
     * Creates a cubic, filled line with 1-decimal value labels and a fill made from intColor at
     * alphas 0x50 and 0x08. More than 15 values always start without points whatever isPoint says;
     * for example 30 records start without points until the viewport listener shows them on zoom.
     */
    private Line createLine(List<PointValue> values, int intColor, boolean isLine, boolean isPoint, boolean isPredictLine,
                            float minValue, float maxValue) {
        Line line = new Line(values);
        line.setStrokeWidth(2);
        line.setPointRadius(2);
        line.setFormatter(new SimpleLineChartValueFormatter(1));
        line.setColor(intColor);
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setAreaTransparency(255);

        line.setFillColor(ConvertUtils.toColor(intColor, 0x50), ConvertUtils.toColor(intColor, 0x8));

        line.setHasLabels(true);
        line.setShowPredictLine(isPredictLine);
        line.setShowFeaturePoint(true);
        line.setMinValue(minValue);
        line.setMaxValue(maxValue);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(isLine);
        if (values.size() > 15) {
            line.setHasPoints(false);
        } else {
            line.setHasPoints(isPoint);
        }
        line.setPointColor(intColor);
        line.setLabelTextColor(Color.parseColor("#424242"));

        return line;
    }

    /**
     * 显示最大最小体重的对比信息
     */
    @Override
    public void showMinMaxWeight(HealthBean.ResultAddHealthBean data) {
        LosingWeightBean.LosingWeightDailyBean dailyBean = presenter.getDailyBean();

        // 比最轻+，比最重-，最新高点，最新低点，保持最高，保持最轻
        if (data.minWeight != null) {
            showView(minCompareText);
            minWeightBean = data.minWeight;
            if (minWeightBean.weight >= dailyBean.weight) {
                if (minWeightBean.weight == dailyBean.weight) {
                    minCompareText.setText("历史最低");
                } else {
                    minCompareText.setText("历史新低 -"
                            + ScaleUtils.formatWeightWithUnit((data.minWeight.weight - dailyBean.weight)));
                }
                minCompareText.setBackgroundResource(R.drawable.round_green_bg);
            } else {
                minCompareText.setText("比最轻 +"
                        + ScaleUtils.formatWeightWithUnit(dailyBean.weight - data.minWeight.weight));
            }
        }
        if (data.maxWeight != null) {
            showView(maxCompareText);
            maxWeightBean = data.maxWeight;
            if (maxWeightBean.weight <= dailyBean.weight) {
                if (maxWeightBean.weight == dailyBean.weight) {
                    maxCompareText.setText("历史最高");
                } else {
                    maxCompareText.setText("历史新高 +"
                            + ScaleUtils.formatWeightWithUnit((dailyBean.weight - data.maxWeight.weight)));
                }
                maxCompareText.setBackgroundResource(R.drawable.round_red_bg);
            } else {
                maxCompareText.setText("比最重 -"
                        + ScaleUtils.formatWeightWithUnit(data.maxWeight.weight - dailyBean.weight));
            }
        }
    }

    /*
     * 弹出提醒框
     */
    protected void showTipDialogs() {
        // The first 11 characters keep the trailing space, so the bounds cover the whole record
        // day from 00:00:00 to 23:59:59.
        String date = presenter.getDailyBean().recordTime.substring(0, 11);
        String startDate = date + "00:00:00";
        String endDate = date + "23:59:59";
        // 腰围每7天提醒录入一次
        String bodySurroundPref = (String) SpUtils.getValue(this,
                "bodySurround", "date", "");

        // The seven-day window counts back from now, not from the record time.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -7);
        // The waistline prompt appears when no prompt date is saved or the saved one is more than
        // 7 days old, and no type "18" entry exists on the record's day.
        if ((StringUtils.isBlank(bodySurroundPref) ||
                c.getTime().after(DateUtils.parseDate(
                        bodySurroundPref, DateUtils.DATE_FORMAT))) &&
                dataHelper.hasDateBetween(startDate, endDate, "18") == 0) {

            WaistlineAddTipDialog initWaistlineDialog = new WaistlineAddTipDialog(
                    this,
                    (String) SpUtils.getValue(
                            this,
                            "bodySurround", "waistline", ""
                    ));

            initWaistlineDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View tagView) {
                    // The entered value, read from the tag, is saved as the new default, sent as a
                    // type "18" item for the current user, and the prompt date is stamped with the
                    // current date-time before the presenter uploads the list.
                    String value = (String) tagView.getTag(R.id.tv_waist);
                    SpUtils.putValue(getBaseContext(),
                            "bodySurround", "waistline", value);
                    List<HealthBean.HealthItem> healthList =
                            new ArrayList<HealthBean.HealthItem>();
                    healthList.add(new HealthBean.HealthItem("18",
                            getString(R.string.waistline), value));
                    HealthBean.HealthListReqData data = new HealthBean.HealthListReqData();
                    data.userId = App.getInstance().getUserInfo().userId;
                    data.healthinfos = healthList;
                    SpUtils.putValue(getBaseContext(),
                            "bodySurround", "date", DateUtils.getCurrentDateTime());
                    presenter.uploadHealthList(data);
                }
            });
            initWaistlineDialog.show();
        }

        // A diet status of 1 or 2 takes priority. Weight-change prompts appear only for a
        // reasonable record whose last earlier weighing is at most a day old.
        if (presenter.getDailyBean().dietStatus == 1) {
            HealthWeightTipDialog weightDialog = new HealthWeightTipDialog(this, 2);
            weightDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad index saved under cache_data defaults to 0 and goes, with count 4 and
                    // position "48", to the presenter's rotating picker. A null pick shows a toast
                    // instead of opening the web page.
                    int pos = (int) SpUtils.getValue(getBaseContext(),
                            "cache_data", "health_report_ad_4_index", 0);
                    PopupAd.PopupAdItem item = LosingWeightMainActivityPresenter.pickRotatingPopupAd(
                            AppConfig.getInstance().popupAds, "48",
                            LosingWeightMorningEvaluationActivity.this, 4, pos);
                    if (item != null) {
                        Intent intent = new Intent(getBaseContext(), WebActivity.class);
                        intent.putExtra("urlStr", item.param1);
                        intent.putExtra("nameStr",
                                StringUtils.isNotBlank(item.advertName) ?
                                        item.advertName :
                                        getString(R.string.losingweight_join));
                        startActivity(intent);
                    } else {
                        showToast("抱歉，暂未安排");
                    }
                }
            });
            weightDialog.show();
        } else if (presenter.getDailyBean().dietStatus == 2) {
            HealthWeightTipDialog weightDialog = new HealthWeightTipDialog(this, 3);
            weightDialog.show();
        } else if (presenter.getDailyBean().resonable == 1) {
            if (presenter.getScaleInt() <= 1 && presenter.getScaleFloat() > 0) {
                // Example: weight 60.5 and scale value 60.0 give 0.5, which shows dialog type 0; a
                // difference below −0.4 shows type 1, and anything in between shows nothing.
                double off = presenter.getDailyBean().weight - presenter.getScaleFloat();
                if (off >= 0.4) {
                    HealthWeightTipDialog weightDialog = new HealthWeightTipDialog(this, 0);
                    weightDialog.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    weightDialog.show();
                } else if (off < -0.4) {
                    HealthWeightTipDialog weightDialog = new HealthWeightTipDialog(this, 1);
                    weightDialog.show();
                }
            }
        }
    }
}
