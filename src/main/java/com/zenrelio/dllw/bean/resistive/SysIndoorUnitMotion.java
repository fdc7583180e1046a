/*
 * Describes one motion placed in a preset unit, adding count, duration, set and rest settings and
 * the motion's library entry to the inherited plan, unit and position key.
 */
package com.zenrelio.dllw.bean.resistive;

/**
 * 单元下的动作
 */
public class SysIndoorUnitMotion extends SysIndoorUnitMotionKey {

    private static final long serialVersionUID = -6692132595153067000L;
    public int motionId;//动作id
    public int motionNum;//动作个数
    public int motionDuration;//动作时长（秒）
    public int motionSuite;//组数
    public int restDuration;//组间休息（秒）
    public int suiteDuration;
    public int trainWay;//计划组织方式: 1:休息间隔,2:循环训练
    public SysMotionLibrary montionInfo;

}
