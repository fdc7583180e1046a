/*
 * Tracks outdoor-sport distance by combining location fixes with step counts, so distance keeps
 * growing when GPS is lost. At warm-up it rebuilds the prior distance from a raw points file and
 * the per-user SportRestoreData row. Each location is first raised to a step-based distance when
 * needed, then applied: it is added to the totals, step checkpoints are persisted, it is
 * broadcast, and kilometer splits are checked. GPS fixes also calibrate stride. Step-change
 * broadcasts build synthetic "step" locations and send them back through onLocationUpdate. The GPS
 * totals (totalDistance, kmRemainder) and the step totals (stepTotalDistance, stepCountDistance)
 * are kept side by side, and applyLocation briefly swaps them in for step locations.
 */
package com.zenrelio.dllw.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.activities.outdoorsports.OutdoorSportDataActivity;
import com.zenrelio.dllw.bean.outdoorsport.CustomLocation;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.bean.outdoorsport.SportRestoreData;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.utils.RunStatsUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.VoicePlayer;
import app.dao.sport.RunPacerDao;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class StepAssistedLocationService extends RouteTracker {

    /**
     * Active seconds at the last recorded kilometer split; zero means no split has been compared
     * yet, which makes updateKilometerProgress seed it from the first stored pacer item.
     */
    protected int elapsedSeconds;
    /**
     * Highest whole kilometer already handled; updateKilometerProgress returns early unless the
     * total reaches a larger one.
     */
    protected int completedKm;
    /**
     * -------------------------------------- Step Tracking State ---------------------------------- *
     */
    protected int stepCount;
    /**
     * Step count at the previous kilometer split, used to get the steps taken in each kilometer.
     */
    protected int lastStepCount;
    /**
     * System step count relative to restoreData.hitCount, set by the sensor callback or by the
     * step broadcast.
     */
    private int sysStepCount;
    /**
     * Holds seconds, not steps: the part of an overshooting split's time that is carried into the
     * next split.
     */
    private int leftoverSteps;
    /**
     * Metres into the current kilometer; split processing starts only once it reaches 1000.
     */
    private float kmRemainder;
    /**
     * Start time string read lazily from the points file on the first split.
     */
    private String recordStartTime;
    /**
     * -------------------------------------- Classes Properties ---------------------------------- *
     */
    protected VoicePlayer voiceBroadcaster;
    /**
     * Created in onInitialize, so it is null before that hook runs.
     */
    private RunPacerDao pacerDao;
    /**
     * Cached per-user restore row, created on demand by ensureRestoreData and re-read from the
     * database in several places.
     */
    private SportRestoreData restoreData;

    /**
     * -------------------------------------- History Data ---------------------------------- *
     */
    /**
     * historical data included
     */
    private float historyDistance;
    /**
     * Running distance from location fixes plus history; for step locations it is briefly replaced
     * by stepTotalDistance inside applyLocation.
     */
    private float totalDistance;
    /**
     * 上次同步的距离
     */
    private float lastSyncDistance;
    /**
     * 最近一次步幅校准的时间
     */
    private long lastStrideCalibrationTime;
    /**
     * 最后一次GPS时间
     */
    private long lastGpsTime;
    /**
     * 轻轻步数状态（第一段）
     */
    private int gpsLossStepCount;
    /**
     * 轻轻步数状态（第二段）
     */
    private int gpsLossUnitSteps;
    /**
     * 是否已经获取历史数据
     */
    private boolean historyLoaded;
    /**
     * --------------------------------------  GPS 状态 ---------------------------------- *
     */
    private int strideSampleSteps;
    /**
     * Distance from steps counted since gpsLossStepCount, at the current stride.
     */
    private float stepDistance;
    /**
     * Last step-derived distance, persisted as tempDistance; while positive, the next reset
     * location clears it and rebases the step checkpoints.
     */
    private float minStepDistance;
    /**
     * Lazily set bounds, 0.5× and 1.5× the theoretical steps per kilometer, used to accept a
     * stride sample.
     */
    private int minStrideSteps;
    private int maxStrideSteps;
    private int stepSampleCount = 0;
    /**
     * Whether the step sensor has produced a plausible metres-per-step ratio; cached in
     * preferences across runs.
     */
    private boolean sensorValid = false;
    /**
     * Ensures the over-speed warning is spoken at most once per instance.
     */
    private boolean supermanNotified = false;
    /**
     * --------------------------------------  步数定位切换 ---------------------------------- *
     */
    private float stepCountDistance;
    /**
     * Step-based counterpart of totalDistance; it is raised to totalDistance whenever it falls
     * behind, so it never restarts below the GPS total.
     */
    private float stepTotalDistance;
    /**
     * Loads the cached sensor-validity flag so a sensor verified in an earlier run is not checked
     * again.
     */
    public StepAssistedLocationService(Context context) {
        super(context);
        sensorValid = (boolean) SpUtils.getValue(context, "cache_data", "validSensor", false);
    }


    /**
     * Releases any pending voice prompt; voiceBroadcaster stays null until onInitialize has run.
     */
    @Override
    protected void onTrackingStart() {
        if (voiceBroadcaster != null) {
            voiceBroadcaster.releasePrompt();
        }
    }

    /**
     * Persists the GPS-fixed flag into the restore row, creating the row if needed; it does
     * nothing when there is no user id.
     */
    protected void saveGpsFix(int fix) {
        SportRestoreData restore = ensureRestoreData();
        if (restore != null) {
            ContentValues updateValues = new ContentValues();
            updateValues.put("gpsFix", fix);
            DataObjectDao.getInstance().updateRowById(restore.getId(), updateValues, SportRestoreData.class);
        }
    }


    /**
     * Resets split counters and rebuilds historyDistance, gpsFixed and the step checkpoints, so a
     * restarted session continues from its earlier distance.
     */
    @Override
    protected void onWarmUpDone() {
        historyDistance = 0;
        elapsedSeconds = 0;
        kmRemainder = 0;
        // 历史数据读取
        File recordFile = new File(AppConstants.PathConstants.pointsDirPath, "my_raw_points.txt");
        if (recordFile.exists() && recordFile.length() > 0) {
            List<FileUtils.RecordPoint> recordPoints = FileUtils.readRecordPoints(recordFile);
            int size = recordPoints.size();
            if (size > 0) {
                // With history present, the next GPS distance is kept instead of being zeroed by
                // onLocationUpdate.
                adjustEnabled = false;
                lastLatLng = recordPoints.get(size - 1).latLng;
                if (size >= 2) {
                    LatLng lastLat = null;
                    for (int i = 0; i < size; i++) {
                        FileUtils.RecordPoint item = recordPoints.get(i);
                        // At i = 0 lastLat is null, so the check never reads index -1. A segment
                        // counts only when the previous point's pointType is not 1, and a positive
                        // heading on a point is used as its segment length. Example: A, B with
                        // heading 0, C with heading 12 adds the distance from A to B, then 12.
                        if (lastLat != null && recordPoints.get(i - 1).pointType != 1) {
                            if (item.heading > 0) {
                                historyDistance += item.heading;
                            } else {
                                historyDistance += JsonUtils.getDistance(lastLat, item.latLng);
                            }
                        }
                        // Any point labelled gps marks the session as GPS-fixed.
                        if (!gpsFixed && "gps".equalsIgnoreCase(item.label)) {
                            gpsFixed = true;
                        }
                        lastLat = item.latLng;
                    }
                    // The loop never adds the first point's own heading, so it is added here.
                    if (size > 0 && recordPoints.get(0).heading > 0) {
                        historyDistance += recordPoints.get(0).heading;
                    }
                }
            }
        }

        restoreData = (SportRestoreData) DataObjectDao.getInstance().findFirstByField("userId", App.getUserId(), SportRestoreData.class);
        if (restoreData != null) {
            // The persisted total wins when it is larger than the file-derived one.
            gpsFixed = gpsFixed || restoreData.gpsFix == 1;
            if (restoreData.mTotalDistance > historyDistance) {
                historyDistance = restoreData.mTotalDistance;
            }
            gpsLossStepCount = restoreData.gpsLossStepCount;
            gpsLossUnitSteps = restoreData.gpsLossUnitStepCount;
            // Rows without a unit step count fall back to gpsLossStepCount.
            if (gpsLossUnitSteps == 0) {
                gpsLossUnitSteps = gpsLossStepCount;
            }
            minStepDistance = restoreData.tempDistance;
        }

        // Last broadcast time in elapsedRealtime milliseconds, written by broadcastLocation; the
        // step receiver measures its 2-second gap from it.
        lastGpsTime = (long) SpUtils.getValue(appContext, "route_service_data", "locGpsLastTime", 0l);
        totalDistance = historyDistance;
        lastSyncDistance = totalDistance;
        if (historyDistance > 0) {
            // The cast applies before the division. Example: 2350.7 m gives completedKm 2 and
            // kmRemainder 350.7.
            completedKm = (int) historyDistance / 1000;
            kmRemainder = historyDistance % 1000;
        }
        // Step-location synthesis in stepChangeReceiver waits for this flag once warm-up has been
        // reached.
        historyLoaded = true;
    }


    @Override
    public void onLocationUpdate(CustomLocation location, String cityCode, boolean enabled) {
        // Kept as the template that stepChangeReceiver fills in to build synthetic step locations.
        stepLocation = location;
        // While adjustEnabled is set, only step-derived distances count; GPS distances are zeroed.
        if (adjustEnabled && !location.isStepDis) {
            location.distance = 0;
        }

        // For action types 0 or 4, an unpaused GPS jump over 200 m may be replaced by step
        // distance. Because of this guard, location.distance is never zero inside
        // correctDistanceWithSteps.
        if ((actionType == 0 || actionType == 4) && location.distance > 200 && !location.ignoreLoc) {
            if (getPauseState() == 0) {
                if (restoreData == null) ensureRestoreData();
                // With no system step count yet, one sensor reading is requested and this location
                // is applied only from the callback. If hitCount is not positive there, the
                // location is never applied.
                if (sysStepCount == 0) {

                    StepCountUtil.requestStepCount((SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE), new StepCountUtil.StepCountListener() {
                        @Override
                        public void onStepCount(int event) {
                            if (restoreData == null || restoreData.hitCount == 0) {
                                restoreData = (SportRestoreData) DataObjectDao.getInstance().findFirstByField("userId", App.getUserId(), SportRestoreData.class);
                            }
                            if (restoreData != null && restoreData.hitCount > 0) {
                                sysStepCount = event - restoreData.hitCount;
                                correctDistanceWithSteps(location);
                                applyLocation(location, cityCode, enabled);
                            }
                        }
                    });
                    // 拿到系统步数后在回调中处理定位点
                    return;
                } else {
                    correctDistanceWithSteps(location);
                }

            }
        }

        applyLocation(location, cityCode, enabled);
    }

    /**
     * The third parameter is the caller's enabled flag; step locations pass false, so they never
     * clear the pending step distance.
     */
    private void applyLocation(CustomLocation location, String cityCode, boolean reset) {
        if (restoreData != null) {
            // Records the step count this location was handled at, so the next correction counts
            // only newer steps.
            restoreData.sysLastStepCount = sysStepCount;
        }

        // Holds the GPS totals while a step location swaps in the step totals; they are restored
        // at the end of this method.
        float usedDistance = 0f;
        float usedKmRemainder = 0f;
        // 累计距离
        if (recording) {
            if ((location.distance > 0) && (getPauseState() == 0)) {
                // For step locations, broadcasting and kilometer progress see the step totals
                // instead of adding this distance to the GPS totals.
                if (location.ignoreLoc) {
                    usedDistance = totalDistance;
                    usedKmRemainder = kmRemainder;
                    totalDistance = stepTotalDistance;
                    kmRemainder = stepCountDistance;
                } else {
                    totalDistance += location.distance;
                    kmRemainder += location.distance;
                }
            }
            // After the first location while recording, later GPS distances are no longer zeroed.
            adjustEnabled = false;
        }

        boolean isGps = "gps".equalsIgnoreCase(location.getProvider());
        // A pending step distance is cleared only by a reset location. The step checkpoints then
        // jump to the current stepCount, so step distance restarts from here.
        if (minStepDistance > 0) {
            if (reset) {
                minStepDistance = 0;
                ContentValues updateValues = new ContentValues();
                if (restoreData != null) {
                    restoreData.tempDistance = 0;
                    updateValues.put("tempDistance", 0);
                }

                //第一段轻轻步数，gps定位失步
                if (stepCount > 0 && gpsLossStepCount < stepCount) {
                    gpsLossStepCount = stepCount;
                    gpsLossUnitSteps = stepCount;
                    ensureRestoreData();
                    if (restoreData != null) {
                        updateValues.put("gpsLossStepCount", gpsLossStepCount);
                        updateValues.put("gpsLossUnitStepCount", gpsLossUnitSteps);
                    }
                }
                // updateValues is non-empty only when restoreData exists, so getId is not called
                // on null.
                if (updateValues.size() > 0) {
                    DataObjectDao.getInstance().updateRowById(restoreData.getId(), updateValues, SportRestoreData.class);
                }

            }
        } else {
            // With no pending step distance, any GPS fix or reset location rebases the step
            // checkpoints in the same way.
            if (isGps || reset) {
                //第一段轻轻步数，gps定位失步
                ContentValues updateValues = new ContentValues();
                if (stepCount > 0 && gpsLossStepCount < stepCount) {
                    gpsLossStepCount = stepCount;
                    gpsLossUnitSteps = stepCount;
                    ensureRestoreData();
                    if (restoreData != null) {
                        updateValues.put("gpsLossStepCount", gpsLossStepCount);
                        updateValues.put("gpsLossUnitStepCount", gpsLossUnitSteps);
                    }
                }
                if (updateValues.size() > 0) {
                    DataObjectDao.getInstance().updateRowById(restoreData.getId(), updateValues, SportRestoreData.class);
                }
            }
        }


        // For step locations this broadcasts the swapped-in step totals.
        broadcastLocation(location, cityCode);

        // Runs before the swap is undone, so a step location can complete a kilometer.
        updateKilometerProgress(totalDistance);
        // gps修复信息记录
        if (isGps) {
            //gps信号首次接收处理
            lastGpsTime = SystemClock.elapsedRealtime();

            // Stride is calibrated against the cumulative distance carried by the GPS location.
            if ((actionType == 0 || actionType == 4)) {
                // 获取步幅
                calibrateStride(location.totalDistance);
                // On the first GPS fix, the calibration baseline moves to the current total and
                // the fix is persisted.
                if (!gpsFixed) {
                    lastSyncDistance = totalDistance;
                    gpsFixed = true;
                    saveGpsFix(1);
                }
            }
        }

        if (location.ignoreLoc && usedDistance > 0) {
            totalDistance = usedDistance;
            kmRemainder = usedKmRemainder;
        }
    }

    /**
     * 用步数修正当前定位点距离
     *
     * @param location 当前定位点
     */
    private void correctDistanceWithSteps(CustomLocation location) {
        // Raises the location's distance to the step-based distance when that is longer and
        // plausible. Example: 300 new steps at 0.8 m is 240 m; GPS reported 220 m at 3 m/s, so the
        // scaled speed is 3 × 240 / 220 ≈ 3.27 m/s, under 10, and the distance becomes 240 m. The
        // distance is never lowered.
        if (restoreData != null) {
            int diffStep = sysStepCount - restoreData.sysLastStepCount;
            if (diffStep > 0) {
                float dis = diffStep * (stepLength == 0 ? defaultStepLength : stepLength);
                //速度校验
                float speed = location.getSpeed() * (dis / location.distance); //转换为步数距离的速度
                if (dis > location.distance && speed < 10.0F) {
                    location.distance = dis;
                }
            }
        }
    }

    /**
     * Loads the user's restore row or creates and saves a new one. It returns null while the user
     * id is blank, and Integer.valueOf throws if the id is not numeric.
     */
    protected SportRestoreData ensureRestoreData() {
        if (restoreData == null && StringDateUtils.isNotBlank(App.getUserId())) {
            restoreData = (SportRestoreData) DataObjectDao.getInstance().findFirstByField("userId", App.getUserId(), SportRestoreData.class);
            if (restoreData == null) {
                restoreData = new SportRestoreData();
                restoreData.userId = Integer.valueOf(App.getUserId());
                DataObjectDao.getInstance().saveIfAbsent(restoreData);
            }
        }
        return restoreData;
    }

    /**
     * 位置广播
     */
    private void broadcastLocation(CustomLocation location, String cityCode) {
        locationChangeIntent.putExtra("com.zenrelio.dllw.location", location);
        locationChangeIntent.putExtra("distance", location.distance);
        if (totalDistance > stepTotalDistance) {
            locationChangeIntent.putExtra("mTotalDistance", totalDistance);
        } else {
            locationChangeIntent.putExtra("mTotalDistance", stepTotalDistance);
        }

        locationChangeIntent.putExtra("latlng", location.latlng);
        locationChangeIntent.putExtra("citycode", cityCode);
        locationChangeIntent.putExtra("overSpeed", RunStatsUtils.isFastRun);
        locationChangeIntent.putExtra("com.zenrelio.dllw.adjustlocation", location.adjustLatlng);
        appContext.sendBroadcast(locationChangeIntent);
        SpUtils.putValue(appContext, "route_service_data", "locGpsLastTime", SystemClock.elapsedRealtime());
    }


    /**
     * Action types 0, 3 and 4 get fresh intents to the outdoor data activity; other types keep the
     * intents already held. The action intent copies the activity intent's extras and also carries
     * the activity intent itself.
     */
    @Override
    protected void onServiceStart(Intent startIntent) {
        // 设置新的Intents信息
        if (0 == actionType || 3 == actionType || 4 == actionType) {
            activityIntent = new Intent(appContext, OutdoorSportDataActivity.class);
            actionIntent = new Intent(appContext, OutdoorSportDataActivity.class);
        }
        activityIntent.putExtra("restore", 1);
        activityIntent.putExtra("change", true);

        actionIntent.putExtras(activityIntent.getExtras());
        actionIntent.putExtra("notificationIntent", activityIntent);
        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }


    /**
     * Must run before any kilometer split or voice call, because both use these objects.
     */
    @Override
    protected void onInitialize(Context appContext) {
        pacerDao = new RunPacerDao();
        voiceBroadcaster = VoicePlayer.getInstance(appContext);
    }

    /**
     * Runs only while stepLength is unset and GPS is fixed. It checks each stretch of at least
     * 1000 m since lastSyncDistance. Example: a 0.8 m default gives 1250 standard steps and bounds
     * 625 to 1875; 1100 m with 1400 steps saves a stride of about 0.786 m. The baseline distance
     * moves even when a sample is rejected, but strideSampleSteps advances only on acceptance.
     */
    public void calibrateStride(float totalDistance) {
        if (actionType == 0 || actionType == 4) {
            lastStrideCalibrationTime = SystemClock.elapsedRealtime();
            if (defaultStepLength == 0) {
                defaultStepLength = RunStatsUtils.getDefaultStepLength();
            }
            if (stepLength == 0 && gpsFixed) {
                //gps可用累积步幅调整
                if (stepCount > 0) {
                    float dis = totalDistance - lastSyncDistance;
                    if (dis >= 1000) {
                        int diffSteps = stepCount - strideSampleSteps;
                        if (minStrideSteps == 0) {
                            int standardSteps = (int) (1000f / defaultStepLength);
                            minStrideSteps = standardSteps / 2;
                            maxStrideSteps = (int) (standardSteps * 1.5);
                        }
                        // 一公里步数在理论值的一半到一倍半之间有效
                        if (diffSteps > minStrideSteps && diffSteps < maxStrideSteps) {
                            //当前gps校准的距离中记录步幅
                            strideSampleSteps = stepCount;
                            DataObjectDao.getInstance().saveIfAbsent(new SportRestoreData.StrideBean(App.getUserId(), dis / diffSteps, actionType));

                            // Once RunStatsUtils returns a nonzero stride, stepLength is set and
                            // calibration stops.
                            stepLength = RunStatsUtils.getStepLength(actionType);
                        }
                        lastSyncDistance = totalDistance;
                    }
                }
            }

        }
    }

    public synchronized void updateTotalDistance(float locDistance2) {

    }

    /**
     * 公里进度更新
     */
    public void updateKilometerProgress(float totalDistance) {
        // Serializes the split bookkeeping, because several fields are read and rewritten
        // together.
        synchronized (this) {
            // Quick exit until at least 1000 m have been added since the last split.
            if (kmRemainder < 1000) {
                return;
            }
            if (StringDateUtils.isBlank(recordStartTime)) {
                recordStartTime = FileUtils.readRestoreData(new File(AppConstants.PathConstants.pointsDirPath, "my_raw_points.txt")).startTime;
            }
            if (StringDateUtils.isBlank(recordStartTime)) {
                return;
            }
            long timeBegin = DateUtils.parseDateMillis(recordStartTime, DateUtils.DATETIME_FORMAT);
            int pausedTime = 0;

            // Re-read on each split so the latest pause duration is subtracted.
            restoreData = (SportRestoreData) DataObjectDao.getInstance().findFirstByField("userId", App.getUserId(), SportRestoreData.class);
            if (restoreData != null) {
                pausedTime = restoreData.pauseDuration;
            }

            int elapsedTime = 0;
            if (timeBegin > 0) {
                Date now = new Date();
                // Active seconds are wall-clock seconds since the start minus paused seconds.
                elapsedTime = (int) (now.getTime() - timeBegin) / 1000 - pausedTime;
            }
            // No split is recorded in the first minute of active time.
            if (elapsedTime <= 60) {
                return;
            }
            // On the first comparison, the baseline seconds and kilometer come from the earliest
            // stored pacer item.
            if (elapsedSeconds == 0) {//第一次对比用第一公里替换
                RunPacerItem firstItem = pacerDao.findTopByDistance(App.getUserId(), recordStartTime, HnjcDbHelper.acquireWritableDb());
                if (firstItem != null) {
                    elapsedSeconds = firstItem.getDuration();
                    completedKm = firstItem.getDistanceKM();
                }
            }

            int second_diff = elapsedTime - elapsedSeconds;

            // Example: 3050 m gives km 3; if completedKm is already 3, nothing more happens.
            int km = (int) (totalDistance / 1000);
            if (km < 1) { //小于1公里
                return;
            } else {
                if (km <= completedKm) {
                    return;
                } else {
                    completedKm = km;
                }
            }
            //创建动显示，语音播报项
            if (actionType != 2 || ((int) SpUtils.getValue(appContext, "route_service_data", "running", 0)) == 0) {
                if (totalDistance % 1000 < 100 && (int) SpUtils.getValue(appContext, "route_service_data", "sound_mile", 0) < km) {
                    SpUtils.putValue(appContext, "route_service_data", "sound_mile", km);
                    String totalKm = new DecimalFormat("00.00").format((int) totalDistance / 1000); //总公里数
                    String timeStr = StringUtils.formatSeconds(elapsedTime);
                    //语音播报
                    announceProgress(timeStr, second_diff, totalKm);
                }
            }

            int step_diff = 0;
            if (actionType != 3) {
                // kmRemainder still holds the pre-split metres here. Example: 1020 m in 150 s is
                // 24.48 km/h, which is over 24, so the run is flagged as fast.
                if (kmRemainder / second_diff * 3.6f > 24.0f) {
                    RunStatsUtils.isFastRun = true;
                }
                step_diff = stepCount - lastStepCount;
                lastStepCount = stepCount;
            }
            // The remainder becomes the metres already past this kilometer mark.
            kmRemainder = totalDistance % 1000;
            elapsedSeconds = elapsedTime;

            // Only one pacer row is written per kilometer of this record.
            if (pacerDao.findByDistance(App.getUserId(), recordStartTime, HnjcDbHelper.acquireWritableDb(), km) == null) {
                int leftSteps = 0;
                boolean fromStart = true;
                //里程跨越误差不增加
                if (leftoverSteps > 0) {
                    elapsedSeconds += leftoverSteps;
                    second_diff += leftoverSteps;
                    leftoverSteps = 0;
                    fromStart = false;
                }
                if (!fromStart) {
                    step_diff = 0;
                }

                // An overshoot of 100 m or more prorates the split time. Example: 330 s with 100 m
                // past the mark gives 330 / 1.1 = 300 s, and the other 30 s carry into the next
                // split.
                if (kmRemainder >= 100) {
                    leftSteps = second_diff;
                    second_diff = (int) (second_diff / (kmRemainder / 1000f + 1));
                    leftoverSteps = leftSteps - second_diff;
                    elapsedSeconds -= leftoverSteps;
                }
                // The sensor counts as valid when metres per step fall below 2.5. Example: 1050 m
                // over 1300 steps is about 0.81.
                if (!sensorValid && step_diff > 0 && (kmRemainder + 1000f) / step_diff < 2.5f) {
                    sensorValid = true;
                    SpUtils.putValue(appContext, "cache_data", "validSensor", true);
                }
                RunPacerDao.saveRecordWithStep(second_diff, recordStartTime, km, elapsedSeconds, paceToday, pacerDao, step_diff);
            }

            if (actionType != 3) {
                // Pace stats are updated for every action type except 3; the over-speed warning
                // follows, once per instance.
                RunStatsUtils.updatePaceStats(0L, 0.0F, second_diff, step_diff, sensorValid);
                if (RunStatsUtils.isFastRun && !supermanNotified) {
                    voiceBroadcaster.speakWarning("superman", actionType);
                    supermanNotified = true;
                }
            }
        }
    }

    /**
     * Resumes location updates when appContext is the recording service.
     */
    private BroadcastReceiver locationWakeupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (appContext instanceof RoutePointsRecordService) {
                ((RoutePointsRecordService) appContext).resumeLocation();
            }
        }
    };

    /**
     * Restarts the recording service's timers when appContext is that service.
     */
    private BroadcastReceiver pbSetWakeupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (appContext instanceof RoutePointsRecordService) {
                ((RoutePointsRecordService) appContext).startTimers();
            }
        }
    };

    /**
     * Each step update may produce one synthetic step location, and the counters are always
     * persisted when a restore row exists.
     */
    protected BroadcastReceiver stepChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Integer.valueOf throws if the stepCount extra is missing or not numeric.
            stepCount = Integer.valueOf(intent.getStringExtra("stepCount"));
            sysStepCount = intent.getIntExtra("sysCurStepCount", 0);

            ensureRestoreData();

            ContentValues updateValues = new ContentValues();
            if (actionType == 0 || actionType == 4) {
                // Falls back to the default stride until calibration has set one.
                float stepLen = stepLength != 0 ? stepLength : defaultStepLength;
                if (restoreData != null && gpsLossUnitSteps == 0) {
                    gpsLossUnitSteps = restoreData.gpsLossUnitStepCount;
                }
                if (!warmedUp || historyLoaded) {
                    // A new step location needs steps past the unit checkpoint. With no checkpoint
                    // yet (0), it is built only while stepCount is under 60.
                    if (stepCount > gpsLossUnitSteps && (gpsLossUnitSteps > 0 || (stepCount - gpsLossUnitSteps < 60))) {
                        // Once GPS is fixed, step locations are built only after 8 s without a
                        // stride calibration, that is, without a recent GPS fix.
                        if (!gpsFixed || (SystemClock.elapsedRealtime() - lastStrideCalibrationTime) >= 8000) {
                            if (stepLen > 0) {
                                long now = SystemClock.elapsedRealtime();
                                // At least 2 seconds must pass since the last GPS or step
                                // location.
                                float dt = (now - lastGpsTime) / 1000.0F;  //单位:秒
                                //两次距离计算间隔大于两秒
                                if (dt >= 2) {
                                    /******************
                                     * 组建步行轨迹点
                                     ******/
                                    stepDistance = (stepCount - gpsLossStepCount) * stepLen;

                                    float delta = stepDistance;
                                    // When the checkpoints differ, only steps since the unit
                                    // checkpoint are added. Example: checkpoints 1000 and 1200,
                                    // stepCount 1260, stride 0.75 give stepDistance 195 and delta
                                    // 45.
                                    if (gpsLossStepCount != gpsLossUnitSteps) {
                                        delta = (stepCount - gpsLossUnitSteps) * stepLen;
                                    }
                                    // gps修复前单次进出轻轻步数距离上限100米
                                    if (gpsLossUnitSteps == 0 && delta > 100) {
                                        delta = 100f;
                                    }
                                    // A speed in metres per second of 35 or more rejects the
                                    // update entirely.
                                    float speed = delta / dt;
                                    stepLocation.setSpeed(speed);
                                    //速度小于35时，计算距离
                                    if (stepLocation.getSpeed() < 35.0F) {
                                        minStepDistance = stepDistance;
                                        gpsLossUnitSteps = stepCount;
                                        // 保持历史连贯
                                        if (stepTotalDistance < totalDistance) {
                                            stepTotalDistance = totalDistance;
                                            stepCountDistance = kmRemainder;
                                        }
                                        stepTotalDistance += delta;
                                        stepCountDistance += delta;
                                        stepLocation.setProvider("step");

                                        stepLocation.distance = delta;
                                        stepLocation.isStepDis = true;
                                        stepLocation.ignoreLoc = true;
                                        stepLocation.totalDistance = stepTotalDistance;
                                        // The location is fed back with reset false and ignoreLoc
                                        // set, so applyLocation uses the step totals for it.
                                        onLocationUpdate(stepLocation, "", false);
                                        // Moving the time forward makes the next step location
                                        // wait another 2 seconds.
                                        lastGpsTime = now;

                                        if (restoreData != null) {
                                            // The larger of the two totals is persisted so a
                                            // restart resumes from it.
                                            if (stepTotalDistance > totalDistance) {
                                                restoreData.mTotalDistance = stepTotalDistance;
                                            } else {
                                                restoreData.mTotalDistance = totalDistance;
                                            }
                                            restoreData.gpsLossUnitStepCount = gpsLossUnitSteps;
                                            updateValues.put("gpsLossUnitStepCount", gpsLossUnitSteps);
                                            updateValues.put("mTotalDistance", restoreData.mTotalDistance);
                                        }
                                        if (restoreData != null) {
                                            restoreData.tempDistance = minStepDistance;
                                            updateValues.put("tempDistance", restoreData.tempDistance);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The step count and system step count are persisted on every broadcast, even when no
            // step location was built.
            if (restoreData != null) {
                restoreData.stepCount = stepCount;
                updateValues.put("stepCount", restoreData.stepCount);
                updateValues.put("sysLastStepCount", sysStepCount);
                DataObjectDao.getInstance().updateRowById(restoreData.getId(), updateValues, SportRestoreData.class);
            }
        }
    };

    /**
     * Set in registerReceivers and cleared in unregisterReceivers.
     */
    private CallStateListener callStateListener;

    /**
     * Each registration sits in its own try, so one failure does not stop the others. Only the
     * call-state listener needs the telephony service.
     */
    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zenrelio.dllw.LOCATION_WAKEUP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // An export flag is required on API 33 and above.
                appContext.registerReceiver(locationWakeupReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(locationWakeupReceiver, filter);
            }
        } catch (Exception ignored) {
        }
        try {
            IntentFilter filter1 = new IntentFilter("com.zenrelio.dllw.PB_SET_WAKEUP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(pbSetWakeupReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(pbSetWakeupReceiver, filter1);
            }
        } catch (Exception ignored) {
        }
        try {
            IntentFilter setpFilter = new IntentFilter();
            setpFilter.addAction("com.zenrelio.dl.STEP_CHANGE_BROADCAST");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(stepChangeReceiver, setpFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(stepChangeReceiver, setpFilter);
            }
        } catch (Exception ignored) {
        }
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            callStateListener = new CallStateListener();
            tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each removal sits in its own try, because unregistering a receiver that was never registered
     * throws.
     */
    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        try {
            appContext.unregisterReceiver(locationWakeupReceiver);
        } catch (Exception ignored) {
        }
        try {
            appContext.unregisterReceiver(pbSetWakeupReceiver);
        } catch (Exception ignored) {
        }
        try {
            appContext.unregisterReceiver(stepChangeReceiver);
        } catch (Exception ignored) {
        }
        try {
            if (callStateListener != null) {
                TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
                callStateListener = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The time difference is this kilometer's seconds minus the paceToday target, or 0 with no
     * target. Example: 320 s against 300 gives 20.
     */
    protected void announceProgress(String timeStr, int secondDiff, String totalKm) {
        int time_diff = paceToday == 0 ? 0 : secondDiff - paceToday;
        voiceBroadcaster.speakRunSummary(totalKm, timeStr, StringUtils.formatSeconds(secondDiff), time_diff, actionType);
    }

    /**
     * Idle schedules a keep-front check after 5 seconds and ringing cancels that timer; every
     * state, including off-hook, is stored in lockStatus.
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    scheduleKeepFrontCheck(5000);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    cancelKeepFrontTimer();
                    break;
            }
            lockStatus = state;
        }
    }

}
