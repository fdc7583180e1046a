/*
 * Carries a response on top of BaseResponseBean with five extra values: points earned, additional
 * information, a route data path and file name, and a run id, each behind a plain getter and
 * setter.
 */
package com.zenrelio.dllw.bean.outdoorsport;

import com.zenrelio.dllw.bean.common.BaseResponseBean;

public class PaoBuReturnItem extends BaseResponseBean {
	private static final long serialVersionUID = -2805284943658356093L;
	// 获得的积分
	private String integralNum;
	// 附加信息
	private String addtionalInfo;
	
	// 线路数据路径
	private String lineRoadPath;
	// 线路数据文件名
	private String lineRoadFile;
	// 运动ID
	private int runId;


	/**
	 * @return Returns the integralNum.
	 */
	public String getIntegralNum() {
		// Points are kept as text and returned unparsed, so callers convert them if they need a
		// number.
		return integralNum;
	}

	/**
	 * 获取addtionalInfo.
	 *
	 * @return addtionalInfo addtionalInfo
	 */
	public String getAddtionalInfo() {
		return addtionalInfo;
	}

	/**
	 * The route file name and path are stored separately; nothing here joins them.
	 */
	public String getLineRoadFile() {
		return lineRoadFile;
	}

	public String getLineRoadPath() {
		return lineRoadPath;
	}

	public int getRunId() {
		return runId;
	}


	/**
	 * @param integralNum The integralNum to set.
	 */
	public void setIntegralNum(String integralNum) {
		this.integralNum = integralNum;
	}

	/**
	 * 设置addtionalInfo.
	 *
	 * @param addtionalInfo
	 *            addtionalInfo
	 */
	public void setAddtionalInfo(String addtionalInfo) {
		this.addtionalInfo = addtionalInfo;
	}

	public void setLineRoadFile(String lineRoadFile) {
		this.lineRoadFile = lineRoadFile;
	}

	public void setLineRoadPath(String lineRoadPath) {
		this.lineRoadPath = lineRoadPath;
	}

	public void setRunId(int runId) {
		this.runId = runId;
	}
}
