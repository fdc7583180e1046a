package com.zenrelio.dllw.bean.device;

/**
 * 蓝牙设备类型实体类
 */
public class BleTypeBean {
    /**
     * deviceName defaults to empty so it can be shown directly; macAddress and the ids stay null
     * until set.
     */
    public String deviceName="";//设备名称
    public String macAddress;//设备mac地址
    public String userId;//用户id
    public String devId;//设备id
    public String serviceId;//服务id
    public String devType;//设备类型 0：普通手环，智能机器人 1：手机通知 2：跳绳（计数）
    public String devMark;//B1-跳绳 B2-分合跳
    public String extType;// 1.手机号 2.发射码 3.发射码 4.mac地址
    public String extData;//扩展数据 根据type 1 iphone锁屏 2.android锁屏 3.蓝牙连接 0.其他按键 以逗号分隔：t1,t2,t3,v1,v2,v3,text
    public int dataType = 0;//数据类型 0:普通数据 1：固件升级（关联扩展数据字段）
    public int power;
    /**
     * Only the last two characters of devModel are the model version.
     */
    public String devModel;//跳绳版本：最后2两位是型号版本
    public boolean isBind;//是否已绑定

    /**
     * isManual is an int flag: 0 off, 1 automatic reconnect.
     */
    public int isManual;//否自动连接 0:取消 1：自动
}
