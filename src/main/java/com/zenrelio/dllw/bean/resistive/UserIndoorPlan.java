/*
 * Holds a user's own copy of a resistance training plan: the preset-style description fields plus
 * the user id, progress, start and end times, finish flag and the user's units. sysPlanId records
 * the system plan it was built from. As in the preset plan, getTrainParts reads a custom part
 * selection when one is set and falls back to parts otherwise.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

import java.util.Date;
import java.util.List;

/**
 * 用户阻力训练计划
 */
public class UserIndoorPlan extends BaseDataObject {
    private static final long serialVersionUID = -3334155167200613252L;
    public int age1;
    public int age2;
    public String prePicName;//预览图片名称
    public String prePicPath;//预览图片地址
    public double calorie;// 卡路里
    public String timeDescrible;//时间描述
    public String requireDescrible;//器具需求描述
    public String applyDescrible;//适用范围描述
    public String aimDescrible;//课程目的描述
    public String attenDescrible;//注意事项描述
    public int planId;//计划编号
    public String planName;
    public int planTag;//用户训练计划标签
    public int sysPlanId;//自由组建变定制，系统计划
    public int currAmount;//当前进度
    public int avgDuration;//平均时长
    public int currNum;//冗余单元数
    public int userId;//用户编号
    public String fromType;//来源
    public int difficulty;//难度
    public int planType;//:1:减脂、2:三甲医院等专家制订、3:补剂、4:健身房教练
    public int motionNum;//动作数量
    public int aim;//阻力训练目的:1:纠正体态及防止损伤,2:力量耐力,3:瘦身,4:力量,5:健美
    public int unit;//单元数
    public int amount;//单元总数量

    public int currPerson;// 时训练人数

    public int allPerson;//所有用户时训练人数

    public int duration;//时长

    public int levels;// 训练级别：1.初级，2.中级，3.高级

    public Date startTime;
    public Date endTime;
    public String summary;
    public int planLable;

    public String comments;
    public String picName;
    public String picPath;
    public String[] parts;
    public String[] apparatus;
    public String[] muscles;
    /**
     * Kept private so that readers go through getTrainParts and its fallback to parts.
     */
    private String[] trainParts;

    public int flag;

    public List<UserIndoorUnitPlan> units;

    /**
     * Only a null selection falls back to parts; an empty array that was set is returned
     * unchanged.
     */
    public String[] getTrainParts() {
        return trainParts == null ? parts : trainParts;
    }

    public void setTrainParts(String[] trainParts) {
        this.trainParts = trainParts;
    }

    public int finishFlag;
    public int sex;
}
