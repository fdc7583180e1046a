/*
 * One static native calculation that takes body measurements, a resistance reading and earlier
 * results, and reports through a CalcResult argument plus an int return.
 */
package com.zenrelio.dllw.jni;

import com.zenrelio.dllw.bean.losingweight.CalcResult;

public class ScaleCalc {

    public static native int Calculate(CalcResult calcResult, float height, float weight, int age, int sex, float resistance, int peopleType, int algorithm, int algo_other, float weekCalories, float reserved, float weightLoss, float lastBodyFat, float lastMoisture, float weightGain);
}
