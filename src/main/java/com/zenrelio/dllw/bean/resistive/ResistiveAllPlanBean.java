/*
 * Collects everything about one resistive training plan in one Serializable object: the user's
 * plan and unit plan, the unit's motions, the training session bean, and combined data made from
 * them, namely the list of unit items and the motions bean with its current index.
 */
package com.zenrelio.dllw.bean.resistive;

import java.io.Serializable;
import java.util.List;

public class ResistiveAllPlanBean implements Serializable{
	private static final long serialVersionUID = 5096012483112732760L;
	/**
	 * Explicitly starts at 0; the other ints also default to 0 and the object fields to null.
	 */
	public int startType = 0;
	public int dateNum;
	public int flag;
	public UserIndoorUnitPlan userIndoorUnitPlan;
	public List<UserIndoorUnitMotion> userIndoorUnitMotions;
	public IndoorSportTrainingBean indoorSportTrainingBean;
    public UserIndoorPlan userIndoorPlan;

	/*************************  复合数据  *************************/
	public List<IndoorSportPlanUnitItem> unitItem;
	public IndoorSportMotionsBean motionBean;
}
