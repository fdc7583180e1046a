/*
 * Three public int fields, all set by the only constructor and writable afterwards.
 */
package com.zenrelio.dllw.bean.outdoorsport;

/**
 * 描述：运动提示数据
 */
public class SportPlanTip {
	public int doTime;
	public int tip;
	public int actionId;

	public SportPlanTip(int doTime, int tip, int actionId) {
		this.doTime = doTime;
		this.tip = tip;
		this.actionId = actionId;
	}
}
