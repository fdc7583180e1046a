/*
 * Records one resistance training session of a user: plan and unit, totals, status and the
 * per-motion records, on top of the user id and start time it inherits.
 */
package com.zenrelio.dllw.bean.resistive;

import java.util.List;

/**
 * 阻力训练记录
 */
public class UserIndoorRecord extends UserIndoorRecordKey {
    private static final long serialVersionUID = -6816450884661677928L;
    public int indoorId;
    public int planId;
    public int unitId;
    public String planName;//计划名称
    public String unitName;//单元名称
    public int duration;//总时长
    public int avgDuration;//平均时长
    public int suites;//组数
    public int difficulty;//难度
    public int numbers;//数量
    public int motionId;//动作
    public double calorie;// 卡路里
    public String picUrl;// 图片地址
    public int currentPerson;// 当前训练人数
    public String belong;// 所属
    public String endTime;

    public int planType;//计划类型

    public int planUnit;//计划表示方式(负数或0:按动作;正数:按单元)
    public int finishFlag;//单元是否完成

    public int status;//0:训练中,1:训练成功,2:训练失败(暂停)

    public List<UserIndoorRecordMotion> recordList;
    public List<UserIndoorRecordMotion> indoorRecordList;

    public UserIndoorPlan plan;

    /**
     * Prefers recordList but falls back to indoorRecordList when recordList is null or empty, so
     * an empty recordList together with a null indoorRecordList yields null.
     */
    public List<UserIndoorRecordMotion> getRecordList() {
        return (recordList == null || recordList.size() == 0) ? indoorRecordList : recordList;
    }

}
