package com.zenrelio.dllw.bean.common;

/**
 * 小组兴趣实体（group_interest_table 的一行）
 */
public class GroupInterestItem {
	private int ID;
	private int groupID;
	private int sportID;
	private String sportName;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public int getSportID() {
		return sportID;
	}

	public void setSportID(int sportID) {
		this.sportID = sportID;
	}

	public String getSportName() {
		return sportName;
	}

	public void setSportName(String sportName) {
		this.sportName = sportName;
	}
}
