/*
 * Static native entry points for a sport algorithm: Init and DeInit bracket its use, accelerometer
 * samples go in, and Adjust takes a GpsAdjustResult with network and GPS location readings.
 */
package com.zenrelio.dllw.jni;

import com.zenrelio.dllw.bean.outdoorsport.GpsAdjustResult;

public class JniClient {

    //初始化
    public static native void Init();

    //反初始化
    public static native void DeInit();

    // 加速度
    public static native int didUpdateAcceleromterData(float x, float y, float z);

    // GPS和定位偏差校正
    public static native int Adjust(GpsAdjustResult adjustResult, double locLatitude, double locLongitude, float rssi, double gpsLatitude, int gpsState, int accuracy);
}
