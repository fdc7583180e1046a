package com.zenrelio.dllw.service;

import androidx.annotation.NonNull;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenrelio.dllw.bean.outdoorsport.CustomLocation;
import com.zenrelio.dllw.bean.outdoorsport.RestoreData;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.jni.JniClient;
import com.zenrelio.dllw.utils.ActivityStack;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.MockLocationSimulator;
import com.zenrelio.dllw.utils.PointFileManager;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.AppLog;
import proxy.ProxyInitializer;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 记录运动轨迹的服务，接收定位结果并把原始定位点写入文件
 */
@SuppressLint("NewApi")
public class RoutePointsRecordService extends Service implements
        AMapLocationListener {

    public static final int STATUS_IDLE = 0;
    private static boolean running = false;

    private Context context; // 上下文对象
    private int pbStatus; // 当前陪跑模式状态
    private LocationManager locationManager; // 全局的定位管理对象
    private AMapLocationClient locationClient; // 全局的高德定位客户端
    private IBinder binder = new LocalBinder();
    private RouteTracker recorder;
    private Timer routeTimer;  // 定时检查记录状态的定时器
    private Timer monitorTimer; // 监控的定时器
    private RestoreData latestRestoreData;// 最后一条恢复数据
    private RestoreData restoredRoute; // 恢复的路线数据
    private long locationIntervalMs = 2 * 1000L; // 定位时间间隔为2秒
    private String currentFileName; // 当前文件名
    private MockLocationSimulator keepAliveHelper;

    public static int locationCount = 0;// 已处理的定位点计数


    public static boolean isRunning() {
        return running;
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    /**
     * 广播接收器，用来接收陪跑状态的变化
     * PB_STATUS_CHANGE: 1 时使用1秒的定位间隔
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("com.zenrelio.dllw.PB_STATUS_CHANGE",
                    0);
            if (pbStatus == status)
                return;
            pbStatus = status;
            // 状态变化时释放定位，并按新的间隔重新请求定位
            releaseLocationClients();
            // Status 1 uses a 1 s interval and every other status uses 2 s. The same status
            // arriving again is ignored, so clients are not restarted for nothing.
            if (pbStatus == 1) {
                requestLocation(
                        AMapLocationClientOption.AMapLocationMode.Hight_Accuracy,
                        1000L);
            } else {
                requestLocation(
                        AMapLocationClientOption.AMapLocationMode.Hight_Accuracy,
                        2000L);
            }
        }
    };


    /**
     * 系统定位回调，交给handleLocation处理
     */
    private LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            handleLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            AppLog.logDefault(provider + "," + status);
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
            AppLog.logDefault(provider + ",");
        }

        @Override
        public void onLocationChanged(@NonNull List<Location> locations) {
            // Only the first location of a batch is handled. An empty batch is ignored.
            if (locations.size() > 0) {
                Location location = locations.get(0);
                handleLocation(location);
            }
        }

    };

    /**
     * 计算运动时间（秒）
     *
     * @param restoreData 恢复数据
     * @return 运动秒数，无法计算时为0
     */
    private int getElapsedSeconds(RestoreData restoreData) {
        // 0 is returned when the start time does not parse to a positive value or any step throws.
        int totalTime = 0;
        try {
            long start = DateUtils.parseDateMillis(restoreData.startTime, DateUtils.DATETIME_FORMAT);
            long pauseTime = (long) SpUtils.get(context, "route_service_data", "SPORT_PAUSE_TIME", (long) 0);
            if (start > 0) {
                // A stored pause time of 0 means no pause is recorded, so elapsed time runs up to
                // now.
                if (pauseTime == 0) {
                    pauseTime = new Date().getTime();
                }
                totalTime = (int) (pauseTime - start) / 1000;
            }
        } catch (Exception e) {
        }
        return totalTime;
    }

    /**
     * 解析运动缓存点记录，初始化记录器
     */
    private void initRecorder() {
        // cacheFile 保存了跑步/骑行数据作恢复用，如果存在，则恢复
        File cacheFile = new File(AppConstants.PathConstants.pointsDirPath, "my_raw_points.txt");
        restoredRoute = FileUtils.readRestoreData(cacheFile);
        recorder = new StepAssistedLocationService(this);
        // A non-blank start time in the cache file means an unfinished run, so tracking resumes in
        // mode 1 with recording on and the saved action type. Otherwise tracking starts fresh in
        // mode 0.
        if (StringDateUtils.isNotBlank(restoredRoute.startTime)) {
            recorder.startTracking(1);
            recorder.setRecording(true);
            recorder.actionType = restoredRoute.actionType;
        } else {
            recorder.startTracking(0);
        }
    }

    /**
     * 请求位置更新，使用最佳的位置提供者，设置更新间隔和最小距离
     * 并记录当前定位间隔，定位信息由gpsListener处理
     */
    private void requestLocation(
            AMapLocationClientOption.AMapLocationMode mode, long interval) {
        // The interval is stored even when permission is missing, so restartLocation later asks
        // again with the same value.
        locationIntervalMs = interval;
        try {
            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);

            // The request goes ahead if either fine or coarse permission is granted. It returns
            // only when both are denied.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return;
            }

            Criteria criteria = new Criteria();
            //设定定位的精确度
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // 设置是否需要海拔信息
            criteria.setAltitudeRequired(true);
            // 设置是否需要方位信息
            criteria.setBearingRequired(true);
            // 设置是否允许运营商的计费
            criteria.setCostAllowed(true);
            // 为最佳位置提供者注册位置更新监听器
            String bestProvider = locationManager.getBestProvider(criteria,
                    true);
            locationManager.requestLocationUpdates(bestProvider, interval, 6,
                    gpsListener);

        } catch (Exception e) {
            AppLog.logDefault(e.toString());
        }
    }

    /**
     * 注册广播接收器，监听游戏状态变化
     */
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        // 添加广播状态
        filter.addAction("com.zenrelio.dllw.PB_GAME_STATUS_CHANGE");
        registerReceiver(statusReceiver, filter,
                android.content.Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 把原始点写入文件（非拟合轨迹点）
     */
    private void saveLocationPoint(Location location) {
        // 非正常记录状态不进行记录
        if (!recorder.isRecording() || recorder.getPauseState() != 0) {
            return;
        }
        // With no start time known yet, the cache file is read again on each point until a run has
        // started. Until then currentFileName stays blank and nothing is appended.
        if (StringDateUtils.isBlank(restoredRoute.startTime)) {
            // 如果检查有记录文件，则获取记录开始时间作为当前文件时间
            File cacheFile = new File(AppConstants.PathConstants.pointsDirPath, "my_raw_points.txt");
            restoredRoute = FileUtils.readRestoreData(cacheFile);
            if (StringDateUtils.isNotBlank(restoredRoute.startTime)) {
                currentFileName = DateUtils.convertDate(DateUtils.DATETIME_FORMAT, "yyyyMMddHHmmss", restoredRoute.startTime) + ".txt";
            }
        } else if (StringDateUtils.isBlank(currentFileName)) {
            // 如果检查到文件中已有记录开始时间
            currentFileName = DateUtils.convertDate(DateUtils.DATETIME_FORMAT, "yyyyMMddHHmmss", restoredRoute.startTime) + ".txt";
        }
        // 获取文件名，进行记录
        if (StringDateUtils.isNotBlank(currentFileName)) {
            // A latitude or longitude of exactly 0 is taken as an invalid fix and dropped.
            if ((location.getLatitude() != 0 && location.getLongitude() != 0)) {
                recorder.sendRawLocation(location.getLatitude(), location.getLongitude());
                // 记录时只记录原始点 不记录处理过的可使用点
                PointFileManager.appendPoint(location.getLatitude()
                        + ","
                        + location.getLongitude()
                        + ","
                        + location.getSpeed()
                        + "," + recorder.getPauseState()
                        + "," + 0
                        + "," + location.getAltitude()
                        + "," + location.getProvider()
                        + "," + location.getAccuracy()
                        + "," + DateUtils.getCurrentMillisTimestamp(), currentFileName);
            }
        }
    }

    /**
     * 把高德定位的原始点写入文件
     */
    private void saveAmapPoint(AMapLocation amapLocation) {
        // 非正常记录状态不进行记录
        if (!recorder.isRecording() || recorder.getPauseState() != 0) {
            return;
        }
        if (StringDateUtils.isBlank(restoredRoute.startTime)) {
            // 如果检查有记录文件，则获取记录开始时间作为当前文件时间
            File cacheFile = new File(AppConstants.PathConstants.pointsDirPath, "my_raw_points.txt");
            restoredRoute = FileUtils.readRestoreData(cacheFile);
            if (StringDateUtils.isNotBlank(restoredRoute.startTime)) {
                currentFileName = DateUtils.convertDate(DateUtils.DATETIME_FORMAT, "yyyyMMddHHmmss", restoredRoute.startTime) + ".txt";
            }
        } else if (StringDateUtils.isBlank(currentFileName)) {
            // 如果检查到文件中已有记录开始时间
            currentFileName = DateUtils.convertDate(DateUtils.DATETIME_FORMAT, "yyyyMMddHHmmss", restoredRoute.startTime) + ".txt";
        }
        if (StringDateUtils.isNotBlank(currentFileName)) {
            if ((amapLocation.getLatitude() != 0
                    && amapLocation.getLongitude() != 0)) {
                recorder
                        .sendRawLocation(amapLocation.getLatitude(), amapLocation.getLongitude());
                // 记录时只记录原始点 不记录处理过的可使用点
                PointFileManager.appendPoint(amapLocation.getLatitude()
                        + ","
                        + amapLocation.getLongitude()
                        + ","
                        + amapLocation.getSpeed()
                        + "," + recorder.getPauseState()
                        + "," + 0
                        + "," + amapLocation.getAltitude()
                        + "," + amapLocation.getProvider()
                        + "," + amapLocation.getAccuracy()
                        + "," + DateUtils.getCurrentMillisTimestamp(), currentFileName);
            }
        }
    }

    /**
     * 释放定位客户端资源，移除更新和清除客户端对象
     */
    private void releaseLocationClients() {
        // 释放两个定位客户端的资源
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // The reference is set to null so resumeLocation and later releases can tell that no
        // listener is registered.
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager = null;
        }
        locationClient = null;

    }

    /**
     * 定时任务停止，解锁
     */
    private void cancelTimers() {
        // The wake lock is released only together with routeTimer, so it stays held for as long as
        // that timer exists.
        if (routeTimer != null) {
            routeTimer.cancel();
            routeTimer = null;
            DeviceUtils.releaseWakeLock();
        }
        if (monitorTimer != null) {
            monitorTimer.cancel();
            monitorTimer = null;
        }
    }

    /**
     * 取消注册广播接收器
     */
    private void unregisterStatusReceiver() {
        // If the receiver was never registered, the exception is ignored, so onDestroy still
        // finishes.
        try {
            unregisterReceiver(statusReceiver); // 解除广播接收器注册
        } catch (Exception ignored) {
        }
    }

    /**
     * 处理定时任务，唤醒屏幕，按需启动StepCountUtil计步服务
     *
     * @param isOpenScreen 传给唤醒屏幕的参数
     */
    private void handleTimerTick(int isOpenScreen) {
        // The cache file is read again on every tick, so a run started or ended elsewhere is
        // picked up.
        latestRestoreData = FileUtils.readRestoreData(new File(AppConstants.PathConstants.pointsDirPath, "my_raw_points.txt")); // 读取当前记录数据
        if (recorder.isRecording() && StringDateUtils.isNotBlank(latestRestoreData.startTime)) { // 检查是否正在记录
            // The processed-point counter restarts on each tick while recording.
            locationCount = 0;
            DeviceUtils.wakeUpScreen(context, isOpenScreen); // 唤醒屏幕
            int actionType = latestRestoreData.actionType; // 获取运动类型
            // The step service is started only for action types 0, 1 and 4, and only if it is not
            // already running. It is passed the seconds already elapsed so its timer continues
            // from there.
            if ((actionType == 0 || actionType == 1 || actionType == 4)
                    && !ProtectService.isServiceRunning(StepCountUtil.class.getName(), context)) {
                // 根据运动类型开启计步服务
                Intent mIntent = new Intent(context, StepCountUtil.class);
                // 计算开始运动时间距当前的时间差，启动计定器
                mIntent.putExtra("mTotalTime", getElapsedSeconds(latestRestoreData));
                startService(mIntent);
            }
            if (recorder != null) {
                recorder.initSpeechHelper();
            }
        }
    }


    /**
     * 处理 Android 原生 Location 定位结果，封装后进行数据记录
     *
     * @param location Location
     */
    public void handleLocation(Location location) {
        // elapsedRealtime is monotonic and counts time spent in sleep, so the cached actTime and
        // the point time still move forward if the wall clock is changed.
        long actTime = SystemClock.elapsedRealtime();
        SpUtils.put(RoutePointsRecordService.this,
                "cache_data", "actTime", actTime);
        // 暂停状态不处理
        if (recorder.getPauseState() == 1) {
            return;
        }
        // 刷新当前包含步频的位置信息
        location.setTime(actTime);
        CustomLocation serLocation = recorder.processGpsLocation(location);
        if (serLocation != null) {
            locationCount++;
            // A point is written only while recording is on and not paused, and only if its
            // distance is non-negative. onLocationUpdate is still called with flag so listeners
            // get every processed point.
            boolean flag = recorder.isRecording() && recorder
                    .getPauseState() == 0 && serLocation.distance >= 0;
            if (flag) {
                recorder.writeRecordPoint(serLocation);
            }
            recorder.onLocationUpdate(serLocation, "", flag);
        }
    }

    /**
     * 重新初始化并开始定位,重新注册
     */
    public void restartLocation() {
        releaseLocationClients();
        requestLocation(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy,
                locationIntervalMs);
    }


    public void resumeLocation() {
        // An existing AMap client is simply restarted. Otherwise, with permission, the GPS
        // provider is asked for updates every 2 s and 6 m.
        if (locationClient != null) {
            locationClient.startLocation();
        } else if (locationManager != null &&
                (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 6, gpsListener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        keepAliveHelper = new MockLocationSimulator();
        // DeInit runs before Init so that a native state left over from an earlier service
        // instance is cleared before it is set up again.
        JniClient.DeInit();
        JniClient.Init(); // 初始化JNI
        initRecorder();
        locationCount = 0;
        AppLog.logWithLevel("routeservice", "==============service onCreate==============");
        registerStatusReceiver();
    }

    @Override
    public void onDestroy() {
        // Tracking stops before the location sources are released, and the points writer and JNI
        // are closed only after the timers are cancelled, so no tick or point arrives after they
        // are closed.
        recorder.stopTracking();
        // 启用时停止模拟，否则释放定位资源
        if (ProxyInitializer.isEnabled(this)) {
            keepAliveHelper.stopSimulation();
        } else {
            releaseLocationClients();
        }
        // Resetting actTime to 0 leaves no stale time of last location in the cache once the
        // service is gone.
        SpUtils.put(RoutePointsRecordService.this, "cache_data", "actTime", 0L);
        running = false;
        cancelTimers(); // 关闭监控线程、定时器
        PointFileManager.closePointsWriter(); // 关闭Points
        JniClient.DeInit(); // 关闭JNI
        unregisterStatusReceiver();// 注销广播接收器
        super.onDestroy();
    }

    /**
     * 用于处理高德定位（{@link #locationClient}）的返回结果，先经过自定义定位后再处理
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // This follows the same steps as handleLocation. It also passes the city code, which only
        // the AMap result carries.
        long actTime = SystemClock.elapsedRealtime();
        SpUtils.put(this, "cache_data", "actTime", actTime);
        // 暂停状态不记录
        if (recorder.getPauseState() == 1) {
            return;
        }
        // 刷新当前包含步频的位置信息
        location.setTime(actTime);
        CustomLocation serLocation = recorder.processAmapLocation(location);
        if (serLocation != null) {
            locationCount++;
            boolean flag = recorder.isRecording() && recorder
                    .getPauseState() == 0 && serLocation.distance >= 0;
            if (flag) {
                recorder.writeRecordPoint(serLocation);
            }
            recorder.onLocationUpdate(serLocation, location.getCityCode(), flag);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while already running returns at once, so timers, the foreground state
        // and location requests are set up only once per service life. START_REDELIVER_INTENT asks
        // the system to restart the service with the last intent if it is killed.
        if (running) {
            return START_REDELIVER_INTENT;
        }
        // Clearing the file name makes the next recorded point work it out again from the restore
        // data, so a new run writes to a file named after its own start time.
        currentFileName = null;
        running = true;

        startTimers();
        recorder.startForegroundTracking(intent);
        // 启用时开始模拟，否则重新请求系统定位
        if (ProxyInitializer.isEnabled(this)) {
            keepAliveHelper.startReplay(this);
        } else {
            // Any earlier listener is removed first so gpsListener is not registered twice.
            releaseLocationClients();
            requestLocation(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy, 2 * 1000L);
            recorder.scheduleLocationAlarm();
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTrimMemory(int level) {
        recorder.sendLowMemoryBroadcast(level);
        super.onTrimMemory(level);
    }

    public void startTimers() {
        // Timers are cancelled before new ones are created, so calling this again never leaves two
        // of the same timer running.
        cancelTimers();
        long interval = SpUtils.getRouteInterval(this);
        // A positive stored interval gives ticks with screen wake-up (1) after a 15 s delay. An
        // interval of 0 uses the default period without wake-up. A negative interval starts no
        // route timer, but the monitor timer is still started.
        if (interval > 0) {
            this.cancelTimers();
            routeTimer = new Timer();
            routeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handleTimerTick(1);
                }
            }, 15 * 1000, interval);
        } else if (interval == 0L) {
            this.cancelTimers();
            routeTimer = new Timer();
            routeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handleTimerTick(0);
                }
            }, SpUtils.defaultIntervals[0], SpUtils.defaultIntervals[0]);
        }
        monitorTimer = new Timer();
        monitorTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Every 25 s MonitorService is restarted if it is not running.
                if (!ProtectService.isServiceRunning(MonitorService.class.getName(), getApplicationContext())) {
                    // Android 8.0 及以上且应用不在前台时，以前台服务方式启动
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ActivityStack.isAppForeground(context)) {
                        Intent intent = new Intent(getApplicationContext(), MonitorService.class);
                        startForegroundService(intent);
                    } else {
                        Intent mIntent = new Intent(getApplicationContext(), MonitorService.class);
                        startService(mIntent);
                    }
                }
            }
        }, 25 * 1000, 25 * 1000);
    }


    public class LocalBinder extends Binder {
        RoutePointsRecordService getService() {
            return RoutePointsRecordService.this;
        }
    }

}
