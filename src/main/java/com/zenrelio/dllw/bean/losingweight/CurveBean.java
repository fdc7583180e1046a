/*
 * Carries a date-ranged list of recorded values for drawing a trend curve, plus a request shape
 * naming direction, span and base date.
 */
package com.zenrelio.dllw.bean.losingweight;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;

import java.io.Serializable;
import java.util.List;

public class CurveBean extends BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 3999780538621158152L;
	// 查询起始日期
	public String start = "";
	// 查询结束日期
	public String end = "";
	/**
	 * One entry per recorded point; left null until filled, unlike start and end, which default to
	 * empty strings.
	 */
	public List<CurveItem> datas;

	public static class CurveItem extends BaseDataObject {
		private static final long serialVersionUID = -994735419713846749L;
		// 记录的值，如身高、体重等
		public float value;

		public String rdate;
		// 日期为起点，表示是日期后第几天
		public int num;
	}

	public static class CurveGetData {
		// 趋势方向（UP 或 DOWN）
		public String upOrDown = "DOWN";
		// 跨度天数
		public int dayNum = 7;
		// 基准日期
		public String baseDate = "";

		public String contain = "Y";
	}
}
