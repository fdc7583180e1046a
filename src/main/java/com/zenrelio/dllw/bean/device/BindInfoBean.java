/*
 * Records one device binding for a member, stored as a row of bind_info_bean created by
 * CREATE_DEVICE. Two constructors allow either an empty object filled later or one seeded with
 * value, member and time.
 */
package com.zenrelio.dllw.bean.device;

import com.zenrelio.dllw.bean.BaseDataObject;

/**
 * 绑定信息
 */
public class BindInfoBean extends BaseDataObject {
    /**
     * id and recordTime are not declared in this class. The statement has no IF NOT EXISTS, so it
     * only succeeds while the table is absent.
     */
    public static final String CREATE_DEVICE = "CREATE TABLE bind_info_bean("
            + "id"
            + " integer PRIMARY KEY autoincrement ,"
            + "bindType" + " integer,"
            + "bindValue" + " varchar(16) ,"
            + "nickName" + " varchar(16),"
            + "memberId" + " long,"
            + "deviceLabel" + " varchar(16),"
            + "deviceId" + " varchar(16), "
            + "extType" + " varchar(20) ,"
            + "recordTime" + " varchar(20)" + ");";

    public int bindType; //0:普通手环，智能机器人 1：手机通知 2：跳绳（计数）//3跳绳2 4 跳绳分合跳
    public String bindValue;
    public String deviceId;
    public String deviceLabel; // 跳绳版本：2.0或者3.0
    public String nickName;
    public long memberId;
    // 1.手机号；2.发射码；3.发射码；4.mac地址
    public String extType;

    /**
     * Sets bindValue, memberId and the inherited recordTime. bindType stays 0, an ordinary band,
     * until set, and the other Strings stay null.
     */
    public BindInfoBean(String bindValue, long memberId, String recordTime) {
        super();
        this.bindValue = bindValue;
        this.memberId = memberId;
        this.recordTime = recordTime;
    }

    /**
     * Leaves every field at its default for filling one by one.
     */
    public BindInfoBean() {
        super();
    }
}
