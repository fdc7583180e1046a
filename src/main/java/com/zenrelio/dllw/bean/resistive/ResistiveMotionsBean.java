/*
 * Holds an ordered list of PlanMotionDetailsResource entries and an index into that list, in the
 * same shape as IndoorSportMotionsBean but for plan motion resources.
 */
package com.zenrelio.dllw.bean.resistive;

import java.io.Serializable;
import java.util.List;

public class ResistiveMotionsBean implements Serializable{
	private static final long serialVersionUID = 5096282338123876261L;
	/**
	 * Nothing here checks this index against the size of the list, so callers must keep it in
	 * range.
	 */
	private int motionIndex;
	private List<PlanMotionDetailsResource> motions;
	
	public int getMotionIndex() {
		return motionIndex;
	}
	public List<PlanMotionDetailsResource> getMotions() {
		return motions;
	}
	public void setMotionIndex(int motionIndex) {
		this.motionIndex = motionIndex;
	}
	public void setMotions(List<PlanMotionDetailsResource> motions) {
		this.motions = motions;
	}
	
	

}
