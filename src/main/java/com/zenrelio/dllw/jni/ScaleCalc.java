package com.zenrelio.dllw.jni;

import com.zenrelio.dllw.bean.losingweight.CalcResult;

/**
 * Static native entry point that fills the passed result object.
 */
public class ScaleCalc {

    /**
     * The return value comes from native code and the results are written into calcResult.
     */
    public static native int Calculate(CalcResult calcResult, float weight, float height, int sex, int age, float bmi, int peopleType, int algorithm, int algo_other, float b70_bf, float b70_water, float b70_BMR, float muscle, float bone, float protein);
}
