/*
 * Holds running calculations as static methods: calorie formulas based on speed, steps, stride and
 * heart rate, unit conversions, fast-run detection and personal-best bookkeeping. Fast-run
 * detection keeps state for the whole class: a 40-sample speed window, the shared isFastRun flag
 * and a hit counter. This state lasts across calls until reset() clears it. updateBestRecords
 * loads the best record into a static cache the first time it is needed and compares the run with
 * each distance tier through minSegmentDuration. It then builds the text later returned by
 * getMessage and saves changed fields through persistBestRecord. loadBestRecord and
 * mergeBestRecord move that record between the "bestRecord" preference group and memory by
 * reflecting over its fields.
 */
package com.zenrelio.dllw.utils;

import android.content.Context;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.outdoorsport.BestRecord;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.bean.outdoorsport.SportRestoreData;
import com.zenrelio.dllw.db.DataObjectDao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 热量计算公式
 */
public class CalorieUtil {
    /**
     * Written by both checkSustainedSpeed and checkFastRunDetailed, so the last of them to run
     * decides it; updateBestRecords reads it to drop the plain distance message for fast runs.
     */
    public static boolean isFastRun;
    // 最后一次运动达到的速度
    private static float lastSpeed;
    // 最后一次运动达到的配速
    private static float lastPace;
    // 当前的最佳运动记录
    private static BestRecord bestRecord;
    /**
     * Built by updateBestRecords and returned by getMessage; reset() sets it back to null.
     */
    private static String lastMessage;
    // 速度常量
    public static final int HIGH_SPEED_KMH = 28;        // 持续平均速度超过 28(km/h) 时判定为快跑
    public static final int FAST_SPEED_KMH = 25;        // 配速换算速度超过 25(km/h) 时判定为快跑
    // 里程常量
    public static final int DIST_1KM = 1000;            // 1公里
    public static final int DIST_3KM = 3000;            // 3公里
    public static final int DIST_5KM = 5000;            // 5公里
    public static final int DIST_10KM = 10000;          // 10公里
    public static final int DIST_HALF_MARATHON = 21000; // 半马距离
    public static final int DIST_MARATHON = 42000;      // 全马距离

    // 计算持续速度要用到的变量
    private static List<Float> recentSpeeds = new LinkedList<>();
    private static List<Long> recentTimes = new LinkedList<>();
    private static float recentSpeedSum = 0;

    // 超过该时长（秒）的部分按固定系数计算热量
    private static final int MAX_DURATION_SECONDS = 13200;

    // 连续判定为快跑的次数
    private static int fastCount;

    // 清理状态
    public static void reset() {
        // The cached bestRecord is not touched, so best-record state survives a reset.
        recentSpeeds.clear();
        recentTimes.clear();
        recentSpeedSum = 0;
        lastMessage = null;
        isFastRun = false;
        lastPace = 0;
        lastSpeed = 0;
        fastCount = 0;
    }

    /**
     * 根据最近 40 个速度样本的平均速度判定是否快跑
     *
     * @param timeMillis 采样时间(毫秒)
     * @param speed      速度(m/s)
     * @return 平均速度是否超过 HIGH_SPEED_KMH
     */
    public static boolean checkSustainedSpeed(long timeMillis, float speed) {
        // The window grows to 40 samples, and each later call adds one and removes one, keeping it
        // at 40 while the average is taken.
        recentSpeeds.add(speed);
        recentTimes.add(timeMillis);
        if (recentSpeeds.size() < 40) {
            isFastRun = false;
            return false;
        }
        // A zero sum means this is the first full window (or every speed was 0), so the sum is
        // built from the whole list once.
        if (recentSpeedSum == 0) {
            for (Float value : recentSpeeds) {
                recentSpeedSum += value;
            }
        } else {
            // The oldest sample was already subtracted when it was removed below, so only the new
            // sample is added here.
            recentSpeedSum = recentSpeedSum + speed;
        }
        // Divides the sum of speeds by the whole seconds between the oldest and newest sample
        // (integer division of millis). Example: 40 samples one second apart at 8 m/s give 320 /
        // 39 ≈ 8.205 m/s, which converts to 29.5 km/h, above 28, so the result is true.
        float averageKmh = mpsToKmh(recentSpeedSum / ((timeMillis - recentTimes.get(0)) / 1000L));
        // Removing the oldest sample after the average leaves 39 entries, ready for the next call
        // to add one.
        recentSpeedSum -= recentSpeeds.remove(0);
        recentTimes.remove(0);
        if (averageKmh > HIGH_SPEED_KMH) {
            isFastRun = true;
            return true;
        }
        isFastRun = false;
        return false;
    }

    /**
     * 根据步数估算热量(计步或跑步)
     *
     * @param steps  累计步数
     * @param weight 体重
     * @return 热量
     */
    public static float estimateStepCalorie(int steps, float weight) {

        // Linear in both inputs: 10000 steps at 60 kg give 0.0035 × 10000 × 60 = 2100.
        return 0.0035f * steps * weight;
    }

    /**
     * 对数曲线算法
     *
     * @param speed           速度（KM/H）
     * @param weight          体重（kg）
     * @param durationSeconds 运动时长（秒）
     * @param autoStop        为 1 时热量不小于 0，且 30 秒内不超过 20
     * @return 热量（kcal）
     */
    public static float calcLogCalorie(float speed, float weight, float durationSeconds, int autoStop) {
        // Speed is capped at 50 km/h here, and the log below treats any speed under 14 as 14, so
        // the hourly rate per kg is at least about 4.41.
        speed = Math.min(speed, 50);
        weight = (weight < 45) ? 45 : weight;
        weight = (weight == 0) ? 70 : weight;

        // Rate per kg per hour: at 14 km/h, ln 14 ≈ 2.639, × 14.82 ≈ 39.11, − 34.7 ≈ 4.41; a 60 kg
        // runner for 3600 s then gets about 265 kcal.
        float y = (float) (Math.log(speed >= 14 ? speed : 14) * 14.82f - 34.7f);
        float sum = y * (weight * durationSeconds / 3600f);
        // With any autoStop other than 1, neither the floor at 0 nor the 20 kcal cap applies.
        sum = (autoStop == 1) ? (sum < 0 ? 0 : sum) : sum;
        sum = (autoStop == 1 && sum > 20 && durationSeconds < 30) ? 20 : sum;
        return sum;
    }

    /**
     * 二次多项式算法
     *
     * @param speed           速度（KM/H）
     * @param weight          体重（kg）
     * @param durationSeconds 运动时长（秒）
     * @param autoStop        为 1 时热量不小于 0，且 30 秒内不超过 20
     * @return 热量（kcal）
     */
    public static float calcPolyCalorie(float speed, float weight, float durationSeconds, int autoStop) {
        weight = (weight < 45) ? 45 : weight;
        weight = (weight == 0) ? 70 : weight;
        // Speed is capped at 28 km/h. At low speeds the polynomial goes negative: at 1 km/h, 1.58
        // − 0.012 − 1.608 = −0.04. That is why the autoStop floor matters for this formula.
        if (speed > 28) {
            speed = 28;
        }
        // At 10 km/h the rate is 15.8 − 1.2 − 1.608 = 12.992 per kg per hour.
        float y = (float) (1.58 * speed - 0.012 * Math.pow(speed, 2) - 1.608);
        float sum = y * (weight * durationSeconds / 3600f);
        sum = (autoStop == 1) ? (sum < 0 ? 0 : sum) : sum;
        sum = (autoStop == 1 && sum > 20 && durationSeconds < 30) ? 20 : sum;
        return sum;
    }

    /**
     * 幂函数算法
     *
     * @param speed           速度（KM/H）
     * @param weight          体重（kg）
     * @param durationSeconds 运动时长（秒）
     * @param autoStop        为 1 时热量不小于 0，且 30 秒内不超过 20
     * @return 热量（kcal）
     */
    public static float calcPowerCalorie(float speed, float weight, float durationSeconds, int autoStop) {
        weight = (weight < 45) ? 45 : weight;
        weight = (weight == 0) ? 70 : weight;
        // Speed is capped at 24 km/h; the rate grows slightly slower than linearly because of the
        // 0.888 exponent.
        if (speed > 24) {
            speed = 24;
        }
        // At 10 km/h, 10^0.888 ≈ 7.727, so y ≈ 1.22 + 8.654 = 9.874; 60 kg for one hour gives
        // about 592 kcal.
        float y = (float) (1.22 + 1.12 * Math.pow(speed, 0.888));
        float sum = y * (weight * durationSeconds / 3600f);
        sum = (autoStop == 1) ? (sum < 0 ? 0 : sum) : sum;
        sum = (autoStop == 1 && sum > 20 && durationSeconds < 30) ? 20 : sum;
        return sum;
    }

    /**
     * 计步燃脂公式
     *
     * @param distance 距离
     * @return （千卡）
     */
    public static float estimateWalkCalorie(float distance) {

        // Weight comes from App.getCurrentWeight(), not from a parameter; 60 kg over distance 1
        // gives 10.02.
        return App.getCurrentWeight() * 0.167f * distance;
    }

    /**
     * 跑步 持续时间跑步消耗热量
     *
     * @param duration 持续时间(秒)
     * @param speed    （千米/时）
     * @param weight   (kg)
     * @param mode     计算方式（1 为按 5 秒分段累计）
     * @return double （千卡）
     */
    public static double calcDurationCalorie(int duration, float speed, float weight, int mode) {
        double calorie = 0;
        // Taken from the full duration before it is capped below, so runs longer than 13200 s
        // still use their real length in hours for both the factor and the extra-time term.
        float durationInHour = duration / 3600f;
        int extraTime = 0;
        if (duration > MAX_DURATION_SECONDS) {
            extraTime = duration - MAX_DURATION_SECONDS;
            duration = MAX_DURATION_SECONDS;
        }
        if (mode == 1) {
            // Only whole 5-second blocks count, so up to 4 trailing seconds are dropped; each
            // block adds the same amount because the loop never changes hours.
            int part = duration / 5;
            for (int i = 1; i <= part; i++) {
                double hours = durationInHour;
                // The factor (105.7 − 0.027 × hours) / 100 shrinks slightly with length. Example:
                // 3600 s at 10 km/h and 60 kg gives 720 blocks × about 0.8806 ≈ 634 kcal. Mode 0
                // gives the same total.
                calorie += 5f / 3600f * speed * weight * (hours * -0.002 - hours * 0.025 + 105.7) / 100.0;
            }
            if (extraTime > 0) {
                part = extraTime / 5;
                for (int i = 1; i <= part; i++) {
                    // Time beyond the cap is charged at speed × weight, divided by the total
                    // hours; for a 4 h run this term is divided by 4.
                    calorie += speed * (5f / 3600f) * weight * (1f / durationInHour);
                }
            }
        } else {
            double hours = durationInHour;
            // Uses the capped duration but the uncapped hours, matching mode 1 except for its
            // dropped sub-5-second remainder.
            calorie = duration / 3600f * speed * weight * (-0.002 * hours - hours * 0.025 + 105.7) / 100.0;
            if (extraTime > 0)
                calorie += extraTime / 3600f * speed * weight * (1f / durationInHour);
        }
        return calorie;
    }

    /**
     * 步长估算（热量）
     *
     * @param strides 步数
     * @param sl      步长
     * @param steps   步频
     * @return 热量
     */
    public static float calcStrideCalorie(int strides, float sl, float steps) {
        // Cadence is clamped to 80..300 and scaled against 150. Example: 1000 strides of 0.7 at
        // cadence 150 give 0.0009 × 1000 × 0.7 × 1 = 0.63.
        steps = steps < 80 ? 80 : steps > 300 ? 300 : steps;
        return 0.0009f * strides * sl * (steps / 150);
    }

    /**
     * 卡路里消耗计算
     *
     * @param duration   时间,秒
     * @param gender     性别
     * @param weight     体重,kg
     * @param averhearts 平均心率
     * @return
     */
    public static float calcMetCalorie(int duration, int gender, int averhearts, float weight) {
        // Arguments are positional, with heart rate before weight. The gender value scales the
        // factor linearly: 0 gives 4 and 1 gives 4.5.
        return weight * (duration / 3600.0f) * (gender * 0.5f + 4) * averhearts;
    }

    public static float getLastSpeed() {
        return lastSpeed;
    }

    public static float getLastPace() {
        return lastPace;
    }

    public static BestRecord getBestRecord() {
        return bestRecord;
    }

    /**
     * 获取最后一次信息
     *
     * @return
     */
    public static String getMessage() {
        // Whenever StringUtils.isBlank reports the message blank, the empty string is stored and
        // returned in its place.
        if (StringUtils.isBlank(lastMessage)) {
            lastMessage = "";
        }

        return lastMessage;
    }

    /**
     * 根据跑步数据设置最佳运动信息
     *
     * @param dis
     * @param cal
     * @param dur
     * @param ps
     * @param runid
     * @return
     */
    public static boolean updateBestRecords(int dis, double cal, int dur, List<RunPacerItem> ps, int runid) {
        // The record is loaded only when the cache is empty; loadBestRecord returns null when
        // there is no context or nothing is stored, and a new BestRecord is used then.
        if (bestRecord == null) {
            bestRecord = loadBestRecord();
            if (bestRecord == null) {
                bestRecord = new BestRecord();
            }
        }
        boolean flag1, ret;
        boolean hasTotalRecord = false;
        StringBuilder message = new StringBuilder();

        flag1 = false;
        // Tiers are checked from longest to shortest and only when the run is strictly longer than
        // the tier, so a run of exactly 5000 m is not checked for the 5 km record.
        if (dis > CalorieUtil.DIST_MARATHON) {//全马
            // If there are too few pace splits, d is 0, and no best time is updated.
            int d = CalorieUtil.minSegmentDuration(dis, ps, 42);
            if (isBetterTime(d, bestRecord.getMarathona())) {
                // The first tier that sets a record opens the sentence and later ones are joined
                // by a separator. With records at 10 and 5 km the text reads "好棒，超过了你以前10" +
                // "公里、5" + "公里的最好成绩".
                appendRecordMessage(message, 42, flag1);
                flag1 = true;
                bestRecord.setMarathona(d);
                bestRecord.setMarathonaDate(DateUtils.getCurrentTimeString());
                bestRecord.runIda = runid;
            }
        }
        if (dis > CalorieUtil.DIST_HALF_MARATHON) {//半马
            int d = CalorieUtil.minSegmentDuration(dis, ps, 21);
            if (isBetterTime(d, bestRecord.getMarathonh())) {
                appendRecordMessage(message, 21, flag1);
                flag1 = true;
                bestRecord.setMarathonh(d);
                bestRecord.setMarathonhDate(DateUtils.getCurrentTimeString());
                bestRecord.runIdh = runid;
            }
        }
        if (dis > 10000) {
            int d = CalorieUtil.minSegmentDuration(dis, ps, 10);
            if (isBetterTime(d, bestRecord.getKm10())) {
                appendRecordMessage(message, 10, flag1);
                flag1 = true;
                bestRecord.setKm10(d);
                bestRecord.setKm10Date(DateUtils.getCurrentTimeString());
                bestRecord.runId10 = runid;
            }
        }
        if (dis > 5000) {
            int d = CalorieUtil.minSegmentDuration(dis, ps, 5);
            if (isBetterTime(d, bestRecord.getKm5())) {
                appendRecordMessage(message, 5, flag1);
                flag1 = true;
                bestRecord.setKm5(d);
                bestRecord.setKm5Date(DateUtils.getCurrentTimeString());
                bestRecord.runId5 = runid;
            }
        }
        if (dis > 3000) {
            int d = CalorieUtil.minSegmentDuration(dis, ps, 3);
            if (isBetterTime(d, bestRecord.getKm3())) {
                appendRecordMessage(message, 3, flag1);
                flag1 = true;
                bestRecord.setKm3(d);
                bestRecord.setKm3Date(DateUtils.getCurrentTimeString());
                bestRecord.runId3 = runid;
            }
        }
        if (dis > 1000) {
            int d = CalorieUtil.minSegmentDuration(dis, ps, 1);
            if (isBetterTime(d, bestRecord.getKm1())) {
                appendRecordMessage(message, 1, flag1);
                flag1 = true;
                bestRecord.setKm1(d);
                bestRecord.setKm1Date(DateUtils.getCurrentTimeString());
                bestRecord.runId1 = runid;
            }
        }

        if (flag1)    // 有公里记录 追加
            message.append("公里的最好成绩");

        // hasTotalRecord tells the duration and calorie parts whether to join with "、" (a distance
        // or duration record came before) or start a new "。同时" clause after km records.
        if (dis > bestRecord.getDistance()) {
            bestRecord.setDistance(dis);
            bestRecord.setDistanceDate(DateUtils.getCurrentTimeString());
            bestRecord.runIdDis = runid;
            if (flag1)
                message.append("。同时，超过了你以前");
            else
                message.append("好棒，超过了你以前");
            message.append("跑步距离记录");
            flag1 = true;
            hasTotalRecord = true;
        }

        if (dur > bestRecord.getDuration()) {
            bestRecord.setDuration(dur);
            bestRecord.runIdDur = runid;
            bestRecord.setDurationDate(DateUtils.getCurrentTimeString());
            if (flag1) {
                if (hasTotalRecord)       // 已有距离或时长记录，用顿号连接
                    message.append("、");
                else
                    message.append("。同时，超过了你以前");
            } else
                message.append("好棒，超过了你以前");
            message.append("最长时间记录");
            flag1 = true;
            hasTotalRecord = true;
        }
        // The calorie check only updates ret, not flag1, since nothing after it reads flag1.
        ret = flag1;
        if (cal > bestRecord.getCalorie()) {
            // The calorie value is rounded to the nearest whole number before it is stored as an
            // int.
            bestRecord.setCalorie(Long.valueOf(Math.round(cal)).intValue());
            bestRecord.setCalorieDate(DateUtils.getCurrentTimeString());
            bestRecord.runIdCal = runid;
            if (flag1) {
                if (hasTotalRecord)
                    message.append("、");
                else
                    message.append("。同时，超过了你以前");
            } else
                message.append("好棒，超过了你以前");
            message.append("最大消耗热量记录");
            ret = true;
        }

        if (ret)
            message.append("，继续加油喔！");
        // With no record and a fast run flagged, the message stays empty; otherwise runs under
        // 1000 m are reported in metres and longer ones in formatted kilometres.
        if (message.length() == 0 && !CalorieUtil.isFastRun) {
            if (dis < DIST_1KM) {
                message.append("你这次跑了");
                message.append(dis);
                message.append("米！");
            } else {
                message.append("很好！你这次跑了：");
                message.append(NumberUtils.formatDistanceKm(dis));
                message.append("公里！");
            }
        }
        lastMessage = message.toString();
        // Saved only when a record changed; lastMessage is set in every case.
        persistBestRecord(ret);
        return ret;
    }

    /**
     * 根据跑步数据设置最佳运动信息
     *
     * @param item  运动数据
     * @param ps    配速
     * @param runid 运动ID
     * @return 是否有最佳运动记录
     */
    public static boolean updateBestRecordsFromItem(PaoBuItem item, List<RunPacerItem> ps, int runid) {

        // Unpacks distance, calorie and duration from the item; the result and side effects are
        // exactly those of updateBestRecords.
        return CalorieUtil.updateBestRecords(item.getDistance(), item.getCalorie(), item.getDuration(), ps, runid);
    }

    /**
     * Builds the km-tier part of the record sentence; a null builder is ignored.
     */
    private static void appendRecordMessage(StringBuilder message, int distanceKm, boolean appendConnector) {
        if (message == null) {
            return;
        }
        if (appendConnector) {
            message.append("公里、");
            message.append(distanceKm);
        } else {
            message.append("好棒，超过了你以前");
            message.append(distanceKm);
        }
    }

    /**
     * 保存最佳运动记录
     *
     * @param save 是否保存
     */
    public static void persistBestRecord(boolean save) {
        // Also does nothing without an application context. It expects bestRecord to have been set
        // by updateBestRecords or mergeBestRecord.
        if (!save || App.getAppContext() == null) {
            return;
        }
        Iterator it = BeanUtils.getFieldIterator(bestRecord);
        while (it.hasNext()) {
            Field field = (Field) it.next();
            field.setAccessible(true);
            try {
                // Each field is stored under its own name, which is the key loadBestRecord reads
                // back; a failing field is printed and skipped, so the rest are still saved.
                PreferenceHelper.putValue(App.getAppContext(), "bestRecord", field.getName(), field.get(bestRecord));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** A time of 0 means none: a candidate beats the best unless it is 0, and anything beats 0. */
    private static boolean isBetterTime(int candidate, int best) {
        return candidate > 0 && (candidate < best || best == 0);
    }

    /***
     * 遍历计算最小持续时间
     *
     * @param dist    总距离
     * @param ps      配速
     * @param segment 公里段数
     * @return 该指定公里段耗时
     */
    public static int minSegmentDuration(int dist, List<RunPacerItem> ps, int segment) {
        // ps is read as one split per kilometre, index i holding the time for km i + 1.
        int dt = 0, sum, sp, ep; //持续时间,分段耗时,起终公里
        sum = ep = dist / 1000;    // 段数

        // Returns 0, meaning no time, when the run has fewer whole km than the segment or fewer
        // splits than whole km.
        if (sum < segment || ps == null || ps.size() < ep) {
            return 0;
        }

        // Slides a window of segment consecutive splits and keeps the smallest sum. Example: 3400
        // m with splits 300, 280, 290 and segment 2 checks 580 and 570 and returns 570.
        for (sp = 0; sp <= ep - segment; sp++) {
            int tmp = 0;
            for (int i = sp; i < sp + segment; i++)
                tmp += ps.get(i).getDuration();
            dt = tmp < dt || dt == 0 ? tmp : dt;
        }
        return dt;
    }

    /***
     * 根据配速判定是否快跑
     *
     * @param durationSeconds 时间
     * @param paceSeconds     配速（一公里用时）秒
     */
    public static boolean checkFastRun(long durationSeconds, float speedMps, int paceSeconds) {

        // Passes no segment pace and unlocked, so only the average-pace rule (above 25 km/h) can
        // report a fast run.
        return checkFastRunDetailed(durationSeconds, speedMps, paceSeconds, 0, false);
    }

    /**
     * 快跑判定：
     * 1. 平均配速换算速度 >25km/h 判定为快跑
     * 2. isLocked 时，分段配速换算速度 >5m/s 且平均速度 >5km/h 判定为快跑
     * 已判定为快跑且累计次数达到 2 次时直接返回 true
     */
    public static boolean checkFastRunDetailed(long totalDurationSeconds, float speedMps, int overallPaceSeconds, int segmentPaceSecondsPer1km, boolean isLocked) {
        // Once two positive results have been counted and the flag is still set, later calls
        // return true without evaluating their arguments.
        if (isFastRun && fastCount >= 2)
            return true;
        // 平均配速换算为速度(km/h)
        float speedMph = 0;
        if (overallPaceSeconds > 0)
            speedMph = 1000f / overallPaceSeconds * 3.6f;
        if (isLocked && segmentPaceSecondsPer1km > 0) {
            // 分段速度(m/s)
            float recentSpeed = 1000f / segmentPaceSecondsPer1km;
            if (recentSpeed > 5.0f && speedMph > 5f) {
                fastCount++;
                isFastRun = true;
                return true;
            }
        }
        if (speedMph > 25) {
            fastCount++;
            isFastRun = true;
            return true;
        }
        // A negative result clears the flag, so the short-circuit above stops until two more hits
        // rebuild it.
        isFastRun = false;
        return false;
    }

    /**
     * 清除最佳运动记录
     */
    public static void clearBestRecord(Context ctx) {
        if (ctx == null) return;
        // Clears only the stored preference group; the in-memory bestRecord stays cached and is
        // used by the next updateBestRecords.
        PreferenceHelper.clear(ctx, "bestRecord");
    }

    /**
     * 读取本地最佳运动记录并合并远程数据
     *
     * @param bestRecord 远程数据
     */
    public static void mergeBestRecord(BestRecord bestRecord) {
        // The argument is modified in place and becomes the cached record; the merged result is
        // not saved here.
        BestRecord br2 = loadBestRecord();
        if (br2 == null) {
            CalorieUtil.bestRecord = bestRecord;
            return;
        }
        // 热量最佳记录
        if (br2.getCalorie() > bestRecord.getCalorie()) {
            bestRecord.setCalorie(br2.getCalorie());
            bestRecord.setCalorieDate(br2.getCalorieDate());
        }
        // 当天最佳运动时长
        if (br2.getDayDuration() > bestRecord.getDayDuration()) {
            bestRecord.setDayDuration(br2.getDayDuration());
            bestRecord.setDayDurationDate(br2.getDayDurationDate());
        }
        // 本地跑步距离最好成绩
        if (br2.getDistance() > bestRecord.getDistance()) {
            bestRecord.setDistance(br2.getDistance());
            bestRecord.setDistanceDate(br2.getDistanceDate());
        }
        // 本地最长时间最好成绩
        if (br2.getDuration() > bestRecord.getDuration()) {
            bestRecord.setDuration(br2.getDuration());
            bestRecord.setDurationDate(br2.getDurationDate());
        }
        // 本地1公里最好成绩
        if (isBetterTime(br2.getKm1(), bestRecord.getKm1())) {
            bestRecord.setKm1(br2.getKm1());
            bestRecord.setKm1Date(br2.getKm1Date());
        }
        // 本地2公里最好成绩
        if (isBetterTime(br2.getKm2(), bestRecord.getKm2())) {
            bestRecord.setKm2(br2.getKm2());
            bestRecord.setKm2Date(br2.getKm2Date());
        }
        // 本地3公里最好成绩
        if (isBetterTime(br2.getKm3(), bestRecord.getKm3())) {
            bestRecord.setKm3(br2.getKm3());
            bestRecord.setKm3Date(br2.getKm3Date());
        }
        // 本地5公里最好成绩
        if (isBetterTime(br2.getKm5(), bestRecord.getKm5())) {
            bestRecord.setKm5(br2.getKm5());
            bestRecord.setKm5Date(br2.getKm5Date());
        }
        // 本地10公里最好成绩
        if (isBetterTime(br2.getKm10(), bestRecord.getKm10())) {
            bestRecord.setKm10(br2.getKm10());
            bestRecord.setKm10Date(br2.getKm10Date());
        }
        // 本地半马最好成绩
        if (isBetterTime(br2.getMarathonh(), bestRecord.getMarathonh())) {
            bestRecord.setMarathonh(br2.getMarathonh());
            bestRecord.setMarathonhDate(br2.getMarathonhDate());
        }
        // 本地全马最好成绩
        if (isBetterTime(br2.getMarathona(), bestRecord.getMarathona())) {
            bestRecord.setMarathona(br2.getMarathona());
            bestRecord.setMarathonaDate(br2.getMarathonaDate());
        }
        CalorieUtil.bestRecord = bestRecord;
    }

    /**
     * m/s to km/h
     *
     * @param ms
     * @return
     */
    public static float mpsToKmh(float ms) {
        // Rounds to one decimal: 8.205 m/s × 3.6 = 29.538, giving 29.5.
        return Math.round(ms * 3.6 * 10) / 10f;
    }

    /**
     * km/h to m/s
     *
     * @param ms
     * @return
     */
    public static float kmhToMps(float ms) {
        // No rounding, unlike mpsToKmh.
        return ms / 3.6f;
    }

    /**
     * meter to km
     *
     * @param meter
     * @return float
     */
    public static float metersToKmOneDecimal(float meter) {
        // Rounds half up at one decimal: 1234 m gives 1.2 and 1250 m gives 1.3.
        return Math.round((meter / 1000) * 10) / 10f;
    }

    /**
     * Same formula and rounding as metersToKmOneDecimal.
     */
    public static float metersToKm(float meter) {
        return Math.round((meter / 1000) * 10) / 10f;
    }

    /**
     * 配速转速度
     *
     * @param pace 配速
     * @return 速度
     */
    public static float speedFromPaceMin(float pace) {
        // Returns the reciprocal of the pace in sixtieths: a pace of 300 gives 1 / 5 = 0.2.
        return 1f / (pace / 60);
    }

    public static float paceFromSpeedMin(float speed) {
        // Example: 4 gives 1000 / 4 = 250, then / 60 ≈ 4.17.
        return (1000 / speed) / 60;
    }

    /**
     * 读取本地最佳运动记录
     *
     * @return
     */
    public static BestRecord loadBestRecord() {
        BestRecord reco = new BestRecord();
        // Null, not an empty record, tells updateBestRecords and mergeBestRecord that nothing is
        // stored.
        if (App.getAppContext() == null) return null;
        final Map<String, ?> map = PreferenceHelper.getAll(App.getAppContext(), "bestRecord");
        if (map == null || map.isEmpty()) return null;
        Iterator it = BeanUtils.getFieldIterator(reco);
        while (it.hasNext()) {
            final Field field = (Field) it.next();
            final Object obj = map.get(field.getName());
            // Only names present in the stored map are copied; fields of type java.lang.Class are
            // skipped, and a failing set is printed and left at its default.
            if (obj != null && !field.getType().getName().equals("java.lang.Class")) {//过滤class
                field.setAccessible(true);
                try {
                    field.set(reco, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return reco;
    }

    /**
     * 取有效步长均值
     *
     * @param type
     * @return 平均置信值
     */
    public static float averageFilteredStride(int type) {
        // Loads this user's stride rows for the given type, ordered by recordTime.
        ArrayList<? extends BaseDataObject> ls = DataObjectDao.getInstance().listByTwoFieldsSuffixReadable("userId",
                App.getUserId(), "type", String.valueOf(type), " order by recordTime",
                SportRestoreData.StrideBean.class);
        // With 3 or fewer rows there is too little data and 0 is returned.
        if (ls.size() <= 3) return 0;
        float avg = 0, s = 0;
        for (BaseDataObject bean : ls) {
            s += ((SportRestoreData.StrideBean) bean).svalue;
        }
        avg = s / ls.size();
        float std = 0, maxDev = 0;
        int maxIdx = 0;
        for (int i = 0; i < ls.size(); i++) {
            float d = Math.abs(avg - ((SportRestoreData.StrideBean) ls.get(i)).svalue);
            std += Math.pow(d, 2);
            if (d > maxDev) {
                maxDev = d;
                maxIdx = i;
            }
        }
        // Population standard deviation under 0.1 ends the filtering. Beyond 10 rows, the first
        // row in the returned order is deleted to keep the history short.
        if (Math.sqrt(std / ls.size()) < 0.1) {
            if (ls.size() > 10) {
                DataObjectDao.getInstance().deleteById(((SportRestoreData.StrideBean) ls.get(0)).getId(), ls.get(0));
            }
            return avg;
        }
        // 删除偏差最大的一条后重新计算
        if (((SportRestoreData.StrideBean) ls.get(maxIdx)).getId() > 0)
            DataObjectDao.getInstance().deleteById(((SportRestoreData.StrideBean) ls.get(maxIdx)).getId(), ls.get(maxIdx));
        else {
            DataObjectDao.getInstance().deleteByField("recordTime",
                    ((SportRestoreData.StrideBean) ls.get(maxIdx)).recordTime, SportRestoreData.StrideBean.class);
        }
        // Queries again after the deletion. Example: 0.70, 0.71, 0.70, 0.72 and 1.20 have a
        // deviation of about 0.197, so 1.20 is removed. The next pass has a deviation well under
        // 0.1 and returns 0.7075.
        return averageFilteredStride(type);
    }

    public static float getHeightStrideFactor() {
        if (App.getInstance().getUserInfo() != null && App.getInstance().getUserInfo().height > 0) {
            float h = App.getInstance().getUserInfo().height / 100f;
            // With height in metres this is 0.416 × h − 0.05: 170 cm gives about 0.657, and 165 cm
            // gives 0.6364, the same as the fallback below.
            return 0.5f * h - h * 0.084f - 0.05f;
        }
        return 0.6364f;
    }
}
