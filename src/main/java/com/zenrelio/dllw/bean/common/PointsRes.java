/*
 * Check-in response after a new registration. It adds an extra info string and the points gained
 * to BaseAppResDto, both kept as strings.
 */
package com.zenrelio.dllw.bean.common;

/**
 * 新人注册成功的签到
 */
public class PointsRes extends BaseAppResDto{

	private String addtionalInfo;

    /** 签到可获得额外奖励 */
	private String integralNum;//新增分数

	public String getAddtionalInfo() {
		return addtionalInfo;
	}

	public String getIntegralNum() {
		return integralNum;
	}

	public void setAddtionalInfo(String addtionalInfo) {
		this.addtionalInfo = addtionalInfo;
	}

	public void setIntegralNum(String integralNum) {
		this.integralNum = integralNum;
	}

	
	
}
