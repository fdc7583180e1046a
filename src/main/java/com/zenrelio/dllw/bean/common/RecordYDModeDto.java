/*
 * Response wrapper carrying a list of RecordSportMode records, which stays null until setRecords
 * is called.
 */
package com.zenrelio.dllw.bean.common;

import java.util.List;

public class RecordYDModeDto extends BaseResponseBean {
	/**
	 * 序列化全局变量
	 */
	private static final long serialVersionUID = -5148348939228561734L;
	/** 运动记录 */
	private List<RecordSportMode> records;

	public List<RecordSportMode> getRecords() {
		return records;
	}

	public void setRecords(List<RecordSportMode> records) {
		this.records = records;
	}

}
