/*
 * Holds counters and flags for a sport session, such as step counts, pause length and time, and
 * distances, as public fields with no logic; the nested StrideBean keeps one userId, value and
 * type.
 */
package com.zenrelio.dllw.bean.outdoorsport;

import com.zenrelio.dllw.bean.BaseDataObject;

/**
 * 描述：运动还原数据
 */
public class SportRestoreData extends BaseDataObject {
	private static final long serialVersionUID = 4305912352952716393L;
	public int userId;
	// 步数
	public int stepCount;
	// 系统步数
	public int sysLastStepCount;
	// 暂停时长
	public int pauseDuration;
	// 累计距离
	public float mTotalDistance;
	// 命中次数
	public int hitCount;
	// 第一次提示
	public int firstTip;
	// GPS丢失时的步数
	public int gpsLossStepCount;
	public int gpsLossUnitStepCount;
	// 暂停时间
	public long pauseTime;
	public int gpsFix;
	// 是否显示中途结果激励
	public int resultProtectShowFlag;
	// 分钟播报标志
	public int soundMinuteFlag;
	// 临时距离
	public float tempDistance;

	/**
	 * SQL text for a stride_bean table; its type, userId and svalue columns match StrideBean's
	 * fields, and id autoincrements.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE stride_bean (id INTEGER PRIMARY KEY autoincrement,type integer,userId varchar(12),svalue float,recordTime varchar(20));";

	public SportRestoreData() {
	}

	/**
	 * 步幅数据
	 */
	public static class StrideBean extends BaseDataObject {
		public String userId;
		public float svalue;
		public int type;

		public StrideBean() {
		}

		public StrideBean(String userId, float svalue, int type) {
			this.userId = userId;
			this.svalue = svalue;
			this.type = type;
		}

	}

}
