/*
 * Represents one outdoor run or walk item for a cycle day and defines the plan_outdoor table that
 * stores it, with warm-up, race and relax times beside the main duration.
 */
package com.zenrelio.dllw.bean.losingweight;

import com.zenrelio.dllw.bean.BaseDataObject;

/**
 * 循环日某天的室外运动计划记录
 */
public class PlanOutdoor extends BaseDataObject {
    /**
     * orderNum is an INTEGER column but a String field, so values read back need conversion
     * between the two types.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS plan_outdoor("
            + "id INTEGER PRIMARY KEY autoincrement,"
            + "recordTime varchar(20) ," //插入数据时间
            + "calorie      INTEGER,"
            + "complet  varchar(2)," //状态是否完成
            + "itemType     varchar(10),"
            + "source     varchar(10)," //任务来源
            + "orderNum       INTEGER,"
            + "relaxTime    INTEGER,"
            + "duration         INTEGER,"//跑走时间
            // 自定义字段
            + "raceTime     INTEGER,"//比赛时间
            + "cycleId     INTEGER,"
            + "warmTime     INTEGER)";

    private static final long serialVersionUID = -6193561338410936018L;
    public int calorie; //计划运动耗能
    public String itemType; //	运动项目
    public String orderNum; //执行序号

    public int relaxTime;
    public int duration; //计划运动时长
    //    自定义字段
    public String source;
    public String complet;
    public int raceTime;//比赛时间
    public int warmTime;
    public int cycleId;
}
