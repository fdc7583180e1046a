/*
 * Server reply for a system plan's units: a string result code, the list of unit plans behind
 * accessors, and public fields for the motion library entries and the system plan itself.
 */
package com.zenrelio.dllw.bean.resistive;

import java.util.List;

public class ResponseSysIndoorUnitPlan {
	private String reqResult;
	private List<SysIndoorUnitPlan> indoorUnitPlanDetail;
	/**
	 * Public, with no accessor, unlike the private fields above; starts null.
	 */
	public List<SysMotionLibrary> montionInfos;
	public SysIndoorPlan sysPlan;

	public List<SysIndoorUnitPlan> getIndoorUnitPlanDetail() {
		return indoorUnitPlanDetail;
	}

	public String getReqResult() {
		return reqResult;
	}

	public void setIndoorUnitPlanDetail(
			List<SysIndoorUnitPlan> indoorUnitPlanDetail) {
		this.indoorUnitPlanDetail = indoorUnitPlanDetail;
	}

	public void setReqResult(String reqResult) {
		this.reqResult = reqResult;
	}

}
