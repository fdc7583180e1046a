/*
 * Server reply that carries a string result code and a list of plans; the field is named
 * sysIndoorPlanList but its elements are UserIndoorPlan.
 */
package com.zenrelio.dllw.bean.resistive;

import java.util.List;

/**
 * 服务端返回消息
 */
public class ResponseUserPlanList {
	/**
	 * Starts null; the getter returns this same list, not a copy.
	 */
	private List<UserIndoorPlan> sysIndoorPlanList;  //系统默认锻炼方案数据
	private String reqResult;


	public String getReqResult() {
		return reqResult;
	}

	public List<UserIndoorPlan> getSysIndoorPlanList() {
		return sysIndoorPlanList;
	}

	public void setReqResult(String reqResult) {
		this.reqResult = reqResult;
	}

	public void setSysIndoorPlanList(List<UserIndoorPlan> sysIndoorPlanList) {
		this.sysIndoorPlanList = sysIndoorPlanList;
	}



}
