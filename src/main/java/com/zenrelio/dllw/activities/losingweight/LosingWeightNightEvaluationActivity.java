/*
 * Shows a weight-loss record as a night-time evaluation. It reuses the day evaluation screen and
 * adds a weekly food-gain bar chart, a comparison with an older record and a link to the health
 * assessment. initView sets itemCount before the parent builds its rows. initData lets the parent
 * load first, then fills the day's intake state, the seven food bars and the comparison, in that
 * order. bindFoodBars gets per-day gains from buildWeekFoodMap, which also raises the shared
 * maxWeightGain field used to scale bar heights; clicks open the food chart, or the health
 * evaluation screen after prepareHealthComment parses the stored comment into text and five
 * scores.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.NumberFormatUtil;
import com.zenrelio.dllw.utils.ScreenUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 夜里记录减重的评估页面
 */
public class LosingWeightNightEvaluationActivity extends LosingWeightDayEvaluationActivity {
    private TextView weightLabel;
    private TextView stateText;
    private TextView dayFoodText;
    private ImageView stateImage;
    private TextView titleText;

    private TextView dayBetweenText;
    private TextView compareDateText;
    private TextView bodyFatCompareText;
    private TextView moistureCompareText;
    private TextView viscusFatCompareText;
    private TextView bmrCompareText;

    // 本周单日最大增重（公斤），用于缩放柱状图高度
    private float maxWeightGain;

    /**
     * Newest record with resonable=1 from before the comparison cut-off that bindCompareData looks
     * up; null when no such record exists.
     */
    private LosingWeightBean.LosingWeightDailyBean lastRecord;
    /**
     * Five scores parsed from the stored health comment. This stays null until
     * prepareHealthComment finds at least seven comma-separated fields after the "__" separator.
     */
    private int[] healthScores;
    /**
     * Comment text passed to the evaluation screen, with risk words wrapped in red font tags; it
     * stays empty until prepareHealthComment runs.
     */
    private String healthComment = "";

    /**
     * Both are set by bindCompareData from the shown record's time.
     */
    private int hourOfDay;
    private Date recordDate;

    @Override
    public void showReportName(String displayTime) {
        Calendar recordCal = Calendar.getInstance();
        recordCal.setTime(DateUtil.parseDateTime(presenter.getDailyBean().recordTime));
        headerText.setText(DateUtil.format(recordCal.getTime(), DateUtil.DISPLAY_FORMAT));
        // A record before 04:00 belongs to the previous day's night and gets the normal weight
        // label, and any later hour gets the night label. For example, a 02:30 record uses
        // label_weight_normal and a 23:10 record uses label_weight_night.
        if (recordCal.get(Calendar.HOUR_OF_DAY) < 4) {
            weightLabel.setText(R.string.label_weight_normal);
        } else {
            weightLabel.setText(R.string.label_weight_night);
        }
        titleText.setText(displayTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.losing_weight_report_night_activity;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // onViewClick below acts only on the food-more button and the assessment link. Other ids
        // fall to default after super.onViewClick has already seen them.
        findViewById(R.id.btn_week_food_more).setOnClickListener(this);

        findViewById(R.id.index_neizhi).setOnClickListener(this);
        findViewById(R.id.index_bodyfat).setOnClickListener(this);
        findViewById(R.id.index_bmi).setOnClickListener(this);
        findViewById(R.id.index_water).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The three binders run after the parent's setup, and each reads presenter.getDailyBean()
        // itself; bindCompareData also fills the recordDate and hourOfDay fields.
        super.initData();
        showDayWeightState(presenter.getDailyBean());
        bindFoodBars(presenter.getDailyBean());
        bindCompareData();
    }

    /**
     * 设置页面样式
     */
    @Override
    public void initView() {
        // itemCount must be set before super.initView(), so the parent's setup sees value 21.
        itemCount = 21;
        super.initView();
        stateText = findViewById(R.id.tv_state);
        dayFoodText = findViewById(R.id.tv_day_food);
        stateImage = findViewById(R.id.img_state);
        weightLabel = findViewById(R.id.tv_weight_label);
        titleText = findViewById(R.id.tv_title);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_week_food_more:
                Intent foods = new Intent(this, HealthFoodChartActivity.class);
                foods.putExtra("recordTime", presenter.getDailyBean().recordTime);
                startActivity(foods);
                break;
            case R.id.text_health_assess_intent:
                // The comment is parsed on the click, not at load. healthScores can still be null
                // when it is passed on, if the stored comment lacks the expected fields.
                prepareHealthComment();
                Intent assess = new Intent(this, LosingWeightHealthEvaluateActivity.class);
                assess.putExtra("tmpArray", this.healthScores);
                assess.putExtra("tvComment", this.healthComment);
                startActivity(assess);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定页面数据
     * @param bean
     */
    @Override
    protected void bindItemValues(LosingWeightBean.LosingWeightDailyBean bean) {
        // A null bean leaves every row as it is. Each zero field below is likewise skipped, so
        // that row keeps its previous text instead of showing 0.
        if (bean == null) {
            return;
        }

        if (bean.weight != 0) {
            items.get(0).value.setText(ScaleUtils.formatWeightValue(bean.weight));
        }
        if (bean.bodyFat != 0) {
            items.get(2).value.setText(String.valueOf(bean.bodyFat));
        }
        if (bean.viscusFat != 0) {
            items.get(3).value.setText(String.valueOf(bean.viscusFat));
        }
        if (bean.muscle != 0) {
            items.get(4).value.setText(String.valueOf(bean.muscle));
        }
        if (bean.skeletal != 0) {
            items.get(5).value.setText(String.valueOf(bean.skeletal));
        }
        if (bean.bone != 0) {
            items.get(6).value.setText(String.valueOf(bean.bone));
        }
        if (bean.moisture != 0) {
            items.get(7).value.setText(String.valueOf(bean.moisture));
        }
        if (bean.protein != 0) {
            items.get(8).value.setText(String.valueOf(bean.protein));
        }
        if (bean.bmr != 0) {
            items.get(9).value.setText(String.valueOf(Math.round(bean.bmr)));
        }
        if (bean.bmi != 0) {
            items.get(10).value.setText(String.valueOf(bean.bmi));
        }
        if (bean.fatFreeWeight != 0) {
            items.get(11).value.setText(String.valueOf(bean.fatFreeWeight));
        }
        if (bean.muscleMass != 0) {
            items.get(12).value.setText(String.valueOf(bean.muscleMass));
        }
        if (bean.waterContent != 0) {
            items.get(13).value.setText(String.valueOf(bean.waterContent));
        }
        if (bean.fatContent != 0) {
            items.get(14).value.setText(String.valueOf(bean.fatContent));
        }
        if (bean.subcutaneousFat != 0) {
            items.get(15).value.setText(String.valueOf(bean.subcutaneousFat));
        }

        // Row 17 shows the absolute distance from the initial weight: 68.4 kg now against 72.0 kg
        // initially gives 3.6. It is skipped when either weight is zero or the ideal-weight item's
        // state is 1.
        if (presenter.getInitialWeight() != 0 && bean.weight != 0 && presenter.getIdealWeightItem().itemState != 1) {
            items.get(17).value.setText(ScaleUtils.formatWeightValue(Math.abs(bean.weight - presenter.getInitialWeight())));
        }
        // 脂肪控制量
        if (bean.fatContent != 0) {
            // The weight times a factor chosen by sex and state, minus the fat mass, is shown
            // without its sign, and state 1 shows "--". With sex 0 the factor is 0.2 for state 0
            // and 0.299 for other states; otherwise it is 0.1 or 0.199. For example, 70 kg with 18
            // kg fat, sex 0 and state 0 gives 70*0.2-18 = -4, shown as 4.
            int state = presenter.getBeforeItem().itemState;
            if (presenter.getBeforeItem().itemSex == 0) {
                if (state == 0) {
                    float yKZFT = bean.weight * 0.2f - bean.fatContent;
                    items.get(18).value.setText(String.valueOf(Math.abs(HealthScaleIndexActivity.roundToTenth(yKZFT))));//四舍五入后，有可能是0
                } else if (state == 1) {
                    items.get(18).value.setText("--");
                } else {
                    float yKZFT = bean.weight * 0.299f - bean.fatContent;
                    items.get(18).value.setText(String.valueOf(Math.abs(HealthScaleIndexActivity.roundToTenth(yKZFT))));//0.299
                }
            } else {
                if (state == 0) {
                    float yKZFT = bean.weight * 0.1f - bean.fatContent;
                    items.get(18).value.setText(String.valueOf(Math.abs(HealthScaleIndexActivity.roundToTenth(yKZFT))));
                } else if (state == 1) {
                    items.get(18).value.setText("--");
                } else {
                    float yKZFT = bean.weight * 0.199f - bean.fatContent;
                    items.get(18).value.setText(String.valueOf(Math.abs(HealthScaleIndexActivity.roundToTenth(yKZFT))));//0.199
                }
            }
        }
        // 肌肉控制量
        if ((bean.muscleMass != 0) && (bean.weight != 0)) {
            // This is computed only when the after item's state is 0; any other state shows "--".
            // The factor is 0.3 for sex 0 and 0.35 otherwise, so 70 kg with 25 kg muscle mass and
            // sex 0 gives 21-25 = -4, shown as 4.
            if (presenter.getAfterItem().itemState != 0) {
                items.get(19).value.setText("--");
            } else {
                if (presenter.getAfterItem().itemSex == 0) {
                    float yKZJL = bean.weight * 0.3f - bean.muscleMass;
                    items.get(19).value.setText(String.valueOf(Math.abs(HealthScaleIndexActivity.roundToTenth(yKZJL))));
                } else {
                    float yKZJL = bean.weight * 0.35f - bean.muscleMass;
                    items.get(19).value.setText(String.valueOf(Math.abs(HealthScaleIndexActivity.roundToTenth(yKZJL))));
                }
            }
        }

        // The presenter is updated before the ring is drawn, because getScaleValue() is read right
        // after.
        presenter.buildItemList(bean);
        // A target of 55 is formatted as 55.0, and a zero or negative target shows "--".
        String defaultValue = "--";
        purposeText.setText(String.format(getString(R.string.healthscaleMain_purposeweihgt_text),
                bean.aimWeight > 0 ? new DecimalFormat("0.0").format(bean.aimWeight) : defaultValue));
        progressRing.setProgress(presenter.getScaleValue(), ScaleUtils.formatWeightValue(bean.weight));
        //总建议
        commentsText.setText(bean.allComment);
        showRiskLevel(bean.weight);
    }

    /**
     * 统计一周内每天的饮食增重
     */
    private Map<String, LosingWeightBean.HealthDailyFoodBean> buildWeekFoodMap(Date entry) {
        // Returns each qualifying report day's gain, keyed by its short date. The map is empty
        // when the query gives fewer than two records or no day qualifies.
        Map<String, LosingWeightBean.HealthDailyFoodBean> result = new HashMap<>();
        Calendar recordCal = Calendar.getInstance();
        recordCal.setTime(entry);
        String startDate, endDate;
        // The window spans seven report days that end with the record's own report day. A 22:00
        // record on day D reads from D-6 00:00:00 to D+1 03:59:59. A 02:00 record on day D belongs
        // to D-1, so it reads from D-7 00:00:00 to D 03:59:59.
        if (recordCal.get(Calendar.HOUR_OF_DAY) < 4) {// 凌晨4点前的记录算作前一天
            recordCal.add(Calendar.DAY_OF_MONTH, -7);
            startDate = DateUtil.format(recordCal.getTime(), DateUtil.DAY_FORMAT);
            startDate += " 00:00:00";
            recordCal.add(Calendar.DAY_OF_MONTH, 7);
            endDate = DateUtil.format(recordCal.getTime(), DateUtil.DAY_FORMAT);
            endDate += " 03:59:59";
        } else {
            recordCal.add(Calendar.DAY_OF_MONTH, -6);
            startDate = DateUtil.format(recordCal.getTime(), DateUtil.DAY_FORMAT);
            startDate += " 00:00:00";
            recordCal.add(Calendar.DAY_OF_MONTH, 7);
            endDate = DateUtil.format(recordCal.getTime(), DateUtil.DAY_FORMAT);
            endDate += " 03:59:59";
        }
        // The ascending order matters: after grouping, the first and last entries of each day are
        // its earliest and latest weighings.
        List<LosingWeightBean.LosingWeightDailyBean> weeks = (List<LosingWeightBean.LosingWeightDailyBean>) DataObjectDao.getInstance().listInRangeWithSuffix("recordTime", startDate, endDate, LosingWeightBean.LosingWeightDailyBean.class, " order by recordTime asc");
        if (weeks != null && weeks.size() > 1) {
            Map<String, List<LosingWeightBean.LosingWeightDailyBean>> perDayMap = new HashMap<>();
            Calendar tmp = Calendar.getInstance();
            // 从0点到4点的饮食记录算作前一天的（用于数据跨天）
            for (LosingWeightBean.LosingWeightDailyBean day : weeks) {
                tmp.setTime(DateUtil.parseDateTime(day.recordTime));
                if (tmp.get(Calendar.HOUR_OF_DAY) < 4) {
                    tmp.add(Calendar.DAY_OF_MONTH, -1);
                }
                String dateKey = DateUtil.format(tmp.getTime(), DateUtil.DAY_FORMAT);
                if (perDayMap.get(dateKey) == null) {
                    perDayMap.put(dateKey, new ArrayList<LosingWeightBean.LosingWeightDailyBean>());
                }
                perDayMap.get(dateKey).add(day);
            }
            for (String key : perDayMap.keySet()) {
                // A day counts only when it has at least two weighings and its earliest one has
                // resonable set to 1; its gain is the latest weight minus the earliest.
                if (perDayMap.get(key).size() > 1 && perDayMap.get(key).get(0).resonable == 1) {
                    LosingWeightBean.HealthDailyFoodBean foodBean = new LosingWeightBean.HealthDailyFoodBean();
                    foodBean.date = DateUtil.reformat(DateUtil.SHORT_DAY_FORMAT, key + " 00:00:00");
                    // For example, 61.2 kg in the morning and 62.4 kg at night give 1.2, which is
                    // status 3. A gain of 1.5 or more gives 4, above 0 gives 2, and zero or a loss
                    // gives 1.
                    float cg = perDayMap.get(key).get(perDayMap.get(key).size() - 1).weight - perDayMap.get(key).get(0).weight;
                    foodBean.value = cg;
                    // Raises the shared maximum that bindFoodBars reads for scaling. The field
                    // starts at 0 and is only increased here, so days with a loss never lower it.
                    if (cg > maxWeightGain) {
                        maxWeightGain = cg;
                    }
                    if (cg >= 1.5f) {
                        foodBean.status = 4;
                    } else if (cg >= 1) {
                        foodBean.status = 3;
                    } else if (cg > 0) {
                        foodBean.status = 2;
                    } else {
                        foodBean.status = 1;
                    }
                    // Entries are keyed by the SHORT_DAY_FORMAT date of the report day,
                    // which must match the keys bindFoodBars builds for each bar.
                    result.put(foodBean.date, foodBean);
                }
            }

        }

        return result;
    }

    private void bindFoodBars(LosingWeightBean.LosingWeightDailyBean bean) {
        // Nothing is drawn when the bean, its time, the bar layout or the parsed date is missing.
        if (bean == null || !StringDateUtils.isNotEmpty(bean.recordTime)) {
            return;
        }
        Date entry = DateUtil.parseDateTime(bean.recordTime);
        LinearLayout foodLayout = findViewById(R.id.ll_foods);
        if (foodLayout == null || entry == null) {
            return;
        }
        TextView[] tvArray = new TextView[7];
        tvArray[0] = foodLayout.findViewById(R.id.bar_tv_value1);
        tvArray[1] = foodLayout.findViewById(R.id.bar_tv_value2);
        tvArray[2] = foodLayout.findViewById(R.id.bar_tv_value3);
        tvArray[3] = foodLayout.findViewById(R.id.bar_tv_value4);
        tvArray[4] = foodLayout.findViewById(R.id.bar_tv_value5);
        tvArray[5] = foodLayout.findViewById(R.id.bar_tv_value6);
        tvArray[6] = foodLayout.findViewById(R.id.bar_tv_value7);
        ImageView[] imgArray = new ImageView[7];
        imgArray[0] = foodLayout.findViewById(R.id.bar_img_1);
        imgArray[1] = foodLayout.findViewById(R.id.bar_img_2);
        imgArray[2] = foodLayout.findViewById(R.id.bar_img_3);
        imgArray[3] = foodLayout.findViewById(R.id.bar_img_4);
        imgArray[4] = foodLayout.findViewById(R.id.bar_img_5);
        imgArray[5] = foodLayout.findViewById(R.id.bar_img_6);
        imgArray[6] = foodLayout.findViewById(R.id.bar_img_7);
        TextView[] dateArray = new TextView[7];
        dateArray[0] = foodLayout.findViewById(R.id.bar_tv_date1);
        dateArray[1] = foodLayout.findViewById(R.id.bar_tv_date2);
        dateArray[2] = foodLayout.findViewById(R.id.bar_tv_date3);
        dateArray[3] = foodLayout.findViewById(R.id.bar_tv_date4);
        dateArray[4] = foodLayout.findViewById(R.id.bar_tv_date5);
        dateArray[5] = foodLayout.findViewById(R.id.bar_tv_date6);
        dateArray[6] = foodLayout.findViewById(R.id.bar_tv_date7);

        Map<String, LosingWeightBean.HealthDailyFoodBean> foodMap = buildWeekFoodMap(entry);
        // A hint is shown when three or fewer of the seven days have data.
        if (foodMap.size() <= 3) {
            View v = findViewById(R.id.jinshi_tip);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }

        // The calendar starts one day before the first bar, because the loop adds a day before
        // each lookup. Bars cover D-6 to D for records at 04:00 or later and D-7 to D-1 for
        // earlier ones, the same report days that buildWeekFoodMap queried.
        Calendar recordDate = Calendar.getInstance();
        recordDate.setTime(entry);
        if (recordDate.get(Calendar.HOUR_OF_DAY) < 4) {
            recordDate.add(Calendar.DAY_OF_MONTH, -8);
        } else {
            recordDate.add(Calendar.DAY_OF_MONTH, -7);
        }
        // Bars use 60dp per kilogram by default. When the maximum is above 1.8 kg, the scale
        // becomes 60dp*1.6/max, so the tallest bar is 96dp; a maximum of 2.4 gives 40dp per kg.
        // Below 1 kg with all seven days present, it becomes 60dp/max, so a maximum of 0.5 gives
        // 120dp per kg and the tallest bar reaches 60dp.
        int maxHeight = ScreenUtils.dip2px(this, 60);
        if (maxWeightGain > 1.8) {
            maxHeight = (int) (maxHeight * 1.6 / maxWeightGain);
        } else if (maxWeightGain < 1 && foodMap.size() == 7) {
            maxHeight = (int) (maxHeight * (1 / maxWeightGain));
        }
        int defaultHeight = ScreenUtils.dip2px(this, 12);
        for (int i = 0; i < 7; i++) {
            recordDate.add(Calendar.DAY_OF_MONTH, 1);
            String dateStr = DateUtil.format(recordDate.getTime(), DateUtil.SHORT_DAY_FORMAT);
            LosingWeightBean.HealthDailyFoodBean foodBean = foodMap.get(dateStr);
            ViewGroup.LayoutParams imgLp = imgArray[i].getLayoutParams();
            if (foodBean != null) {
                tvArray[i].setText(ScaleUtils.formatWeightValue(foodBean.value));
                // Status 1 days, which have no gain, take the fixed 12dp height instead. Every
                // data bar is then raised to at least 12dp plus 5 pixels, so small gains stay
                // visible.
                imgLp.height = (int) (maxHeight * foodBean.value);
                if (foodBean.status == 1) {
                    imgArray[i].setImageResource(R.drawable.bg_bar_green);
                    imgLp.height = defaultHeight;
                } else if (foodBean.status == 2) {
                    imgArray[i].setImageResource(R.drawable.bg_bar_blue);
                } else if (foodBean.status == 3) {
                    imgArray[i].setImageResource(R.drawable.bg_bar_yellow);
                } else if (foodBean.status == 4) {
                    imgArray[i].setImageResource(R.drawable.bg_bar_red);
                }
                if (imgLp.height < defaultHeight + 5) {
                    imgLp.height = defaultHeight + 5;
                }
                dateArray[i].setText(foodBean.date);
            } else {
                // A day without data shows the loop's date, no value and a full-height grey bar.
                dateArray[i].setText(dateStr);
                tvArray[i].setText("");
                imgArray[i].setImageResource(R.drawable.bg_bar_grey);
                imgLp.height = ScreenUtils.dip2px(this, 60);
            }
            imgArray[i].setLayoutParams(imgLp);
        }
    }

    private void bindCompareData() {
        LosingWeightBean.LosingWeightDailyBean record = presenter.getDailyBean();
        recordDate = DateUtil.parseDateTime(record.recordTime);
        hourOfDay = recordDate.getHours();
        dayBetweenText = findViewById(R.id.tv_day_between);
        compareDateText = findViewById(R.id.tv_compare_date);
        bodyFatCompareText = findViewById(R.id.tv_state2_compare);
        moistureCompareText = findViewById(R.id.tv_state_shuifen_compare);
        viscusFatCompareText = findViewById(R.id.tv_state_nei_compare);
        bmrCompareText = findViewById(R.id.tv_state_bmi_compare);

        // The comparison record is the newest one with resonable=1 from before midnight six days
        // earlier. For a record on day D it must be older than D-6 00:00:00.
        Calendar compareDate = Calendar.getInstance();
        compareDate.setTime(DateUtil.parseDateTime(record.recordTime));
        compareDate.add(Calendar.DAY_OF_MONTH, -6);
        lastRecord = (LosingWeightBean.LosingWeightDailyBean) DataObjectDao.getInstance().findFirstByQuery("select * from losing_weight_daily_bean where resonable=1 and datetime(recordTime)<? order by datetime(recordTime) DESC limit 0,1", new String[]{
                DateUtil.format(compareDate.getTime(), DateUtil.DAY_FORMAT) + " 00:00:00"}, LosingWeightBean.LosingWeightDailyBean.class);
        // The comparison runs only when the current record has a body fat value; otherwise the
        // comparison views are left untouched.
        if (record.bodyFat != 0) {
            if (lastRecord != null) {
                // The first 11 characters hold the date and the separator after it, so appending
                // 00:00:00 gives midnight of that day for the day count. Dashes become dots for
                // display.
                String compareDateStr = lastRecord.recordTime.substring(0, 11);
                int dayBetween = ScaleUtils.daysBetweenDateTimes(compareDateStr + "00:00:00", record.recordTime);
                dayBetweenText.setText(String.valueOf(dayBetween));
                compareDateText.setText("(" + compareDateStr.replace("-", ".") + ")");
                // Each difference shows an up arrow when it is positive and a down arrow when it
                // is zero or negative. Its absolute value is passed to NumberFormatUtil with 2.
                float compare = record.bodyFat - lastRecord.bodyFat;
                bodyFatCompareText.setCompoundDrawablesWithIntrinsicBounds(compare > 0 ? R.drawable.arrow_up2 : R.drawable.arrow_down2, 0, 0, 0);
                bodyFatCompareText.setText(NumberFormatUtil.format(Math.abs(compare), 2));
                compare = record.moisture - lastRecord.moisture;
                moistureCompareText.setCompoundDrawablesWithIntrinsicBounds(compare > 0 ? R.drawable.arrow_up2 : R.drawable.arrow_down2, 0, 0, 0);
                moistureCompareText.setText(NumberFormatUtil.format(Math.abs(compare), 2));
                compare = record.viscusFat - lastRecord.viscusFat;
                viscusFatCompareText.setCompoundDrawablesWithIntrinsicBounds(compare > 0 ? R.drawable.arrow_up2 : R.drawable.arrow_down2, 0, 0, 0);
                viscusFatCompareText.setText(NumberFormatUtil.format(Math.abs(compare), 2));
                compare = record.bmr - lastRecord.bmr;
                bmrCompareText.setCompoundDrawablesWithIntrinsicBounds(compare > 0 ? R.drawable.arrow_up2 : R.drawable.arrow_down2, 0, 0, 0);
                bmrCompareText.setText(NumberFormatUtil.format(Math.abs(compare), 2));
            } else {
                //第一条记录，只能显示当前的，不能比较
                hideView(findViewById(R.id.view_index_compare));
            }
        }

        TextView nianxiao = findViewById(R.id.tv_index3);
        // Both signs use the same conversion, the value divided by 1000 and scaled by 0.8, so 1500
        // gives 1.2; only zero shows "--".
        if (record.dayWeightOff > 0) {  //当日缺口
            nianxiao.setText(ScaleUtils.formatWeightWithUnit(record.dayWeightOff / 1000f * 0.8f));
        } else if (record.dayWeightOff < 0) {
            nianxiao.setText(ScaleUtils.formatWeightWithUnit(record.dayWeightOff / 1000f * 0.8f));
        } else {
            nianxiao.setText("--");
        }
    }

    private void prepareHealthComment() {
        // Parsing runs only while healthScores is null, so once five scores have been found, later
        // clicks reuse the stored text and scores.
        if (healthScores == null) {
            if (StringDateUtils.isEmpty(presenter.getDailyBean().healthcomment)) {
                // 评语为空时重新生成
                presenter.getDailyBean().healthcomment = HealthScaleReport.buildHealthAdvice(presenter.getAge(), presenter.getDailyBean());
            }
            // The stored form is the comment text, then "__", then comma-separated fields, and
            // fields 2 to 6 become the five scores. For example, "text__a,b,80,70,60,50,40" gives
            // the comment "text" and the scores 80, 70, 60, 50, 40. Without "__" the whole string
            // is the comment and the scores stay null.
            String[] ownComments = presenter.getDailyBean().healthcomment.split("__");
            if (ownComments != null && ownComments.length > 1) {
                healthComment = ownComments[0];
                ownComments = ownComments[1].split(",");
                if (ownComments != null && ownComments.length >= 7) {
                    healthScores = new int[5];
                    healthScores[0] = NumberFormatUtil.toInt(ownComments[2]);
                    healthScores[1] = NumberFormatUtil.toInt(ownComments[3]);
                    healthScores[2] = NumberFormatUtil.toInt(ownComments[4]);
                    healthScores[3] = NumberFormatUtil.toInt(ownComments[5]);
                    healthScores[4] = NumberFormatUtil.toInt(ownComments[6]);
                }
            } else {
                healthComment = presenter.getDailyBean().healthcomment;
            }
            // Wraps the level word of each risk phrase in red font markup. Each replacement puts a
            // tag right after 风险, so an already wrapped phrase no longer matches the later
            // patterns.
            if (StringDateUtils.isNotEmpty(healthComment)) {
                healthComment = healthComment.replaceAll("风险偏高", "风险<font color='red'>偏高</font>");
                healthComment = healthComment.replaceAll("风险高", "风险<font color='red'>高</font>");
                healthComment = healthComment.replaceAll("风险较高", "风险<font color='red'>较高</font>");
                healthComment = healthComment.replaceAll("风险很高", "风险<font color='red'>很高</font>");
            }
        }
    }

    private void showDayWeightState(LosingWeightBean.LosingWeightDailyBean record) {
        if (record == null) {
            return;
        }
        // Row 1 shows the day's value in kilograms, so 1200 becomes 1.2.
        if (items.size() > 1 && items.get(1).value != null) {
            items.get(1).value.setText(ScaleUtils.formatWeightValue(record.dayWeightOff / 1000f));
        }
        // The thresholds apply to the raw value. At 1500 or more the state is overeating, and from
        // 1000 up to 1500 it is too much, both in red with the same icon. Anything lower is normal
        // in green, with no icon when the value is positive and a down arrow at zero or below.
        if (record.dayWeightOff >= 1500) {
            stateText.setText("暴饮暴食");
            stateText.setTextColor(getResources().getColor(R.color.red_text_report));
            stateImage.setImageResource(R.drawable.cheng_uo_icon);
        } else if (record.dayWeightOff >= 1000) {
            stateText.setText("偏多");
            stateText.setTextColor(getResources().getColor(R.color.red_text_report));
            stateImage.setImageResource(R.drawable.cheng_uo_icon);
        } else {//其余的都标绿
            stateText.setText("正常");
            stateText.setTextColor(getResources().getColor(R.color.text_color_green));
            if (record.dayWeightOff > 0) {
                stateImage.setImageResource(0);
            } else {// 缺口不大于0时显示向下的箭头
                stateImage.setImageResource(R.drawable.cheng_down_icon);
            }
        }
        dayFoodText.setText(ScaleUtils.formatWeightValue(record.dayWeightOff / 1000f) + "kg");
    }
}
