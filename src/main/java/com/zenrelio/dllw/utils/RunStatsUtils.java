package com.zenrelio.dllw.utils;

/**
 * The run statistics live in CalorieUtil; this name keeps the outdoor-sport callers and shares
 * its static state (isFastRun, best record).
 */
public class RunStatsUtils extends CalorieUtil {

    /** Stride from the user's height. */
    public static float getDefaultStepLength() {
        return getHeightStrideFactor();
    }

    /** Mean of the recorded strides for the sport type. */
    public static float getStepLength(int type) {
        return averageFilteredStride(type);
    }

    public static boolean updatePaceStats(long totalDurationSeconds, float speedMps, int overallPaceSeconds, int segmentPaceSecondsPer1km, boolean isLocked) {
        return checkFastRunDetailed(totalDurationSeconds, speedMps, overallPaceSeconds, segmentPaceSecondsPer1km, isLocked);
    }
}
