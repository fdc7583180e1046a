/*
 * Runs one daily body-evaluation screen. A scale reading comes in through onWeighData.
 * WeightRecordPresenter (dataManager) builds the day's record, whose dailyRecord is the shared
 * current record that getDailyBean returns. One prompt is then picked (save first weigh, confirm
 * abnormal weight, low weight, resistance, diet) before the record is saved. Model callbacks then
 * update the user, the weekly report and the share state. UI work passes through uiHandler message
 * codes. When a message dialog is already open, a background thread polls every 500 ms until it
 * closes, then posts the next prompt. clearContext sets destroyed, which stops those threads, and
 * drops all pending handler work.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingWeightDayEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightFirstEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightNightEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightNoFatEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightWeekReportActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.bean.common.PointsRes;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.common.VoiceBean;
import com.zenrelio.dllw.bean.diet.RecipeDietBean;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.PunchCardBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.model.common.HealthModel;
import com.zenrelio.dllw.model.common.AccountModel;
import com.zenrelio.dllw.model.common.ShareModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.utils.healthscale.ScaleBleManager;
import com.zenrelio.dllw.widgets.CustomToast;
import app.cache.RecordDao;
import app.diary.model.LosingWeightManager;
import app.diary.model.WeightRecordPresenter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 测评日报控制类
 */
public class LosingWeightDayEvaluationPresenter extends BasePresenter implements WeightRecordPresenter.WeightRecordListener, ShareModel.ShareCallback, HealthModel.HealthCallback {
    /**
     * Set to null by clearContext. onShareSuccess and onError2 check for that null before using
     * it.
     */
    private LosingWeightDayEvaluationActivity activity;
    private WeightRecordPresenter dataManager; // 处理和减肥打卡记录相关管理类
    private HealthModel healthReportModel; // 健康测评model
    private HealthScaleReport scaleHelper;
    /**
     * Copied from params[0] of dataManager.getTimeRange() in onWeighData. scaleInt below holds
     * params[1] cast to int.
     */
    private float scaleFloat;
    private int scaleInt;
    private ShareModel userModel;
    private RecipeDietBean recipeDiet; // 食谱
    /**
     * Filled by buildItemList in a fixed order. displayItems, quickItems and the activity slots
     * pick items from it by index, so the order of the add calls is part of the contract.
     */
    private List<HealthBean.HealthItemState> allItems = new ArrayList<>(); // 所有体测项
    /**
     * Indices 1 to 7 and 10 to 18 of allItems, in that order (16 items).
     */
    private List<HealthBean.HealthItemState> displayItems = new ArrayList<>();
    /**
     * Indices 0, 8 and 9 of allItems: the weight, BMR and BMI builder results.
     */
    private List<HealthBean.HealthItemState> quickItems = new ArrayList<>();
    /**
     * Set by onWeighData before any prompt. The save and abnormal-weight dialogs pass it to
     * recordWeight after the user confirms.
     */
    private int aimType; // 打卡目标类型
    private ScaleBleManager scaleController;
    private float initialWeight;// 标准体重
    /**
     * Volatile because the polling threads read it while clearContext writes it on the UI thread.
     * Once true, no waiting thread posts its prompt.
     */
    private volatile boolean destroyed = false;
    /**
     * Zero means not yet known. buildItemList does not reset it, so a value found by an earlier
     * call carries into later calls.
     */
    private int age = 0;
    private Thread reportWaitThread;
    /**
     * Set to 1 only when every constructor condition for first weighing holds. Otherwise it stays
     * 0, the normal daily flow.
     */
    private int evaluationMode; // 1：首次称重
    private Thread firstWaitThread;
    /**
     * Created only in first-weigh mode. onAddHealthResult calls fetchUserInfo on it after a
     * successful upload.
     */
    private AccountModel firstWeighModel;

    public LosingWeightDayEvaluationPresenter(LosingWeightDayEvaluationActivity activity) {
        this.activity = activity;
        scaleHelper = HealthScaleReport.getInstance(activity);
        dataManager = new WeightRecordPresenter(this);
        healthReportModel = new HealthModel(this);
        userModel = new ShareModel(this);
        // context must be set before the next statement, which casts it to Activity for
        // ScaleBleManager.
        context = activity;
        // 初始化蓝牙称语音播报
        scaleController = new ScaleBleManager((Activity) context);
        scaleController.loadVoiceSetting();

        // Without user info the screen finishes and setup stops here. initialWeight then stays 0
        // and evaluationMode stays 0, but the scale controller already exists, so clearContext can
        // still release it.
        if (App.getInstance().getUserInfo() == null) {
            activity.showToast(R.string.error_data_other);
            activity.finish();
            return;
        }

        // 标准体重
        initialWeight = HealthScaleReport.calcBmiIdealWeight();
        // Passed to scaleHelper so that the ideal-weight items it builds later use this value.
        scaleHelper.setIdealWeight(initialWeight);

        // First-weigh mode needs all four conditions: the first-evaluation screen, weighFirst "N",
        // weighToday "N", and a status of BEFORE_IN or IN.
        if (activity instanceof LosingWeightFirstEvaluationActivity
            && "N".equals(App.getInstance().getUserInfo().weighFirst)
            && "N".equals(App.getInstance().getUserInfo().weighToday)
            && ("BEFORE_IN".equals(App.getInstance().getLossweightStatus())
            || "IN".equals(App.getInstance().getLossweightStatus()))) {
            evaluationMode = 1;
            // Only onUserInfo does work. The refreshed user gets id 1, becomes App's current user
            // and is saved with mode 0. Login and voice replies are ignored.
            firstWeighModel = new AccountModel(new AccountModel.LoginView() {
                @Override
                public void onLoginResult(LoginResponseBean responseBean) {

                }

                public void onVoiceResult(VoiceBean.VoiceResultBean response) {

                }

                @Override
                public void onLoginError(String error) {

                }

                @Override
                public void onUserInfo(UserLosingweightInfo response) {
                    response.setId(1);
                    App.getInstance().setUserInfo(response);
                    DataObjectDao.getInstance().saveWithMode(response, 0);
                }
            });
        }
    }

    /**
     * weighState is the aim type passed on to recordWeight. updateWeightNow is the resonable flag
     * from onWeighData. A value of 1 writes the new weight into the user's weightNow, in
     * thousandths.
     */
    private void handleWeighResult(final int weighState, final int updateWeightNow) {
        if (evaluationMode == 1) {

            if (getDailyBean().dietStatus == 1 || getDailyBean().dietStatus == 2) {
                uiHandler.sendEmptyMessageDelayed(13, 500); // 稍后再提醒，不能太快提示
            }

            // 第一次称重
            if (activity.isShowMessageDialog()) {
                Thread thread = new Thread() {
                    public void run() {
                        while (!destroyed && activity.isShowMessageDialog()) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!destroyed) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showSaveFirstWeightDialog();

                                }
                            });
                        }
                    }

                };
                thread.start();
            } else {
                showSaveFirstWeightDialog();
            }

        } else {
            // 在体重记录时如果距离上次记录超过了5，然后需要确认一下是不是本人的
            LosingWeightBean.LosingWeightDailyBean beans = dataManager.getRecordByTime();
            if (getDailyBean().weight >= 25 && beans != null && Math.abs(beans.weight - getDailyBean().weight) > 5) {
                if (activity.isShowMessageDialog()) {
                    Thread thread = new Thread() {
                        public void run() {
                            while (!destroyed && activity.isShowMessageDialog()) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!destroyed) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showAbnormalWeightDialog();

                                    }
                                });
                            }
                        }

                    };
                    thread.start();
                } else {
                    showAbnormalWeightDialog();
                }
            } else {
                if (getDailyBean().dietStatus == 1 || getDailyBean().dietStatus == 2) {
                    uiHandler.sendEmptyMessageDelayed(13, 500); // 稍后再提醒，不能太快提示
                }

                activity.showProgressDialog();
                dataManager.recordWeight(weighState); // 保存称重记录
            }
        }

        // Runs right away, even when saving still waits on a dialog or is later declined.
        // Float-to-int truncates: 62.3456 × 1000 = 62345.6, stored as 62345.
        if (updateWeightNow == 1) {
            App.getInstance().getUserInfo().weightNow = Float.valueOf(getDailyBean().weight * 1000f).intValue();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the presenter. Messages are handled one at a time in queue order. clearContext
     * removes everything still queued.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:// 返回
                    activity.finish();
                    break;
                case 3:// 保存状态改变时
                    // arg1 carries the state set by postMessageWithArg.
                    int status = msg.arg1;
                    activity.updateWeighingState(status);
                    break;
                case 7: // 保存日报后返回
                    // The record is saved before finish, so the save is not skipped when the
                    // screen closes.
                    dataManager.saveDailyRecord();
                    activity.finish();
                    break;
                case 8: // 显示日报明细
                    if (getDailyBean() != null) {
                        activity.showDailyBean(getDailyBean());
                    }
                    activity.closeProgressDialog();
                    break;
                case 9: // 其他错误信息
                    activity.closeProgressDialog();
                    activity.showToast(R.string.error_other);
                    break;
                case 10: // 日报保存成功
                    activity.showToast(R.string.save_success);
                    break;

                case 11: // 错误提示
                    activity.closeProgressDialog();
                    if (msg.obj != null) {
                        activity.showToast(String.valueOf(msg.obj));
                    } else {
                        activity.showToast(R.string.error_other_server);
                    }
                    break;
                case 12: // 日报上传失败
                    activity.closeProgressDialog();
                    // In first-weigh mode a failed upload offers a retry instead of a toast. The
                    // dialog text says the plan needs a successful upload.
                    if (evaluationMode == 1) {
                        checkUploadRetry();
                    } else {
                        activity.showToast(R.string.error_data_upload);
                    }
                    break;
                case 13:// 饮食提醒
                    showDietWarning();
                    break;
                default:
                    break;
            }

        }

        ;
    };
    /**
     * Both buttons only close the dialog. The diet warnings use it.
     */
    private DialogClickListener closeDialogListener = new DialogClickListener() {
        @Override
        public void doLeft() {
            activity.closeMessageDialog();
        }

        @Override
        public void doRight() {
            activity.closeMessageDialog();
        }

        @Override
        public void doMiddle() {
        }
    };

    /**
     * Any queued message with the same code, delayed ones included, is removed first. A burst of
     * identical posts therefore ends in one handled message.
     */
    private void postMessageWhat(int what) {
        uiHandler.removeMessages(what);
        Message msg = new Message();
        msg.what = what;
        uiHandler.sendMessage(msg);
    }

    private void postMessageWithArg(int what, int status) {
        uiHandler.removeMessages(what);
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = status;
        uiHandler.sendMessage(msg);
    }

    /**
     * The text goes in obj. Code 11 shows it, or a default server error when it is null.
     */
    private void postMessageWithText(int what, String text) {
        uiHandler.removeMessages(what);
        Message msg = new Message();
        msg.what = what;
        msg.obj = text;
        uiHandler.sendMessage(msg);
    }

    // 异常体重提醒
    private void showAbnormalWeightDialog() {
        activity.showMessageDialog("体重异常变化，是否是本人？", "否", "是", new AbsDialogClickListener() {
            @Override
            public void doRight() {
                activity.closeMessageDialog();

                activity.showProgressDialog();
                dataManager.recordWeight(aimType); // 保存称重记录

                if (getDailyBean().dietStatus == 1 || getDailyBean().dietStatus == 2) {
                    uiHandler.sendEmptyMessageDelayed(13, 1000); // 稍后再提醒，不能太快提示
                }
            }

            @Override
            public void doLeft() {
                activity.closeMessageDialog();
            }
        });
    }

    // 显示饮食提醒
    private void showDietWarning() {
        // Returns early with no record, or after clearContext has nulled the scale controller.
        // dietStatus values other than 1 and 2 show nothing.
        if (getDailyBean() == null || scaleController == null) {
            return;
        }
        if (getDailyBean().dietStatus == 1) { // 暴饮暴食
            activity.showMessageDialog("您昨天暴饮暴食了，要注意控制饮食，加强运动哦。", "", context.getString(R.string.ok), closeDialogListener, true);
            scaleController.playGluttonyTip();
        } else if (getDailyBean().dietStatus == 2) {
            activity.showMessageDialog("您昨天节食了，节食不利于健康哦。", "", context.getString(R.string.ok), closeDialogListener, true);
            scaleController.playDietTip();
        }
    }

    /**
     * The warning is delayed by the given number of milliseconds. The scale then speaks the
     * bare-feet tip.
     */
    private void showResistanceWarning(long delay) { // 电阻异常提醒
        // Queued on uiHandler, so clearContext's removeCallbacksAndMessages cancels it if it has
        // not yet run. Posting through the handler also lets checkResistanceWarning call this from
        // its polling thread.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    // Only the right button closes the dialog. The left handler is empty.
                    activity.showMessageDialog(context.getString(R.string.resistance_greater_100), "", context.getString(R.string.ok), new AbsDialogClickListener() {
                        @Override
                        public void doLeft() {
                        }

                        @Override
                        public void doRight() {
                            activity.closeMessageDialog();
                        }
                    });
                    scaleController.playBareFeetTip();
                }
            }
        }, delay);
    }

    // 保存第一次称重记录提醒
    private void showSaveFirstWeightDialog() {
        // Saving sends the stored aimType to recordWeight. "放弃" closes both dialogs and leaves the
        // reading unsaved.
        activity.showMessageDialog("是否保存首次称重的数据？", "放弃", "保存", new AbsDialogClickListener() {
            @Override
            public void doRight() {
                activity.closeMessageDialog();
                activity.showProgressDialog();
                dataManager.recordWeight(aimType); // 保存称重记录
            }

            @Override
            public void doLeft() {
                activity.closeMessageDialog();
                activity.closeProgressDialog();
            }
        });
    }

    // 上传失败重试
    private void showUploadFailDialog() {
        activity.showMessageDialog("日报上传失败，上传成功才能制定减肥计划，是否重新上传？", "取消", "上传", new AbsDialogClickListener() {
            @Override
            public void doRight() {
                // retryUpload shows the progress dialog again and re-sends the current record with
                // its id.
                retryUpload();
                activity.closeMessageDialog();
            }

            @Override
            public void doLeft() {
                activity.closeMessageDialog();
            }
        });
    }

    private void showWeeklyReportDialog(final LosingWeightBean.LosingWeightWeeklyReportBean weeklyReport) {
        activity.showMessageDialog("周报已生成，是否去查看？", "取消", "确定", new AbsDialogClickListener() {
            @Override
            public void doRight() {
                activity.closeMessageDialog();
                // The report goes to the weekly report screen as a Serializable under the key
                // "weeklyBean".
                Intent intent = new Intent(context, LosingWeightWeekReportActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("weeklyBean", weeklyReport);
                intent.putExtras(b);
                context.startActivity(intent);
            }

            @Override
            public void doLeft() {
                activity.closeMessageDialog();
            }
        });
    }

    public float getInitialWeight() {
        return initialWeight;
    }

    public float getScaleWeight() {
        // Reads the weight of scaleHelper's current record, not dataManager's daily record.
        return scaleHelper.getCurrentRecord().weight;
    }

    public int getScaleValue() {
        return HealthScaleReport.weightGrade;
    }

    @Override
    public void onDetailResult(LosingWeightBean.DetailResultBean response) {
        // Only a non-null detail replaces the current record. It is cached in RecordDao and then
        // shown through message 8. The progress dialog closes on every path.
        if (response != null) {
            if (response.detail != null) {
                dataManager.dailyRecord = response.detail;
                RecordDao.getInstance().saveRecord(getDailyBean());
                postMessageWhat(8);
                activity.closeProgressDialog();
                return;
            }
        }

        activity.closeProgressDialog();
    }

    @Override
    public void onResultCode(String resultCode) {

    }

    /**
     * fallbackRecord is used only when no current record exists yet. The values sent are taken from
     * whichever record is current.
     */
    public void putReportExtras(Intent intent, LosingWeightBean.LosingWeightDailyBean fallbackRecord) {
        // After this fallback getDailyBean must not be null, because every following line
        // dereferences it.
        if (getDailyBean() == null) {
            dataManager.dailyRecord = fallbackRecord;
        }
        intent.putExtra("bodyFat", getDailyBean().bodyFat);
        intent.putExtra("weight", getDailyBean().weight);
        intent.putExtra("muscle", getDailyBean().muscle);
        // waist is always 0, orderNum 1 and diaryType "USUAL". weightLoss is App's initial weight
        // minus the current weight, e.g. 80 − 76.5 = 3.5.
        intent.putExtra("waist", 0);

        intent.putExtra("orderNum", 1);
        intent.putExtra("weightLoss", App.getInstance().getInitialWeight() - getDailyBean().weight);
        intent.putExtra("bmi", getDailyBean().bmi);
        intent.putExtra("diaryType", "USUAL");
    }

    public void makeReportName() {
        // Builds today's record key from the date pattern yyyy年MM月dd日 plus the 测评报告 suffix. A
        // current record must already exist.
        Calendar calendar = Calendar.getInstance();
        Date currentTime = calendar.getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String today = dateFormat.format(currentTime);
        dataManager.recordKey = today + "测评报告";
        // An unset target of 0 is filled from the user's weightAim.
        if (getDailyBean().aimWeight == 0) {
            getDailyBean().aimWeight = App.getInstance().getUserInfo().weightAim;
        }

        scaleHelper.setReportName(dataManager.recordKey);
    }

    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 201: // 分享返回
                activity.showShareLayout();
                // RESULT_OK is -1, so this branch runs exactly when the share screen returns
                // RESULT_OK. It then calls requestUserInfo, which asks ShareModel for share type
                // "6".
                if (resultCode != 200 && resultCode == Activity.RESULT_OK) {
                    requestUserInfo();
                }
                break;

            // Request 31 resets the shown record only when the called screen returns RESULT_OK.
            case 31:
                if (resultCode == Activity.RESULT_OK) {
                    // 重置数据
                    activity.refreshRecord();
                }
                break;
            default:
                break;
        }
    }

    public void weighAgain(int state) {
        // The progress dialog is shown before requestDayDetail so that the user sees the reload is
        // in progress.
        activity.showProgressDialog();
        dataManager.requestDayDetail(state);
    }

    /**
     * 完成测评
     */
    public void onWeighFinish(int state) {

    }

    public void cancelWeighing() {
        // Asks dataManager for the extreme weights. onExtremeResult hands such a reply to the
        // activity unchanged.
        dataManager.requestExtremeWeight();
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();

        // Set before the handler is cleared, so a polling thread that wakes after this point posts
        // nothing.
        destroyed = true;
        // All pending messages and delayed runnables are removed here.
        uiHandler.removeCallbacksAndMessages(null);
        if (activity != null) {
            activity.closeProgressDialog();
            activity.closeMessageDialog();
            activity = null;
        }

        // The scale controller is released and then nulled. showDietWarning checks for that null.
        if (scaleController != null) {
            scaleController.release();
        }
        scaleController = null;

    }

    // 构建界面上要显示的所有item
    public void buildItemList(LosingWeightBean.LosingWeightDailyBean bean) {
        // Rebuilds every list from scratch for this bean. The age lookup reads the weightComment
        // split on "___", e.g. "x___35" gives 35.
        allItems.clear();
        scaleHelper.applyDailyRecord(bean);
        if (StringUtils.isNotBlank(bean.weightComment)) {
            String[] args = bean.weightComment.split("___");
            if (args.length > 1) {
                age = ConvertUtils.parseIntSafe(args[1]);
            }
        }
        // When the comment gives no age (still 0), it is computed from the user's birth date at
        // the record's time.
        if (age == 0) {
            age = DateUtil.calculateAge(App.getInstance().getUserInfo().birthYear, App.getInstance().getUserInfo().birthMonth,
                App.getInstance().getUserInfo().birthDay, bean.recordTime);
        }

        allItems.add(scaleHelper.buildWeightState());
        HealthBean.HealthItemState bodyFat = scaleHelper.buildBodyFatState(age);
        allItems.add(bodyFat);
        allItems.add(scaleHelper.buildVisceralFatState());
        allItems.add(scaleHelper.buildMuscleState());
        allItems.add(scaleHelper.buildSkeletalState());
        allItems.add(scaleHelper.buildBoneState(age));
        allItems.add(scaleHelper.buildMoistureState());
        HealthBean.HealthItemState protein = scaleHelper.buildProteinState();
        // extraValue is 1 when the body-fat item's itemValue2 is 25 or more, otherwise 2. Example:
        // 27.3 gives 1, 18.0 gives 2.
        protein.extraValue = bodyFat.itemValue2 >= 25 ? 1 : 2;
        allItems.add(protein);
        allItems.add(scaleHelper.buildBmrState());

        allItems.add(scaleHelper.buildBmiState());
        allItems.add(scaleHelper.buildFatFreeWeightState());
        allItems.add(scaleHelper.buildMuscleMassState());
        allItems.add(scaleHelper.buildWaterContentState());
        allItems.add(scaleHelper.buildFatContentState());
        allItems.add(scaleHelper.buildSubcutaneousFatState());
        allItems.add(scaleHelper.buildObesityState());
        allItems.add(scaleHelper.buildIdealWeightState());
        allItems.add(scaleHelper.buildIdealFatState());
        allItems.add(scaleHelper.buildIdealMuscleState());
        allItems.add(scaleHelper.buildObesityDegreeState());

        // Built from the 20-item allItems before any night-screen insert, so later index shifts do
        // not change it. Indices 0, 8, 9 and 19 are left out.
        displayItems.clear();
        displayItems.add(allItems.get(1));
        displayItems.add(allItems.get(2));
        displayItems.add(allItems.get(3));
        displayItems.add(allItems.get(4));
        displayItems.add(allItems.get(5));
        displayItems.add(allItems.get(6));
        displayItems.add(allItems.get(7));
        displayItems.add(allItems.get(10));
        displayItems.add(allItems.get(11));
        displayItems.add(allItems.get(12));
        displayItems.add(allItems.get(13));
        displayItems.add(allItems.get(14));
        displayItems.add(allItems.get(15));
        displayItems.add(allItems.get(16));
        displayItems.add(allItems.get(17));
        displayItems.add(allItems.get(18));

        quickItems.clear();
        quickItems.add(allItems.get(0));
        quickItems.add(allItems.get(8));
        quickItems.add(allItems.get(9));

        // The no-fat screen has only three slots: weight, BMR and BMI (indices 0, 8, 9).
        if (activity instanceof LosingWeightNoFatEvaluationActivity) {
            activity.setItemAt(0, allItems.get(0));
            activity.setItemAt(1, allItems.get(8));
            activity.setItemAt(2, allItems.get(9));
        } else if (activity instanceof LosingWeightNightEvaluationActivity) { // 夜测
            // 显示较当天上午体重变化

            if (StringUtils.isNotBlank(bean.recordTime)) {
                // A night reading taken before 04:00 belongs to the previous day. Example: 01:30
                // on the 6th compares against the morning of the 5th.
                Calendar departTime = Calendar.getInstance();
                departTime.setTime(DateUtil.parseDate(bean.recordTime));
                if (departTime.get(Calendar.HOUR_OF_DAY) < 4) {
                    departTime.add(Calendar.DAY_OF_MONTH, -1);
                }

                String startTimeSelected = DateUtil.formatDate(departTime.getTime(), DateUtil.DATE_FORMAT);
                // Finds the first record of that day with resonable "1" between 00:00:00 and
                // 12:00:00.
                LosingWeightBean.LosingWeightDailyBean mine = (LosingWeightBean.LosingWeightDailyBean) DataObjectDao.getInstance().findFirstInRange("resonable", "1",
                    "recordTime", startTimeSelected + " 00:00:00", startTimeSelected + " 12:00:00", LosingWeightBean.LosingWeightDailyBean.class);
                if (mine != null) {
                    // The difference is stored in thousandths and rounded. Example: 61.2 now
                    // against 61.8 in the morning gives -600.
                    bean.dayWeightOff = Math.round((bean.weight - mine.weight) * 1000f);
                }
            }

            // Added even when no morning record was found. The insert shifts the later items by
            // one, giving the 21 items the loop below fills.
            allItems.add(1, scaleHelper.buildDayWeightOffState());

            for (int i = 0; i < 21; i++) {
                activity.setItemAt(i, allItems.get(i));
            }
        } else {
            // The remaining screens fill all 20 slots in allItems order.
            for (int i = 0; i < 20; i++) {
                activity.setItemAt(i, allItems.get(i));
            }
        }
    }

    // 显示已有日报
    public void showReport(LosingWeightBean.LosingWeightDailyBean bean) {
        // The record scaleHelper returns becomes the current record. The report name uses
        // REPORT_DATE_FORMAT, or an empty date when recordTime is blank.
        dataManager.dailyRecord = scaleHelper.applyDailyRecord(bean);
        String date = StringUtils.isNotBlank(getDailyBean().recordTime) ? DateUtil.convertFormat(DateUtil.REPORT_DATE_FORMAT, getDailyBean().recordTime) : "";
        getDailyBean().reportName = date + "测评报告";
        scaleHelper.setReportName(getDailyBean().reportName);
        activity.showReportName(getDailyBean().reportName);
        activity.showDailyBean(getDailyBean());
    }

    @Override
    public void onAddHealthResult(HealthBean.ResultAddHealthBean response) {
        activity.closeProgressDialog();
        // On success the server reportId becomes both reportId and id of the stored record, and
        // uploadStatus becomes 1. Message 10 carries the reportId in arg1.
        if (response != null && BaseResponseBean.ResultCode.SUCCESS.equals(response.resultCode)) {
            getDailyBean().reportId = response.reportId;
            ContentValues values = new ContentValues();
            values.put("reportId", response.reportId);
            values.put("id", response.reportId); // 作为id
            values.put("uploadStatus", 1);
            dataManager.updateDailyRecord(values);
            postMessageWithArg(10, response.reportId);
            // 检查信封
            if (response.envelope != null) {
                response.envelope.unBindWechat = response.unBindWechat;
                activity.showEnvelope(response.envelope);
            }

            // After a successful first weigh the user is marked as weighed. The current and
            // initial weights are set in thousandths (e.g. 62.34 gives 62340), then fetchUserInfo
            // refreshes the user through onUserInfo.
            if (evaluationMode == 1 && firstWeighModel != null) {
                App.getInstance().getUserInfo().weighFirst = "Y";
                App.getInstance().getUserInfo().weightNow = (int) (getDailyBean().weight * 1000);
                App.getInstance().getUserInfo().weightInitial = App.getInstance().getUserInfo().weightNow;
                firstWeighModel.fetchUserInfo();
            }
        } else {
            // Any other outcome posts 12, which in first-weigh mode offers a retry.
            postMessageWhat(12);
        }
    }

    @Override
    public void onExtremeResult(HealthBean.ResultAddHealthBean response) {
        activity.showMinMaxWeight(response);
    }

    @Override
    public void onReportResult(HealthBean.ResultAddHealthBean response) {
        activity.closeProgressDialog();
        // A null reply posts 11 with no text, so the default server error toast appears.
        if (response != null) {
            dataManager.saveWeeklyReport();
        } else {
            postMessageWhat(11);
        }
    }

    public void stopScale() {
        if (scaleController != null) {
            scaleController.stopVoice();
        }
    }

    @Override
    public void onWeekBefore(LosingWeightBean.GroupOrdertUserBean.WeekBefore weekBefore) {
        activity.closeProgressDialog();
        // weekBefore must be non-null here. Any resultCode other than SUCCESS posts error 11.
        if (weekBefore.resultCode.equals(BaseResponseBean.ResultCode.SUCCESS)) {
            LosingWeightManager.getInstance().losingWeightInfo.beforeData = new LosingWeightBean.LosingWeightBeforeDataBean();
            // Calorie goal is 70% of the server aim, e.g. 1500 becomes 1050.
            LosingWeightManager.getInstance().losingWeightInfo.beforeData.calorie = weekBefore.aimCalorie * 0.7f;
            LosingWeightManager.getInstance().losingWeightInfo.beforeData.reduceWeight = weekBefore.aimReduce;
            LosingWeightManager.getInstance().losingWeightInfo.beforeData.cycleOrder = weekBefore.cycleOrder;
            LosingWeightBean.LosingWeightWeeklyReportBean weeklyReport = dataManager.getWeeklyReport();
            // 周报
            if (weeklyReport != null) {
                // When a dialog is open, the weekly report prompt waits for it to close through
                // WeeklyReportWaitThread.
                if (activity.isShowMessageDialog()) {
                    new WeeklyReportWaitThread(this, weeklyReport).start();
                } else {
                    showWeeklyReportDialog(weeklyReport);
                }
            }
        } else {
            postMessageWhat(11);
        }
    }

    public void setScaleVoiceEnabled(boolean enabled) {
        // The setting is stored in the "scalevoice" preferences under "scalevoice_switch". The
        // scale controller is then told to re-read it.
        SharedPreferences config = context.getSharedPreferences("scalevoice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putBoolean("scalevoice_switch", enabled);
        // commit writes synchronously, so loadVoiceSetting reads the new value.
        editor.commit();

        scaleController.loadVoiceSetting();
    }

    public void onWeighData(String deviceData, float currentWeight, int inputType, int aimType, int resonable, String deviceBatch,
                            String deviceId, int deviceType, String deviceBrand) {
        this.aimType = aimType;

        // The same params array feeds both record builders and the scaleFloat and scaleInt
        // getters. Only inputType 1 uses params[2] and params[3].
        float[] params = dataManager.getTimeRange();
        LosingWeightBean.LosingWeightDailyBean reason = null;

        // Both values come from the launching intent: "reasonReport" as a Serializable, and
        // "choose" with a default of 0.
        reason = (LosingWeightBean.LosingWeightDailyBean) activity.getIntent().getSerializableExtra("reasonReport");

        int weightType = activity.getIntent().getIntExtra("choose", 0);
        // inputType 1 builds the record from raw device data plus the reading, and also stores
        // device batch and id. Other inputs parse the device data alone.
        if (inputType == 1) {
            dataManager.dailyRecord = scaleHelper.buildRecord(deviceData, currentWeight, params[0], aimType == 1, (int) params[1],
                params[2], params[3], resonable, weightType, reason);
            getDailyBean().deviceBatch = deviceBatch;
            getDailyBean().deviceId = deviceId;

        } else {
            dataManager.dailyRecord = scaleHelper.parseScaleData(deviceData, params[0], aimType == 1, (int) params[1]);
        }
        this.scaleInt = (int) params[1];
        this.scaleFloat = params[0];

        getDailyBean().deviceBrand = deviceBrand;
        getDailyBean().deviceType = deviceType;
        getDailyBean().classId = App.getInstance().getClassId();
        dataManager.dailyRecord.resonable = resonable;
        getDailyBean().aimWeight = App.getInstance().getWeightAim(); // 目标体重
        // howToAim below is weight minus target, e.g. 72 − 65 = 7. aimType 1 forces it to 0.
        getDailyBean().nowReduceWeight = App.getInstance().getInitialWeight() - getDailyBean().weight; // 当前减肥量为初始体重减去现在体重
        getDailyBean().reduceOrder = App.getInstance().getUserInfo().lossweightClassDays;
        getDailyBean().howToAim = getDailyBean().weight - App.getInstance().getWeightAim(); // 距离目标体重多少
        if (aimType == 1) {
            getDailyBean().howToAim = 0;
        }

        scaleController.playWeight(getDailyBean().weight);
        activity.showReduceInfo(getDailyBean());

        // Resistance above 500 on device types up to 200 queues the bare-feet warning. It waits
        // for any open dialog first.
        if (getDailyBean().resistance > 500 && deviceType <= 200) {
            checkResistanceWarning();
        }

        // Readings under 25 ask first. The left button, labelled yes, continues to
        // handleWeighResult. The right button only closes, so nothing is saved or updated.
        if (getDailyBean().weight < 25) {
            activity.showMessageDialog(context.getString(R.string.weight_abnormal), context.getString(R.string.yes), context.getString(R.string.no),
                new AbsDialogClickListener() {
                    @Override
                    public void doLeft() {
                        activity.closeMessageDialog();
                        handleWeighResult(aimType, resonable);
                    }

                    @Override
                    public void doRight() {
                        activity.closeMessageDialog();
                    }
                });
        } else {
            handleWeighResult(aimType, resonable);
        }
    }

    /**
     * 获取日报对象
     */
    public LosingWeightBean.LosingWeightDailyBean getDailyBean() {
        // Null until onWeighData, showReport, onDetailResult or putReportExtras sets the record.
        return dataManager.dailyRecord;
    }

    public void uploadHealthList(HealthBean.HealthListReqData info) {
        // healthReportModel sends the request. Its reply comes back through this presenter's
        // HealthCallback methods.
        healthReportModel.addHealth(info);
    }

    public void retryUpload() {
        activity.showProgressDialog();
        // Needs a current record, because its id is read here.
        dataManager.uploadDailyRecord(dataManager.dailyRecord, dataManager.dailyRecord.getId());
    }

    @Override
    public void onDeleted() {

    }

    @Override
    public void onAimUpdated() {

    }

    public int getAge() {
        return age;
    }

    public void finishWithResult() {
        // Only sets the result for the caller: RESULT_FIRST_USER when a record exists, otherwise
        // RESULT_CANCELED. The screen is not finished here.
        if (getDailyBean() != null) {
            activity.setResult(Activity.RESULT_FIRST_USER);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onRecipe(RecipeDietBean response) { // 配置食谱
        // Stored only. No code in this class reads it.
        this.recipeDiet = response;
    }

    public List<HealthBean.HealthItemState> getAllItems() {
        return allItems;
    }

    public List<HealthBean.HealthItemState> getDisplayItems() {
        return displayItems;
    }

    public List<HealthBean.HealthItemState> getQuickItems() {
        return quickItems;
    }

    public HealthBean.HealthItemState getBeforeItem() {
        // Builds a new item from scaleHelper each call rather than returning the one in allItems.
        // The two getters below do the same.
        return scaleHelper.buildIdealFatState();
    }

    public HealthBean.HealthItemState getAfterItem() {
        return scaleHelper.buildIdealMuscleState();
    }

    public HealthBean.HealthItemState getIdealWeightItem() {
        return scaleHelper.buildIdealWeightState();
    }

    public int getScaleInt() {
        return scaleInt;
    }

    public float getScaleFloat() {
        return scaleFloat;
    }

    public void requestUserInfo() {
        // Asks the share model for share type "6".
        userModel.requestShare("6");
    }

    @Override
    public void onShareSuccess(PunchCardBean.ShareResBean response) {
        // Replies can arrive after clearContext has nulled the activity. In that case nothing is
        // shown or stored.
        if (activity == null) {
            return;
        }
        activity.showEnvelope(response.envelope); // 显示信封
        // Today's date is stored as yyyy-MM-dd under cache_data/hdTime after a share succeeds.
        PreferenceHelper.putString(context, "cache_data", "hdTime", DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
    }

    // 电阻值异常提醒
    private void checkResistanceWarning() {
        // With a dialog open, the warning waits for it to close and then appears 500 ms later.
        // Otherwise it appears after 3000 ms.
        if (activity.isShowMessageDialog()) {
            reportWaitThread = new Thread() {
                public void run() {
                    while (!destroyed && activity.isShowMessageDialog()) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!destroyed) {
                        showResistanceWarning(500);
                    }
                }

            };
            reportWaitThread.start();
        } else {
            showResistanceWarning(3000);
        }
    }

    private void checkUploadRetry() {
        // Same wait pattern as the other prompts: poll every 500 ms, then post the retry dialog to
        // uiHandler unless destroyed.
        if (activity.isShowMessageDialog()) {
            Thread thread = new Thread() {
                public void run() {
                    while (!destroyed && activity.isShowMessageDialog()) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!destroyed) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUploadFailDialog();
                            }
                        });
                    }
                }

            };
            thread.start();
        } else {
            showUploadFailDialog();
        }
    }


    @Override
    public void onPoints(PointsRes data) {
        // The toast shows "分享成功" with the points from the reply.
        activity.closeProgressDialog();
        CustomToast toast = new CustomToast(context);
        toast.setContent("分享成功", data.getIntegralNum()).show();
    }

    @Override
    public void onError(String message) {
        activity.closeProgressDialog();
        // The error text reaches the user through handler code 11, which also closes the progress
        // dialog again.
        postMessageWithText(11, message);
    }

    @Override
    public void onError2(String message) {
        // Shows the red-pocket dialog with empty button labels, plus a toast of the message. Both
        // are skipped once the activity or context is gone.
        if (activity != null && context != null) {
            activity.showMessageDialog(context.getString(R.string.red_pocket_out), "", "", new AbsDialogClickListener() {
                @Override
                public void doRight() {
                    activity.closeMessageDialog();
                }
            });

            activity.showToast(message);
        }
    }

    // 等待当前对话框关闭后再提示周报
    private static class WeeklyReportWaitThread extends Thread {
        private final LosingWeightDayEvaluationPresenter presenter;
        private final LosingWeightBean.LosingWeightWeeklyReportBean weeklyReport;

        WeeklyReportWaitThread(LosingWeightDayEvaluationPresenter presenter, LosingWeightBean.LosingWeightWeeklyReportBean weeklyReport) {
            this.presenter = presenter;
            this.weeklyReport = weeklyReport;
        }

        public void run() {
            while (!presenter.destroyed && presenter.activity.isShowMessageDialog()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (!presenter.destroyed) {
                presenter.uiHandler.post(new WeeklyReportRunnable(this));
            }
        }
    }

    /**
     * Posted to uiHandler, so the weekly report dialog opens on the handler's thread rather than
     * on the polling thread.
     */
    private static class WeeklyReportRunnable implements Runnable {
        private final WeeklyReportWaitThread outer;

        WeeklyReportRunnable(WeeklyReportWaitThread outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.presenter.showWeeklyReportDialog(outer.weeklyReport);
        }
    }
}
