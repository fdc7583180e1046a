/*
 * Carries the reply for the indoor sport carousel: a result code with a reason text, the user id,
 * and an ordered list of entries. Each entry names a plan, its play order, a picture URL, start
 * and end time strings, a caption, a delete flag and a creation time.
 */
package com.zenrelio.dllw.bean.resistive;

import java.io.Serializable;
import java.util.List;

public class IndoorSportCarouselsBean implements Serializable {
	private static final long serialVersionUID = 1186590823686917098L;
	public int reqResult;  // 0 : 成功 ，否则失败
	public String refuseDesc;       // 当reqResult失败时，显示失败原因
    public int userId;
    /**
     * Starts null and stays null if the reply had no list, so check before you iterate.
     */
    public List<IndoorSportCarousel> carousels;

    /**
     * Every field is a public field with no accessors, and all the time values are kept as
     * strings, not parsed dates.
     */
    public static class IndoorSportCarousel implements Serializable{
		private static final long serialVersionUID = 139356740704934631L;
		public int planId;                  // 方案Id
		public int sortNum;                 // 播放顺序
		public String picUrl;               // 图标URL
		public String startTime;            // yyyy-MM-dd HH:mm:ss
		public String endTime;
		public String showWord;             // 描述
		public String delFlag;
		public String createTime;
    }
}
