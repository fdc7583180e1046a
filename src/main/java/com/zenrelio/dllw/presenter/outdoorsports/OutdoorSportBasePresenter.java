/*
 * Runs an outdoor sport session (run, ride or walk) for an OutdoorSportBaseActivity. It starts the
 * route-recording, monitor and step services and listens for location, step, low-memory and screen
 * broadcasts through SportReceiverHelper. Locations feed a SportTracker model, and the results
 * reach the screen mostly as integer codes handled by messageHandler, sent through sendMessage or
 * sendMessageWithArg, which first drop any pending message with the same code. A non-empty raw
 * points file at construction marks an unfinished session: its header, the OutdoorSportHelper
 * restore data and preferences bring back ids, time, steps and distance. Starting needs code 3
 * (startSport, which starts the services and the Stopwatch) and code 2 with argument 0
 * (startRecording); stopSport either discards a too-short session or processes its points on the
 * executor, and subclasses hook in through the empty protected methods.
 */
package com.zenrelio.dllw.presenter.outdoorsports;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.ProtectSettingWeb;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.activities.outdoorsports.OutdoorSportBaseActivity;
import com.zenrelio.dllw.bean.common.FixTimeBean;
import com.zenrelio.dllw.bean.outdoorsport.CustomLocation;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuReturnItem;
import com.zenrelio.dllw.bean.outdoorsport.RestoreData;
import com.zenrelio.dllw.bean.outdoorsport.SportPlanItem;
import com.zenrelio.dllw.bean.outdoorsport.SportRestoreData;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.outdoorsports.SportTracker;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.presenter.outdoorsports.helper.BackgroundProtectionSettings;
import com.zenrelio.dllw.presenter.outdoorsports.helper.GnssSatelliteCallback;
import com.zenrelio.dllw.presenter.outdoorsports.helper.GpsOvertimeTask;
import com.zenrelio.dllw.presenter.outdoorsports.helper.OutdoorSportHelper;
import com.zenrelio.dllw.presenter.outdoorsports.helper.PaceTimerHelper;
import com.zenrelio.dllw.presenter.outdoorsports.helper.SportPlanTracker;
import com.zenrelio.dllw.presenter.outdoorsports.helper.Stopwatch;
import com.zenrelio.dllw.service.MonitorService;
import com.zenrelio.dllw.service.ProtectService;
import com.zenrelio.dllw.service.RoutePointsRecordService;
import com.zenrelio.dllw.service.StepCountUtil;
import com.zenrelio.dllw.utils.ActivityStack;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.utils.MediaStorageUtils;
import com.zenrelio.dllw.utils.MockLocationSimulator;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.PointFileManager;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.VoicePlayer;
import com.zenrelio.dllw.utils.AppLog;
import app.cache.RecordDao;
import config.AppConfig;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OutdoorSportBasePresenter extends BasePresenter {
    protected OutdoorSportBaseActivity activity;
    /**
     * Static so the handler and receivers can reach the screen; each constructor call overwrites
     * it with its own activity.
     */
    public static Activity currentActivity;
    /**
     * When set, it receives the bundles built by sendReturnBundle; destroy sets it back to null.
     */
    public static Handler sportHandler;
    /**
     * Display names for action types 0, 3 and 4, read by the plan-complete dialog; any other type
     * gives null from get.
     */
    public static Map<Integer, String> SPORT_TYPE_NAMES;
    protected SportReceiverHelper receiverHolder;
    protected SportTracker sportModel;
    protected boolean changeMode;
    protected Stopwatch sportTracker;
    protected SportRestoreData restoreData;
    protected LocationManager locationManager;
    protected boolean gpsWeak;
    protected VoicePlayer voicePlayer;
    protected String pointFileName;
    protected boolean planCompleteShown;
    protected PointFileManager logWriter;
    protected int todayPace;
    /**
     * Taken from the intent extra actionType, default 0, and possibly replaced by restoreRecording
     * with the type saved for an unfinished session.
     */
    public int actionType = 0;
    protected int actionId;
    protected int runningType = 1;
    protected int arType;
    protected Intent routeRecordIntent;
    protected int officialActionId;
    protected int officialSignId;// sign id
    protected long startTimeMillis;
    /**
     * Seconds shown as sport time: baseSeconds plus the Stopwatch count, set in onTick and
     * loadRestoreData; stopSport and the GPS tips compare against it.
     */
    protected int elapsedSeconds = 0;
    protected int pauseCount;
    protected Intent monitorIntent;
    protected int baseSeconds = 0; // 初始秒数（续跑用）
    public LatLng currentLatLng;
    protected Stopwatch.TimerController trackerSession;
    public SportPlanTracker planProgress;
    /**
     * Refreshed by initGps, the settings observer and checkGpsAndStart; it keeps its last value
     * when isProviderEnabled throws.
     */
    private boolean gpsEnabled;
    protected PaceTimerHelper displayUpdater;
    public boolean started; // 是否开始记录
    public boolean restored = false; // 是否已经加载记录状态
    /**
     * One Intent object reused by sendStatusBroadcast, with its start and pause extras overwritten
     * on each send.
     */
    protected Intent statusIntent = new Intent("com.zenrelio.dllw.PB_STATUS_CHANGE");
    /**
     * Cached pool used for voice and plan setup, model restore and point processing; destroy shuts
     * it down and sets it to null.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    protected boolean serviceStarted = false;
    public boolean servicesRunning;

    public boolean running = false; // 是否开始跑步
    protected boolean paused = false; // 是否暂停
    // 终止
    protected boolean finishing = false;

    protected Timer sportTimer = null;
    protected String extraText = "";
    /**
     * 10000 ms; startMonitorService schedules the GPS overtime task at 18 times this value.
     */
    public static final int timeoutMillis = 1000 * 10;
    protected File rawPointsFile;
    /**
     * Created only when the activity reports location permission in initPresenter, so code 11 and
     * destroy check it for null.
     */
    GnssSatelliteCallback gnssCallback = null;

    static {
        SPORT_TYPE_NAMES = new HashMap<>();
        SPORT_TYPE_NAMES.put(0, "跑步");
        SPORT_TYPE_NAMES.put(3, "骑行");
        SPORT_TYPE_NAMES.put(4, "徒步");
    }

    /**
     * Built with a null Handler, so onChange can run off the main thread; it only updates the flag
     * and posts code 14, leaving the icon change to messageHandler.
     */
    protected final ContentObserver gpsSettingObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                activity.showToast("应用需要获取您的GPS位置权限,请到[应用程序许可]勾选使用GPS");
            }
            sendMessageWithArg(14, gpsEnabled ? 1 : 0);
        }

    };

    protected Handler paceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must hold a Float speed. Pace is 3600 divided by the speed, cut to whole
            // seconds: a speed of 12 gives 300, which NumberUtils.formatPace renders, while zero
            // or a negative speed keeps the 0'00'' placeholder.
            float ms = (float) msg.obj;
            String pace = "0'00''";
            if (ms > 0) {
                int second = (int) (3600 / ms);
                pace = NumberUtils.formatPace(second);
            }
            // 显示速度
            activity.updateSpeedAndPace(NumberUtils.decimalFormat.format(ms), pace);
        }
    }; // 更新界面速度和配速，不修改配速

    /**
     * Dispatcher for all the integer codes; the no-argument Handler constructor binds it to the
     * looper of the thread that builds the presenter, so codes sent from executor threads or
     * observers are handled there in order.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // While messagesPaused is true each arriving code is consumed and dropped, not kept,
            // so updates sent during that time are lost.
            if (messagesPaused) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    activity.onHandlerMessage(msg);
                    break;
                }
                case 2: {
                    // arg1 为 0 时开始记录
                    int signal = msg.arg1;
                    // Any non-zero arg1 goes to the activity as a GPS signal level;
                    // sendRestoreMessage sends 0 to trigger recording.
                    if (signal == 0) {
                        startRecording();
                    } else {
                        activity.onGpsSignalChanged(signal);
                    }
                    break;
                }
                case 3:
                    startSport();
                    break;
                case 4:
                    activity.onMapReady();
                    break;
                case 6:
                    activity.onSportResumed();
                    break;
                case 7: {
                    // Code 7 comes from stopSport for a session judged too short: it runs the
                    // onBeforeExit hook, deletes the steps and raw points files, opens
                    // LosingWeightMainActivity with SINGLE_TOP and closes the sport screen without
                    // a transition animation.
                    activity.showToast("数据太少，不能收集哦！");
                    onBeforeExit();
                    FileUtils.deleteStepsFile();
                    FileUtils.deleteRawPoints();
                    Intent intent = new Intent(currentActivity, LosingWeightMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    currentActivity.startActivity(intent);
                    currentActivity.finish();
                    currentActivity.overridePendingTransition(0, 0);
                    break;
                }
                case 8:
                    activity.onLocationReady();
                    break;
                case 9:
                    activity.onLocationStopped();
                    break;
                case 10: {
                    activity.onRouteUpdated(sportModel.routePoints);
                    break;
                }
                case 11: {
                    // A model distance of exactly 0 is replaced by restoreData.mTotalDistance when
                    // restore data exists, so a resumed session shows its saved distance. Speed
                    // then goes to displayUpdater with a low-satellite flag, which is false when
                    // no GNSS callback was created.
                    if (sportModel.totalDistance == 0f && restoreData != null) {
                        sportModel.totalDistance = restoreData.mTotalDistance;
                    }
                    activity.updateDistanceAndAltitude(sportModel.totalDistance, sportModel.calorie, (float) sportModel.altitude);
                    if (gnssCallback != null) {
                        displayUpdater.startTimer(sportModel.speed, gnssCallback.isLowSatellites());
                    } else {
                        displayUpdater.startTimer(sportModel.speed, false);
                    }
                    break;
                }
                case 12: {
                    activity.onSpeedUpdated(sportModel.bearing);
                    break;
                }
                case 13: {
                    int step = msg.arg1;
                    activity.onStepChanged(step);
                    break;
                }
                case 14: {
                    activity.updateGpsSignalIcon(msg.arg1);
                    break;
                }
                case 15:
                    stopSport();
                    break;
                case 16: {
                    activity.updateSportTime(elapsedSeconds);
                    break;
                }
                case 17: {
                    // Code 17 is sent by restoreRecording. The left button opens ProtectSettingWeb
                    // with the URL from DeviceUtils.getSupportUrl; the right one applies
                    // BackgroundProtectionSettings with level 1.
                    activity.showMessageDialog("上次记录运动时被系统停止，请允许发送通知栏消息，允许程序后台运行！", "查看", currentActivity.getString(R.string.setting),
                            new AbsDialogClickListener() {
                                @Override
                                public void doLeft() {
                                    activity.closeMessageDialog();
                                    Intent intent = new Intent(currentActivity, ProtectSettingWeb.class);
                                    intent.putExtra("url", DeviceUtils.getSupportUrl(currentActivity));
                                    currentActivity.startActivity(intent);
                                }

                                @Override
                                public void doRight() {
                                    activity.closeMessageDialog();
                                    BackgroundProtectionSettings bgSettings = new BackgroundProtectionSettings(currentActivity);
                                    bgSettings.setProtect(1);
                                }
                            });
                    break;
                }
                case 19: {
                    // Code 19 runs the model restore on the executor instead of the looper thread;
                    // restoreSportState reports back through further codes, and any exception
                    // stops it silently partway.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                restoreSportState();
                            } catch (Exception ex) {
                            }
                        }
                    });
                    break;
                }
                case 21: {
                    activity.showToast(R.string.error_data_upload);
                    currentActivity.finish();
                    break;
                }
                case 24: {
                    int totalSteps = msg.arg1;
                    // Only a positive arg1 replaces the step count; checkGpsAndStart sends code 24
                    // with no argument, so arg1 is 0 and the restored stepCount is just redrawn.
                    if (totalSteps > 0) {
                        sportModel.stepCount = totalSteps;
                    }
                    activity.updateStepCount(sportModel.stepCount);
                    break;
                }
                case 25: {
                    onPlanEnd();
                    break;
                }
                case 27: {
                    // Code 27 expects a PaoBuItem in msg.obj and passes it to the model's
                    // submitRecord.
                    PaoBuItem item = (PaoBuItem) msg.obj;
                    sportModel.submitRecord(item);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 新建
     *
     * @param activity
     */
    public OutdoorSportBasePresenter(OutdoorSportBaseActivity activity) {
        this.activity = activity;
        currentActivity = activity;
        readIntentExtras(); // 先读运动类型, 路线服务的intent和模型都要用
        // A non-empty raw points file marks an unfinished session. The flag must be set before
        // initPresenter, because createRouteIntent reads restored for its isRestore extra.
        this.rawPointsFile = new File(AppConstants.PathConstants.pointsDirPath, "my_raw_points.txt");
        if (this.rawPointsFile.exists() && this.rawPointsFile.length() > 0) {
            restored = true;
        }
        initPresenter();
        // initModel runs after initPresenter so the SportTracker receives the logWriter created
        // there; restoreRecording must follow it because it writes sportModel.startTime.
        initModel();
        this.receiverHolder = new SportReceiverHelper(this, currentActivity);
        if (!restored) {
            FileUtils.deleteStepsFile();
        } else {
            restoreRecording();
        }
        // Set after restoreRecording, which may have replaced actionType with the saved value.
        sportModel.setSportType(actionType);
        // Registered last because the receivers live in receiverHolder, built just above.
        registerReceivers();
    }

    protected void checkNetAssistTip() {
        if (changeMode) {
            return;
        }
        // The dialog needs no network and a RecordDao average of fix_spend over FixTimeBean
        // records above 60; change mode skips the whole check.
        if (!NetworkMonitor.isNetworkConnected(currentActivity)
                && RecordDao.getInstance().getAverage(FixTimeBean.class, "fix_spend") > 60) {
            showNetAssistDialog();
        }
    }

    protected void initPresenter() {
        // The GPS prompt only opens a dialog and setup continues. Without location permission
        // initGps is skipped, no route service is started here and gnssCallback stays null.
        if (!MockLocationSimulator.isGpsEnabled(currentActivity)) {
            showGpsDialog();
        }
        createRouteIntent();
        locationManager = (LocationManager) currentActivity.getSystemService(Context.LOCATION_SERVICE);
        if (activity.checkLocationPermission()) {
            gnssCallback = new GnssSatelliteCallback(this);
            initGps(); // 判断当前是否已启动GPS
        } else {
            activity.showToast("应用需要获取您的GPS位置权限,请到[应用程序许可]勾选使用GPS");
        }
        checkNetAssistTip();
        displayUpdater = new PaceTimerHelper(paceHandler);
        logWriter = new PointFileManager(currentActivity);


        // VoicePlayer and the plan tracker are made on the executor, so voicePlayer and
        // planProgress can still be null just after construction. planProgress exists only for
        // actionType 0 and takes the SportPlanItem from the intent; updatePlanProgress and
        // locationChangeCallback check it for null.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                voicePlayer = VoicePlayer.getInstance(currentActivity);
                if (actionType == 0) {
                    planProgress = new SportPlanTracker(currentActivity, voicePlayer, AppConfig.getInstance().values[4],
                            AppConfig.getInstance().values[2]);
                    planProgress.setPlan((SportPlanItem) currentActivity.getIntent()
                            .getSerializableExtra("sportPlanItem"));
                }
            }
        });
    }

    protected void startRecording() {
        started = true;
        activity.onPageReady();
        // A saved pause time restores the paused state. Only an unpaused session starts the clock
        // here, through pauseTracker, and only if startSport has already built the controller.
        if (restoreData != null && restoreData.pauseTime > 0) {
            paused = true;
        }
        receiverHolder.setStatus(paused, started);
        if (!paused) {
            pauseTracker();
        }
        // A fresh session clears the service log, starts the model and writes header lines of
        // MARK_ key=value pairs followed by a #points# marker through
        // PointFileManager.writeRawPoint, holding this session's action type, ids, running type
        // and AR type.
        if (!restored) {
            MediaStorageUtils.deleteServiceLog();
            sportModel.startRecording();
            PointFileManager.writeRawPoint("MARK_ACTION_TYPE=" + actionType);
            PointFileManager.writeRawPoint("MARK_HD_ID=" + officialActionId);
            PointFileManager.writeRawPoint("MARK_HD_PK_ID=" + actionId);
            PointFileManager.writeRawPoint("MARK_HD_SIGN_ID=" + officialSignId);
            PointFileManager.writeRawPoint("MARK_RUNNING_TYPE=" + runningType);
            PointFileManager.writeRawPoint("MARK_RUNNING_AR_TYPE=" + arType);
            PointFileManager.writeRawPoint("#points#");
            sendMessage(4);
            PointFileManager.writeStep("start");
            // Leftover restore counters and plan preferences from an earlier session are zeroed,
            // and the sound_mile preference is set to 0.
            resetRestoreData();
            PreferenceHelper.putValue(currentActivity, "route_service_data", "sound_mile", 0);
        }
        sendStatusBroadcast();
    }

    protected void startSport() {
        // Guarded by running so repeated code 3 messages start services only once. A fresh session
        // calls the onDataReady and onNewSportStart hooks; a resumed one queues code 2 with arg 0,
        // which reaches startRecording after this method returns.
        if (running) {
            return;
        }
        running = true;
        activity.onSportStarted();
        if (!restored) {
            activity.onDataReady();
            onNewSportStart();
        } else {
            sendRestoreMessage();
        }
        startMonitorService();
    }

    public void stopSport() {
        // Flags are cleared first so the next Stopwatch tick stops the controller and onTick sends
        // no more time updates; servicesRunning is forced false so stopServices stops every
        // service, not just the clock.
        finishing = true;
        running = false;
        started = false;
        this.servicesRunning = false;
        resetRestoreData();
        unregisterReceivers();
        stopServices();
        serviceStarted = false;
        // Run, ride and walk sessions go to code 7 when totalDistance divided by 1000 is under
        // 0.05 or fewer than 5 seconds have elapsed: a distance of 40 gives 0.04 and is dropped
        // even after an hour. Other action types always go on to processing.
        if ((actionType == 0 || actionType == 3 || actionType == 4)
                && (sportModel.totalDistance / 1000 < 0.05 || elapsedSeconds < 5)) {
            sendMessage(7);
        } else {
            activity.showProgressDialog();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Points are processed on the executor while the progress dialog shows. The
                    // int result is the level passed to onProtectLevelChanged, and code 25 runs
                    // the onPlanEnd hook on the handler thread.
                    int result = sportModel.processPoints(elapsedSeconds);
                    FileUtils.deleteRawPoints();
                    sendMessage(25);
                    onProtectLevelChanged(result);
                }
            });
        }
        currentActivity.sendBroadcast(new Intent("com.zenrelio.dllw.SPORT_STOP")); // 停止UI层传感器相关任务
    }

    protected void onPlanEnd() {

    }

    private void onProtectLevelChanged(int level) {
        // A level of 2 or more sets resultProtectShowFlag on freshly loaded restore data and saves
        // it; lower levels change nothing.
        if (level >= 2) {
            restoreData = OutdoorSportHelper.getRestoreData();
            if (restoreData != null) {
                restoreData.resultProtectShowFlag = 1;
                DataObjectDao.getInstance().saveNewObject(restoreData);
            }
        }
    }

    /**
     * The stopwatch always stops. Services stay alive when servicesRunning is set, for example
     * when the activity is left but recording goes on.
     */
    public void stopServices() {
        if (trackerSession != null) {
            trackerSession.stop();
        }
        if (!servicesRunning) {
            if (voicePlayer != null) {
                voicePlayer.releasePrompt();
            }
            // stopService matches by component, so a newly built intent also stops a route service
            // started through another Intent object.
            if (routeRecordIntent == null) {
                routeRecordIntent = new Intent(currentActivity, RoutePointsRecordService.class);
            }
            currentActivity.stopService(routeRecordIntent);
            if (monitorIntent != null) {
                currentActivity.stopService(monitorIntent);
            } else {
                currentActivity.stopService(new Intent(currentActivity, MonitorService.class));
            }
            // The step service is stopped only when ProtectService reports it running, and its
            // intent is built here if this presenter never started it.
            if (ProtectService.isServiceRunning(StepCountUtil.class.getName(), currentActivity)) {
                if (stepCountIntent == null) {
                    stepCountIntent = new Intent(currentActivity, StepCountUtil.class);
                }
                currentActivity.stopService(stepCountIntent);
            }

        }
    }

    protected Intent stepCountIntent;

    public void restoreRecording() {
        RestoreData restoreData = FileUtils.readRestoreData(rawPointsFile);
        // A blank startTime means the saved header is unusable: the raw points are deleted and the
        // session continues as fresh. Otherwise the saved action type, ids, AR type, start time
        // and point file name replace the intent values, and code 19 queues the model restore.
        if (StringUtils.isBlank(restoreData.startTime)) {
            FileUtils.deleteRawPoints();
            restored = false;
            return;
        }
        // Read from preferences because readIntentExtras stored it there, so a resumed session
        // keeps the plan length of its original start.
        planTotalTime = (int) PreferenceHelper.getValue(currentActivity, "route_service_data", "planTotalTime", 0);
        actionType = restoreData.actionType;
        officialActionId = restoreData.hdId;
        officialSignId = restoreData.hdSignId;
        actionId = restoreData.hdPKId;
        sportModel.startTime = restoreData.startTime;
        pointFileName = restoreData.pointFileName;
        arType = restoreData.arType;
        sendMessage(19);

        if (!changeMode) {
            // Outside change mode a preference counter decides on the background-protection dialog
            // (code 17): stored values 0, 1, 2 and every later even value show it. With a stored 3
            // it is skipped and 4 is saved.
            int times = (int) PreferenceHelper.getValue(currentActivity, "route_service_data", "protect_count", 0);
            if (times == 1 || times % 2 == 0) {
                sendMessage(17);
            }
            times++;
            PreferenceHelper.putValue(currentActivity, "route_service_data", "protect_count", times);
        }
    }

    protected int planTotalTime;

    public void readIntentExtras() {
        actionType = activity.getIntent().getIntExtra("actionType", 0);
        officialActionId = activity.getIntent().getIntExtra("officialActionId", 0);
        officialSignId = activity.getIntent().getIntExtra("officialSignId", 0);
        actionId = activity.getIntent().getIntExtra("actionId", 0);
        arType = activity.getIntent().getIntExtra("AR", 0);
        paused = activity.getIntent().getBooleanExtra("mIsPause", false);
        // gpsFix in preferences is reset to false on every construction.
        PreferenceHelper.putValue(currentActivity, "route_service_data", "gpsFix", false);
        changeMode = activity.getIntent().getBooleanExtra("change", false);
        planTotalTime = activity.getIntent().getIntExtra("planTotalTime", 0);
        // Only a positive plan time is saved, so 0 leaves any stored value in place for
        // restoreRecording to read.
        if (planTotalTime > 0) {
            PreferenceHelper.putValue(currentActivity, "route_service_data", "planTotalTime", planTotalTime);
        }
    }

    /**
     * 判断GPS信号
     */
    protected void checkGpsWeakTips() {
        // Checked on every Stopwatch tick while sportModel.restored is false and more than 180
        // seconds have passed. Up to 300 seconds, or once gps_tip_5min is set, the permission
        // dialog shows at most once, guarded by gps_tip_3min. Past 300 seconds without that flag
        // the second dialog shows, sets the flag and returns, skipping the voice check for that
        // tick.
        if (!sportModel.restored && elapsedSeconds > 180) {
            boolean gpsTip5 = (boolean) PreferenceHelper.getValue(currentActivity, "login", "gps_tip_5min",
                    false);
            if (gpsTip5 || elapsedSeconds <= 300) {
                boolean gpsTip = (boolean) PreferenceHelper.getValue(currentActivity, "login", "gps_tip_3min",
                        false);
                if (!gpsTip) {
                    PreferenceHelper.putValue(currentActivity, "login", "gps_tip_3min", true);
                    activity.showMessageDialog("没有GPS数据，您是否已允许GPS权限？",
                            currentActivity.getString(R.string.button_cancel), "设置", new AbsDialogClickListener() {
                                @Override
                                public void doLeft() {
                                    activity.closeMessageDialog();
                                }

                                @Override
                                public void doRight() {
                                    activity.closeMessageDialog();
                                    Intent intent = new Intent(
                                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    currentActivity.startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
                                }
                            });

                }
            } else {
                PreferenceHelper.putValue(currentActivity, "login", "gps_tip_5min", true);
                activity.showMessageDialog("没有GPS数据，请检查GPS状态。", "", "确定", new AbsDialogClickListener() {
                    @Override
                    public void doLeft() {
                        activity.closeMessageDialog();
                    }

                    @Override
                    public void doRight() {
                        activity.closeMessageDialog();
                    }
                });
                return;
            }
        }

        // The gps_weak voice warning needs sportModel.restored false, gpsWeak false, no network
        // and more than 120 seconds; no flag is set here, so speakWarning is called again on later
        // ticks while these hold.
        if (!sportModel.restored && !gpsWeak && !NetworkMonitor.isNetworkConnected(currentActivity)
                && elapsedSeconds > 120) {
            voicePlayer.speakWarning("gps_weak", 0);
        }
    }

    protected void startMonitorService() {
        serviceStarted = true;
        monitorIntent = new Intent(currentActivity, MonitorService.class);
        // From Android 8 (API 26) a background app may not call startService, so when the app is
        // not in the foreground the monitor service is started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ActivityStack.isAppForeground(currentActivity)) {
            currentActivity.startForegroundService(monitorIntent);
        } else {
            currentActivity.startService(monitorIntent);
        }
        // Step counting runs for action types 0, 4 and 1 and is started only if not already
        // running. mTotalTime passes elapsedSeconds, which on a resume already holds the restored
        // time from loadRestoreData.
        if (actionType == 0 || actionType == 4 || actionType == 1) {
            if (!ProtectService.isServiceRunning(StepCountUtil.class.getName(), currentActivity)) {
                stepCountIntent = new Intent(currentActivity, StepCountUtil.class);
                stepCountIntent.putExtra("mTotalTime", elapsedSeconds);
                currentActivity.startService(stepCountIntent);
            }
        }
        // Each call builds a new Stopwatch and controller, replacing any earlier ones.
        initTrackerCallback();
        sportTimer = new Timer();
        // GpsOvertimeTask first runs 180000 ms (18 × 10000) after this point and then every 180000
        // ms, given the route service intent.
        sportTimer.schedule(new GpsOvertimeTask(
                currentActivity, routeRecordIntent), timeoutMillis * 18,
                timeoutMillis * 18);
    }

    protected void onNewSportStart() {
    }

    protected void onRestoreDone() {

    }

    /**
     * 结束步数监听 更新历史记录最新步数
     */
    protected void onStepUpdated() {

    }

    protected void timeChangeCallback() {

    }

    protected void initTrackerCallback() {
        sportTracker = new Stopwatch();
        trackerSession = sportTracker.newTimerController();
        trackerSession.setListener(new Stopwatch.TimeTickListener() {
            @Override
            public void onTick(String formattedTime, long elapsed) {
                // A tick that arrives after running is cleared stops the controller, so the clock
                // halts by itself after stopSport.
                if (!running) {
                    // 仅仅暂停
                    if (trackerSession != null) {
                        trackerSession.stop();
                    }
                } else {
                    // Adding baseSeconds carries restored time forward: baseSeconds 1680 and an
                    // elapsed count of 20 give 1700.
                    elapsedSeconds = baseSeconds + (int) elapsed;

                    updatePlanProgress();
                    checkGpsWeakTips();
                    if (!finishing) {
                        sendMessage(16);
                        // The plan-complete prompt fires once inside a 300-second window after
                        // planTotalTime: with a plan of 1800 it can appear from 1800 to 2100
                        // seconds, playing the sound 8000 ms later and asking on the UI thread
                        // whether to stop. Past 2100 the dialog is closed and the flag cleared.
                        if (!planCompleteShown && planTotalTime > 0 && elapsedSeconds >= planTotalTime &&
                                elapsedSeconds <= planTotalTime + 300) {
                            planCompleteShown = true;
                            // 延任务完成通知提示
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    voicePlayer.playRawResource(R.raw.outdoorsport_plan_complete);
                                }
                            }, 1000 * 8);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 显示是否提交
                                    activity.showMessageDialog(
                                            "今日" + SPORT_TYPE_NAMES.get(actionType) + "计划已完成，是否结束？",
                                            activity.getString(R.string.no),
                                            activity.getString(R.string.yes), new DialogClickListener() {

                                                @Override
                                                public void doLeft() {
                                                    activity.closeMessageDialog();
                                                }

                                                @Override
                                                public void doRight() {
                                                    activity.closeMessageDialog();
                                                    stopSport();
                                                }

                                                @Override
                                                public void doMiddle() {

                                                }
                                            });
                                }
                            });
                        } else if (planCompleteShown && planTotalTime > 0 && elapsedSeconds > planTotalTime + 300) {
                            activity.closeMessageDialog();
                            planCompleteShown = false;
                        }
                        // Both hooks are empty here and run on each tick while not finishing.
                        onStepUpdated();
                        timeChangeCallback();
                    }
                }
            }
        });
    }

    protected void resetRestoreData() {
        // Loads the current restore data, zeroes its pause, step, distance, sound, hit and GPS
        // counters and saves it; the planTotalTime, tempCalorie and locGpsLastTime preferences are
        // zeroed as well.
        restoreData = OutdoorSportHelper.getRestoreData();
        restoreData.resultProtectShowFlag = 0;
        restoreData.pauseDuration = 0;
        restoreData.pauseTime = 0;
        restoreData.stepCount = 0;
        restoreData.soundMinuteFlag = 0;
        restoreData.gpsLossStepCount = 0;
        restoreData.mTotalDistance = 0;
        restoreData.gpsLossUnitStepCount = 0;
        restoreData.tempDistance = 0;
        restoreData.hitCount = 0;
        restoreData.sysLastStepCount = 0;
        restoreData.gpsFix = 0;
        DataObjectDao.getInstance().saveNewObject(restoreData);
        // 重置
        PreferenceHelper.putValue(currentActivity, "route_service_data", "planTotalTime", 0);
        PreferenceHelper.putValue(currentActivity, "route_service_data", "tempCalorie", 0f);
        PreferenceHelper.putValue(currentActivity, "route_service_data", "locGpsLastTime", 0l);
    }

    protected void onLocationReceived(CustomLocation location) {
        currentLatLng = location.adjustLatlng;
        sendMessage(9);
        // Only a resumed session's first handled location is checked: more than 100000 from the
        // last saved point by NumberUtils.calculateDistance, or a start time more than 172800000
        // ms old, sends code 15, which calls stopSport.
        if (restored && !sportModel.restored) {
            LatLng lastLatLng = sportModel.lastLocation;
            // 续跑时位置相差过远或开始时间超过两天则结束上次运动
            if (lastLatLng != null && (NumberUtils.calculateDistance(lastLatLng, currentLatLng) > 100000f
                    || new Date().getTime() - DateUtils.parseDateMillis(sportModel.startTime, "yyyy-MM-dd HH:mm:ss") > 172800000L)) {
                sendMessage(15);
                return;
            }
        }
        // The first handled location sets sportModel.restored, so the ready (8) and resumed (6)
        // codes are sent once per model, and the GPS tip checks stop from then on.
        if (!sportModel.restored) {
            sendMessage(8);
            sportModel.restored = true;
            sendMessage(6);
        }
        // Locations reach the model and the coordinates in AppConfig only when both running and
        // started are set; earlier fixes just move currentLatLng.
        if (running && started) {
            AppConfig.getInstance().setLatitude(location.getLatitude());
            AppConfig.getInstance().setLongitude(location.getLongitude());
            sportModel.onLocationChanged(location);
            sendMessage(11);
            locationChangeCallback(location.adjustLatlng, location);
        }
    }

    protected void updatePlanProgress() {
        if (this.planProgress != null) {
            this.planProgress.setElapsed(elapsedSeconds);
        }
    }

    protected void onBeforeExit() {
    }

    public void showGpsDialog() {
        // Here the left button opens settings and the right one cancels. Settings open with
        // NEW_TASK; if no activity handles the location settings action, the general settings
        // screen is tried and a second failure is ignored.
        activity.showMessageDialog("为了精准的记录您的运动，请开启GPS定位功能，前往开启？", "开启",
                currentActivity.getString(R.string.button_cancel), new AbsDialogClickListener() {

                    @Override
                    public void doLeft() {
                        activity.closeMessageDialog();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            currentActivity.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                currentActivity.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void doRight() {
                        activity.closeMessageDialog();
                    }
                });
    }

    public void showNetAssistDialog() {
        // The right button opens system settings with request code 12, which comes back to the
        // activity's onActivityResult.
        activity.showMessageDialog(currentActivity.getString(R.string.tip_gps_net_assist),
                currentActivity.getString(R.string.button_cancel), "设置", new AbsDialogClickListener() {

                    @Override
                    public void doLeft() {
                        activity.closeMessageDialog();
                    }

                    @Override
                    public void doRight() {
                        activity.closeMessageDialog();
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        currentActivity.startActivityForResult(intent, 12);
                    }
                });
    }

    protected void onPaoBuReceived(PaoBuItem item) {

    }

    public void unregisterReceivers() {
        // 用完,取消注册
        if (receiverHolder.locationReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // each block catches it so the remaining receivers are still handled.
            try {
                currentActivity.unregisterReceiver(receiverHolder.locationReceiver);
                currentActivity.unregisterReceiver(receiverHolder.rawLocationReceiver);
            } catch (Exception ex) {
            }
        }
        if (receiverHolder.lowMemoryReceiver != null) {
            try {
                currentActivity.unregisterReceiver(receiverHolder.lowMemoryReceiver);
                receiverHolder.lowMemoryReceiver = null;
            } catch (Exception e) {
            }
        }
        if (receiverHolder.stepReceiver != null) {
            try {
                currentActivity.unregisterReceiver(receiverHolder.stepReceiver);
            } catch (Exception e) {
            }
        }
        if (receiverHolder.screenReceiver != null) {
            try {
                currentActivity.unregisterReceiver(receiverHolder.screenReceiver);
                receiverHolder.screenReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    protected void registerReceivers() {
        // Unregisters first so a repeated call does not register the same receivers twice. Each
        // filter holds one action for the location, low-memory, step or screen receiver of
        // receiverHolder.
        unregisterReceivers();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenrelio.dllw.LOCATION_CHANGE"); // 添加定位action回调
        // From API 33 the RECEIVER_NOT_EXPORTED flag is passed, which keeps broadcasts from other
        // apps out of these receivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            currentActivity.registerReceiver(receiverHolder.locationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            currentActivity.registerReceiver(receiverHolder.locationReceiver, filter);
        }
        filter = new IntentFilter();
        filter.addAction("com.zenrelio.dllw.LOW_MEMORY");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            currentActivity.registerReceiver(receiverHolder.lowMemoryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            currentActivity.registerReceiver(receiverHolder.lowMemoryReceiver, filter);
        }
        filter = new IntentFilter();
        filter.addAction("com.zenrelio.dl.STEP_CHANGE_BROADCAST");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            currentActivity.registerReceiver(receiverHolder.stepReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            currentActivity.registerReceiver(receiverHolder.stepReceiver, filter);
        }
        filter = new IntentFilter();
        filter.addAction("com.zenrelio.dllw.SCREEN_CHANGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            currentActivity.registerReceiver(receiverHolder.screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            currentActivity.registerReceiver(receiverHolder.screenReceiver, filter);
        }
    }

    public void createRouteIntent() {
        // 记录日志位置信息
        routeRecordIntent = new Intent(currentActivity, RoutePointsRecordService.class);

        routeRecordIntent.putExtra("isNew", 1);
        routeRecordIntent.putExtra("mTodayPace", todayPace);
        routeRecordIntent.putExtra("actionType", actionType);
        routeRecordIntent.putExtra("mTodayPace", todayPace);
        // isRestore is 1 only when restored is true and paused is false; every other combination
        // gives 0. When called from initPresenter, paused still holds the intent's mIsPause value.
        routeRecordIntent.putExtra("isRestore", (!restored || paused) ? 0 : 1);
    }


    protected void sendRestoreMessage() {
        // Code 2 with arg 0 is the signal messageHandler routes to startRecording.
        sendMessageWithArg(2, 0);
    }

    protected void pauseTracker() {
        if (trackerSession != null) {
            // Despite the name, this calls start on the controller, and it does nothing before
            // initTrackerCallback has built one.
            trackerSession.start();// 默认开启
        }
    }

    public void initGps() {
        // Without fine-location permission no callback or observer is registered and the route
        // service is not started here.
        if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (gnssCallback != null) {
            locationManager.registerGnssStatusCallback(gnssCallback);
        }
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Watching LOCATION_PROVIDERS_ALLOWED lets a GPS switch in settings update gpsEnabled and
        // the icon through code 14; destroy removes the observer.
        currentActivity.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, gpsSettingObserver);
        currentActivity.startService(routeRecordIntent); // 启动服务获取GPS信号
        AppLog.logDefault("base activity initGpsEvent startRecordRouteService");
    }

    /**
     * 初始化数据实体
     */
    protected void initModel() {
        // Built with the intent's actionType; the constructor later calls setSportType with the
        // possibly restored type.
        sportModel = new SportTracker(actionType, logWriter, todayPace);
    }

    /**
     * 结束运动检测，清理内存
     */
    public void destroy() {
        // Teardown runs the GNSS callback and settings observer first, then services (still
        // subject to servicesRunning), the clock, the display timer, the static sportHandler, the
        // overtime timer, the restore writer and the executor; shutdownNow drops queued tasks and
        // interrupts running ones.
        if (locationManager != null && gnssCallback != null) {
            locationManager.unregisterGnssStatusCallback(gnssCallback);
        }
        currentActivity.getContentResolver().unregisterContentObserver(gpsSettingObserver);

        stopServices();
        if (trackerSession != null) {
            trackerSession.stop();
        }
        if (displayUpdater != null) {
            displayUpdater.stop();
        }
        sportHandler = null;
        if (sportTimer != null) {
            sportTimer.cancel();
        }
        if (logWriter != null) {
            logWriter.closeRestoreWriter();
        }


        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        unregisterReceivers();
        // The actTime entry in cache_data is reset to 0 on every destroy.
        PreferenceHelper.putValue(currentActivity, "cache_data", "actTime", 0l);
    }

    public boolean messagesPaused;

    protected void sendReturnBundle(PaoBuReturnItem returnItem) {
        // The message keeps what 0 and carries integralNum and runId as strings in its data
        // bundle; it is dropped when no sportHandler is set.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("integralNum", returnItem.getIntegralNum()); // 取回的运动积分
        bundle.putString("runId", String.valueOf(returnItem.getRunId())); // 取回的运动ID
        message.setData(bundle);
        if (sportHandler != null) {
            sportHandler.sendMessage(message);
        }
    }

    protected void locationChangeCallback(LatLng paramLatLng, CustomLocation paramLocationChangeIntentBean) {
        // Called from onLocationReceived after the model has processed the location, so the plan
        // tracker gets the distance that includes it.
        if (this.planProgress != null) {
            this.planProgress.setDistance(this.sportModel.totalDistance);
        }
    }

    /**
     * 恢复数据
     */
    protected void restoreSportState() {
        // Runs on the executor through code 19. The model restores first, then loadRestoreData
        // rebuilds steps and time, and the codes that follow redraw resume state, location, route,
        // distance and time; code 8 is sent only if the model reports restored.
        this.sportModel.restoreState();// 解析参数;
        this.currentLatLng = this.sportModel.currentLocation;
        loadRestoreData();// 从缓存中读取数据
        sendMessage(6);
        sendMessage(9);
        sendMessageWithArg(10, 300);
        sendMessage(11);// 更新距离
        sendMessage(16);// 更新时间
        if (sportModel.restored) {
            sendMessage(8);
        }

        activity.onSportPaused();

        // Passing true means no GPS dialog, so a resumed session always goes on to code 3 and
        // starts even with GPS off.
        checkGpsAndStart(true);
    }

    /**
     * @param silent true则不显示开启GPS的提示框
     */
    protected void checkGpsAndStart(boolean silent) {
        try {
            // If isProviderEnabled throws, gpsEnabled keeps its earlier value.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e0) {
        }
        if (!gpsEnabled && !silent) {
            // Posted with runOnUiThread because this method can run on an executor thread.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showMessageDialog("请开启GPS", "", currentActivity.getString(R.string.ok),
                            new AbsDialogClickListener() {
                                @Override
                                public void doLeft() {
                                    activity.closeMessageDialog();
                                }

                                @Override
                                public void doRight() {
                                    activity.closeMessageDialog();
                                }
                            });
                }
            });
        } else {
            // Codes 6 and then 3 (startSport) are queued; for a resumed walk (type 4) code 24
            // redraws the restored steps.
            sendMessage(6);
            sendMessageWithArg(3, 0);
            if (restored && actionType == 4) {
                sendMessage(24);
            }
        }
    }

    /**
     * 恢复数据
     */
    protected void loadRestoreData() {
        try {
            restoreData = OutdoorSportHelper.getRestoreData();
            sportModel.stepCount = restoreData.stepCount;// 步数
            if (StringUtils.isNotBlank(sportModel.startTime)) {
                this.startTimeMillis = DateUtils.parseDateMillis(sportModel.startTime, "yyyy-MM-dd HH:mm:ss");
                long pauseTimeStamp = restoreData.pauseTime;
                if (this.startTimeMillis > 0) {
                    // baseSeconds is the wall time from start to the saved pause moment, or to now
                    // when pauseTime is 0, minus pauseDuration: a start at 10:00:00 and a pause at
                    // 10:30:00 give 1800, and a pauseDuration of 120 leaves 1680. A start time
                    // that does not parse above 0 leaves baseSeconds unchanged.
                    baseSeconds = (int) ((pauseTimeStamp == 0 ? new Date().getTime() : pauseTimeStamp)
                            - this.startTimeMillis) / 1000;
                }
                if (restoreData.pauseDuration > 0) // 减去未记录的暂停时间
                {
                    baseSeconds -= restoreData.pauseDuration;
                }
                elapsedSeconds = baseSeconds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void sendStatusBroadcast() {
        // The reused intent is sent as a plain broadcast on the PB_STATUS_CHANGE action with the
        // current started and paused flags.
        statusIntent.putExtra("start", started);
        statusIntent.putExtra("pause", paused);
        currentActivity.sendBroadcast(statusIntent);// 回传状态
    }

    public void sendMessageWithArg(int what, int arg1) {
        // Removing pending messages with the same code first keeps at most one queued copy per
        // code, so bursts such as per-tick time updates collapse into one; a message already being
        // handled is not affected.
        messageHandler.removeMessages(what);
        android.os.Message message = new android.os.Message();
        message.what = what;
        message.arg1 = arg1;
        messageHandler.sendMessage(message);
    }

    public void sendMessage(int what) {
        // Same collapsing as above; arg1 stays 0, which codes 2, 13, 14 and 24 read as zero, so
        // code 2 sent this way starts recording.
        messageHandler.removeMessages(what);
        android.os.Message message = new android.os.Message();
        message.what = what;
        messageHandler.sendMessage(message);
    }

}
