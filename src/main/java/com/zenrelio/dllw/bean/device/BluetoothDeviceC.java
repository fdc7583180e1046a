package com.zenrelio.dllw.bean.device;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备
 */
public class BluetoothDeviceC {
    /**
     * device may be null when the no-argument constructor is used.
     */
    public BluetoothDevice device;
    public int rssi;
    /**
     * scanRecordStr holds the raw advertisement bytes; it stays null with the two-argument
     * constructor.
     */
    public byte[] scanRecordStr;

    public String deviceName = "";//设备名称
    /**
     * Strings default to empty rather than null so they can be compared or shown without a check;
     * userId, devId, devType, uuid and devModel stay null.
     */
    public String macAddress = "";//设备mac地址
    public String userId;//用户id
    public String devId;//设备id
    public String serviceId = "";//服务id
    public String devType;//设备类型 0：普通手环，智能机器人 1：手机通知 2：跳绳（计数）
    public String devMark = "";//B1-跳绳 B2-分合跳
    public String uuid;
    public String extData = "";//扩展数据 根据type 1 iphone锁屏 2.android锁屏 3.蓝牙连接 0.其他按键 以逗号分隔：t1,t2,t3,v1,v2,v3,text
    public int dataType = 0;//数据类型 0:普通数据 1：固件升级（关联扩展数据字段）
    public String devModel;

    public BluetoothDeviceC(BluetoothDevice device, int rssi) {
        super();
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDeviceC(BluetoothDevice device, int rssi,
                            byte[] scanRecordStr) {
        super();
        this.device = device;
        this.rssi = rssi;
        this.scanRecordStr = scanRecordStr;
    }

    public BluetoothDeviceC() {
        super();
    }
}
