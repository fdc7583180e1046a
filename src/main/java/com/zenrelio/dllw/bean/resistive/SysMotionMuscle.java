/*
 * Links a motion id to one muscle id as a plain pair.
 */
package com.zenrelio.dllw.bean.resistive;

public class SysMotionMuscle {
    public int motionId;
    public int muscleId;

}
