/*
 * Turns raw platform Location fixes and AMap fixes into CustomLocation track points. Each fix is
 * dropped for zero or repeated coordinates or failed accuracy and timing rules, corrected through
 * JniClient.Adjust, given a distance-over-time speed, speed-checked and capped, and then becomes
 * the new lastLocation/lastLatLng reference that the next fix is measured from. writeRecordPoint
 * appends accepted points to the raw point file, using the stride length when it is longer than
 * the GPS distance. startTracking resets per-run stats, startForegroundTracking re-registers the
 * pause, time-tick and screen receivers, takes a wake lock and posts the foreground notification,
 * and stopTracking undoes these. Screen broadcasts drive a Timer that relaunches the sport screen
 * while the keyguard is up.
 */
package com.zenrelio.dllw.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.KeepLiveActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.bean.common.FixTimeBean;
import com.zenrelio.dllw.bean.outdoorsport.CustomLocation;
import com.zenrelio.dllw.bean.outdoorsport.GpsAdjustResult;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.jni.JniClient;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.DensityUtils;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.NotificationHelper;
import com.zenrelio.dllw.utils.PointFileManager;
import com.zenrelio.dllw.utils.RunStatsUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.receiver.ServiceBroadcastReceiver;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 运动记录追踪器。
 *
 * <p>处理系统定位与高德定位结果（坐标校验、JNI 纠偏、速度计算、异常速度过滤），
 * 写入轨迹点，并管理前台通知、WakeLock、定时闹钟及屏幕/暂停广播等保活相关逻辑。
 * 子类可覆写 {@link #onLocationUpdate}、{@link #onServiceStart}、{@link #onInitialize} 等钩子方法。
 */
public class RouteTracker {

    /**
     * Each of these intents is reused for every broadcast, and each send overwrites the same extra
     * key, so a broadcast carries only the latest value.
     */
    protected Intent screenChangeIntent = new Intent("com.zenrelio.dllw.SCREEN_CHANGE");
    protected Intent locationChangeIntent = new Intent("com.zenrelio.dllw.LOCATION_CHANGE");
    private Intent lowMemoryIntent = new Intent("com.zenrelio.dllw.LOW_MEMORY");
    /**
     * app上下文
     */
    protected Context appContext;
    /**
     * 动作类型 0跑步 1约跑 2活动 3骑行 4徒步
     */
    protected int actionType = 0;
    protected boolean adjustEnabled = true;

    /**
     * 最后一次定位数据
     */
    protected Location lastLocation;
    /**
     * Corrected coordinate of the last accepted fix; both process methods measure the next point's
     * distance from it, and the pause receiver clears it together with lastLocation.
     */
    protected LatLng lastLatLng;
    /**
     * Last point returned as accepted while recording; pauseReceiver writes it to the track file
     * when a pause arrives.
     */
    private CustomLocation lastCustomLocation;
    /**
     * 是否预热完毕
     */
    protected boolean warmedUp;
    /**
     * 尚无上一个定位点时收到的定位次数
     */
    protected int invalidFixCount;
    /**
     * 是否正在记录
     */
    protected boolean recording;
    /**
     * 是否已获得首个 GPS 定位
     */
    public static boolean gpsFixed;
    /**
     * 近期定位缓冲（速度过滤用，最多保留 SAMPLE_LIMIT 条）
     */
    private List<Location> recentLocations = new LinkedList<>();
    /**
     * 暂停状态：0=运行，1=暂停
     */
    private int pauseState;
    /**
     * Taken in startForegroundTracking and released in unregisterReceivers.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Set by scheduleLocationAlarm; unregisterReceivers treats a non-null value as the sign that
     * alarmReceiver is registered, and clears it after unregistering.
     */
    private Intent alarmIntent = null;
    private PendingIntent alarmPendingIntent = null;
    private AlarmManager alarmManager = null;
    /**
     * Last action received by screenReceiver; the keep-front timer passes it on to the relaunched
     * sport screen.
     */
    private String screenStatus;
    protected int lockStatus = 0;        // 为 0 时才执行锁屏保活逻辑
    /**
     * Registered for the once-a-minute ACTION_TIME_TICK broadcast.
     */
    private ServiceBroadcastReceiver timeTickReceiver = new ServiceBroadcastReceiver();
    /**
     * Used as the notification's content intent in startForegroundTracking, which reads it after
     * onServiceStart has run, so an override can set it there.
     */
    protected Intent activityIntent = null;
    /**
     * Target of launchActionActivity; while it is null, every relaunch request is skipped.
     */
    protected Intent actionIntent;
    private LocationManager locationManager;
    private KeyguardManager keyguardManager = null;
    /**
     * Created and looped only when vendorType is 1.
     */
    private BackgroundMusicPlayer speechHelper;
    private String pendingAction;
    private Notification notification = null;
    /**
     * At most one timer is kept: scheduleKeepFrontCheck cancels the previous one before creating
     * another.
     */
    private Timer keepFrontTimer;
    /**
     * 记录中每 3 次定位回调拉起一次保活界面
     */
    private int gpsSkipCounter = 3;
    /**
     * 每 3 轮 gpsSkipCounter 重新获取一次 LocationManager
     */
    private int xtraCounter = 3;
    /**
     * Single output holder filled by each JniClient.Adjust call; the process methods are
     * synchronized, so the two Adjust passes of one fix do not interleave with another call on the
     * same instance.
     */
    private GpsAdjustResult adjustResult = new GpsAdjustResult();
    protected int paceToday;
    protected float stepLength;
    protected float averageStepLength;
    /**
     * 默认步长
     */
    protected float defaultStepLength;
    /**
     * 步数定位点
     */
    protected CustomLocation stepLocation;
    /**
     * Set through setAmapClient; alarmReceiver calls startLocation on it on each alarm.
     */
    private AMapLocationClient amapClient;

    /**
     * 0 for the first matched manufacturer string and for any unknown one, 1 enables the looping
     * background player, 2 skips the keep-alive counter block in both process methods.
     */
    private int vendorType;
    /**
     * Window size of recentLocations; the speed filters only judge a fix once the window is full.
     */
    private static final int SAMPLE_LIMIT = 6;
    private static final float WALK_MAX_MPS = 6.666667F;      // 约 24 km/h
    private static final float HIGH_SPEED_MPS = 22.222223F;   // 约 80 km/h
    /**
     * 900000 ms.
     */
    private static final int GPS_STALE_INTERVAL_MS = 15 * 60 * 1000;
    /**
     * Static, so it is shared by all instances; set in startTracking and used for the first-fix
     * duration and the 60-second wait for a first non-GPS fix.
     */
    private static long startTimeMs;

    /**
     * Receives the repeating alarm from scheduleLocationAlarm and asks the AMap client for a new
     * location each period.
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOCATION")) {
                // 刷新高德定位请求
                if (amapClient != null) {
                    amapClient.startLocation();
                }
            }
        }
    };

    /**
     * While not recording, the flag is recovered from the restore file: a non-blank startTime in
     * my_raw_points.txt means a run is in progress, for example after the process was restarted.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            screenStatus = intent.getAction();
            if (!recording) {
                if (StringUtils.isNotBlank(FileUtils.readRestoreData(new File(AppConstants.PathConstants.pointsDirPath, "my_raw_points.txt")).startTime)) {
                    recording = true;
                }
            }
            if (recording && lockStatus == 0) {
                // Screen off also broadcasts low-memory level 80 before starting the 6-second
                // relaunch check.
                if (Intent.ACTION_SCREEN_OFF.equals(screenStatus)) {
                    sendLowMemoryBroadcast(80);
                    scheduleKeepFrontCheck(6000);
                } else if (Intent.ACTION_SCREEN_ON.equals(screenStatus)) {
                    scheduleKeepFrontCheck(3000);
                } else {
                    // Any other registered action, such as com.zenrelio.dllw.recover, also uses the 6
                    // s period.
                    scheduleKeepFrontCheck(6000);
                }
                // Failures while broadcasting or launching are swallowed so the receiver itself
                // never throws.
                try {
                    // 在运动状态下锁解屏时，通知notification位置显示对应状态
                    if (RouteTracker.isRunning(context) || Intent.ACTION_SCREEN_ON.equals(screenStatus)) {
                        sendScreenStatus(screenStatus);
                    }
                    // Runs on every screen event once recording, whether or not the status
                    // broadcast above was sent.
                    launchActionActivity(screenStatus);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Listens for pause toggles; the "start" extra can only switch recording on, never off.
     */
    private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!recording)
                recording = intent.getBooleanExtra("start", false);
            if (recording) {
                // The pause extra is read only while recording; a missing extra counts as running
                // (0).
                pauseState = intent.getBooleanExtra("pause", false) ? 1 : 0;
                // 暂停状态
                if (pauseState == 1) {
                    // 写轨迹
                    writeRecordPoint(lastCustomLocation);
                    // Dropping the reference makes the first fix after resuming take the
                    // no-previous-point branch, so no distance is measured across the pause gap.
                    lastLocation = null;
                    lastLatLng = null;
                    // DeInit followed by Init restarts the native correction state for the resumed
                    // segment.
                    JniClient.DeInit();
                    JniClient.Init();
                }
            }
        }
    };

    /**
     * The manufacturer string picks vendorType; any value not listed falls into default and gets
     * 0.
     */
    public RouteTracker(Context context) {

        this.appContext = context;
        switch (DeviceUtils.getManufacturer()) {
            case "XIAOMI":
                vendorType = 0;
                break;
            case "HUAWEI":
                vendorType = 1;
                break;
            case "OPPO":
                vendorType = 2;
                break;
            default:
                vendorType = 0;
                break;
        }
    }

    /**
     * 运动数据滤波检查：维护最近样本并通过相对平均速度判定瞬时异常值。
     * <p>前 SAMPLE_LIMIT 次收集样本；速度 ≤ 4.17 m/s 跳过检查。
     * 速度大于去掉最大、最小值后平均速度的 6 倍时判为异常。</p>
     */
    private boolean passesSpeedFilter(Location gpsLocation, CustomLocation loc) {
        // The first SAMPLE_LIMIT calls only fill the window and always pass.
        if (recentLocations.size() < SAMPLE_LIMIT) {
            recentLocations.add(gpsLocation);
        } else if (loc.getSpeed() <= 4.17) {
            recentLocations.remove(0);
            recentLocations.add(gpsLocation);
        } else {
            float minSpeed = recentLocations.get(0).getSpeed();
            float maxSpeed = minSpeed;
            int count = 0;
            float totalSpeed = 0;
            int len = recentLocations.size();
            for (int i = 0; i < len; i++) {
                if (recentLocations.get(i) != null) {
                    count++;
                    float tmpSpeed = recentLocations.get(i).getSpeed();
                    if (tmpSpeed < minSpeed) minSpeed = tmpSpeed;
                    if (tmpSpeed > maxSpeed) maxSpeed = tmpSpeed;
                    totalSpeed += tmpSpeed;
                }
            }
            // Trimmed mean over the window: speeds 1, 2, 3, 4, 5, 6 give (21 - 1 - 6) / 4 = 3.5
            // m/s, so the limit is 21 m/s and a 25 m/s fix is rejected.
            float speedAverage = (totalSpeed - minSpeed - maxSpeed) / (count - 2);
            float maxAllowedSpeed = speedAverage * 6.0f;
            // The window slides before the verdict, so a rejected fix still enters the buffer and
            // counts in later averages.
            recentLocations.remove(0);
            recentLocations.add(gpsLocation);
            if (loc.getSpeed() > maxAllowedSpeed) {
                return false;
            }
        }
        return true;
    }

    /**
     * 高德定位版速度滤波。与 {@link #passesSpeedFilter} 逻辑一致，倍数为 3。
     */
    private boolean passesAmapSpeedFilter(AMapLocation gpsLocation, CustomLocation loc) {
        // Shares recentLocations with passesSpeedFilter, since AMapLocation is stored as a
        // Location; both feed one window.
        if (recentLocations.size() < SAMPLE_LIMIT) {
            recentLocations.add(gpsLocation);
        } else if (loc.getSpeed() <= 4.17) {
            recentLocations.remove(0);
            recentLocations.add(gpsLocation);
        } else {
            float minSpeed = recentLocations.get(0).getSpeed();
            float maxSpeed = minSpeed;
            int count = 0;
            float totalSpeed = 0;
            int len = recentLocations.size();
            for (int i = 0; i < len; i++) {
                if (recentLocations.get(i) != null) {
                    count++;
                    float tmpSpeed = recentLocations.get(i).getSpeed();
                    if (tmpSpeed < minSpeed) minSpeed = tmpSpeed;
                    if (tmpSpeed > maxSpeed) maxSpeed = tmpSpeed;
                    totalSpeed += tmpSpeed;
                }
            }
            // With window speeds 1 to 6 the trimmed mean is 3.5 m/s, so the 3x limit is 10.5 m/s
            // and a 12 m/s fix fails.
            float speedAverage = (totalSpeed - minSpeed - maxSpeed) / (count - 2);
            float maxAllowedSpeed = speedAverage * 3.0f;
            recentLocations.remove(0);
            recentLocations.add(gpsLocation);
            if (loc.getSpeed() > maxAllowedSpeed) {
                return false;
            }
        }
        return true;
    }

    /**
     * 启动 KeepLiveActivity，必要时先点亮屏幕。
     */
    private void startKeepAliveActivity() {
        // Does nothing when there is no context; the screen is woken first so the activity can
        // appear while it is off.
        if (appContext != null) {
            if (!DensityUtils.isScreenOn(appContext)) {
                DeviceUtils.wakeUpScreen(appContext, 1);
            }
            Intent intent = new Intent(appContext, KeepLiveActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context; SINGLE_TOP
            // reuses the instance already on top instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            appContext.startActivity(intent);
        }
    }

    /**
     * Only drops the reference; resetState fetches a fresh LocationManager right after calling
     * this.
     */
    private void releaseLocationManager() {
        if (locationManager != null)
            locationManager = null;
    }

    /**
     * 停止华为设备上的后台播放器。停止运动时由 {@link #stopTracking()} 调用。
     */
    private void releaseSpeechHelper() {
        if (vendorType == 1) {
            if (speechHelper != null) {
                speechHelper.stop();
            }
        }
    }

    /**
     * 以 actionIntent 启动运动界面，并带上暂停状态和屏幕动作。
     */
    private void launchActionActivity(String action) {
        // Extras are overwritten on each call, so the screen always receives the current pause
        // state and the latest screen action.
        if (actionIntent == null)
            return;
        actionIntent.putExtra("mIsPause", pauseState == 1);
        actionIntent.putExtra("action", action);
        // Starts from the main activity's instance when one exists, otherwise from the app
        // context.
        if (LosingWeightMainActivity.instance != null) {
            LosingWeightMainActivity.instance.startActivity(actionIntent);
        } else {
            appContext.startActivity(actionIntent);
        }
    }

    public void sendLowMemoryBroadcast(int level) {
        lowMemoryIntent.putExtra("low_memory_level", level);
        appContext.sendBroadcast(lowMemoryIntent);
    }

    public void sendRawLocation(double lat, double lon) {
        locationChangeIntent.putExtra("com.zenrelio.dllw.rawlocation", new LatLng(lat, lon));
        appContext.sendBroadcast(locationChangeIntent);
    }

    public void sendScreenStatus(String screenStatus) {
        screenChangeIntent.putExtra("screenStatus", screenStatus);
        appContext.sendBroadcast(screenChangeIntent);
    }

    public void setAmapClient(AMapLocationClient amapClient) {
        this.amapClient = amapClient;
    }

    /**
     * 注册 alarmReceiver 监听 "LOCATION" 广播，并启动每 6 秒一次的重复闹钟以刷新高德定位请求。
     */
    public void scheduleLocationAlarm() {
        // The action must match the filter below so alarmReceiver picks up the alarm.
        alarmIntent = new Intent();
        alarmIntent.setAction("LOCATION");
        // Request code 0 with the same intent yields a matching PendingIntent, so
        // unregisterReceivers can cancel it through alarmPendingIntent.
        alarmPendingIntent = PendingIntent.getBroadcast(appContext, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager = (AlarmManager) appContext.getSystemService(Service.ALARM_SERVICE);

        //注册相应Action的监听器
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOCATION");
        // From TIRAMISU on, registerReceiver requires an explicit export flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(alarmReceiver, filter);
        }

        //启动一个定时任务
        //2秒后开始第一次更新，并且之后每隔6秒更新一次
        if (alarmManager != null) {
            // Repeating alarms may be batched by the system, so the 6-second spacing is not exact.
            alarmManager.setRepeating(2, SystemClock.elapsedRealtime() + 2000, 6000, alarmPendingIntent);
        }
    }

    /**
     * 检查 GPS 数据是否过期，过期则清除 AGPS 辅助数据并重新注入 XTRA 与时间。
     *
     * <p>触发条件：从未记录过定位时间（{@code last_gps_location_time == 0}）或距上次定位成功已超过
     * {@value #GPS_STALE_INTERVAL_MS} 毫秒（15 分钟），且网络可用、追踪 Service 在运行中。
     */
    public static void clearStaleGpsData(Context appContext) {
        // Defaults to 0 when no fix time has been stored, which counts as stale.
        long lastLocationMs = (long) SpUtils.getParam(appContext, "route_service_data", "last_gps_location_time", 0L);
        // Returns early if the last fix is fresh, the network is down or the record service is not
        // running; a fix stored 10 minutes ago (600000 ms ≤ 900000) skips the refresh, while one
        // from 20 minutes ago goes on.
        if ((lastLocationMs != 0L && System.currentTimeMillis() - lastLocationMs <= GPS_STALE_INTERVAL_MS)
                || !new NetworkMonitor(appContext).checkNetwork() || !RoutePointsRecordService.isRunning()) {
            return;
        }
        // Sending these extra commands needs a location permission; an exception is caught and
        // only logged.
        try {
            LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.sendExtraCommand("gps", "delete_aiding_data", null);
                lm.sendExtraCommand("gps", "force_xtra_injection", null);
                lm.sendExtraCommand("gps", "force_time_injection", null);
            }
        } catch (Exception e) {
            AppLog.logError("refreshGpsStatusData", "Requires ACCESS_LOCATION_EXTRA_COMMANDS permission");
        }
    }

    /**
     * 定位更新回调，供子类覆写。
     */
    public void onLocationUpdate(CustomLocation loc, String stepLocationInfo, boolean isPb) {
    }

    /**
     * Called by startForegroundTracking after actionType and paceToday are read and before the
     * notification is built.
     */
    protected void onServiceStart(Intent intent) {
        // 可复写的方法，在服务启动时使用
    }

    /**
     * 设置是否正在记录
     */
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * 锁屏且正在记录时，按 delay 周期检查并重新拉起运动界面。
     */
    protected void scheduleKeepFrontCheck(final int delay) {

        // Only one timer may run, so any previous one is cancelled first.
        cancelKeepFrontTimer();

        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        }

        // The check only applies while the keyguard blocks input and a run is recording; otherwise
        // no timer is left running.
        if (!keyguardManager.inKeyguardRestrictedInputMode() || !recording) {
            cancelKeepFrontTimer();
            return;
        }
        if (lockStatus != 0)
            return;

        // Each schedule creates a new Timer thread; the task runs on that thread, not on the main
        // thread.
        keepFrontTimer = new java.util.Timer();

        // The task first fires after delay ms and then repeats every delay ms.
        keepFrontTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
                // Relaunching also needs the SPORT_KEEP_FRONT preference to be non-zero; the
                // default 0 turns it off.
                if (((Integer) SpUtils.getParam(appContext, "route_service_data", "SPORT_KEEP_FRONT", 0)) != 0) {
                    if (keyguardManager.isKeyguardLocked() && keyguardManager.inKeyguardRestrictedInputMode()) {// 锁屏状态下
                        if (lockStatus == 0) {
                            launchActionActivity(screenStatus);
                            // After screen on (3000 ms) the screen is relaunched once and the
                            // timer stops; with 6000 ms it keeps relaunching while the device
                            // stays locked.
                            if (3000 == delay) {
                                cancelKeepFrontTimer();
                            }
                            return;
                        }
                    }
                }
                // Any failed condition stops both this task and the timer.
                cancel();
                cancelKeepFrontTimer();

            }
        }, delay, delay);
    }

    /**
     * Only acts when vendorType is 1; an existing player is stopped and replaced so a single loop
     * plays.
     */
    public void initSpeechHelper() {
        if (vendorType == 1) {
            if (speechHelper != null) {
                speechHelper.stop();
                speechHelper = null;
            }
            speechHelper = new BackgroundMusicPlayer(appContext);
            speechHelper.playLoop();
        }
    }

    /**
     * 系统定位处理链路：
     * <pre>
     * 1) 记录中每 3 次回调拉起保活界面，每 9 次重新获取 LocationManager（OPPO 除外）
     * 2) null / 经纬度为 0 过滤
     * 3) provider=gps 要求 accuracy ≤ 20m；其他来源要求尚未获得 GPS 定位、
     *    与上一点间隔 ≥ 60s 且 accuracy ≤ 50m
     * 4) JNI Adjust 纠偏坐标并计算速度
     * 5) 首次 GPS 定位后 gpsFixed=true
     * 6) 超速及异常速度过滤 (passesSpeedFilter)
     * 7) 更新 lastLatLng/lastLocation
     * </pre>
     */
    public synchronized CustomLocation processGpsLocation(Location gpsLocation) {
        // OPPO 设备不执行
        if (recording && vendorType != 2 && --gpsSkipCounter <= 0) {
            // Counter example: 3 → 2 → 1 → 0 on the third call, which relaunches KeepLiveActivity;
            // the third such launch also runs resetState, which sets both counters back to 3.
            gpsSkipCounter = 3;
            startKeepAliveActivity();
            if (--xtraCounter <= 0) {
                xtraCounter = 3;
                resetState();
            }
        }

        // Rejected fixes return null and leave the reference point unchanged.
        if (gpsLocation == null) {
            return null;
        }
        // A fix with either coordinate exactly 0 is treated as invalid.
        if (gpsLocation.getLatitude() == 0 || gpsLocation.getLongitude() == 0) {
            return null;
        }

        float fixDistance = 0;

        CustomLocation loc;

        LatLng ll = null;
        long deltaTimeMillis;

        if (lastLocation != null) {
            // A fix at exactly the previous accepted coordinates adds nothing and is dropped.
            if (lastLocation.getLatitude() == gpsLocation.getLatitude() && lastLocation.getLongitude() == gpsLocation.getLongitude()) {
                return null;
            }
            // GPS 要求高精度，NETWORK 可容忍 ≤50m
            if (gpsLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                if (gpsLocation.getAccuracy() > 20) {
                    return null;
                }
            } else if (gpsFixed || (gpsLocation.getTime() - lastLocation.getTime() < 60000L) || gpsLocation.getAccuracy() > 50) {
                return null;
            }

            // Only fixes that passed the provider checks above get this far.
            loc = new CustomLocation(gpsLocation.getProvider());
            loc.latlng = new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
            // 纠偏
            int type = gpsLocation.getProvider().equals(LocationManager.GPS_PROVIDER) ? 1 : 5;
            // First pass with speed 0 gives a provisional corrected point, used only to measure
            // the distance for the speed estimate.
            JniClient.Adjust(adjustResult, gpsLocation.getLatitude(), gpsLocation.getLongitude(), 0, 0, type, actionType);

            // 估算速度，以正确判断前后两点坐标距离
            fixDistance = JsonUtils.getDistance(new LatLng(adjustResult.lat, adjustResult.lng), lastLatLng);
            deltaTimeMillis = gpsLocation.getTime() - lastLocation.getTime();
            // Example: 10 m in 2500 ms gives 4.0 m/s; fixes less than 1.8 s apart or moving less
            // than 0.1 m are dropped.
            if (deltaTimeMillis < 1800 || fixDistance < 0.1) {
                return null;
            }
            loc.setSpeed(fixDistance / (deltaTimeMillis / 1000.0F));

            // 正式纠偏
            JniClient.Adjust(adjustResult, gpsLocation.getLatitude(), gpsLocation.getLongitude(), loc.getSpeed(), 0,
                    type,
                    actionType);
            // The second pass uses the estimated speed, and its output becomes the point's
            // adjusted coordinate.
            ll = new LatLng(adjustResult.lat, adjustResult.lng);
        } else {
            // Counts fixes that arrive with no reference point; a first non-GPS fix needs at least
            // 60 s since startTracking and at least the second such arrival, so a network fix at
            // 30 s is dropped and one at 70 s with count 2 is accepted.
            invalidFixCount++;
            if (!gpsLocation.getProvider().equals("gps") && gpsFixed) {
                return null;
            } else if (!gpsLocation.getProvider().equals("gps")
                    && (System.currentTimeMillis() - startTimeMs < 60000 || invalidFixCount < 2)) {
                return null;
            } else {
                loc = new CustomLocation(gpsLocation.getProvider());
                loc.latlng = new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
                // The first point has speed 0 and keeps its raw coordinate as the adjusted one,
                // since nothing is corrected without a reference.
                loc.setSpeed(0);
                ll = loc.latlng;
                deltaTimeMillis = 0L;
            }
        }
        // Runs for every fix accepted so far, recording or not; gpsFixed limits the recording to
        // once per run until stopTracking clears it.
        recordFirstGpsFix(gpsLocation);

        loc.setLatitude(gpsLocation.getLatitude());
        loc.setLongitude(gpsLocation.getLongitude());
        loc.setAccuracy(gpsLocation.getAccuracy());
        loc.setAltitude(gpsLocation.getAltitude());
        loc.setProvider(gpsLocation.getProvider());
        loc.setTime(gpsLocation.getTime());
        loc.setBearing(gpsLocation.getBearing());

        // The derived speed is written back into gpsLocation, so recentLocations and the speed
        // filter compare derived speeds, not the receiver's reported speed.
        gpsLocation.setSpeed(loc.getSpeed());
        loc.adjustLatlng = ll;

        // When not recording, the point is returned without updating lastLocation, so the
        // reference only advances while recording.
        if (!isRecording()) {
            return loc;
        }
        // Example: a 7 m/s run point exceeds 6.67 m/s and gets distance -1, which writeRecordPoint
        // skips; the reference stays put, so the next fix is measured from the older point.
        if (actionType != 3 && loc.getSpeed() > WALK_MAX_MPS) {
            loc.distance = -1;
            return loc;
        } else if (actionType == 3 && loc.getSpeed() > HIGH_SPEED_MPS) {
            loc.distance = -1;
            return loc;
        }


        if (lastLatLng != null)
            loc.distance = JsonUtils.getDistance(ll, lastLatLng);
        // 两点距离超过 1000 米且速度过快时标记
        if (loc.distance >= 1000 && deltaTimeMillis > 0 &&
                actionType != 3 && loc.getSpeed() > 7.777778F) {
            RunStatsUtils.isFastRun = true;
        }

        // A filter rejection leaves the reference unchanged, although the fix has already entered
        // the filter window.
        if (!passesSpeedFilter(gpsLocation, loc)) {
            return null;
        }
        // 限制最大速度
        if (loc.getSpeed() > 35) {
            // The cap is applied after the filter, so the filter saw the uncapped speed.
            loc.setSpeed(35);
        }

        // Only points that are accepted while recording become the new reference.
        lastLocation = gpsLocation;
        lastLatLng = ll;
        lastCustomLocation = loc;
        return loc;
    }

    /**
     * 高德定位处理链路（{@link #processGpsLocation} 的高德版本）：
     * <ol>
     *   <li>记录中每 9 次回调触发 {@link #resetState()}（OPPO 除外）</li>
     *   <li>locationType=1（GPS）accuracy ≤ 20m 才接受，其他来源 accuracy ≤ 50m + 时间差 ≥ 60s</li>
     *   <li>JNI {@code Adjust} 纠偏并计算速度</li>
     *   <li>首次 GPS 定位后 {@link #gpsFixed}=true</li>
     * </ol>
     */
    public synchronized CustomLocation processAmapLocation(AMapLocation gpsLocation) {
        // OPPO 设备不执行
        if (recording && vendorType != 2 && --gpsSkipCounter <= 0) {
            // Unlike processGpsLocation, no KeepLiveActivity is launched here; only every ninth
            // call while recording runs resetState.
            gpsSkipCounter = 3;
            if (--xtraCounter <= 0) {
                xtraCounter = 3;
                resetState();
            }
        }

        if (gpsLocation == null) {
            return null;
        }
        // Any non-zero AMap error code drops the fix.
        if (gpsLocation.getErrorCode() != 0) {
            return null;
        }
        if (gpsLocation.getLatitude() == 0 || gpsLocation.getLongitude() == 0) {
            return null;
        }

        float fixDistance = 0;

        CustomLocation loc;
        LatLng ll = null;
        long deltaTimeMillis;

        if (lastLocation != null) {
            if (lastLocation.getLatitude() == gpsLocation.getLatitude() && lastLocation.getLongitude() == gpsLocation.getLongitude()) {
                return null;
            }
            // GPS 要求高精度（locationType=1），其他来源可容忍 ≤50m
            if (gpsLocation.getLocationType() == 1) {
                if (gpsLocation.getAccuracy() > 20) {
                    return null;
                }
            } else if (gpsFixed || (gpsLocation.getTime() - lastLocation.getTime() < 60000L) || gpsLocation.getAccuracy() > 50) {
                return null;
            }

            loc = new CustomLocation(gpsLocation.getProvider());
            loc.latlng = new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
            // 纠偏
            JniClient.Adjust(adjustResult, gpsLocation.getLatitude(), gpsLocation.getLongitude(), 0, 0, gpsLocation.getLocationType(), actionType);

            // 估算速度，以正确判断前后两点坐标距离
            fixDistance = JsonUtils.getDistance(new LatLng(adjustResult.lat, adjustResult.lng), lastLatLng);
            deltaTimeMillis = gpsLocation.getTime() - lastLocation.getTime();
            if (deltaTimeMillis < 1800 || fixDistance < 0.1) {
                return null;
            }
            loc.setSpeed(fixDistance / (deltaTimeMillis / 1000.0F));

            // 正式纠偏
            JniClient.Adjust(adjustResult, gpsLocation.getLatitude(), gpsLocation.getLongitude(), loc.getSpeed(), 0, gpsLocation.getLocationType(), actionType);
            ll = new LatLng(adjustResult.lat, adjustResult.lng);
        } else {
            invalidFixCount++;
            if (gpsLocation.getLocationType() != 1 && gpsFixed) {
                return null;
            } else if (gpsLocation.getLocationType() != 1
                    && (System.currentTimeMillis() - startTimeMs < 60000 || invalidFixCount < 2)) {
                return null;
            } else {
                loc = new CustomLocation(gpsLocation.getProvider());
                loc.latlng = new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
                // A first point takes the reported speed, and a reported 0 is replaced by 2 m/s.
                loc.setSpeed(gpsLocation.getSpeed());
                if (gpsLocation.getSpeed() == 0) {
                    loc.setSpeed(2);
                }
                ll = loc.latlng;
                deltaTimeMillis = 0L;
            }
        }
        // Sets gpsFixed and records the first-fix time only for location type 1.
        recordFirstAmapFix(gpsLocation);

        loc.setLatitude(gpsLocation.getLatitude());
        loc.setLongitude(gpsLocation.getLongitude());
        loc.setAccuracy(gpsLocation.getAccuracy());
        loc.setAltitude(gpsLocation.getAltitude());
        loc.setProvider(gpsLocation.getProvider());
        loc.setTime(gpsLocation.getTime());
        loc.setBearing(gpsLocation.getBearing());

        gpsLocation.setSpeed(loc.getSpeed());
        loc.adjustLatlng = ll;

        // As in the platform path, idle fixes do not move the reference.
        if (!isRecording()) {
            return loc;
        }

        // No point is dropped or marked -1 for speed in this path; fast jumps only set isFastRun
        // below.
        if (lastLatLng != null)
            loc.distance = JsonUtils.getDistance(ll, lastLatLng);
        // 两点距离超过 1000 米且平均速度过快时标记
        if (loc.distance >= 1000 && deltaTimeMillis > 0 && ((actionType == 3 && loc.distance / (deltaTimeMillis / 1000.0F) > HIGH_SPEED_MPS) || (actionType != 3 && loc.distance / (deltaTimeMillis / 1000.0F) > WALK_MAX_MPS))) {
            // Example: 1200 m in 100 s is 12 m/s, above 6.67 m/s for a run, so the flag is set;
            // for cycling it must exceed 22.2 m/s.
            RunStatsUtils.isFastRun = true;
        }

        // 限制最大速度
        if (loc.getSpeed() > 35) {
            loc.setSpeed(35);
        }

        // The AMapLocation becomes lastLocation, the same reference the platform path reads.
        lastLocation = gpsLocation;
        lastLatLng = ll;
        lastCustomLocation = loc;
        return loc;
    }

    protected void cancelKeepFrontTimer() {
        if (keepFrontTimer != null) {
            keepFrontTimer.cancel();
            keepFrontTimer = null;
        }
    }

    /**
     * 写入轨迹点到文件。
     * <p>写入格式：{@code "lat,lng,speedKmh,time,pauseState,altitude,provider,accuracy,distance"}。
     * <p>跳过 location==null、distance&lt;0、无纠偏坐标或经纬度均为 0 的点。
     * 步长大于 GPS 距离且换算速度小于 35 时，用步长替代实际距离。
     */
    public synchronized void writeRecordPoint(CustomLocation location) {
        // A distance below 0 is the over-speed mark set by processGpsLocation.
        if (location == null || location.distance < 0) {
            return;
        }
        if (location.adjustLatlng == null) {
            return;
        }
        // m/s to km/h rounded to one decimal: 2.47 m/s → 8.892 → round(88.92) = 89 → 8.9.
        float speedKmh = Math.round(location.getSpeed() * 3.6 * 10.0) / 10.0F;
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            return;
        }
        float dis = location.distance;
        // Example: distance 2.0 m, stride 2.4 m, speed 3 m/s gives 3 × 1.2 = 3.6 < 35, so 2.4 is
        // used and stored back on the point. With distance 0 the product is infinite or NaN, so no
        // stride is ever used then.
        if (stepLength > dis && location.getSpeed() * (stepLength / location.distance) < 35) {
            //根据步数计方式算出来的步长更为准确一些
            dis = stepLength;
            //标记是否使用的是步数计算方式得到的连续两点之间的距离
            location.distance = stepLength;
            location.isStepDis = true;
        }
        // The line stores the adjusted coordinate, not the raw one, and the pause state at the
        // moment of writing.
        PointFileManager.writeRawPoint(location.adjustLatlng.latitude + "," + location.adjustLatlng.longitude
                + "," + speedKmh + "," + location.getTime() + "," + pauseState + "," + location.getAltitude() + "," + location.getProvider() + "," + location.getAccuracy() + "," + dis);
    }

    /**
     * 读取当前暂停状态（1 表示暂停）。
     */
    public int getPauseState() {
        return pauseState;
    }

    /**
     * 由 {@link #startTracking(int)} 最先调用，供子类覆写。
     */
    protected void onInitialize(Context context) {
    }


    public boolean isRecording() {
        return recording;
    }

    /**
     * 由 {@link #startTracking} 在 action == 1 时调用，供子类覆写。
     */
    protected void onWarmUpDone() {
    }

    /**
     * 由 {@link #stopTracking()} 调用。
     * 子类可覆写用于额外的停止收尾工作。
     */
    protected void onTrackingStart() {
    }

    /**
     * 开始追踪的入口方法，用于初始化状态。
     *
     * <p>当 {@code action == 1} 时将 warmedUp 和 recording 均置为 true。</p>
     */
    public void startTracking(int action) {

        // The hook runs before any state below is set.
        onInitialize(appContext);

        // Only action 1 switches recording on; any other value leaves warmedUp and recording as
        // they were.
        if (action == 1) {
            warmedUp = true;
            onWarmUpDone();
            recording = true;
        }

        if (stepLocation == null) {
            stepLocation = new CustomLocation("step");
        }

        RunStatsUtils.reset();

        // 刷新GPS状态
        clearStaleGpsData(appContext);
        // 初始化辅助信息
        startTimeMs = System.currentTimeMillis();
        // The height-based default stride is computed only when no filtered average stride is
        // available (0).
        averageStepLength = RunStatsUtils.averageFilteredStride(actionType);
        if (averageStepLength == 0) {
            defaultStepLength = RunStatsUtils.getHeightStrideFactor();
        }
    }

    /**
     * 重新注册广播接收器、获取 WakeLock，读取运动类型与当天步数，并显示前台通知。
     */
    @SuppressLint("NewApi")
    public void startForegroundTracking(Intent intent) {
        // Unregistering first keeps a repeated call from registering twice; it also releases the
        // wake lock, which is taken again just below.
        unregisterReceivers();

        acquireWakeLock();

        initSpeechHelper();
        resetState();

        registerReceivers();
        if (intent != null && intent.getExtras() != null) {
            // -1 means the extra is missing, in which case the current actionType stays.
            int acType = intent.getExtras().getInt("actionType", -1);
            if (acType > -1) {
                actionType = intent.getExtras().getInt("actionType", 0);
            }
        }

        if (intent != null) {
            paceToday = intent.getIntExtra("mTodayPace", 0);
        }
        onServiceStart(intent);
        // activityIntent must be set by this point for the notification's click intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);

        // Types outside 0 to 4 give an empty notification text.
        int type = actionType;
        String contentText = "";
        if (0 == type) {
            contentText = "跑步进行中";
        } else if (1 == type) {
            contentText = "约跑进行中";
        } else if (2 == type) {
            contentText = "活动进行中";
        } else if (3 == type) {
            contentText = "骑行进行中";
        } else if (4 == type) {
            contentText = "徒步进行中";
        }
        String title = appContext.getString(R.string.app_name);
        // appContext must be a Service here, or the cast throws ClassCastException.
        new NotificationHelper(appContext).startForegroundNotification(title,
                contentText,
                R.drawable.ic_launcher, (Service) appContext,
                pendingIntent, 1);
    }

    public void stopTracking() {
        // Also cancels the location alarm and releases the wake lock.
        unregisterReceivers();

        cancelKeepFrontTimer();

        ((Service) appContext).stopForeground(true);
        // 关闭轨迹文件，执行收尾工作
        PointFileManager.closeRawPointsWriter();
        onTrackingStart();
        releaseSpeechHelper();
        releaseLocationManager();
        // gpsFixed is static, so clearing it lets the next run record its own first-fix time.
        gpsFixed = false;
    }

    protected void registerReceivers() {
        // Each registration has its own try block, so one failure does not block the others.
        try {
            //切换暂停状态的广播
            IntentFilter filterPause = new IntentFilter();
            filterPause.addAction("com.zenrelio.dllw.PB_STATUS_CHANGE");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(pauseReceiver, filterPause, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(pauseReceiver, filterPause);
            }
        } catch (Exception e) {
        }

        try {
            //每分钟一次的时间广播
            IntentFilter filterTimeTick = new IntentFilter();
            filterTimeTick.addAction(Intent.ACTION_TIME_TICK);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(timeTickReceiver, filterTimeTick, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(timeTickReceiver, filterTimeTick);
            }
        } catch (Exception e) {
        }

        try {
            IntentFilter filterScreen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filterScreen.addAction(Intent.ACTION_SCREEN_ON);
            filterScreen.addAction("com.zenrelio.dllw.recover");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(screenReceiver, filterScreen, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(screenReceiver, filterScreen);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 释放 WakeLock、注销广播接收器并取消定位闹钟。
     */
    protected void unregisterReceivers() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is why every call is wrapped and the exception ignored.
        releaseWakeLock();
        try {
            appContext.unregisterReceiver(pauseReceiver);
        } catch (Exception e) {
        }
        try {
            appContext.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
        try {
            if (timeTickReceiver != null) {
                appContext.unregisterReceiver(timeTickReceiver);
            }
        } catch (Exception e) {
        }
        if (alarmManager != null) {
            alarmManager.cancel(alarmPendingIntent);
        }
        // alarmReceiver is registered only by scheduleLocationAlarm, which also sets alarmIntent.
        if (alarmReceiver != null && alarmIntent != null) {
            try {
                appContext.unregisterReceiver(alarmReceiver);
                alarmIntent = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取 PARTIAL_WAKE_LOCK，在 {@link #unregisterReceivers} 中释放。
     */
    private void acquireWakeLock() {
        // A wake lock is created only when none is held by reference; it is acquired without a
        // timeout and keeps the CPU on until releaseWakeLock.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) appContext.getSystemService(Service.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    this.getClass().getCanonicalName());
            //保持 CPU 运行
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            // The reference is cleared only if the lock was still held.
            if (wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * 重置计数器并重新获取 LocationManager。
     */
    private void resetState() {
        // Both counters restart their 3-call cycle whenever the manager is fetched again.
        gpsSkipCounter = 3;
        xtraCounter = 3;
        releaseLocationManager();
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 首次 GPS 定位成功时记录：
     * <ul>
     *   <li>{@link #gpsFixed}=true，防止重复记录</li>
     *   <li>写入 {@link SpUtils} last_gps_location_time 供 {@link #clearStaleGpsData} 判断</li>
     *   <li>保存初次定位耗时 {@link FixTimeBean#fix_spend} 到 DB</li>
     * </ul>
     */
    private void recordFirstGpsFix(Location gpsLocation) {
        // Applies only to the GPS provider and only before the first GPS fix of the run.
        if (gpsLocation.getProvider().equals(LocationManager.GPS_PROVIDER) && !gpsFixed) {
            SpUtils.setParam(appContext, "route_service_data", "last_gps_location_time", System.currentTimeMillis());
            // Seconds since startTracking, for example 45 when the first GPS fix arrives 45 s
            // after the start.
            long seconds = (System.currentTimeMillis() - startTimeMs) / 1000;
            gpsFixed = true;
            saveFixTime(seconds);
        }
    }

    /** 高德定位版本：记录首次 GPS 定位成功的耗时 */
    private void recordFirstAmapFix(AMapLocation gpsLocation) {
        if (gpsLocation.getLocationType() == 1 && !gpsFixed) {
            SpUtils.setParam(appContext, "route_service_data", "last_gps_location_time", System.currentTimeMillis());

            long seconds = (System.currentTimeMillis() - startTimeMs) / 1000;
            gpsFixed = true;
            saveFixTime(seconds);
        }
    }

    /**
     * 保存 GPS 初次定位耗时到 DB。
     */
    private void saveFixTime(long seconds) {
        FixTimeBean fixTimeBean = new FixTimeBean();
        fixTimeBean.recordTime = DateUtils.getCurrentTime();
        fixTimeBean.fix_spend = (int) seconds;
        // The record is stored only when DataObjectDao finds no matching one.
        DataObjectDao.getInstance().saveIfAbsent(fixTimeBean);
    }

    /** 发送 delete_aiding_data 命令清除 GPS 辅助数据 */
    public static void deleteGpsAidingData(Context context) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).sendExtraCommand(LocationManager.GPS_PROVIDER, "delete_aiding_data", null);
    }

    /**
     * True only when the stored "running" value is 1; the default 0 means not running.
     */
    public static boolean isRunning(Context context) {
        Object runObj = SpUtils.getParam(context, "route_service_data", "running", 0);
        // The stored value must be an Integer, or the cast throws.
        return ((int) runObj == 1);
    }

}
