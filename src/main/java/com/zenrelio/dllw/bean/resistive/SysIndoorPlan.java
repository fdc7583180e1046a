/*
 * Holds one system-preset resistance training plan as a data object: descriptive text, age and sex
 * bounds, difficulty, totals such as duration and calorie, and the list of units that make up the
 * plan. The training parts read through getTrainParts come from a custom selection when one has
 * been set, and from the parts array otherwise.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

import java.util.List;

/**
 * 系统预设阻力训练计划
 */
public class SysIndoorPlan extends BaseDataObject {
    private static final long serialVersionUID = -2864949141003974512L;
    public String prePicName;//预览图片
    public String prePicPath;//预览图片地址
    public int age1;
    public int age2;
    public long add_time;
    public int planId;
    public String planName;
    public int planLable;
    public int amount;//单元总数量
    public int levels;//难度,0:初级;1:中级;2:高级
    public int duration;//总时长（分钟）
    public int avgDuration;//平均单元时长，duration/amount
    public String summary;//简介
    public String comments;//注意事项
    public String picPath;//图片路径
    public String picName;
    public int planType;//:1:减脂减重
    public int sex;//0:不限,1:男,2:女
    public int statusFlag;//状态:1:激活,2:删除
    public int difficulty;//难度
    public double calorie;//总计消耗卡路里（千卡）
    public String timeDescrible;//时间描述
    public String requireDescrible;//器具需求描述
    public String applyDescrible;//适用范围描述
    public String aimDescrible;//阻力训练目的描述
    public int motionNum;//动作数量
    public int aim;//阻力训练目的:1:纠正体态及防止损伤,2:力量耐力,3:瘦身,4:力量,5:健美
    public String attenDescrible;//注意描述
    public List<SysIndoorUnitPlan> units;//单元列表
    public String[] apparatus;//器械
    public String[] muscles;//肌肉
    public String[] parts;//训练部位
    public int recommendFlag;// 1:推荐,0:不推荐
    public int unit;//单元数,针对动作列表模板
    public int currPerson;//推荐人数，针对动作列表模板

    public int userPlanTag;//用户领取标签

    public int allPerson;//所有用户使用中此计划的人数

    /**
     * Returns the custom selection whenever it is non-null, even if it is an empty array; only a
     * null selection falls back to parts, so setting null brings back the preset parts.
     */
    public String[] getTrainParts() {
        return trainParts == null ? parts : trainParts;
    }

    public void setTrainParts(String[] trainParts) {
        this.trainParts = trainParts;
    }

    private String[] trainParts;//自定义选择的部位
}
