/*
 * Describes one indoor training session: unit and plan ids, length in minutes, estimated calories,
 * difficulty, start and end times, and details of the plan it belongs to. It also holds, in order,
 * the ActionInfoPlayBean steps to play (each tagged with an ActionType) and the background music
 * chosen for the run. ActionDownLoadBean names one file to fetch and treats beans with the same
 * file name as equal, so a hash set keeps only one download per name.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class IndoorSportTrainingBean extends BaseDataObject{
	private static final long serialVersionUID = 8186195720320085736L;
	public int unitId;
	public int planId;
	public int duration; // 训练时间（分钟）
	public float calorie; // 预估消耗
	public int difficulty;
	public int  userId;
	/**
	 * Starts at 1 instead of the int default of 0, so a new session already has this flag set.
	 */
	public int finishFlag = 1; // 训练完成标示位
	public int numbers; // 计划训练次数
	public Date startTime;
	public Date endTime;
	public int timeAvg;

	public int joinNum; //参加人数
	public String planName;
	public String pic;
	public String belong;
	public int motionId;
	public int plantType;//计划类型1-基础计划，2-定制计划，3-智能计划  为0时视为新浪微博分享成功
	public int train_way; //0:TIMES

	/**
	 * Starts null; the playback order is the list order.
	 */
	public List<ActionInfoPlayBean> motionInfos;
	
	/*************************  下面是执行过程中选择参数  *************************/
	public List<ActionBgmBean> bgms;

	public static class ActionBgmBean implements Serializable{
		private static final long serialVersionUID = 999192068545165077L;
		/**
		 * Every field has a default, so a new music entry never has null strings unless one is
		 * assigned later.
		 */
		public int bgmId = 0;
		public String FileName = "";
		public String FileUrl = "";
		public String bgmName = "";
		public int FileSize = 0; // 文件长度
		public String FileMd5 = ""; // 文件的Md5信息
	}

	public static class ActionInfoPlayBean implements Serializable{
		private static final long serialVersionUID = 4483373144293062766L;
		public int actionId = 0;
		public String actionName = "";
		public String videoFileName = "";
		public int difficulty;
		public String soundFileName = "";
		public String previewFileName = "";
		public String pictureFileName = "";
		public String previewSoundFileName = "";
		/**
		 * New steps default to ACTION; REST, SECTION and SUBMIT steps must be set explicitly.
		 */
		public ActionType actionType = ActionType.ACTION;
		public boolean actionTimeMode = false; // 是否是限时模式
		public int actionNumber = 0; // 完成动作次数
		public String sectionKey = "";
		public String sectionTitle = "";
		public int sectionIndex = 0; // 小节序列
		public int sectionActionIndex = 0; // 同一小节里动作序列
		/**
		 * Starts as an empty array rather than null, so loops over it need no null check.
		 */
		public String[] sectionDetails = new String[0];
		public String parts = "";
		public String apparatus = "";
		public String breathe = "";
		public String essentials = "";
		/**
		 * Has no default and stays null until assigned, while playScriptMode starts false.
		 */
		public int[][] playScript;
		public boolean playScriptMode;

		/**
		 * These URL fields match the file name fields above one for one, in the same order: video,
		 * sound, preview, picture, preview sound.
		 */
		public String videoFileUrl = "";
		public String soundFileUrl = "";
		public String previewFileUrl = "";
		public String pictureFileUrl = "";
		public String previewSoundFileUrl = "";
		public int actionDoNumber = 0; // 动作轮替方式时的显示多少个
	}

	/**
	 * Unlike its sibling nested classes, this one is not Serializable and has only the full
	 * constructor.
	 */
	public static class ActionDownLoadBean{
		public String FileName;
		public String FileUrl;
		public int FileSize; // 文件长度
		public String FileMd5; // 文件的Md5信息

		public ActionDownLoadBean(String fileName, String fileUrl, int fileSize, String fileMd5)
		{
			FileName = fileName;
			FileUrl = fileUrl;
			FileSize = fileSize;
			FileMd5 = fileMd5;
		}

		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if (o == null) {
				result = false;
			} else if (o == this) {
				result = true;
			} else if (getClass() != o.getClass()) {
				result = false;
			} else {
				ActionDownLoadBean other = (ActionDownLoadBean) o;
				result = FileName.equals(other.FileName);
			}
			return result;
		}

		@Override
		public int hashCode() {
			// Built from FileName alone to match equals; a name hash of h gives 29h.
			return FileName.hashCode() * 29;
		}
	}

	public enum ActionType{
		ACTION, REST, SECTION, SUBMIT;
	}
}
