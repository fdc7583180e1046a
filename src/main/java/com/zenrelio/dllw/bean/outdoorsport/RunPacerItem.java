package com.zenrelio.dllw.bean.outdoorsport;

import com.zenrelio.dllw.utils.StringDateUtils;

/**
 * 描述：跑步配速明细
 */
public class RunPacerItem {

	private int id = 0;

	private int user_id = 0;

	// 运动类型
	private int act_type = 0;

	// 参加本项活动所使用的活动id
	private int act_id = 0;

	// 公里配速
	private int pace;

	// 计划配速
	private int plan_pace;

	// 开始时间
	private String start_time = "";

	// 完成时间
	private String end_time = "";

	// 距离描述，为空时使用distanceKM
	private String distanceDes = "";
	private int distanceKM;
	private int duration;
	/**
	 * The getters for paceId, paceSpeed and planSpeed return other fields instead, so these three
	 * are never read back.
	 */
	private int paceId;
	private int paceSpeed;
	private int planSpeed;

	/** sport service*/
	// 步数
	public int step;
	// 总距离
	public int totalDistance;
	// runid
	public int runId;

	/**
	 * 获取actType.
	 *
	 * @return actType actType
	 */
	public int getActType() {
		return act_type;
	}

	/**
	 * 获取ActId.
	 *
	 * @return ActId ActId
	 */
	public int getActid() {
		return act_id;
	}

	/**
	 * 获取距离描述.
	 *
	 * @return distanceDes distanceDes
	 */
	public String getDistanceDes() {
		// Falls back to the numeric distanceKM when the description is blank. For example,
		// distanceDes "" with distanceKM 3 returns "3".
		if (StringDateUtils.isNotBlank(distanceDes)) {
			return distanceDes;
		}
		return String.valueOf(distanceKM);
	}

	public int getDistanceKM() {
		return distanceKM;
	}

	public int getDuration() {
		return duration;
	}

	public String getEnd_time() {
		return end_time;
	}


	/**
	 * 获取id.
	 *
	 * @return id id
	 */
	public int getId() {
		return id;
	}

	/**
	 * 获取Pace.
	 *
	 * @return Pace Pace
	 */
	public int getPace() {
		return pace;
	}

	/*
	 * 获取公里数.
	 *
	 * @return PaceId PaceId
	 */
	public int getPaceId() {
		// Returns distanceKM, not paceId.
		return distanceKM;
	}

	public int getPaceSpeed() {
		// Returns pace. The paceSpeed field is not used.
		return pace;
	}

	/**
	 * 获取PlanPace.
	 *
	 * @return PlanPace PlanPace
	 */
	public int getPlanPace() {
		return plan_pace;
	}

	public int getPlanSpeed() {
		// Returns plan_pace. The planSpeed field is not used.
		return plan_pace;
	}

	public String getStartTime() {
		return start_time;
	}

	/**
	 * 获取userId.
	 *
	 * @return userId userId
	 */
	public int getUserId() {
		return user_id;
	}

	/**
	 * 设置actType.
	 *
	 * @param actType
	 *            actType
	 */
	public void setActType(int actType) {
		this.act_type = actType;
	}

	/**
	 * 设置actid.
	 *
	 * @param actid
	 *            actid
	 */
	public void setActid(int actid) {
		this.act_id = actid;
	}

	/**
	 * 设置距离描述.
	 *
	 * @param distanceDes
	 *            distanceDes
	 */
	public void setDistanceDes(String distanceDes) {
		this.distanceDes = distanceDes;
	}

	public void setDistanceKM(int distanceKM) {
		this.distanceKM = distanceKM;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/**
	 * 设置id.
	 *
	 * @param id
	 *            id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 设置Pace.
	 *
	 * @param Pace
	 *            Pace
	 */
	public void setPace(int Pace) {
		this.pace = Pace;
	}

	/**
	 * 设置PlanPace.
	 *
	 * @param p
	 *            PlanPace
	 */
	public void setPlanPace(int p) {
		this.plan_pace = p;
	}

	public void setStartTime(String start_time) {
		this.start_time = start_time;
	}



	/**
	 * 设置userId.
	 *
	 * @param userId
	 *            userId
	 */
	public void setUserId(int userId) {
		this.user_id = userId;
	}

}
