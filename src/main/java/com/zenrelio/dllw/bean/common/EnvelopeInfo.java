package com.zenrelio.dllw.bean.common;

/**
 * EnvelopeInfo 红包
 *
 */
public class EnvelopeInfo extends BaseResponseBean{
	/**
	 * 累计红包
	 */
	public int allCashNum;
	/**
	 * 红包周期总值
	 */
	public int cycleCashNum;
	/**
	 * 今日领取红包值
	 */
	public int todayCashNum;

	/**
	 * 昨日领取红包值
	 */

	public int yesterdayCashNum;

	/**
	 * 红包金额
	 */
	public int cashNum;

	/**
	 * 金额类型 0:红包 1:阅米
	 */
	public int hbType;

	/**
	 * Display texts supplied by the server for the envelope dialog.
	 */
	public String titleOut;
	public String titleIn;
	public String detail;

	/**
	 * Kept as a string as received, not as a boolean.
	 */
	public String unBindWechat;
}
