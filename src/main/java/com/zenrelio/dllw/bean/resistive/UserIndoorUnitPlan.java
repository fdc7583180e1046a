/*
 * Describes one unit of a user's plan with its completion flag, times, totals, lessons and
 * motions, keyed by the inherited plan and unit ids.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.losingweight.PlanLessons;

import java.util.Date;
import java.util.List;

/**
 * 用户阻力训练计划单元
 */
public class UserIndoorUnitPlan extends UserIndoorUnitPlanKey {
    public static final long serialVersionUID = -5059242358943601265L;
    public int flag;//完成标识
    public int userId;//用户编号
    public float calorie;// 卡路里
    public Date startTime;
    public Date endTime;
    public String unitName;
    public int duration;// 时长,单位分钟
    public int motionNum;// 动作数量
    public int motionSuite;// 组数
    public int trainWay;// 计划组织方式: 1:休息间隔,2:循环训练
    public List<PlanLessons> lessons;
    public List<UserIndoorUnitMotion> motions;// 动作
    private List<UserIndoorUnitMotion> unitMontion;

    /**
     * Returns motions unless a list was set through setUnitMontion; a set list that is empty is
     * kept and is not replaced by motions.
     */
    public List<UserIndoorUnitMotion> getUnitMontion() {
        return unitMontion == null ? motions : unitMontion;
    }

    public void setUnitMontion(List<UserIndoorUnitMotion> unitMontion) {
        this.unitMontion = unitMontion;
    }
}
