/*
 * Describes one day of a repeating weight-loss plan cycle, both as a SQLite row and as an
 * in-memory object. CREATE_TABLE defines the plan_cycle_detail table, whose columns mirror the
 * scalar fields, while the indoor, outdoor, aerobic and smart lists have no column and hold child
 * records. PlanSmart defines its own plan_smart table and carries cycleId and dayId columns.
 */
package com.zenrelio.dllw.bean.losingweight;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.gymnastics.GymDatas;

import java.util.List;

/**
 * 减肥计划周期细节信息,循环日计划（第一天，第二天...）
 */
public class PlanCycleDetail extends BaseDataObject {
    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table and its rows untouched, and it never
     * alters that table, so a column added here does not appear on a device that already has
     * plan_cycle_detail.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS plan_cycle_detail("
            + "id INTEGER PRIMARY KEY autoincrement,"
            + "recordTime varchar(20) ," //插入数据时间
            + "calorie      INTEGER," // 计划卡路里
            + "complet      varchar(2)," //完成/不完成/未打开:C/U/S
            + "duration      INTEGER," //计划时长
            + "exeDate      varchar(20)," //日志日期
            + "exeType      varchar(2)," //类型
            + "orderNum     INTEGER," //日志天数
            + "time         INTEGER," //实际时长
            + "weightLoss   INTEGER," // 目标减重
//                自定义字段
            + "fitnessRoom varchar(2),"//健身房
            + "adjustRest    varchar(5))";//休息日调整
    /**
     * Lists eleven of the table's twelve columns in table order; fitnessRoom is defined in
     * CREATE_TABLE but absent here, so the array and the table definition are edited separately
     * when columns change.
     */
    public static String[] columns = {"id", "recordTime",
            "calorie", "complet", "duration", "exeDate",
            "exeType", "orderNum", "time", "weightLoss",
            "adjustRest"};
    private static final long serialVersionUID = 5764597339828313333L;
    //自定义字段
    public String fitnessRoom;
    public String adjustRest;
    public int calorie;     // 计划卡路里
    public String complet;    //完成/不完成/未打开:C/U/S
    public int duration;   //计划时长
    public String exeDate;   //日志日期
    public String exeType;    //类型
    public int orderNum;    //日志天数
    public int time;       //实际时长
    public int weightLoss;    // 目标减重
    /**
     * 室内
     */
    public List<PlanIndoor> indoors;
    /**
     * 室外
     */
    public List<PlanOutdoor> outdoors;
    /**
     * 有氧
     *
     * @see com.zenrelio.dllw.bean.gymnastics.GymDatas.PlanAerobics
     */
    public List<GymDatas.PlanAerobics> aerobicses;
    /**
     * 智能运动
     */
    public List<PlanSmart> smarts;

    /**
     * 智能计划记录
     */
    public static class PlanSmart extends BaseDataObject {

        /**
         * orderNum is a varchar(10) column and a String field, so ordering by it sorts as text,
         * where "10" comes before "2".
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS plan_smart("
                + "id INTEGER PRIMARY KEY autoincrement,"
                + "recordTime varchar(20) ," //插入数据时间
                + "calorie    INTEGER,"
                + "complet   varchar(2)," //状态是否完成
                + "exeType   varchar(10),"
                + "userPlanName   varchar(10),"
                + "doType     varchar(10),"
                + "sourceFrom     varchar(10)," //任务来源
                + "mainKey    varchar(10),"
                + "orderNum   varchar(10),"
                + "plan    INTEGER,"
                + "duration     INTEGER,"
                + "actType     INTEGER," //动作类型
                + "cycleId     INTEGER," //周期ID
                + "dayId      INTEGER)";//天ID

        public int actType;//动作类型
        public int calorie;    //卡路里
        public String complet;   //进行或则完成：S/C
        public int cycleId;    //周期ID
        public int dayId;    //天ID
        public String doType;
        public int duration;      //计划时长
        public String exeType;   //任务类型
        public String mainKey;
        public String orderNum;    //任务排序
        public int plan;       //计划模块
        public String sourceFrom;   //任务来源
        public String userPlanName;
    }
}
