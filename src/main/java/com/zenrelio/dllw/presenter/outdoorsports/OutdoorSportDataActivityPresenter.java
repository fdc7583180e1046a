/*
 * Drives the outdoor run data screen. It builds a RunRecordModel with itself as callback, runs a
 * five-second start countdown on the executor, and toggles pause while saving the pause start and
 * the summed pause time in the restore record. It also gives voice pace feedback and a one-off
 * 15-minute reminder. Stopping goes through a confirm dialog that mentions an unmet distance
 * target or an unfinished daily plan. The model's error, saved and record events land here, and a
 * record opens the upload screen and finishes this one. Stop and wake-up broadcast receivers are
 * registered on top of the base ones.
 */
package com.zenrelio.dllw.presenter.outdoorsports;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.activities.outdoorsports.OutdoorSportDataActivity;
import com.zenrelio.dllw.activities.outdoorsports.SportUploadActivity;
import com.zenrelio.dllw.bean.common.ActiontItem;
import com.zenrelio.dllw.bean.outdoorsport.CustomLocation;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuReturnItem;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.model.outdoorsports.RunRecordModel;
import com.zenrelio.dllw.presenter.outdoorsports.helper.OutdoorSportHelper;
import com.zenrelio.dllw.utils.NumberFormatUtil;
import com.zenrelio.dllw.utils.RunStatsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 户外运动数据页presenter
 * 处理数据页界面的显示
 */
public class OutdoorSportDataActivityPresenter extends OutdoorSportBasePresenter implements RunRecordModel.RunCallback {
    private float speedScale; // 暂停时为 1，继续时为 0
    /**
     * Length of the pause that just ended, in seconds, worked out on resume from the saved pause
     * timestamp and added to the restore record's pauseDuration.
     */
    private int pausedSeconds;
    private int targetDistance;
    private List<LatLng> locationPoints = new ArrayList<>(); //活动路径
    /**
     * Lets onStepUpdated check the 15-minute reminder at most once per presenter instance.
     */
    private boolean minuteSoundPending = true;
    private boolean resumed;
    public OutdoorSportDataActivityPresenter(OutdoorSportDataActivity activity) {
        super(activity);
    }

    @Override
    protected void startRecording() {
        super.startRecording();
        // Loaded after the base start so the stop dialog can compare it with the model's distance;
        // a session restored while paused gets the pause UI at once.
        loadTargetDistance();
        if (paused) {
            ((OutdoorSportDataActivity)activity).updatePauseState(1);
        }
    }

    /**
     * 准备中的倒计时时长
     */
    private int countdownSeconds = 5;
    /**
     * 准备中的倒计时任务
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // With countdownSeconds 5 the loop reports 4, 3, 2, 1, 0, each after a one-second
            // sleep; started is checked before and after the sleep, so a start meanwhile ends the
            // ticks without another report.
            for (int i = countdownSeconds - 1; i >= 0; i--) {
                if (started) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (started) {
                    break;
                }
                sendMessageWithArg(2, i);
            }
        }
    };

    /**
     * 运动记录模型回调的错误事件
     */
    @Override
    public void onRunError() {
        sendMessage(21);
    }

    @Override
    public void onRunSaved(PaoBuReturnItem returnTime) {
        sendReturnBundle(returnTime);
        currentActivity.finish();
    }

    @Override
    public void onPaoBuReceived(final PaoBuItem paoBuItem) {
        // Opens the upload screen with the record, its start time, the sport type and type 0, then
        // stops the services and closes this screen; onPlanEnd reuses this path.
        Intent intent = new Intent(currentActivity, SportUploadActivity.class);
        intent.putExtra("paoBuItem", paoBuItem);
        intent.putExtra("start_time", sportModel.startTime);
        intent.putExtra("actionType", actionType);
        intent.putExtra("type", 0);
        currentActivity.startActivity(intent);
        stopServices();
        currentActivity.finish();
    }
    public void onSportToggle() {
        // A session that is not running still has to start after a GPS check; a running one
        // switches between pause and resume.
        if (!running) {
            checkGpsAndStart(false);
        } else {
            togglePause(1);
        }
    }

    protected void loadTargetDistance() {
        // The official id wins over the plain one: officialActionId 0 with actionId 37 gives 37,
        // and with both 0 nothing is looked up. The lookup only runs while targetDistance is 0, so
        // a nonzero distance is read once.
        int targetId = officialActionId > 0 ? officialActionId : (actionId > 0 ? actionId : 0);
        if (targetId > 0 && targetDistance == 0) {
            ActiontItem item = (ActiontItem) DataObjectDao.getInstance().findFirstByField("actId", String.valueOf(targetId), ActiontItem.class);
            if (item != null) {
                targetDistance = item.raceDistance;
            }
        }
    }

    /**
     * 继续或暂停
     */
    public void togglePause(int paused) {
        // The flag already being set means this call resumes; the other branch pauses. Both
        // branches reread the restore record before saving it.
        if (this.paused) {
            this.paused = false;
            speedScale = 0.0f;
            pauseTracker();
            receiverHolder.setStatus(false, started);
            ((OutdoorSportDataActivity)activity).updatePauseState(0);
            restoreData = OutdoorSportHelper.getRestoreData();
            if (restoreData.pauseTime > 0) {
                // Whole seconds, truncated: a pause started 90 500 ms ago gives 90. A zero
                // timestamp adds nothing.
                pausedSeconds = (int) ((new Date().getTime() - restoreData.pauseTime) / 1000);
            } else {
                pausedSeconds = 0;
            }
            restoreData.pauseDuration += pausedSeconds;
            // Clearing the timestamp means a later resume cannot add the same interval twice.
            restoreData.pauseTime = 0;
            DataObjectDao.getInstance().saveNewObject(restoreData);
            activity.onLocationReady();
        } else {
            this.paused = true;
            speedScale = 1.0f;
            resumed = true;
            restoreData = OutdoorSportHelper.getRestoreData();
            // The saved pause start is what the resume branch reads back to get the pause length.
            restoreData.pauseTime = new Date().getTime();
            DataObjectDao.getInstance().saveNewObject(restoreData);
            ((OutdoorSportDataActivity)activity).updatePauseState(1);
            pauseTracker();
        }
        sendStatusBroadcast();
    }


    public void confirmStopSport() {
        // Pressing again while the dialog is open only closes it.
        if (activity.isShowMessageDialog()) {
            activity.closeMessageDialog();
        } else {
            String baseText;
            // Dividing by 1000f turns a target of 5000 into 5 for the kilometre text; with no
            // target only the plain question is asked.
            if (targetDistance > 0) {
                if (sportModel.totalDistance < targetDistance) {
                    baseText = "还未达到活动目标:" + NumberFormatUtil.decimalFormat.format(targetDistance / 1000f) + "公里，是否结束运动？";
                } else {
                    baseText = "已达到活动目标:" + NumberFormatUtil.decimalFormat.format(targetDistance / 1000f) + "公里，是否结束运动？";
                }
            } else {
                baseText = "是否结束运动？";
            }

            // 若计划运动未完成，则提示计划未完成
            if (planTotalTime > 0 && elapsedSeconds < planTotalTime) {
                String sportName = SPORT_TYPE_NAMES.get(actionType);
                String planText = "今日" + sportName + "计划未完成，是否结束？";
                activity.showMessageDialog(planText, currentActivity.getString(com.zenrelio.dllw.R.string.yes),currentActivity.getString(com.zenrelio.dllw.R.string.no),
                        new AbsDialogClickListener() {
                            @Override
                            public void doLeft() {
                                activity.closeMessageDialog();
                                stopSport();
                            }

                            @Override
                            public void doRight() {
                                activity.closeMessageDialog();
                            }
                        });
            } else {
                activity.showMessageDialog(baseText, "继续", "结束", new AbsDialogClickListener() {
                    @Override
                    public void doLeft() {
                        activity.closeMessageDialog();
                    }

                    @Override
                    public void doRight() {
                        activity.closeMessageDialog();
                        stopSport();
                    }
                });
            }
        }
    }

    @Override
    protected void onBeforeExit() {
        // The cast holds because initModel always creates a RunRecordModel.
        RunRecordModel runRecordModel = (RunRecordModel) sportModel;
        runRecordModel.saveRecord();
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        // 注册结束广播
        try {
            // Each registration has its own try block, so a failure on the stop receiver does not
            // skip the wake-up one; failures are ignored.
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction("com.zenrelio.dllw.SPORT_STOP");
            // The overload that takes a flag exists from API 33; RECEIVER_NOT_EXPORTED keeps other
            // apps' broadcasts out.
            if (Build.VERSION.SDK_INT >= 33) {
                currentActivity.registerReceiver(receiverHolder.stopReceiver, filter1,Context.RECEIVER_NOT_EXPORTED);
            } else {
                currentActivity.registerReceiver(receiverHolder.stopReceiver, filter1);
            }
        } catch (Exception e) {
        }
        // 注册唤醒屏幕广播
        try {
            IntentFilter filter2 = new IntentFilter();
            filter2.addAction("com.zenrelio.dllw.wakeup_screen");
            if (Build.VERSION.SDK_INT >= 33) {
                currentActivity.registerReceiver(receiverHolder.wakeupReceiver, filter2,Context.RECEIVER_NOT_EXPORTED);
            } else {
                currentActivity.registerReceiver(receiverHolder.wakeupReceiver, filter2);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void unregisterReceivers() {
        super.unregisterReceivers();

        // Each field is nulled after a successful unregister, so a repeated call skips it; if
        // unregistering throws, the field stays set.
        if (receiverHolder.stopReceiver != null) {
            try {
                currentActivity.unregisterReceiver(receiverHolder.stopReceiver);
                receiverHolder.stopReceiver = null;
            } catch (Exception e) {
            }
        }

        if (receiverHolder.wakeupReceiver != null) {
            try {
                currentActivity.unregisterReceiver(receiverHolder.wakeupReceiver);
                receiverHolder.wakeupReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void initModel() {
        // Passing this as callback sends the model's error, saved and record events to the methods
        // above.
        sportModel = new RunRecordModel(actionType, logWriter, todayPace, this);
    }

    @Override
    protected void locationChangeCallback(LatLng coord, CustomLocation customLocation) {
        super.locationChangeCallback(coord, customLocation);
        // Each fix is kept in locationPoints before messages 10 and 12 go out.
        locationPoints.add(coord);

        sendMessage(10);
        sendMessage(12);
    }

    @Override
    protected void onPlanEnd() {
        activity.closeProgressDialog();
        ((RunRecordModel) sportModel).runItem = ((RunRecordModel) sportModel).createRunItem(1, elapsedSeconds, officialActionId, officialSignId, actionId, executor);
        onPaoBuReceived(((RunRecordModel) sportModel).runItem);
    }

    @Override
    protected void sendRestoreMessage() {
        // On restore the countdown is reported as finished (0) before the data message and the
        // location-ready state.
        sendMessageWithArg(2, 0);
        sendMessage(12);
        activity.onLocationReady();
        ((OutdoorSportDataActivity) activity).showHeaderText();
    }


    @Override
    protected void onNewSportStart() {
        super.onNewSportStart();
        // Running on the executor keeps the countdown's one-second sleeps off the calling thread.
        executor.execute(countdownTask);

        if (voicePlayer != null) {
            voicePlayer.speakReady("ready_go", actionType);
        }
        if (planProgress != null && planProgress.state == 1) {
            planProgress.checkTip(0);
        }
    }

    private int lastFeedbackSeconds = 0;
    private static final int FEEDBACK_INTERVAL = 600; // 10分钟

    @Override
    protected void onStepUpdated() {
        // Feedback needs a nonzero todayPace and more than 600 seconds since the last feedback;
        // since lastFeedbackSeconds starts at 0, the first one can come after second 600.
        if (todayPace != 0 && elapsedSeconds - lastFeedbackSeconds > FEEDBACK_INTERVAL) {
            if (planProgress != null) {
                // If the plan average converts to 3.0 m/s, warnings play above 3.6 and below 2.4
                // m/s; a speed in between stays silent but still resets the interval.
                float avgSpeed = RunStatsUtils.kmhToMps(planProgress.averageSpeed);
                if (sportModel.speed > avgSpeed * 1.2) {
                    voicePlayer.speakWarning("too_fast", actionType);
                } else if (sportModel.speed < avgSpeed * 0.8) {
                    voicePlayer.speakWarning("too_slow", actionType);
                }
                lastFeedbackSeconds = elapsedSeconds;
                // Returning skips the 15-minute check on this tick; without planProgress the
                // interval is not reset and the code falls through.
                return;
            }
        }

        // elapsedSeconds / 60 == 15 holds from second 900 to 959, so any step in that minute
        // qualifies; the saved soundMinuteFlag stops the reminder from playing again once
        // recorded.
        if (minuteSoundPending && elapsedSeconds / 60 == 15) {
            minuteSoundPending = false;
            restoreData = OutdoorSportHelper.getRestoreData();
            if (restoreData.soundMinuteFlag == 0) {
                restoreData.soundMinuteFlag = 1;
                DataObjectDao.getInstance().saveNewObject(restoreData);
                voicePlayer.speakKeepUniform();
            }
        }
    }

}
