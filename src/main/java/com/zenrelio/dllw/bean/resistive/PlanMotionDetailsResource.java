/*
 * Describes one motion as it appears in a plan unit: ids, sort position, training mode, measure
 * and description, text fields, and a URL and size for each of its video, sound, preview video,
 * preview sound and picture. Two instances are equal when they share a motion name and a motion
 * id, and hashCode uses the same pair, so duplicates merge in hash-based collections.
 */
package com.zenrelio.dllw.bean.resistive;

import java.io.Serializable;

public class PlanMotionDetailsResource implements Serializable{
	private static final long serialVersionUID = 1820489520430606228L;
	public int motionId;
	public String motionName;
	public int motionNum;
	public int unitSort;
	public int trainWay; // 0 : 次数，其它： 倒计时
	public int exeFlag;
	public int unitId;
	public int planId;
	public int measure;
	public String exeDetail; // 运动描述
	public String parts;
    public String apparatus;
    public String breathe;
    public String essentials;
    public String video_url;
    public int video_size;
    public String sound_url;
    public int sound_size;
    public String pvideo_url;
    public int pvideo_size;
    public String psound_url;
    public int psound_size;
	public String pic_url;
	public int pic_size;
	public int difficulty;
	public int motionDuration;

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
			PlanMotionDetailsResource other = (PlanMotionDetailsResource) o;
			result = motionName.equals(other.motionName) && motionId == other.motionId;
		}
		return result;
	}
	@Override
	public int hashCode() {
		// Consistent with equals; for example, motionId 5 with a name hash h gives 5 * 29 * h =
		// 145h, with int overflow wrapping.
		int result = motionName.hashCode();
		return motionId * 29 * result;
	}
}
