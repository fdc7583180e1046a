/*
 * Runs as an Android service that counts steps from the accelerometer through a native step
 * detector, reconciles them with the system step counter, and writes per-minute counts to point
 * files. onStartCommand restores earlier totals, registers the accelerometer and a pause receiver,
 * and takes a one-shot step counter reading. Each accepted accelerometer event recomputes
 * stepCount and may broadcast it. One Timer carries both the minute task, which logs steps plus a
 * step counter backup, and a self-rescheduling two-second task that tunes the sampling period.
 * Fields are shared between sensor callbacks, timer threads and the receiver, and only the
 * counting inside onSensorChanged is synchronized.
 */
package com.zenrelio.dllw.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.outdoorsport.RestoreData;
import com.zenrelio.dllw.bean.outdoorsport.SportRestoreData;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.jni.StepJniClient;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.utils.PointFileManager;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class StepCountUtil extends Service implements SensorEventListener {
    /**
     * Selects the step detector branch in onSensorChanged when true; registerStepSensor sets it
     * back to false before registering the accelerometer.
     */
    public boolean useStepCounter;
    public static final String STEP_CHANGE_ACTION = "com.zenrelio.dl.STEP_CHANGE_BROADCAST";
    public static final String STEP_STOP_ACTION = "com.zenrelio.dl.STEP_STOP_BROADCAST";
    public static final int SECONDS_PER_MINUTE = 60;
    public static final float SAMPLE_DIVISOR = 20f;
    /**
     * Static flag set true in onStartCommand and false in onDestroy, readable without a service
     * reference.
     */
    public static Boolean serviceRunning = false;
    private SensorManager sensorManager;
    private Timer timer;//计时器
    /**
     * accelCount at the previous minute tick, so the difference gives the samples processed in
     * that minute.
     */
    private int lastAccelCount;
    /**
     * 1 while paused and 0 otherwise; only pauseReceiver sets it, and while it is 1 sensor events
     * and minute logging are skipped.
     */
    private int pauseState;
    public boolean firstStepEvent = true;
    private Intent broadcastIntent = new Intent(STEP_CHANGE_ACTION);
    private String rawFileName;
    /**
     * Seeded from mTotalTime seconds divided by 60, incremented by each minute tick, and used as
     * the divisor for the per-minute rate checks.
     */
    private int elapsedMinutes;// 原始数据秒数，转为此变量用于计算分钟数
    /**
     * Steps carried over from an earlier session or raised from the system counter; accelerometer
     * totals are added on top of it.
     */
    private int baseStepCount;
    private int stepCount;
    /**
     * Raw step counter reading minus hitCount, which puts system steps on the same scale as this
     * session's count.
     */
    private int sysStepCount;
    /**
     * stepCount at the last broadcast, so checkAndBroadcast fires only when the count grows.
     */
    private int lastBroadcastSteps;
    /**
     * Offset subtracted from raw TYPE_STEP_COUNTER readings; it is persisted in SportRestoreData
     * and recomputed when a pause ends.
     */
    private int hitCount;
    /**
     * sysStepCount at the previous minute, used for the backup per-minute delta.
     */
    private int prevSteps;
    private int accelCount;
    /**
     * stepCount at the previous minute tick; the next minute's count is stepCount minus this
     * value.
     */
    private int sensorBaseline;
    /**
     * Accumulated 3000 µs steps added to or subtracted from the 50000 µs sampling period when the
     * event rate is too high or too low.
     */
    private int stepBiasHigh;
    private int stepBiasLow;
    /**
     * eventCounter at the last two-second adjustment, so the difference gives the events in that
     * window.
     */
    private int sampleBase;
    private int eventCounter;
    private int sampleRate;
    /**
     * Holds accelerometer samples processed per second over the last minute, as computed by the
     * minute task.
     */
    private int userAge;
    private long lastStepTime;
    private ContentValues values = new ContentValues();
    /**
     * Cached by getRestoreData and reused on later calls.
     */
    private SportRestoreData restoreData;
    private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean pause = intent.getBooleanExtra("pause", false);
            int newPauseState = (pause ? 1 : 0);
            // On a change from paused to running, realigns hitCount so the current counter reading
            // maps onto the last known count; e.g. a reading of 5000 with stepCount 1200 gives
            // hitCount 3800, so the next sysStepCount starts at 1200.
            if (pauseState == 1 && newPauseState == 0 && sensorManager != null) {
                requestStepCount(sensorManager, new StepCountListener() {
                    public void onStepCount(int sensorSteps) {
                        // Falls back to baseStepCount when no accelerometer steps have been
                        // counted yet.
                        int lastCount = (stepCount > 0 ? stepCount : baseStepCount);
                        int delta = sensorSteps - lastCount;
                        if (delta >= 0) {
                            hitCount = delta;
                        } else {
                            // A reading below the last count would give a negative offset, so the
                            // offset is cleared instead.
                            hitCount = 0;
                        }
                    }
                });
            }
            // Stored only after the check, so the previous state is still available for the
            // comparison above.
            pauseState = newPauseState;
        }
    };

    /**
     * 根据每秒事件数调整传感器采样率
     */
    private void scheduleSensorAdjust() {
        // Stops rescheduling once cancelTimer has nulled the shared timer.
        if (timer != null) {
            timer.schedule(new TimerTask() {
                public void run() {
                    // Events per second over the two-second window; e.g. 70 new events give 35,
                    // which is above 30, so the period becomes 50000 + 3000 = 53000 µs and
                    // delivery slows; below 18 the period shrinks by 3000 µs on each tick instead.
                    sampleRate = (eventCounter - sampleBase) / 2;
                    sampleBase = eventCounter;
                    if (sampleRate > 30) {
                        stepBiasHigh += 3000;
                        resetSensorRate(50000 + stepBiasHigh);
                    } else if (sampleRate < 18) {
                        stepBiasLow += 3000;
                        resetSensorRate(50000 - stepBiasLow);
                    }

                    // Re-arms itself on the same timer, so the adjustment repeats every two
                    // seconds until the timer is cancelled.
                    scheduleSensorAdjust();
                }
            }, 2000);
        }
    }

    /**
     * Cancels both the minute task and the adjust chain, and nulls the field so
     * scheduleSensorAdjust stops re-arming.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * 注册加速度传感器并开始分钟计时
     */
    private void registerStepSensor() {
        // Clears step detector mode, so from here on onSensorChanged counts only accelerometer
        // events.
        useStepCounter = false;
        Sensor mSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (mSensor != null) {
            // 50000 µs is about 20 samples per second; one manufacturer string raises it to 60500
            // µs.
            int samplePeriodUs = 50000;
            if (DeviceUtils.getManufacturer().equals("OPPO")) {
                samplePeriodUs = samplePeriodUs + 10500;
            }
            sensorManager.registerListener(this, mSensor, samplePeriodUs);
            // The minute timer starts only when an accelerometer exists, so no per-minute logging
            // happens without one.
            startMinuteTimer();//开始分钟数计时
        }
    }

    /**
     * 从系统获取步数
     */
    @TargetApi(19)
    public static void requestStepCount(SensorManager sm,
                                        final StepCountListener c) {
        // Registers a throwaway listener that passes one positive reading to the callback and then
        // unregisters itself, so each call yields at most one value, delivered later on a sensor
        // callback rather than before this method returns.
        Sensor stepCounter = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        sm.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event != null) {
                    if (event.sensor != null
                            && event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                        float steps = event.values[0];
                        if (steps > 0)// 过滤非正值
                        {
                            c.onStepCount((int) steps);
                        }
                    }
                    // Unregisters after the first non-null event, even when that value was
                    // filtered out.
                    sm.unregisterListener(this);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        }, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /*发送广播*/
    private void sendStepBroadcast() {
        // Prefers the system count when it is ahead and plausible; e.g. sysStepCount 1200,
        // stepCount 1000 and 10 minutes gives 120 per minute, so 1200 is sent, while stepCount
        // 3000 over 10 minutes (300 per minute) sends nothing.
        if (sysStepCount > stepCount && elapsedMinutes > 0
                && (sysStepCount / elapsedMinutes) < 240)// 判断系统步数比传感器多，且系统每分钟步数在正常范围内
        {
            broadcastIntent.putExtra("stepCount", String.valueOf(sysStepCount));
        } else if (elapsedMinutes > 0 && (stepCount / elapsedMinutes) > 240)// 分钟步数异常，不做广播
        {
            return;
        } else {
            broadcastIntent.putExtra("stepCount", String.valueOf(stepCount));
        }
        // The raw system count goes out as an int extra next to the string stepCount, on the
        // reused broadcastIntent.
        broadcastIntent.putExtra("sysCurStepCount", sysStepCount);
        sendBroadcast(broadcastIntent);
    }

    /**
     * 记录每分钟的步数
     */
    private void startMinuteTimer() {
        // 开启每1分钟计算步数程序
        cancelTimer();
        // A new Timer is needed because a cancelled java.util.Timer cannot schedule again.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // First runs after 60 s and then every 60 s; paused minutes log nothing, so
                // elapsedMinutes does not advance during a pause.
                if (pauseState != 1) {
                    if (StringDateUtils.isBlank(rawFileName)) {
                        RestoreData rs = FileUtils.readRestoreData(new File("/Points", "my_raw_points.txt"));
                        rawFileName = "step_raw_" + rs.startTime + ".txt";
                    }
                    // e.g. 1200 new samples in a minute give 20, which is inside 18..30, so it is
                    // passed to the native client.
                    userAge = (accelCount - lastAccelCount) / SECONDS_PER_MINUTE;// 每秒加速度采样数
                    lastAccelCount = accelCount;
                    if (userAge >= 18 && userAge <= 30) {
                        StepJniClient.setMaxValue(userAge);
                    }
                    // Steps counted this minute; values above 240 or below 30 are logged as 0,
                    // e.g. 250 and 25 both become 0.
                    int minStepCount = stepCount - sensorBaseline;
                    if (minStepCount > 240 || minStepCount < 30 || minStepCount <= 0) {
                        minStepCount = 0;
                    }
                    // Incremented before writing, so each line is numbered by the minute it
                    // closes.
                    elapsedMinutes++;
                    PointFileManager.writeStep(elapsedMinutes + ":"
                            + minStepCount);
                    // The baseline moves even when the minute was logged as 0, so discarded steps
                    // do not spill into the next minute.
                    sensorBaseline = stepCount;
                    if (sensorManager != null) {
                        // Writes a backup line from the system counter only once hitCount is
                        // known, asynchronously when the reading arrives, with the same 30..240
                        // filter applied to the change since prevSteps.
                        requestStepCount(sensorManager, new StepCountListener() {

                            @Override
                            public void onStepCount(int step) {
                                if (hitCount > 0) {
                                    sysStepCount = step - hitCount;
                                    if (sysStepCount > 0) {// 非0值
                                        int delta = sysStepCount - prevSteps;
                                        if (delta > 240 || delta < 30 || delta <= 0) {
                                            delta = 0;
                                        }
                                        PointFileManager.writeStepBackup(elapsedMinutes + ":"
                                                + delta);
                                        prevSteps = sysStepCount;
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }, 60000, 60000);
        // 开启自调整采样率逻辑
        scheduleSensorAdjust();
    }

    /**
     * 每分钟记录步数
     */
    private void startFallbackTimer() {
        // 开启每1分钟计算步数程序
        cancelTimer();
        // Lighter minute logger with the same bookkeeping but a 220 ceiling, no pause check, no
        // step counter backup and no rate adjustment.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                int minStepCount = stepCount - sensorBaseline;
                if (minStepCount > 220 || minStepCount < 30 || minStepCount <= 0) {
                    minStepCount = 0;
                }
                elapsedMinutes++;
                PointFileManager.writeStep(elapsedMinutes + ":"
                        + minStepCount);
                sensorBaseline = stepCount;
            }
        }, 60000, 60000);
    }

    public void unregisterSensor() {
        // Removes this service's own registrations; the one-shot listeners made by
        // requestStepCount are separate objects and stay unaffected.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 检测步数变化，并广播
     */
    public void checkAndBroadcast() {
        // Needs at least 10 steps and growth since the last broadcast; if no user id is set, the
        // service stops after broadcasting.
        if (stepCount < 10 || stepCount <= lastBroadcastSteps) {
            return;
        }
        lastBroadcastSteps = stepCount;
        sendStepBroadcast();
        if (StringDateUtils.isBlank(App.getUserId())) {
            this.stopSelf();
        }
    }

    protected SportRestoreData getRestoreData() {
        // Loads lazily from the database by user id and creates an unsaved record if none exists;
        // returns null when no user id is set and nothing is cached. Integer.valueOf throws
        // NumberFormatException for a non-numeric id.
        if (null == restoreData && StringDateUtils.isNotBlank(App.getUserId())) {
            restoreData = (SportRestoreData) DataObjectDao.getInstance().findFirstByField("userId", App.getUserId(), SportRestoreData.class);
            if (null == restoreData) {
                restoreData = new SportRestoreData();
                restoreData.userId = Integer.valueOf(App.getUserId());
            }
        }
        return restoreData;
    }

    public void resetSensorRate(int SAMPLE_RATE_US) {
        // 采样间隔不超过2000微秒时只清除下调偏移，不重新注册
        if (SAMPLE_RATE_US <= 2000) {
            stepBiasLow = 0;
            return;
        }
        if (SAMPLE_RATE_US < 2000)
            SAMPLE_RATE_US = 2000;
        // Unregisters before registering, so only the new accelerometer registration remains.
        unregisterSensor();
        sensorManager.registerListener(this, sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SAMPLE_RATE_US);
    }

    public void setupSensorsAndReceiver() {
        // Drops any earlier registration first, because each onStartCommand calls this again.
        unregisterSensor();
        // 注册传感器
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        registerStepSensor();
        // 注册暂停状态广播
        try {
            IntentFilter pauseFilter = new IntentFilter();
            pauseFilter.addAction("com.zenrelio.dllw.PB_STATUS_CHANGE");
            // From API 33 a receiver must declare its export state, and not-exported limits it to
            // this app's broadcasts; registration failures are swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(pauseReceiver, pauseFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(pauseReceiver, pauseFilter);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Tears down in order: the flag, the sensor listener, the pause receiver, the native
        // detector, the timers, then the step file writers. unregisterReceiver throws if the
        // receiver was never registered, hence the catch.
        super.onDestroy();
        serviceRunning = false;
        unregisterSensor();
        try {
            unregisterReceiver(pauseReceiver);
        } catch (Exception e) {
        }
        StepJniClient.DeInit();
        cancelTimer();
        PointFileManager.closeStepsWriters();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Paused events are dropped entirely, so neither the counters nor the event rate advance.
        if (pauseState == 1) {
            return;
        }
        Sensor sensor = event.sensor;
        synchronized (this) {
            if (!useStepCounter && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {// 加速度传感器计步
                eventCounter++;
                // Thins events to about 20 per second; with sampleRate 60 the ratio is 3, so only
                // events where eventCounter is a multiple of 3 reach the native detector.
                int sampleRatio = sampleRate / 20;
                if (sampleRatio > 1 && (eventCounter % sampleRatio) > 0) {
                    return;
                }
                // stepCount is assigned the base plus the native return value, not incremented.
                stepCount = baseStepCount
                        + StepJniClient.didUpdateAcceleromterData(
                        event.values[0], event.values[1], event.values[2]);
                accelCount++;
                checkAndBroadcast();
            } else if (useStepCounter
                    && sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {// 计步检测传感器
                long now = SystemClock.elapsedRealtime();
                // Two detector events within 200 ms switch back to accelerometer counting through
                // registerStepSensor, which clears useStepCounter and restarts the minute timer.
                if (now - lastStepTime <= 200) {
                    unregisterSensor();
                    registerStepSensor();
                    return;
                }
                lastStepTime = now;
                // The first detector event starts the count from the carried-over base.
                if (firstStepEvent) {// 首次事件从基础步数开始
                    stepCount = baseStepCount;
                    firstStepEvent = false;
                }
                stepCount++;
                checkAndBroadcast();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a user id the service stops and asks not to be restarted.
        if (StringDateUtils.isBlank(App.getUserId())) {
            this.stopSelf();
            return START_NOT_STICKY;
        }
        // The native detector is initialised on every start command and released in onDestroy.
        StepJniClient.Init();
        serviceRunning = true;
        if (intent != null) {
            int totalTime = intent.getIntExtra("mTotalTime", 0);
            if (totalTime > 0) {
                // Integer division, e.g. mTotalTime 150 s gives 2 minutes.
                elapsedMinutes = totalTime / SECONDS_PER_MINUTE;
            }
        }
        // Resumes a session: the larger of the stored and file step counts becomes the base, and
        // the saved hitCount is reused.
        if (PointFileManager.hasRawPoints()) {
            baseStepCount = getRestoreData().stepCount;
            int[] s = PointFileManager.readStepCount();
            if (baseStepCount < s[0]) {
                baseStepCount = s[0];
            }
            // Reads the field that the getRestoreData call above has filled.
            hitCount = restoreData.hitCount;
            // Seeds the minute baselines only when none are set, so a redelivered start does not
            // reset them.
            if (sensorBaseline == 0) {
                sensorBaseline = baseStepCount;
                prevSteps = sensorBaseline;
            }
            RestoreData rs = FileUtils.readRestoreData(new File("/Points",
                    "my_raw_points.txt"));
            rawFileName = "step_raw" + rs.startTime + ".txt";
        }
        setupSensorsAndReceiver();
        // A first reading with no stored offset becomes hitCount and is saved, updating the row by
        // id or inserting it. With a known offset, e.g. reading 8000 and hitCount 7000,
        // sysStepCount is 1000, which raises a base of 900 to 1000 and is then broadcast.
        requestStepCount(sensorManager, new StepCountListener() {
            public void onStepCount(int sensorSteps) {
                if (hitCount == 0) {// 第一次获得的值为偏差值
                    hitCount = sensorSteps;
                    SportRestoreData data = getRestoreData();
                    if (null != data && data.hitCount == 0) {
                        data.hitCount = hitCount;
                        if (data.getId() > 0) {
                            ContentValues values = new ContentValues();
                            values.put("hitCount", data.hitCount);
                            DataObjectDao.getInstance().updateRowById(data.getId(), values, SportRestoreData.class);
                        } else {
                            DataObjectDao.getInstance().saveIfAbsent(data);
                        }
                    }
                } else {// 以后每次减去偏差值
                    sysStepCount = sensorSteps - hitCount;
                    if (sysStepCount > baseStepCount) {
                        baseStepCount = sysStepCount;
                    }
                    sendStepBroadcast();
                }
            }
        });

        // If the service is killed, the system restarts it and redelivers the last intent, so
        // mTotalTime is read again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Receives the single reading delivered by each requestStepCount call.
     */
    public interface StepCountListener {

        void onStepCount(int c);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
