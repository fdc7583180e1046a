package com.zenrelio.dllw.bean.common;

import java.util.Date;

/**
 * 健康趋势中的一条检测记录
 */
public class HelthHistory {
	public Date recordTime;
	private String val;

	public String getVal() {
		return val;
	}
}
