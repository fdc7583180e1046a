/*
 * Result of a GPS point adjustment: corrected coordinates, speed and distance.
 */
package com.zenrelio.dllw.bean.outdoorsport;

public class GpsAdjustResult {
    public double lng;
    public double lat;
    public float speed; // 关键调整的数值，做为当前点信息
    public double distance; // 调整后与上次定位点的距离，可做为总偏移计算
}
