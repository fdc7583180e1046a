/*
 * Describes one motion in a user's plan unit with the same settings as a preset motion plus a
 * completion flag, keyed by the inherited plan, unit, position and user.
 */
package com.zenrelio.dllw.bean.resistive;

/**
 * 单元下的动作
 */
public class UserIndoorUnitMotion extends UserIndoorUnitMotionKey {

    private static final long serialVersionUID = 6881384576961974295L;
    public int motionId;//动作id
    public int motionNum;//动作个数
    public int motionDuration;//动作时长（秒）
    public int motionSuite;//组数
    public int restDuration;//组间休息（秒）
    public int suiteDuration;
    public int trainWay;//计划组织方式: 1:休息间隔,2:循环训练
    public int flag;//完成标识
    public SysMotionLibrary montionInfo;

}
