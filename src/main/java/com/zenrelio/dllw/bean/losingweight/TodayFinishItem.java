package com.zenrelio.dllw.bean.losingweight;

/**
 * 今日运动完成汇总：卡路里、距离、时长
 */
public class TodayFinishItem {
	private int calories;
	private int distance;
	private int duration;

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
