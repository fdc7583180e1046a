/*
 * Records one motion within an aerobic lesson sequence, stored as a row of plan_lessons with
 * planId and unitId columns beside the motion and its execution state.
 */
package com.zenrelio.dllw.bean.losingweight;

import com.zenrelio.dllw.bean.BaseDataObject;

/**
 * 有氧运动动作记录
 */

public class PlanLessons extends BaseDataObject {

    /**
     * exeFlag is an INTEGER column with no default, so a row inserted without it holds NULL rather
     * than 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS plan_lessons("
            + "id INTEGER PRIMARY KEY autoincrement,"
            + "recordTime     varchar(20) ," //插入数据时间
            + "lessonNum      INTEGER," //课程序号(动作序号)
            + "lessonDuration INTEGER," //课程时长
            + "motionId      INTEGER," //动作主键
            + "exeFlag      INTEGER," //执行状态(0:还未执行、1：正在执行，2：执行结束)
            + "planId       INTEGER,"//计划ID
            + "unitId       INTEGER,"//单元ID
            + "motionName     varchar(20))" //动作名称
    ;
    private static final long serialVersionUID = -8795480551191290517L;
    public int lessonNum;  //课程序号(动作序号)
    public int lessonDuration; //课程时长
    public int motionId;   //动作主键
    public String motionName;   //动作名称
    public int exeFlag;   //执行状态(0:还未执行、1：正在执行，2：执行结束)
    public int planId;   //计划ID
    public int unitId;   //单元ID
}
