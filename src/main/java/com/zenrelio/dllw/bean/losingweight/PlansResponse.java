/*
 * Carries a plan fetch result: the cycle header in cycleDetail, one PlanCycleDetail per cycle day,
 * and a list of SysIndoorPlan details. CycleDetail also defines the cycle_detail SQLite table,
 * whose columns match its fields, so the header can be stored locally.
 */
package com.zenrelio.dllw.bean.losingweight;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;

import java.util.List;

/**
 * 计划响应对象
 */
public class PlansResponse extends BaseResponseBean {
    private static final long serialVersionUID = -5968779349977310012L;
    /**
     * These fields have no initializer, so any the response leaves out stay null rather than
     * becoming empty lists.
     */
    public CycleDetail cycleDetail;
    public List<PlanCycleDetail> cycleDayDetails;
    public List<SysIndoorPlan> details;

    /**
     * 循环表头
     */
    public static class CycleDetail extends BaseDataObject {
        /**
         * exeType is an INTEGER column and an int field here, whereas PlanCycleDetail and
         * PlanSmart keep exeType as text, so values do not move between these tables without
         * conversion.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS cycle_detail("
                + "id INTEGER PRIMARY KEY autoincrement,"
                + "adjustRest     varchar(5) ," //休息日调整
                + "recordTime varchar(20) ," //插入数据时间
                + "calorie      INTEGER,"
                + "classId      INTEGER,"
                + "duration      INTEGER," //时长
                + "startDate      varchar(20),"
                + "endDate      varchar(20),"
                + "exeType     INTEGER,"
                + "gmtCreate      varchar(20),"
                + "gmtModified      varchar(20),"
                + "inOrOut    varchar(5) ,"//室内或室外
                + "pushFlag   varchar(5) ,"//是否提醒
                + "userId    INTEGER,"
                + "weightLoss    INTEGER)";
        private static final long serialVersionUID = 1831589948361121633L;
        public int calorie; //计划运动耗能
        public int classId;
        public int weightLoss; //减重目标
        public int duration; // 时长
        public String startDate;
        public String endDate;
        public String inOrOut;//室内或室外
        public String pushFlag; //是否提醒
        public int exeType; //执行方式
        public int userId;
        public String gmtCreate;
        public String gmtModified;
        public String adjustRest;//休息日调整
    }
}
