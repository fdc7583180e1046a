package com.zenrelio.dllw.bean.device;

/**
 * 使用中的蓝牙设备
 */
public class BleDeviceStateBean extends BleTypeBean {
    public int allTime; // 设置总时间
    public int electricity; // 电量
    public int mode; // 模式/强度
    public int realTime; // 已使用时间
    public int settemperature; // 设置温度
    public int state; // 设备状态 0工作 1断开
    public int strength; // 强度
    public int temperature; // 当前温度
    /**
     * timeStamp doubles as the sport id, so two sessions must not share one.
     */
    public int timeStamp; // 时间戳，也即运动id

}
