/*
 * Tracks one outdoor sport session. Live location updates drive distance, speed and calories, and
 * after an interruption a raw point file is read back to rebuild the session. restoreState
 * rebuilds in-memory distance, calories and route from that file and from saved restore data.
 * processPoints replays the same file to write restore lines, store a pace for each completed
 * kilometre and count long gaps; submitRecord then reads those paces back, sets the rank flag and
 * uploads. Pace rows and output file names are keyed on startTime, which startRecording sets, and
 * calories are also saved to shared preferences on each update so a restore can keep the larger
 * value.
 */
package com.zenrelio.dllw.model.outdoorsports;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.outdoorsport.CustomLocation;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.bean.outdoorsport.SportRestoreData;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.model.common.ServerRequests;
import com.zenrelio.dllw.presenter.outdoorsports.helper.OutdoorSportHelper;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.PointFileManager;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.utils.FileUtils.RecordPoint;
import com.zenrelio.dllw.utils.RunStatsUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dao.sport.RunPacerDao;

/**
 * 户外运动跟踪客户端
 */
public class SportTracker extends BaseNetPresenter
{

    /**
     * The raw point file read by both restoreState and processPoints. Its name is fixed, so every
     * session reads the same file.
     */
    private File pointFile = new File(AppConstants.PathConstants.pointsDirPath,
            "my_raw_points.txt");

    // 数据成员
    public int stepCount; // 步数
    /**
     * Accumulated calories. onLocationChanged adds to this value; restoreState and processPoints
     * replace it with the larger of the recomputed and saved totals.
     */
    public float calorie;
    public float speed; // 速度
    public int kilometers; // 公里数
    /**
     * Distance in meters; kilometers is derived from it by integer division by 1000.
     */
    public float totalDistance;
    public String startTime;
    /**
     * Output file for restore lines, named userId-yyyyMMddHHmmss.txt from startTime.
     */
    public String pointFileName;
    public boolean restored;// 是否从轨迹文件恢复

    private float timeInterval; // 与上次定位的时间间隔（秒）
    /**
     * Wall-clock time of the previous location update; zero means there has been no update yet.
     */
    private long lastTimeMillis;
    public LatLng lastLocation;
    public LatLng currentLocation;

    /**
     * Route rebuilt by restoreState; live location updates in this class do not append to it.
     */
    public List<LatLng> routePoints = new ArrayList<LatLng>();
    /**
     * Body weight used in every calorie formula; 70 is the fallback when no weight is known.
     */
    protected float weight = 70f;
    public float bearing;
    public double altitude; // 海拔
    /**
     * Chooses the calorie formula and the rank checks. Type 4 uses the power formula; type 3 uses
     * the logarithmic formula and turns fast-run checks off; any other type uses the polynomial
     * formula.
     */
    protected int sportType;
    private int stepBase;
    // 恢复时累计的分段距离
    public float segmentDistance;

    // 恢复的的公里数
    public float restoredDistance;
    /**
     * Writer for the restore lines that processPoints produces.
     */
    private PointFileManager pointWriter;
    /**
     * Passed on to saveRunPacer with each kilometre pace.
     */
    private int runMode;
    // 暂停时的步数
    private int pauseStepBase;

    /**
     * Weight is loaded first from the app's current value, with 70 as the fallback.
     */
    public SportTracker(int sportType, PointFileManager pointManager,
                        int runMode)
    {
        loadWeight();
        this.sportType = sportType;
        this.pointWriter = pointManager;
        this.runMode = runMode;
    }

    /**
     * 检测是否为异常快跑
     */
    private void updateRankFlag(int mini, boolean validSensor)
    {
        // Type 3 is never a fast run, and the shared flag is cleared so that an earlier setting
        // does not carry over.
        if (sportType == 3)
        {
            RunStatsUtils.isFastRun = false;
            return;
        }

        // 传感器无效时不判断
        if (!RunStatsUtils.isFastRun && validSensor)
        {
            // Average-speed test: distance divided by mini, where mini is treated as seconds as in
            // processPoints. For example, 1800 m over 600 s is 3 m/s, which passes the 2.5
            // threshold.
            if ((totalDistance / mini) > 2.5f)
            {
                // Stride test: 1800 m over 300 steps is 6 m per step, above 5, so the run is
                // flagged. A flag that is already set skips both tests, and this method clears it
                // only for type 3.
                if (stepCount > 0 && (totalDistance / stepCount) > 5f)
                {
                    RunStatsUtils.isFastRun = true;
                }
                else if (stepCount == 0 && ((SensorManager) App
                        .getAppContext().getSystemService(
                                android.content.Context.SENSOR_SERVICE))
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
                {
                    // 当没有步数下，也标示快跑
                    RunStatsUtils.isFastRun = true;
                }
            }
        }
    }

    /**
     * Picks the formula by sportType with the same branches as the replay inside restoreState.
     * Callers pass speed in km/h and duration in seconds.
     */
    private float calcCalorie(float speed, float weight, float durationInSecond)
    {
        if (sportType == 4)
        {
            return RunStatsUtils.calcPowerCalorie(speed, weight,
                    durationInSecond, 1);
        }
        else if (sportType == 3)
        {
            return RunStatsUtils.calcLogCalorie(speed, weight,
                    durationInSecond, 1);
        }
        else
        {
            return RunStatsUtils.calcPolyCalorie(speed, weight,
                    durationInSecond, 1);
        }
    }

    /**
     * All three network callbacks are empty, so no response changes this tracker's state.
     */
    @Override
    public void onJsonSuccess(String requestTag, String body, String extra)
    {

    }

    @Override
    public void onBeanSuccess(BaseResponseBean bean, String requestTag,
                              String extra)
    {
    }

    @Override
    public void onError(String requestTag, String type, String detail)
    {

    }

    /**
     * 实时跟踪坐标点信息
     *
     * @param location
     */
    public void onLocationChanged(CustomLocation location)
    {
        // These fields are overwritten on each fix; totalDistance is taken from the location
        // itself, not summed here.
        this.bearing = location.getBearing();
        this.totalDistance = location.totalDistance;
        // The distance is truncated to whole meters before dividing: 2350.7 m gives 2350, which is
        // 2 kilometres.
        int temp = Float.valueOf(this.totalDistance).intValue();
        kilometers = temp / 1000;
        // Converts meters per second to km/h and rounds to one decimal. For example, 2.78 m/s
        // gives 10.008; times 10 is 100.08; rounded to 100; divided by 10 is 10.0.
        this.speed = Math.round(location.getSpeed() * 3.6 * 10) / 10.0f;
        // 记录海拔高度
        if (location.getAltitude() > 0)
        {
            // A zero or negative altitude reading keeps the previous value.
            this.altitude = location.getAltitude();
        }
        long now = System.currentTimeMillis();
        // The first fix has no previous time, so it counts as one second.
        if (0 == lastTimeMillis)
        {
            this.timeInterval = 1;
        }
        else
        {
            // Later fixes use the real wall-clock gap, so 5000 ms gives 5.0 s.
            this.timeInterval = (now - lastTimeMillis) / 1000f;
        }
        this.lastTimeMillis = now;

        // No calories are added when the rounded speed is 1 km/h or lower. Above that, the
        // unrounded speed feeds the formula.
        if (speed > 1f)
        {
            float add = calcCalorie((float) (location.getSpeed() * 3.6),
                    weight, timeInterval);
            this.calorie += add;
            // Saved after every increment, so restoreState can compare against it after the
            // process ends.
            SpUtils.put(App.getAppContext(),
                    "route_service_data", "tempCalorie",
                    this.calorie);
        }
    }

    public void loadWeight()
    {
        // A weight of zero counts as unknown and falls back to 70.
        this.weight = App.getInstance().getWeightNow();
        if (this.weight == 0f)
        {
            this.weight = 70f;
        }
    }

    public void startRecording()
    {
        // 保存开始时间
        startTime = DateUtils.getCurrentDateTime();
        // The start time and the file name are written as marker lines into the raw point stream.
        PointFileManager.writeRawPoint("MARK_START_TIME="
                + startTime);
        // If parsing fails, the error is printed and pointFileName keeps its previous value;
        // processPoints rebuilds the name from startTime when it is blank.
        try
        {
            // 生成轨迹点文件名
            pointFileName = App.getUserId()
                    + "-"
                    + DateUtils.formatDate(
                    DateUtils.parseDate(
                            startTime,
                            "yyyy-MM-dd HH:mm:ss"),
                    "yyyyMMddHHmmss") + ".txt";
            PointFileManager.writeRawPoint("MARK_POINT_FILE_NAME="
                    + pointFileName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 恢复当前状态
     */
    public void restoreState()
    {
        // Counters are reset first, so a second restore does not add to the first. The early
        // return on an empty list leaves calorie and totalDistance untouched.
        this.restoredDistance = 0.0f;
        this.speed = 0.0f;
        this.stepBase = 0;
        this.segmentDistance = 0.0f;
        this.pauseStepBase = 0;
        float tempCalorie = 0.0f;
        // A missing or empty file rebuilds nothing, but the saved restore data below still
        // applies.
        if (pointFile != null && pointFile.exists()
                && pointFile.length() != 0)
        {
            List<RecordPoint> recordPoints = FileUtils
                    .readRecordPoints(pointFile);

            int N = recordPoints.size();
            if (N == 0)
            {
                return;
            }
            restored = true;
            this.routePoints.clear();
            // The last point becomes both the last and the current location, and its accuracy
            // value is read as the current speed.
            this.lastLocation = recordPoints.get(N - 1).latLng;
            this.speed = (float) recordPoints.get(N - 1).accuracy;
            LatLng lastLatLng = null;
            for (int i = 0; i < N; i++)
            {
                RecordPoint o = recordPoints.get(i);

                this.routePoints.add(o.latLng);
                // kilometers is reset inside the loop and not recomputed here, so it is 0 after a
                // restore.
                this.kilometers = 0;

                // At i = 0, lastLatLng is null, so the short-circuit stops get(i - 1) from reading
                // index -1. A point right after a pause point (type 1) starts a new segment and
                // adds no distance and no calories.
                if (lastLatLng == null
                        || recordPoints.get(i - 1).pointType == 1)
                {
                    // 第一个点：累加其距离，并按距今时间计算卡路里
                    if (lastLatLng == null)
                    {
                        // heading carries the first point's distance, which is counted once.
                        if (o.heading > 0)
                        {
                            this.restoredDistance += o.heading;
                            long elapsed = SystemClock.elapsedRealtime()
                                    - o.timeMillis;
                            // First-point calories use the time since the point was recorded, on
                            // the elapsedRealtime clock. They count only within 30 minutes
                            // (1800000 ms) and above 1 km/h.
                            if (elapsed > 0 && elapsed < 1800000)
                            {
                                if (o.accuracy > 1f)
                                {
                                    tempCalorie += calcCalorie(o.accuracy,
                                            this.weight, elapsed / 1000f);
                                }
                            }
                        }
                    }

                    lastLatLng = o.latLng;
                }
                else
                {
                    // A positive heading is used as the stored distance; otherwise the distance is
                    // computed from the two coordinates.
                    float dis = o.heading > 0f ? o.heading : JsonUtils
                            .getDistance(lastLatLng, o.latLng);
                    lastLatLng = o.latLng;
                    this.restoredDistance += dis;
                    this.segmentDistance += dis;

                    // 计算卡路里
                    float speed = (float) o.accuracy;

                    // The interval is measured from the previous point's timestamp, so points 3000
                    // ms apart give 3.0 s.
                    long timeTemp = recordPoints.get(i - 1).timeMillis;
                    float timeInterval = (o.timeMillis - timeTemp) / 1000f;

                    float calorieTemp = 0.0f;
                    // Same formula choice as calcCalorie.
                    if (sportType == 4)
                    {
                        calorieTemp = RunStatsUtils.calcPowerCalorie(speed,
                                this.weight, timeInterval, 1);
                    }
                    else if (sportType == 3)
                    {
                        calorieTemp = RunStatsUtils.calcLogCalorie(speed,
                                this.weight, timeInterval, 1);
                    }
                    else
                    {
                        calorieTemp = RunStatsUtils.calcPolyCalorie(speed,
                                this.weight, timeInterval, 1);
                    }
                    tempCalorie += calorieTemp;

                }
            }

            this.currentLocation = this.lastLocation;
        }

        // Saved restore data wins where it is larger: distance and calories each take the maximum
        // of the file and saved values. The step count is taken from the saved data as it is.
        SportRestoreData data = OutdoorSportHelper.getRestoreData();
        if (data != null)
        {
            // 取最大值
            if (data.mTotalDistance > this.restoredDistance)
            {
                this.restoredDistance = data.mTotalDistance;
            }
            Float tempCalorieA = (Float) SpUtils.get(App.getAppContext(),
                    "route_service_data", "tempCalorie",
                    (float) 0.0f);
            if (tempCalorie < tempCalorieA)
            {
                tempCalorie = tempCalorieA;
            }

            this.stepCount = data.stepCount;

        }
        // These are set even when there is no file, so they then come from saved data or zero.
        this.calorie = tempCalorie;
        this.totalDistance = this.restoredDistance;
    }

    public void setSportType(int type)
    {
        this.sportType = type;
    }

    /**
     * Created lazily by whichever of processPoints or submitRecord runs first.
     */
    protected RunPacerDao pacerDao;

    /**
     * 处理轨迹点文件，写出恢复轨迹并记录每公里配速
     *
     * @return 间隔超过1分钟且距离超过200米的点数
     */
    public int processPoints(int mini)
    {
        // km is the number of whole kilometres reached so far; lastKm is the last kilometre whose
        // pace was stored.
        int km = 0;
        int fastCount;
        if (pointFile.exists() && pointFile.length() != 0)
        {
            // Sensor-validity flag read from cache_data; false when it was never saved.
            boolean validSensor = (boolean) SpUtils.get(App
                            .getAppContext(), "cache_data", "validSensor",
                    false);
            List<RecordPoint> points = FileUtils
                    .readRecordPoints(pointFile);

            int N = points.size();
            if (N < 1)
                return 0;

            if (pacerDao == null)
            {
                pacerDao = new RunPacerDao();
            }

            // Rebuilt from startTime when startRecording did not set it, using the same naming
            // pattern.
            if (StringDateUtils.isBlank(pointFileName))
            {
                pointFileName = App.getUserId()
                        + "-"
                        + DateUtils.formatDate(
                        DateUtils.parseDate(
                                startTime,
                                "yyyy-MM-dd HH:mm:ss"),
                        "yyyyMMddHHmmss") + ".txt";
            }
            RecordPoint lastRecordPoint = points.get(0);

            // RunStatsUtils is reset before the replay feeds it kilometre checks again.
            RunStatsUtils.reset();

            float totalD;
            float tempCalorie;
            long durationTime;
            // 第一个点特殊处理，按距今的时间算卡路里
            if (lastRecordPoint != null && lastRecordPoint.heading > 0)
            {
                // The first point's heading is its distance. Calories count only if the point was
                // recorded less than mini seconds ago, using distance over that time as speed: 50
                // m in 20 s is 50 / 20 * 3.6 = 9 km/h.
                durationTime = SystemClock.elapsedRealtime()
                        - lastRecordPoint.timeMillis;
                totalD = lastRecordPoint.heading + 0.0f;
                if (durationTime > 0
                        && durationTime < mini * 1000)
                {
                    float timeInterval = durationTime / 1000f;
                    lastRecordPoint.accuracy = (float) (lastRecordPoint.heading
                            / timeInterval * 3.6f);
                    if (lastRecordPoint.accuracy > 1f)
                    {
                        tempCalorie = calcCalorie(lastRecordPoint.accuracy,
                                this.weight, timeInterval);
                    }
                    else
                    {
                        tempCalorie = 0.0f;
                    }// 低于1.0不算热量
                }
                else
                {
                    // Outside that window the distance still counts but the time does not, so
                    // durationTime starts at 0.
                    tempCalorie = 0.0f;
                    durationTime = 0;
                }
            }
            else
            {
                tempCalorie = 0.0f;
                totalD = 0.0f;
                durationTime = 0;
            }
            int lastKm = 0;
            fastCount = 0;
            // singleDuration times the current kilometre and is reset at each kilometre mark;
            // durationTime runs for the whole replay.
            long singleDuration = durationTime;
            float singleSpeed = 0.0f;
            for (int i = 1; i < N; i++)
            {
                RecordPoint cur = points.get(i);

                if (lastRecordPoint != null)
                {
                    // When the previous point is a pause point (type 1), the current point adds no
                    // distance, time or calories, and it is written with zero speed and no
                    // kilometre mark.
                    if (lastRecordPoint.pointType != 1)
                    {
                        // 距离大于500米时，按之前的平均速度计算卡路里
                        int isSingle = 0;
                        // A jump over 500 m uses the average speed so far instead of the point's
                        // own speed: 3000 m in 1200 s gives 3000 / 1200 * 3.6 = 9 km/h.
                        if (cur.heading > 500 && durationTime > 0)
                        {
                            singleSpeed = (float) (totalD / (durationTime / 1000f) * 3.6f);
                            isSingle = 1;
                        }

                        long interval = cur.timeMillis - lastRecordPoint.timeMillis;
                        // Zero or backwards timestamps add neither time nor calories.
                        if (interval > 0)
                        {
                            durationTime += interval;
                            singleDuration += interval;
                            // 计算卡路里
                            float speed = isSingle == 1 ? singleSpeed
                                    : (float) cur.accuracy;
                            tempCalorie += calcCalorie(speed, this.weight,
                                    interval / 1000f);
                        }

                        boolean kmPoint = false;
                        // km is updated at the end of each iteration, so a kilometre is recorded
                        // on the point after the one that crossed it.
                        if (km > lastKm)
                        {
                            // 超过一公里，记录该公里的配速
                            RunPacerItem pace = pacerDao.findByDistance(
                                    App.getUserId(), startTime,
                                    HnjcDbHelper.acquireWritableDb(), km);
                            // A pace row already stored for this kilometre and start time is not
                            // saved again; its stored pace and steps are checked instead.
                            if (pace == null)
                            {
                                // Seconds spent in this kilometre, for example 330000 ms gives
                                // 330.
                                int singleSeconds = (int) (singleDuration / 1000);
                                OutdoorSportHelper
                                        .saveRunPacer(singleSeconds,
                                                startTime,
                                                km,
                                                (int) (durationTime / 1000),
                                                runMode,
                                                pacerDao);
                                if (sportType != 3)
                                {
                                    RunStatsUtils.checkFastRun(
                                            0L,
                                            0.0f,
                                            singleSeconds);
                                }
                            }
                            else if (sportType != 3)
                            {
                                RunStatsUtils.checkFastRunDetailed(0L, 0.0f,
                                        pace.getPace(), pace.step,
                                        validSensor);
                            }
                            lastKm = km;
                            singleDuration = 0;
                            kmPoint = true;
                        }

                        // Restore line fields, in order: latitude, longitude, accuracy, point
                        // type, kilometre mark (0 unless a kilometre was just recorded), label,
                        // speed, distance.
                        if (kmPoint)
                        {
                            pointWriter.appendRestoreLineTo(
                                    cur.latLng.latitude + "," + cur.latLng.longitude
                                            + "," + cur.accuracy + "," + cur.pointType
                                            + "," + km + "," + cur.label + ","
                                            + cur.speed + "," + cur.distance,
                                    pointFileName);
                        }
                        else
                        {
                            pointWriter.appendRestoreLineTo(
                                    cur.latLng.latitude + "," + cur.latLng.longitude
                                            + "," + cur.accuracy + "," + cur.pointType
                                            + ",0," + cur.label + ","
                                            + cur.speed + "," + cur.distance,
                                    pointFileName);
                        }

                        float dis = cur.heading > 0f ? cur.heading : JsonUtils
                                .getDistance(lastRecordPoint.latLng, cur.latLng);
                        totalD += dis;

                        // Such a point is counted but not rejected: a step of over 200 m taking
                        // over 60 s is still added to totalD.
                        if (dis > 200 && interval / 1000f > 60)
                        {
                            // 间隔超过1分钟且距离超过200米
                            fastCount++;
                        }
                        // The cast applies to totalD before the division, so 2350.7 becomes 2350
                        // and then 2.
                        km = (int) totalD / 1000;
                    }
                    else
                    {
                        // 暂停点
                        pointWriter.appendRestoreLineTo(
                                cur.latLng.latitude + "," + cur.latLng.longitude
                                        + ",0," + cur.pointType
                                        + ",0," + cur.label + ","
                                        + cur.speed + "," + cur.distance,
                                pointFileName);
                    }
                }
                // Also updated for pause points, so the next point sees the pause.
                lastRecordPoint = cur;

            }
            // Distance only grows here. Saved data whose distance is at least as large replaces
            // both the distance and the step count.
            if (this.totalDistance < totalD)
            {
                this.totalDistance = totalD;
            }

            SportRestoreData data = OutdoorSportHelper.getRestoreData();
            if (data != null)
            {
                if (data.mTotalDistance >= this.totalDistance)
                {
                    this.totalDistance = data.mTotalDistance;
                    this.stepCount = data.stepCount;
                }
            }

            // Calories likewise keep the larger value.
            if (this.calorie < tempCalorie)
            {
                this.calorie = tempCalorie;
            }
            // Called after totalDistance and stepCount are final, because the rank check divides
            // by both.
            updateRankFlag(mini, validSensor);
        }
        else
        {
            fastCount = 0;
        }
        // 读取记录步数文件，取最大值
        int[] steps = PointFileManager.readStepCount();
        // Runs even when there is no point file; the step file's first value wins if it is larger.
        if (stepCount < steps[0])
        {
            stepCount = steps[0];
        }
        return fastCount;
    }

    protected List<RunPacerItem> paceItems;

    // 上传运动
    public void submitRecord(PaoBuItem item)
    {
        // No upload happens without a user ID.
        if (StringDateUtils.isBlank(App.getUserId()))
        {
            return;
        }
        if (pacerDao == null)
        {
            pacerDao = new RunPacerDao();
        }
        // Paces are looked up by the item's start time, which has to equal the startTime that
        // processPoints used when saving them.
        paceItems = pacerDao.queryList(App.getUserId(), item.getStart_time(),
                HnjcDbHelper.acquireWritableDb());

        // Each stored pace goes through checkFastRun before the shared flag is read into the
        // item's rank flag.
        if (sportType != 3)
        {
            for (RunPacerItem item2 : paceItems)
            {
                RunStatsUtils.checkFastRun(0L, 0.0f, item2.getPace());
            }
            item.setRankFlag(RunStatsUtils.isFastRun ? 1 : 0);
        }
        else
        {
            item.setRankFlag(0);// 骑行不计
        }

        // Hands the item, its paces and the step archive path from archiveSteps for this act and
        // start time to ServerRequests for upload.
        ServerRequests.getInstance().uploadRun(client, item, "", item.getId(),
                "", "" + item.getAct_type(), paceItems,
                new File(PointFileManager.archiveSteps(item.getAct_id(), item
                        .getStart_time())));
    }

}
