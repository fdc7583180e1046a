/*
 * Holds one entry of the motion library: names, guidance text, age and sex bounds, measuring
 * method, type, difficulty, aim, parts, muscles and media resources.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

import java.util.List;

/**
 * 动作库
 */
public class SysMotionLibrary extends BaseDataObject {
    private static final long serialVersionUID = -9221514018847222849L;
    public int motionId;
    public String motionName;
    public String motionFullName;
    public String summary;//简介
    public String comments;//注意事项
    /**
     * Unlike the other text fields, breathe starts as an empty string, so a freshly built instance
     * holds no null here until it is assigned.
     */
    public String breathe = "";//呼吸指导
    public int sex;//0:不限,1:男,2:女
    public int age1;//年龄下限
    public int age2;//年龄上限
    public int duration;//单次时长（分钟）
    public int measure;//计量方法,0:时间,1:次数
    public int leves;//部位
    public int motionType;//类型:1:有氧,2:无氧
    public int apparatus;//器械
    public int degree;
    public int difficulty;//难度,0:初级;1:中级;2:高级
    public int aim;//目的,1:纠正体态及防止损伤,2:力量耐力,3:瘦身,4:力量,5:健美
    public List<SysPart> dlParts;
    public String essentials;
    public String exeDetail;//操作步骤
    public String[] muscle;//肌肉
    public String[] phase;//阶段
    public String[] parts;
    public int exeFlag;//执行方式,0:未执行,1:开始,2:结束
    public List<SysMotionResource> resources;//资源
    public List<SysMotionResource> montionResource;//资源
}
