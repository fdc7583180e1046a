/*
 * Drives the weight-loss home screen. It gathers class days, today's calories, weight and goal,
 * test scores and reminders from the App user info, shared preferences and local DAOs, and pushes
 * them to ImmunityView. refreshAll runs the refresh steps one after another. The calorie view also
 * refreshes when the sport-record broadcast arrives and on handler message 1 after records sync.
 * Accelerometer events are throttled and turned into a dial angle. YdModeTask makes the
 * record-sync and slq-option requests and answers through onYdModeRecord, onResult and onError.
 * setContext registers the broadcast receiver, and clearContext unregisters it and drops the view.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.AppInstallActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestReportListActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.RecordYDModeDto;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.model.common.SportRecordModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import app.cache.RecordDao;
import app.dao.sport.SportRecordDao;
import app.diary.model.YdModeTask;
import app.diary.model.YdModeTask.YdModeCallback;
import view.ImmunityView;

import java.util.Calendar;
import java.util.Date;

public class LosingWeightHomePresenter extends BasePresenter implements SensorEventListener, YdModeCallback {
    /**
     * Wall-clock time of the last handled accelerometer event, used to drop events that arrive
     * within 200 ms of it.
     */
    private long lastSensorTime;
    private ImmunityView view;
    private Sensor sensor;
    private YdModeTask model;
    private Handler handler;
    /**
     * Local slq switch state. refreshCheckState can only raise it to true from App.isSlqEnabled,
     * and setSlqFlag sets it either way.
     */
    private boolean enabled = false;
    /**
     * The "Y" or "N" value last requested in setSlqFlag. It is copied into the user info only
     * after the server reports success.
     */
    private String slqState = "N";

    private BroadcastReceiver sportRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCalorieView();
        }
    };

    public LosingWeightHomePresenter(ImmunityView view) {
        this.view = view;
        model = new YdModeTask(this);
        // Handler() binds to the looper of the constructing thread, so the presenter has to be
        // built on a looper thread such as the main thread. The handler is passed to
        // SportRecordModel.syncSportRecords, and message 1 closes the progress dialog and
        // recomputes the calories.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        view.closeProgressDialog();
                        updateCalorieView();
                        break;
                }
            }

        };
    }

    /**
     * 刷新减肥天数
     */
    private void showClassDays() {
        if (context == null) {
            return;
        }
        int days = App.getInstance().getUserInfo().lossweightClassDays;
        // Only the status "IN" shows the day count. Any other status shows the not-started text
        // with a text color and no frame drawable (0).
        if (!App.getInstance().getLossweightStatus().equals("IN")) {
            view.showClassDaysText(context.getString(R.string.losingweight_not_start), context.getResources().getColor(R.color.jf_home_text_color2), 0);
        } else {
            // Builds the "day N" label with N in a highlight color and the rest in white, and
            // passes 0 as the color argument together with the frame drawable.
            CharSequence desc = Html.fromHtml("<font color='#FFFFFF'>减肥第 </font><font color='#3ce1ff'>" + days + "</font><font color='#FFFFFF'> 天</font>");
            view.showClassDaysText(desc, 0, R.drawable.home_jianfei_frame);
        }
    }

    /**
     * 刷新开关
     */
    private void refreshCheckState() {
        // App state can only switch the flag on here. When App reports it disabled, the previous
        // value of enabled is shown.
        if (App.isSlqEnabled()) {
            enabled = true;
        }
        view.setSlqChecked(enabled);
    }

    private void refreshTestInfo() {
        /**红包总数*/
        int redPacketAll = (Integer) SpUtils.getValue(context, "redPocket_status", "allCashNum", 0);
        // Scores that have an immunity value and scores that have none are looked up separately,
        // and the latest of each is taken. Only the total of the second kind is passed on, or "--"
        // when none exists.
        FitnessTestScore ydTestScore = (FitnessTestScore) DataObjectDao.getInstance().findLatestWhere(" where immunity is not null ", FitnessTestScore.class);
        FitnessTestScore tsnTestScore = (FitnessTestScore) DataObjectDao.getInstance().findLatestWhere(" where immunity is null ", FitnessTestScore.class);
        String tsnValue = tsnTestScore != null ? tsnTestScore.totalScore : "--";
        view.showTestInfo(redPacketAll, ydTestScore, tsnValue);
    }

    /**
     * 刷新进度
     */
    private void updateCalorieView() {
        if (context == null) {
            return;
        }
        // Calorie figures in the user info are kept at 1000 times the displayed value. Today's sum
        // is multiplied by 1000 when stored, and both texts divide by 1000 and round.
        float calorieGoal = App.getInstance().getUserInfo().calorieDayAim;

        // The target shown is 70% of the daily aim. For example, an aim of 500000 gives 350000,
        // which is displayed as 350.
        int calorieDayNowCommon = (int) (calorieGoal * 0.7f); // 刷新显示的为运动热量70%
        SportRecordDao sportRecordDao = new SportRecordDao(DbHelper.getInstance(context));
        // Overwrites calorieDayNow with the sum of today's local sport records, so later readers
        // of the user info see the refreshed value.
        App.getInstance().getUserInfo().calorieDayNow = sportRecordDao.getTodaySummary(App.getUserId(), DateUtils
                .formatDate(new Date(), "yyyy-MM-dd")).getCalories() * 1000; // 重新刷新calorieDayNow对象的赋值
        String desc = String.format(context.getString(R.string.losingweight_today_calorie), String
                .valueOf(Math.round(App.getInstance().getUserInfo().calorieDayNow / 1000f)));
        String desc2 = String.format(context.getString(R.string.losingweight_targe_calorie), String.valueOf(Math
                .round(calorieDayNowCommon / 1000f)));

        // Progress is the percentage of today's calories against the 70% target, with a zero
        // target giving 0. For example, 175000 of 350000 gives 50. The value is truncated and not
        // capped, so it can exceed 100.
        float f = calorieDayNowCommon == 0 ? 0 : (App.getInstance().getUserInfo().calorieDayNow / (float) calorieDayNowCommon) * 100;
        int progress = (int) f;
        view.showCalorieProgress(desc, desc2, progress);
    }

    private void checkDailyReminder() {
        // Applies only to users in a class who are within its first three days.
        if (!App.getInstance().isLosingWeightUserIn() || App.getInstance().getUserInfo().lossweightClassDays > 3) {
            return;
        }

        // CurTime3 holds the class day for which reminder 1 was last handled (default -1). The
        // reminder shows on any other day. This presenter only reads the key.
        int curTime3 = (Integer) SpUtils.getValue(context, "cache_data", "CurTime3", -1);
        if (App.getInstance().getUserInfo().lossweightClassDays != curTime3) {
            view.showReminder(1);
        }
    }

    @Override
    public void onYdModeRecord(RecordYDModeDto resultBean) {
        view.closeMessageDialog();
        // A null result or a null record list only closes the dialogs and does nothing else.
        if (resultBean != null && null != resultBean.getRecords()) {
            // When records are present the progress dialog stays open here, and the handler closes
            // it on message 1.
            SportRecordModel.syncSportRecords(resultBean.getRecords(), handler); // 同步运动记录
            return;
        }
        view.closeProgressDialog();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events are used, at most one every 200 ms, and the y axis is ignored.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            long currentTime = System.currentTimeMillis();

            int gapTime = 200;
            if ((currentTime - lastSensorTime) > gapTime) {
                lastSensorTime = currentTime;
                // 传感器信息改变时执行该方法
                float[] values = event.values;
                float x = values[0];
                float z = values[2];
                updateAngle(x, z);
            }
        }
    }

    /**
     * 根据传感器数据更新角度
     */
    private void updateAngle(float x, float z) {
        // The angle is truncated toward zero before the dial is rotated.
        int degree = (int) calcAngle(x, z);
        view.rotateDial(degree);
    }

    /**
     * 根据坐标轴数据计算角度
     */
    public float calcAngle(float x, float z) {
        // Scales by 9 per unit. x=5, z=3 gives 45. x=5, z=-2 gives (9+2)*9=99. x=-5, z=3 gives
        // -45. x=-5, z=-2 gives -99. x=0 takes the else branch, so x=0, z=0 gives -81.
        float degree = 0f;
        if (x > 0) {
            if (z >= 0){
                degree = x * 9;
            }
            else{
                degree = (9 - z) * 9;
            }
        } else {
            if (z > 0){
                degree = x * 9;
            }
            else{
                degree = (9 - z) * -9;
            }
        }
        return degree;
    }

    /**
     * 刷新体重信息
     */
    public void refreshWeightView() {
        // 今日是否尚未称重
        boolean isNeedWeight = StringDateUtils.isBlank(App.getInstance().getUserInfo().weighToday)
                || App.getInstance().getUserInfo().weighToday.equals("N");
        // Starts as "--" and becomes empty while today's weigh-in is still needed. A reasonable
        // record for today, or a weighToday of "Y", replaces it with the formatted weight.
        String weightNow = "--";
        if (isNeedWeight) {
            weightNow = "";
        }
        String weightLossText = "--";
        // 查询今日合理称重记录
        LosingWeightBean.LosingWeightDailyBean record = (LosingWeightBean.LosingWeightDailyBean) DataObjectDao.getInstance().findFirstPrefixMatch("recordTime", DateUtils.getCurrentDateString(), "resonable", "1", LosingWeightBean.LosingWeightDailyBean.class);
        if (record != null) {
            App.getInstance().getUserInfo().weightNow = Math.round(1000 * record.weight);
            weightNow = ScaleUtils.formatWeightValue(App.getInstance().getUserInfo().weightNow / 1000f);
            // A record for today removes the weigh-in prompt even if weighToday was not "Y".
            isNeedWeight = false;
        } else {
            if ("Y".equals(App.getInstance().getUserInfo().weighToday)) { // 若已经称过体重，最近记录也要显示出来
                weightNow = ScaleUtils.formatWeightValue(App.getInstance().getUserInfo().weightNow / 1000f);
            }
        }
        //刷新目标
        if (App.getInstance().getLossweightStatus().equals("N")) {
            // While the status is "N", each refresh recomputes the aim from the standard weight
            // and overwrites any stored aim.
            float standardWeight = HealthScaleReport.calcStandardWeight(); // 计算标准体重
            App.getInstance().getUserInfo().weightAim = (int) (standardWeight * 1000);
        }
        String weightAim = "--";
        // Dial offset. It stays at 40 when there is no aim, no current weight, or no gap between
        // the initial and aim weights.
        int leftProgress = 40;
        if (App.getInstance().getUserInfo().weightAim > 0) {
            weightAim = ScaleUtils.formatWeightValue(App.getInstance().getUserInfo().weightAim / 1000f);

            // 计算刻度盘偏离位置，即刷新leftProgress
            if (App.getInstance().getUserInfo().weightNow > 0) {
                int d = (App.getInstance().getUserInfo().weightInitial - App.getInstance().getUserInfo().weightAim); // 总共需要下降的值
                if (d != 0) {
                    // Places the current weight on a 60-step scale from the aim (0) to the initial
                    // weight (60). For example, initial 80000, aim 70000 and now 75000 give 30, so
                    // leftProgress becomes 70. At or below the aim it is 100, and at 60 or above
                    // it stays 40.
                    float deg = (App.getInstance().getUserInfo().weightNow - App.getInstance().getUserInfo().weightAim + 0.0f) / d * 60;
                    int degInt = (int) deg; // 此时degInt是刻度盘位置
                    if (degInt <= 0) { // 低于目标的分类
                        leftProgress = 100;
                    } else { // 高于目标的分类
                        if (degInt < 60) {
                            leftProgress = 100 - degInt;
                        }
                    }
                }
            }
        } else {
            leftProgress = 40;
        }

        // 刷新已减
        if (App.getInstance().getUserInfo().lossweightClassDays > 1 && App.getInstance().getUserInfo().weightInitial > 0
                && App.getInstance().getUserInfo().weightNow > 0) {
            // Loss is shown only after class day 1 with both weights known. A gap under 60 grams
            // shows "0.0". Otherwise it shows initial minus current in kg, for example 80000-78500
            // gives 1.5, and the value is negative if weight went up.
            if (Math.abs(App.getInstance().getUserInfo().weightInitial - App.getInstance().getUserInfo().weightNow) < 60) {
                weightLossText = "0.0";
            } else {
                weightLossText = ScaleUtils.formatWeightValue((App.getInstance().getUserInfo().weightInitial - App
                        .getInstance().getUserInfo().weightNow) / 1000f);
            }
        }
        view.showWeightInfo(weightNow, weightLossText, weightAim, isNeedWeight, leftProgress);
    }

    /**
     * 获取身体体脂率
     */
    public String getBodyFatText() {
        // Uses the one record RecordDao returns when it orders daily records by recordTime,
        // whatever its resonable flag, and returns "0" when there is none.
        LosingWeightBean.LosingWeightDailyBean record = (LosingWeightBean.LosingWeightDailyBean) RecordDao.getInstance().findTopOrderedBy(LosingWeightBean.LosingWeightDailyBean.class, "recordTime");
        if (record != null)
            return record.bodyFat + "";
        else
            return "0";
    }

    /**
     * 获取身体重量克数
     */
    public int getWeightGrams() {
        // Converts kilograms to grams by truncation, for example 65.5 kg gives 65500, and returns
        // 0 when there is no record.
        LosingWeightBean.LosingWeightDailyBean record = (LosingWeightBean.LosingWeightDailyBean) RecordDao.getInstance().findTopOrderedBy(LosingWeightBean.LosingWeightDailyBean.class, "recordTime");
        if (record != null)
            return Float.valueOf(record.weight * 1000).intValue();
        else
            return 0;

    }

    /**
     * 检测并提示即将到期
     */
    public void checkTrialReminder() {

        // Nothing is done while the view already shows the expiry reminder.
        if (view.isExpireReminderShown()) {
            return;
        }

        // A payment date within 5 days of now, in either direction, suppresses the reminder. A
        // blank or unparsable date does not.
        String payTime = (String) SpUtils.getValue(context, "cache_data", "payDate", "");
        if (StringDateUtils.isNotBlank(payTime)) {
            Date payDate = DateUtils.parseDate(payTime, DateUtils.DATETIME_FORMAT);
            if (payDate != null && Math.abs(DateUtil.daysBetween(new Date(), payDate)) < 5) {
                return;
            }
        }

        if (!StringDateUtils.isNotBlank(App.getInstance().getUserInfo().endTime)) {
            return;
        }

        Date endDate = DateUtils.parseDate(App.getInstance().getUserInfo().endTime, DateUtils.DATE_FORMAT);
        // CurTime (default 0) and CurTime4 (default -1) hold the day numbers for which the
        // expiry-days notice and reminder 2 were last handled. Each is shown again only for a
        // different day number.
        int currentTime = (Integer) SpUtils.getValue(context, "cache_data", "CurTime", 0);
        int curTime4 = (Integer) SpUtils.getValue(context, "cache_data", "CurTime4", -1);

        if (endDate != null) {
            Calendar now = Calendar.getInstance();
            // Moving one day back means that if the result is still after the end date, the period
            // ended more than a day ago and nothing is shown.
            now.add(Calendar.DATE, -1);

            if (now.getTime().after(endDate)) {
                return;
            }

            // The net shift from now is +3 days. The notice therefore appears once three days
            // ahead passes the last second of the end day. dayNumber is the absolute
            // DateUtil.daysBetween value plus one.
            now.add(Calendar.DATE, 4); // 到期前几天内提示
            // Moving the end date to 23:59:59 counts the whole end day as still running.
            endDate.setHours(23);
            endDate.setMinutes(59);
            endDate.setSeconds(59);
            if (now.getTime().after(endDate)) {
                int dayNumber = Math.abs(DateUtil.daysBetween(new Date(), endDate)) + 1;
                if (currentTime != dayNumber) {
                    view.showExpireDays(dayNumber);
                }
                if (curTime4 != dayNumber) {
                    view.showReminder(2);
                }
            }
        }
    }

    /**
     * 显示今日体测dialog
     */
    public void showTodayTestDialog() {
        if (view.isShowMessageDialog()) {
            return;
        }
        if (!StringDateUtils.isNotBlank(App.getInstance().getUserInfo().endTime)) {
            return;
        }

        // CurTime2 becomes -1 once either button is pressed, which stops the dialog for good. 0
        // (unset), or any other value older than 5 minutes (300000 ms) as a millisecond time, lets
        // it show. The cast needs a long stored under that key.
        long curTime = (Long) SpUtils.getValue(context, "cache_data", "CurTime2", 0L);
        // Compares the start of endTime with today's date string, so both must use the same date
        // format.
        if (App.getInstance().getUserInfo().endTime.startsWith(DateUtils.getCurrentDateString())) {
            long newCurTime = System.currentTimeMillis();
            if (curTime != -1 && (curTime == 0 || newCurTime - curTime > 1000 * 60 * 5)) {
                view.showMessageDialog("今天可以见证蜕变啦，快去测测你的运动能力有哪些变化吧！", "稍后测", "现在测", new DialogClickListener() {
                    @Override
                    public void doLeft() {
                        view.closeMessageDialog();
                        SpUtils.putValue(context, "cache_data", "CurTime2", -1L);
                    }

                    @Override
                    public void doRight() {
                        SpUtils.putValue(context, "cache_data", "CurTime2", -1L);
                        context.startActivity(new Intent(context, LosingWeightBodyTestReportListActivity.class));
                        view.closeMessageDialog();
                    }

                    @Override
                    public void doMiddle() {
                    }

                }, false);
            }
        }
    }

    /**
     * showClassDays and updateCalorieView return early without a context, while the other steps
     * pass context on unchecked, so setContext should come first.
     */
    public void refreshAll() {
        showClassDays();
        updateCalorieView();
        refreshWeightView();
        refreshCheckState();
        checkTrialReminder();
        showTodayTestDialog();
        checkDailyReminder();
        refreshTestInfo();
    }

    @Override
    public void onError(String error) {
        // Closes both dialogs whether the sync or the option request failed. A blank message shows
        // no toast.
        view.closeMessageDialog();
        view.closeProgressDialog();
        if (StringDateUtils.isNotBlank(error)) {
            view.showToast(error);
        }
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenrelio.dl.SPORT_RECORD_REFRESH");
        // From API 33 a runtime-registered receiver can be marked not exported, so broadcasts from
        // other apps do not reach it.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(sportRecordReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(sportRecordReceiver, filter);
        }
    }

    @Override
    public void clearContext() {
        super.clearContext();
        if (context != null && sportRecordReceiver != null) {
            context.unregisterReceiver(sportRecordReceiver);
        }
        view = null;
    }

    public void requestRecords() {
        // The result arrives in onYdModeRecord or onError, and both close the dialog shown here.
        view.showProgressDialog();
        model.saveYdMode(20, 0);
    }

    public void setSlqFlag(boolean enable) {
        // Requests that match the current state are ignored. enabled takes the new value before
        // the server answers. The switch is re-applied and slq stored only when onResult sees
        // success.
        if (enabled == enable) {
            return;
        }
        enabled = enable;
        String state = "N";
        if (enable) {
            state = "Y";
        }
        slqState = state;
        model.requestOption(state);
    }

    @Override
    public void onResult(BaseResponseBean resultBean) {
        // Any code other than success leaves the switch and the user info untouched.
        if (BaseResponseBean.ResultCode.SUCCESS.equals(resultBean.resultCode)) {
            view.setSlqChecked(enabled);
            App.getInstance().getUserInfo().slq = slqState;
        }
    }

    public void showJumpToAppDialog() {
        view.showMessageDialog("这里需要跳转到示例APP使用更多功能，请问是否继续？", context.getString(R.string.button_cancel), context
                .getString(R.string.button_sure), new AbsDialogClickListener() {

            @Override
            public void doLeft() {
                view.closeMessageDialog();
            }

            @Override
            public void doRight() {
                view.closeMessageDialog();
                // If the companion package is installed, its launch intent starts in a new task.
                // Otherwise an install screen opens.
                if (context != null) {
                    // 先判断是否安装，没有安装跳转去下载页面，已安装跳转到APP对应位置
                    if (CommonUtils.isPackageInstalled("com.zenrelio.dl")) {
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                                "com.zenrelio.dl");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(intent);
                    } else { // 跳转安装页面
                        Intent install = new Intent(context, AppInstallActivity.class);
                        context.startActivity(install);
                    }
                }
            }
        }, true);
    }

    public void startFitnessTest() {
        int planId = -1;
        UserLosingweightInfo ui = App.getInstance().getUserInfo();
        if (ui != null) {
            // The plan id is read from preferences by gender, and -1 means none was stored. A
            // missing id or missing user info tells the user to restart instead of opening the
            // plan.
            if (ui.sex.equals(UserLosingweightInfo.Gender.female)) {

                planId = (int) SpUtils.getValue(App.getAppContext(), "gdata", "relaxPlanIdWoMan", -1);
            } else {
                planId = (int) SpUtils.getValue(App.getAppContext(), "gdata", "relaxPlanIdMan", -1);

            }
            if (planId == -1) {
                view.showToast("数据错误，请重新启动app再试！");
                return;
            }
            // The plan screen receives showType 0 and the chosen plan id.
            Bundle mBundle = new Bundle();
            mBundle.putInt("showType", 0);
            mBundle.putInt("planId", planId);
            view.openFitnessPlan(mBundle);
            return;
        } else {
            view.showToast("数据错误，请重新启动app再试！");
            return;
        }
    }
}
