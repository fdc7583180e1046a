package com.zenrelio.dllw.bean.common;

/**
 * 健康检测项参数：类型、名称、单位、正常范围、刻度、曲线颜色和排序
 */
public class HealthParameter {
	private String healthType;
	private String healthName;
	private String unit;
	private String minVal;
	private String maxVal;
	private String scale;
	private String color;
	private int sortId;

	public String getHealthType() {
		return healthType;
	}

	public String getHealthName() {
		return healthName;
	}

	public String getUnit() {
		return unit;
	}

	public String getMinVal() {
		return minVal;
	}

	public String getMaxVal() {
		return maxVal;
	}

	public String getScale() {
		return scale;
	}

	public String getColor() {
		return color;
	}

	public int getSortId() {
		return sortId;
	}
}
