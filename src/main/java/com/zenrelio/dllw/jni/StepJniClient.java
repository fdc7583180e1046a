/*
 * Static native hooks for a step algorithm: Init and DeInit bracket its use, accelerometer samples
 * feed it, and setMaxValue sets an acceleration ceiling.
 */
package com.zenrelio.dllw.jni;

/**
 * 用途：java同C交互
 */
public class StepJniClient {

    /**
     * 初始化算法
     */
    public static native void Init();

    public static native void DeInit();

    // 传入加速度数据
    public static native int didUpdateAcceleromterData(float x, float y, float z);

    // 传入加速度最大值
    public static native void setMaxValue(int value);
}
