/*
 * Models one indoor training item planned for a cycle day and maps it onto the plan_indoor SQLite
 * table. The scalar fields mirror the table columns; lessons has no column and holds the item's
 * PlanLessons entries, whose own table carries planId and unitId.
 */
package com.zenrelio.dllw.bean.losingweight;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.utils.gymnastics.FieldConstraint;

import java.util.List;

/**
 * 循环日某天的室内运动计划记录
 */
public class PlanIndoor extends BaseDataObject {
    /**
     * Columns declared without a length, such as sysPlanName and imgUrl, accept text of any size,
     * and SQLite does not enforce the varchar lengths given elsewhere either.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS plan_indoor("
            + "id INTEGER PRIMARY KEY autoincrement,"
            + "belong     varchar(20) ," //默认0
            + "recordTime varchar(20) ," //插入数据时间
            + "calorie      INTEGER," //	计划运动耗能(消耗千卡)
            + "complet  varchar(2)," //状态是否完成
            + "doType      varchar(5)," //完成方式
            + "exeType      varchar(2)," //执行类别
            + "itemType     varchar(10)," //类别
            + "orderNum       INTEGER," //计划序号
            + "source     varchar(10)," //任务来源
            + "sysPlanId    INTEGER," //训练计划主键
            + "sysUnitId    INTEGER," //训练计划所包含单元主键
            + "userPlanId    INTEGER," //  用户计划
            + "userUnitId    INTEGER,"  //用户单元
            + "time       INTEGER," //计划运动时长
            + "sysPlanName varchar," //训练计划名称
            + "userPlanName varchar," //用户计划名称
//    自定义字段
            + "cycleId    varchar," //周期ID
            + "imgUrl     varchar," //图片URL
            + "duration     INTEGER)";//时长

    private static final long serialVersionUID = -4441207211108445133L;
    //    自定义字段
    public int cycleId;
    public String source;
    public String complet;
    public String belong;//默认0
    public String imgUrl;
    public String doType;   //完成方式
    public String exeType; //执行类别
    /**
     * A String field backed by an INTEGER column, so values read back need conversion between the
     * two types.
     */
    public String orderNum; //计划序号
    public int calorie;    //	计划运动耗能(消耗千卡)
    public String itemType;//	对应分类
    public int sysPlanId;//	训练计划主键
    public int sysUnitId;//	训练计划所包含单元主键
    public int userPlanId;
    public int userUnitId;
    public int time; //计划运动时长
    public String sysPlanName;
    public String userPlanName;

    @FieldConstraint(canOverwrite = false)
    public List<PlanLessons> lessons;

    public int duration; //时长
}
