package com.zenrelio.dllw.bean.outdoorsport;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrelio.dllw.bean.BaseDataObject;

import java.util.List;

/**
 * 描述：户外运动数据
 */
public class PaoBuItem extends BaseDataObject {
	/**
	 * The serialized form is tied to this value. Changing it makes previously serialized instances
	 * unreadable. PaoBuReturnItem uses the same value.
	 */
	private static final long serialVersionUID = -2805284943658356093L;
	// 记录类型
	private int type;
	// 运动类型
	private int act_type;
	// 参加本项活动所使用的活动id
	private int act_id;
	//app巡行记录id
	private String app_act_id;
	// 状态
	private int status;
	// 开始时间
	private String start_time;
	// 结束时间
	private String end_time;
	// 轨迹路径
	private String upload_path;
	// 时间长度（秒）
	private int duration;
	// 千卡
	private double calorie;
	// 海拔升降高度（米）
	private double elevation;
	// 最大心率
	private int hr_max;
	// 平均心率
	private int hr_average;
	// 心率
	private int hr_beat;
	// 公里数（米）
	private int distance;
	// 公里/小时
	private double speed;

	// 热身时间
	private int warm_time;
	// 热身速度
	private double warm_speed;
	// 热身距离
	private int warm_distance;

	// 稳定阶段时间
	private int steady_time;
	// 稳定阶段速度
	private double steady_speed;
	// 稳定阶段距离
	private int steady_distance;

	// 放松阶段时间
	private int relex_time;
	// 放松阶段速度
	private double relex_speed;
	// 放松阶段距离
	private int relex_distance;

	// 冲刺阶段时间
	private int sprint_time;
	// 冲刺阶段速度
	private double sprint_speed;
	// 冲刺阶段距离
	private int sprint_distance;

	// 数据是否已发送服务端
	private int score_sended;

	private int locat_sended;

	private int rankFlag;

	private long user_id;//用户id

	private int feeling; //感受

	/**
	 * Holds the caller's list reference as given. It is null until setPaces is called.
	 */
	private List<RunPacerItem> paces;

	/**
	 * The public fields below are not included in toString.
	 */
	public int actionId;
	public String devFactory;
	public String devModel;
	public int grade;
	public int hdOfficialId;
	public int hdOfficialSignId;
	public int jumpType;
	public String mainKey;
	public int maxContinuous;
	public int num;
	public int stepCount;
	public int stepRate;
	public int stumbleNum;
	public int timeSec;


	/**
	 * 获取Act_id.
	 *
	 * @return Act_id Act_id
	 */
	public int getAct_id() {
		return act_id;
	}

	/**
	 * @return Returns the act_type.
	 */
	public int getAct_type() {
		return act_type;
	}

	public String getApp_act_id() {
		return app_act_id;
	}

	/**
	 * @return Returns the calorie.
	 */
	public double getCalorie() {
		return calorie;
	}


	/**
	 * @return Returns the distance.
	 */
	public int getDistance() {
		return distance;
	}


	/**
	 * @return Returns the duration.
	 */
	public int getDuration() {
		return duration;
	}



	/**
	 * @return Returns the elevation.
	 */
	public double getElevation() {
		return elevation;
	}

	/**
	 * @return Returns the end_time.
	 */
	public String getEnd_time() {
		return end_time;
	}

	public int getFeeling() {
		return feeling;
	}



	/**
	 * @return Returns the hr_average.
	 */
	public int getHr_average() {
		return hr_average;
	}

	/**
	 * @return Returns the hr_beat.
	 */
	public int getHr_beat() {
		return hr_beat;
	}


	/**
	 * @return Returns the hr_max.
	 */
	public int getHr_max() {
		return hr_max;
	}

	/**
	 * 获取locat_sended.
	 *
	 * @return locat_sended locat_sended
	 */
	public int getLocat_sended() {
		return locat_sended;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public List<RunPacerItem> getPaces() {
		return paces;
	}

	public int getRankFlag() {
		return rankFlag;
	}

	/**
	 * @return Returns the relex_distance.
	 */
	public int getRelex_distance() {
		return relex_distance;
	}

	/**
	 * @return Returns the relex_speed.
	 */
	public double getRelex_speed() {
		return relex_speed;
	}

	/**
	 * @return Returns the relex_time.
	 */
	public int getRelex_time() {
		return relex_time;
	}

	/**
	 * 获取score_sended.
	 *
	 * @return score_sended score_sended
	 */
	public int getScore_sended() {
		return score_sended;
	}

	/**
	 * @return Returns the speed.
	 */
	public double getSpeed() {
		return speed;
	}

	/**
	 * @return Returns the sprint_distance.
	 */
	public int getSprint_distance() {
		return sprint_distance;
	}

	/**
	 * @return Returns the sprint_speed.
	 */
	public double getSprint_speed() {
		return sprint_speed;
	}

	/**
	 * @return Returns the sprint_time.
	 */
	public int getSprint_time() {
		return sprint_time;
	}

	/**
	 * @return Returns the start_time.
	 */
	public String getStart_time() {
		return start_time;
	}

	/**
	 * @return Returns the status.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return Returns the steady_distance.
	 */
	public int getSteady_distance() {
		return steady_distance;
	}

	/**
	 * @return Returns the steady_speed.
	 */
	public double getSteady_speed() {
		return steady_speed;
	}

	/**
	 * @return Returns the steady_time.
	 */
	public int getSteady_time() {
		return steady_time;
	}

	/**
	 * @return Returns the type.
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return Returns the upload_path.
	 */
	public String getUpload_path() {
		return upload_path;
	}

	public long getUser_id() {
		return user_id;
	}



	/**
	 * @return Returns the warm_distance.
	 */
	public int getWarm_distance() {
		return warm_distance;
	}

	/**
	 * @return Returns the warm_speed.
	 */
	public double getWarm_speed() {
		return warm_speed;
	}

	/**
	 * @return Returns the warm_time.
	 */
	public int getWarm_time() {
		return warm_time;
	}




	/**
	 * 设置act_id.
	 * @param act_id
	 *            act_id
	 */
	public void setAct_id(int act_id) {
		this.act_id = act_id;
	}

	/**
	 * @param act_type The act_type to set.
	 */
	public void setAct_type(int act_type) {
		this.act_type = act_type;
	}

	public void setApp_act_id(String app_act_id) {
		this.app_act_id = app_act_id;
	}

	/**
	 * @param calorie The calorie to set.
	 */
	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}



	/**
	 * @param distance The distance to set.
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}


	/**
	 * @param duration The duration to set.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}


	/**
	 * @param elevation The elevation to set.
	 */
	public void setElevation(double elevation) {
		this.elevation = elevation;
	}



	/**
	 * @param end_time The end_time to set.
	 */
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setFeeling(int feeling) {
		this.feeling = feeling;
	}

	/**
	 * @param hr_average The hr_average to set.
	 */
	public void setHr_average(int hr_average) {
		this.hr_average = hr_average;
	}


	/**
	 * @param hr_beat The hr_beat to set.
	 */
	public void setHr_beat(int hr_beat) {
		this.hr_beat = hr_beat;
	}


	/**
	 * @param hr_max The hr_max to set.
	 */
	public void setHr_max(int hr_max) {
		this.hr_max = hr_max;
	}

	/**
	 * 设置locat_sended.
	 *
	 * @param locat_sended
	 *            locat_sended
	 */
	public void setLocat_sended(int locat_sended) {
		this.locat_sended = locat_sended;
	}

	public void setPaces(List<RunPacerItem> paces) {
		this.paces = paces;
	}

	public void setRankFlag(int rankFlag) {
		this.rankFlag = rankFlag;
	}


	/**
	 * @param relex_distance The relex_distance to set.
	 */
	public void setRelex_distance(int relex_distance) {
		this.relex_distance = relex_distance;
	}


	/**
	 * @param relex_speed The relex_speed to set.
	 */
	public void setRelex_speed(double relex_speed) {
		this.relex_speed = relex_speed;
	}


	/**
	 * @param relex_time The relex_time to set.
	 */
	public void setRelex_time(int relex_time) {
		this.relex_time = relex_time;
	}

	/**
	 * 设置score_sended.
	 *
	 * @param score_sended
	 *            score_sended
	 */
	public void setScore_sended(int score_sended) {
		this.score_sended = score_sended;
	}


	/**
	 * @param speed The speed to set.
	 */
	public void setSpeed(double speed) {
		this.speed = speed;
	}



	/**
	 * @param sprint_distance The sprint_distance to set.
	 */
	public void setSprint_distance(int sprint_distance) {
		this.sprint_distance = sprint_distance;
	}


	/**
	 * @param sprint_speed The sprint_speed to set.
	 */
	public void setSprint_speed(double sprint_speed) {
		this.sprint_speed = sprint_speed;
	}


	/**
	 * @param sprint_time The sprint_time to set.
	 */
	public void setSprint_time(int sprint_time) {
		this.sprint_time = sprint_time;
	}


	/**
	 * @param startTime The start_time to set.
	 */
	public void setStart_time(String startTime) {
		start_time = startTime;
	}


	/**
	 * @param status The status to set.
	 */
	public void setStatus(int status) {
		this.status = status;
	}


	/**
	 * @param steady_distance The steady_distance to set.
	 */
	public void setSteady_distance(int steady_distance) {
		this.steady_distance = steady_distance;
	}


	/**
	 * @param steady_speed The steady_speed to set.
	 */
	public void setSteady_speed(double steady_speed) {
		this.steady_speed = steady_speed;
	}


	/**
	 * @param steady_time The steady_time to set.
	 */
	public void setSteady_time(int steady_time) {
		this.steady_time = steady_time;
	}


	/**
	 * @param type The type to set.
	 */
	public void setType(int type) {
		this.type = type;
	}


	/**
	 * @param uploadPath The upload_path to set.
	 */
	public void setUpload_path(String uploadPath) {
		upload_path = uploadPath;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	/**
	 * @param warm_distance The warm_distance to set.
	 */
	public void setWarm_distance(int warm_distance) {
		this.warm_distance = warm_distance;
	}

	/**
	 * @param warm_speed The warm_speed to set.
	 */
	public void setWarm_speed(double warm_speed) {
		this.warm_speed = warm_speed;
	}

	/**
	 * @param warm_time The warm_time to set.
	 */
	public void setWarm_time(int warm_time) {
		this.warm_time = warm_time;
	}


	/**
	 * Prints only the private fields, plus the id from the base class. It skips paces, user_id and
	 * every public field.
	 */
	@Override
	public String toString() {
		return "PaoBuItem [type=" + type + ", act_type=" + act_type
				+ ", act_id=" + act_id + ", app_act_id=" + app_act_id
				+ ", status=" + status + ", start_time=" + start_time
				+ ", end_time=" + end_time + ", upload_path=" + upload_path
				+ ", duration=" + duration + ", calorie=" + calorie
				+ ", elevation=" + elevation + ", hr_max=" + hr_max
				+ ", hr_average=" + hr_average + ", hr_beat=" + hr_beat
				+ ", distance=" + distance + ", speed=" + speed
				+ ", warm_time=" + warm_time + ", warm_speed=" + warm_speed
				+ ", warm_distance=" + warm_distance + ", steady_time="
				+ steady_time + ", steady_speed=" + steady_speed
				+ ", steady_distance=" + steady_distance + ", relex_time="
				+ relex_time + ", relex_speed=" + relex_speed
				+ ", relex_distance=" + relex_distance + ", sprint_time="
				+ sprint_time + ", sprint_speed=" + sprint_speed
				+ ", sprint_distance=" + sprint_distance + ", score_sended="
				+ score_sended + ", locat_sended=" + locat_sended
				+ ", rankFlag=" + rankFlag + ", id=" + this.getId()+ ", feeling=" + feeling + "]";
	}

	/**
	 * 历史运动数据查询
	 */
	public static class SportRunRecord{
		/**
		 * Plain public-field holder with no accessors. Its fields are read and written directly by
		 * name.
		 */
		public int actType;//活动类型
		public int  actId;// 参加本项活动所使用的活动id
		public String runId;// 即兴运动id
		public int userId;// 用户id
		public int userSportPlanId;// 用户运动任务id
		public int userSportPanItemId;// 用户运动项目详情id
		public String startTime;// 开始时间
		public String endTime;// 结束时间
		public String appTime;// 手机时间
		public int duration;// 时间
		public double calorie;// 消耗
		public float realSpeed;// 实时速度
		public float climbHeigh;// 爬升
		public String powers;// 爆发力
		public String sensitives;// 敏捷
		public String stamina;// 耐力
		public String pliable;// 柔韧
		public int status;// 状态
		public int hrMax;// 最大心率
		public int hrAverage;// 平均心率
		public int hrBeats;// 心率
		public int planSpeed;// 计划速度
		public int rankFlag;
		public String recordTime;// 记录时间
		public int roadId;// 路线id
		public int totalKm;// 总公里
		public int planPace;// 计划配速
		public int stepCount;// 步数

		/**
		 * The fields ending in 1 to 3 hold the first, middle and final segments. The fields ending
		 * in 4 hold the totals, per the field comments.
		 */
		public int distance1;//"首段公里",
		public int distance2;//"中段公里",
		public int distance3;//"终段公里",
		public int distance4;//"总路程",

		public float speed1;//"首段速度",
		public float speed2;//"中段速度",
		public float speed3;//"终段速度",
		public float speed4;//"总速度",

		public int time1;//首段时间
		public int time2;//中段时间
		public int time3;//终段时间
		public int time4;//总时间

		public int phase1;//首段阶段
		public int phase2;//中段阶段
		public int phase3;//终段阶段
		public int phase4;//总阶段
	}

	/**
	 * 运动感受记录
	 */
	public static class Feeling  extends BaseDataObject {
		private static final long serialVersionUID = -5198974753670606542L;
		private long movementId;
		private int feelID;
		private int sportId;
		private String startTime;

		public int getFeelID() {
			return feelID;
		}

		public long getMovementId() {
			return movementId;
		}

		public int getSportId() {
			return sportId;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setFeelID(int feelID) {
			this.feelID = feelID;
		}

		public void setMovementId(long movementId) {
			this.movementId = movementId;
		}

		public void setSportId(int sportId) {
			this.sportId = sportId;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
	}

	/**
	 *未同步到云端的运动数据
	 */
	public static class RunSportUpload{
		/** 活动类型*/
		public int actType;
		/**活动id：活动赛事id*/
		public int actId;
		/** 官方活动ID*/
		public int officialId;
		/** 官方提报ID*/
		public int officialSignId;
		/** 活动id*/
		public int actionId;
		/** 文件后缀名*/
		public String fileSuffix;
		/** sportId*/
		public int sportId;
		/**
		 * An upload groups the pace list and the run record with their activity ids in one object.
		 */
		public List<RunPacerItem> paces;
		public SportRunRecord sportRunRecord;
	}



	/**
	 * Parcelable sample. serialNo orders the samples within a run, and num holds the value.
	 */
	public static class SportBpmItem implements Parcelable {
		/**
		 * 序号
		 */
		public int serialNo;
		/**
		 * 数据
		 */
		public float num;
		public long runId;

		/**
		 * No-argument constructor. It leaves every field at its default, so runId is 0.
		 */
		public SportBpmItem(){}

		/**
		 * runId is not set here and stays 0 until it is assigned.
		 */
		public SportBpmItem(int serialNo,float num) {
			this.serialNo = serialNo;
			this.num = num;
		}

		/**
		 * Reads fields in the same order writeToParcel writes them: int, long, float. Reordering
		 * either side without the other corrupts values.
		 */
		protected SportBpmItem(Parcel in) {
			serialNo = in.readInt();
			runId = in.readLong();
			num = in.readFloat();
		}

		public static final Creator<SportBpmItem> CREATOR = new Creator<SportBpmItem>() {
			@Override
			public SportBpmItem createFromParcel(Parcel in) {
				return new SportBpmItem(in);
			}

			@Override
			public SportBpmItem[] newArray(int size) {
				return new SportBpmItem[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(serialNo);
			dest.writeLong(runId);
			dest.writeFloat(num);
		}
	}
}
