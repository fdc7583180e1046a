/*
 * Merges user, profile, class and service state into one object that maps onto a single row of
 * user_losingweight_info. Most fields share their name with a column in CREATE_TABLE. The five
 * response-code fields carry FieldConstraint(canOverwrite = false) and have no column. Gender
 * supplies the string values used for sex, and its female value is the default here and in the
 * forum beans.
 */
package com.zenrelio.dllw.bean.common;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.utils.gymnastics.FieldConstraint;

/**
 * userInfo,userProfile,userClass合并后的数据信息
 */
public class UserLosingweightInfo extends BaseDataObject {
    private static final long serialVersionUID = 4492799520603767719L;
    /**
     * IF NOT EXISTS makes this statement harmless to run again on a database that already has the
     * table. Column types follow the fields: Strings map to varchar and ints to INTEGER, and
     * serviceUserId uses LONG.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS user_losingweight_info(" +
            "id INTEGER PRIMARY KEY autoincrement," +
            "birthMonth INTEGER," +
            "birthYear INTEGER," +
            "birthDay INTEGER," +
            "cycleFirst varchar(2)," +
            "endTime  varchar," +
            "fitnessTest varchar(2)," +
            "headImgUrl  varchar," +
            "height INTEGER," +
            "lossweightAllDays INTEGER," +
            "lossweightCycleDays INTEGER," +
            "lossweightClassDays INTEGER," +
            "lossweightUser varchar(2)," +
            "lossweightUserStatus varchar," +
            "nickName varchar," +
            "nowTime varchar," +
            "pwd varchar," +
            "sex varchar," +
            "startTime varchar," +
            "userDisplayId INTEGER," +
            "classId INTEGER," +
            "userId INTEGER," +
            "userName varchar," +
            "userType varchar," +
            "weighToday varchar," +
            "weightInitial INTEGER," +
            "slq varchar(2)," +
            "serviceId INTEGER," + //服务ID
            "cycleOrder INTEGER," + //服务周期次序
            "cycleStart varchar(12)," + //服务周期开始时间
            "cycleEnd varchar(12)," + //服务周期结束时间
            "calorieDayNow INTEGER," + //每日热量(今天)
            "calorieDayAim INTEGER," + //每日热量(目标)
            "weighFirst varchar(2)," + //首要目标
            "weightAim INTEGER," + //目标体重
            "cycleId INTEGER," + //服务周期号
            "hbService varchar(6)," +//是否有合并服务
            "recordTime varchar(20)," +
            "serviceUserId LONG," +
            "userAim varchar(30)," +
            "serviceType INTEGER," +//服务类型 1--独立服务  2--组合服务(专业定制)
            "priorityServiceType INTEGER," +//优先服务类型 0--减脂 1--瑜伽 2--跳绳
            "weightNow INTEGER)"; //用户当前体重

    public int userId;
    public String userName;
    public String endTime;//体验结束时间
    public String cycleFirst;
    public String fitnessTest;//是否有体测
    public String headImgUrl; // 用户头像
    public String lossweightUser; // 用户是否减重用户
    public String lossweightUserStatus; // 1-有效会员、2-陪练或班班练陪练、3-临期卡、4-非临期、5-未进班且未付费
    public String nickName; // 昵称
    public String nowTime;
    public String pwd;
    /**
     * Defaults to Gender.female, "FEMALE", until real data is assigned. Compare against the Gender
     * strings, not other spellings.
     */
    public String sex = Gender.female;
    public String startTime; // 体验开始时间
    public String userType; // 0::普通用户 1：专业运动员 2：准会员  3：其他vip会员
    /**
     * Held as text, unlike weightInitial, weightAim and weightNow, which are ints.
     */
    public String weighToday;//体重数据
    public String slq;
    public String hbService;//是否有合并服务

    public int classId;
    /**
     * 用户ID连续编号从1开始连续有序编号
     */
    public int userDisplayId;
    public int birthMonth; // 生日月份
    public int birthYear; // 生日年份
    public int birthDay; //生日日期
    /**
     * 体重（公斤）
     */
    public int weightInitial;

    public int height; // 身高
    public int lossweightAllDays; // 累计减重天数
    public int lossweightCycleDays; // 当期周期累计减重天数
    public int lossweightClassDays; // 班期累计减重天数

    public int cycleOrder; //服务周期次序
    public String cycleStart; //服务周期开始时间
    public String cycleEnd; //服务周期结束时间

    public int calorieDayNow; //每日热量(今天)
    public int calorieDayAim; //每日热量(目标)
    public String weighFirst; //首要目标
    public int weightAim; //目标体重
    public int weightNow;//用户当前体重
    public int cycleId; //服务周期号

    public int serviceId;//服务ID
    public String userAim; //用户目标 和weightAim相关的多个字段组成的字符串
    /**
     * Starts at 1, so an object never filled from data reads as an independent service.
     */
    public int serviceType = 1;//服务类型 1--独立服务  2--组合服务(专业定制)
    public int priorityServiceType;//优先服务类型 0--减脂 1--瑜伽 2--跳绳

    /**
     * A long, unlike the int ids above, matching the LONG column.
     */
    public long serviceUserId;//用户服务id

    /**
     * These response-code fields exist only in memory and have no column in CREATE_TABLE.
     */
    @FieldConstraint(canOverwrite = false)
    public String resultCode;
    @FieldConstraint(canOverwrite = false)
    public String errCode;
    @FieldConstraint(canOverwrite = false)
    public String returnCode;
    @FieldConstraint(canOverwrite = false)
    public String errCodeDes;
    @FieldConstraint(canOverwrite = false)
    public String returnMsg;

    /**
     * Upper-case strings "MALE" and "FEMALE". Field initializers such as sex read them when each
     * object is constructed.
     */
    public static class Gender {
        //性别
        public static String male = "MALE";
        public static String female = "FEMALE";
    }

}
