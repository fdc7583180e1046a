/*
 * Describes one training unit of a plan: its id, name, number of motions, remaining training time
 * in seconds and whether it is finished.
 */
package com.zenrelio.dllw.bean.resistive;

import java.io.Serializable;

public class IndoorSportPlanUnitItem implements Serializable {
	private static final long serialVersionUID = -3944690152906897394L;
	public int unitId;
	public String unitName;
	public int motionNum;
	public int duration; //训练剩余时间（秒）
	public boolean isComplete; //训练单元是否完成
	
}
