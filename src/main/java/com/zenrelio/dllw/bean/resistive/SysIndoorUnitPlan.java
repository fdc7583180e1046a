/*
 * Describes one unit of a preset plan, with its totals, lessons and motion list, on top of the
 * plan and unit ids it inherits.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.losingweight.PlanLessons;

import java.util.List;

/**
 * 系统预设阻力训练计划单元
 */
public class SysIndoorUnitPlan extends SysIndoorUnitPlanKey {
    private static final long serialVersionUID = -2625784783723922812L;
    public List<PlanLessons> lessons;
    public String unitName;
    public float calorie;// 卡路里
    public int duration;// 时长,单位分钟
    public int motionNum;// 动作数量
    public int motionSuite;// 组数
    public int trainWay;// 计划组织方式: 1:休息间隔,2:循环训练
    public List<SysIndoorUnitMotion> motions;// 动作
    private List<SysIndoorUnitMotion> unitMontion;

    /**
     * Returns motions unless a separate list was set through setUnitMontion; a set list that is
     * empty is returned as is and is not replaced by motions.
     */
    public List<SysIndoorUnitMotion> getUnitMontion() {
        return unitMontion == null ? motions : unitMontion;
    }

    public void setUnitMontion(List<SysIndoorUnitMotion> unitMontion) {
        this.unitMontion = unitMontion;
    }

}
