/*
 * Pairs a reply for indoor sport classifications (result code, reason, user id, list of entries)
 * with the SQL that creates a local indoor_sport_classify table for them. The table's classifyId,
 * name, picUrl1, createTime, comm and sortNum columns match the fields of the nested entry class.
 * The table also adds an autoincrement id and a recordTime column that the class does not hold.
 */
package com.zenrelio.dllw.bean.resistive;

import com.zenrelio.dllw.bean.BaseDataObject;

import java.io.Serializable;
import java.util.List;

public class IndoorSportClassifysBean implements Serializable {
	private static final long serialVersionUID = -7361209922282946515L;
	/**
	 * IF NOT EXISTS lets this run on a database that already has the table without changing or
	 * replacing it, so a change to the columns here does not alter an existing table.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS indoor_sport_classify (" +
							"id            \t   INTEGER PRIMARY KEY AUTOINCREMENT ," +
							"classifyId          INTEGER ," +
							"name                varchar(60) ," +
							"picUrl1             varchar," +
							"createTime          varchar(20) ," +
							"comm                varchar," +
							"recordTime          varchar," +
							"sortNum             INTEGER);";
	public int reqResult;  // 0 : 成功 ，否则失败
	public String refuseDesc;       // 当reqResult失败时，显示失败原因
    public int userId;
    public List<IndoorSportClassify> classifys;

    /**
     * Each public field corresponds by name to one column of the table above, so renaming a field
     * means changing the SQL as well.
     */
    public static class IndoorSportClassify extends BaseDataObject implements Serializable{
		private static final long serialVersionUID = -7585377240428464828L;
		public int classifyId;
		public String name;
		public String picUrl1;
		public String createTime;
		public String comm;
		public int sortNum;
	}
}
