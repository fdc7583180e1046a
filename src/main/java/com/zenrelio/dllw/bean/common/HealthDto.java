/*
 * Holds one health trend block in two independent pairs of fields: private healthHistoryList and
 * healthParameter reached through getters and setters, plus the public parameter and values
 * fields. Setting one pair leaves the other untouched.
 */
package com.zenrelio.dllw.bean.common;

import java.util.List;

/**
 * 健康趋势返回中data返回块
 */
public class HealthDto {
	private List<HelthHistory> healthHistoryList;
	private HealthParameter healthParameter;

	public List<HelthHistory> getHealthHistoryList() {
		return healthHistoryList;
	}
	public HealthParameter getHealthParameter() {
		return healthParameter;
	}
	public void setHealthHistoryList(List<HelthHistory> healthHistoryList) {
		this.healthHistoryList = healthHistoryList;
	}
	public void setHealthParameter(HealthParameter healthParameter) {
		this.healthParameter = healthParameter;
	}

	public HealthParameter parameter;
	public List<HelthHistory> values;
}
