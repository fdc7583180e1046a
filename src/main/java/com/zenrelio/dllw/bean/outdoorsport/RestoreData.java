/*
 * Plain field holder; actionType starts at -1, other numbers at 0 and strings at null.
 */
package com.zenrelio.dllw.bean.outdoorsport;

public class RestoreData {
	public int actionType=-1;
	public int sportType;
	public int duration;
	public String startTime;
	public String pointFileName;

	/** sport service*/
	public int hdId;
	public int hdSignId;
	public int hdPKId;
	public int arType;// 游戏类型
}
