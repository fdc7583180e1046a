package com.zenrelio.dllw.bean.outdoorsport;

import java.io.Serializable;

/**
 * 运动数据bean
 */
public class RunningItem implements Serializable {
	/**
	 * Fixed id for Java serialization. Changing it breaks reading previously serialized items.
	 */
	private static final long serialVersionUID = 5437076534975966389L;

	/** id*/
	public int id = 0;
	/** 用户Id*/
	public String userId = "";
	/** 开始时间*/
	public String start_time = "";
	/** 结束时间*/
	public String end_time = "";
	/** 日期*/
	public String date = "";
	/** 运动类型*/
	public int type = 0;
	/** 时间*/
	public int duration = 0;
	/** 毫秒时间*/
	public long durationHaomiao = 0l;
	/** 卡路里*/
	public float calorie = 0;
	/** 最大心率	*/
	public int hr_max = 0;
	/** 平均心率*/
	public int hr_average = 0;
	/** 心率*/
	public int hr_beats = 0;
	/** 心率恢复时间*/
	public int hr_recovery_time = 0;
	/** 心率恢复评级*/
	public String index_response = "";
	/** 耐力指数*/
	public int endurance = 0;
	/** 强力指数*/
	public int strength = 0;
	/** 柔韧指数*/
	public int flexible = 0;
	/** 灵敏指数*/
	public int delicacy = 0;
	/** 长度*/
	public float distance = 0;
	/** 速度*/
	public String pj_speed = "";
	/** 热身阶段时间*/
	public String warm_time = "";
	/** 热身阶段速度*/
	public String warm_speed = "";
	/** 热身阶段长度*/
	public String warm_distance = "";
	/** 加速阶段速度*/
	public String average_speed = "";
	/** 加速阶段时间*/
	public String average_time = "";
	/** 加速阶段长度*/
	public String average_distance = "";
	/** 放松阶段时间*/
	public String relex_time = "";
	/** 放松阶段速度*/
	public String relex_speed = "";
	/** 放松阶段长度*/
	public String relex_distance = "";
	/** 冲刺阶段时间*/
	public String sprint_time = "";
	/** 冲刺阶段速度*/
	public String sprint_speed = "";
	/** 冲刺阶段长度*/
	public String sprint_distance = "";
	/** sportId*/
	public String sportId = "";
	/** 爬升*/
	public String climbHeigh = "";
	/** 运动计划id*/
	public String userSportPlanId = "";
	/** 具体项目id*/
	public String userSportPanItemId = "";
	/** 路线id*/
	public String roadId = "";
	/** 动作类型*/
	public int actType = 0;
	/** 动作id*/
	public String actId = "";
	/** 线路*/
	public String circuit = "";
	/** 开始时间*/
	public String startTime = "";
	/** 结束时间*/
	public String endTime = "";
	/** app时间*/
	public String appTime = "";
	/** 是否已发送 （0 未发送，1已发送）*/
	public int isSend = 0;
	/** 运动状态（0 未完成 ，1已完成）*/
	public int actStatus = 0;
	/** 实时速度*/
	public float realSpeed = 0;

	/** 跑步标志*/
	public int rankFlag;

	/**
	 * Explicit no-argument constructor, with all fields left at their declared defaults.
	 */
	public RunningItem() {
	}

}
