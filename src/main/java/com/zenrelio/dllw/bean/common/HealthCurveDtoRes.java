/*
 * Response carrying health trend blocks as HealthDto entries in two separate lists.
 */
package com.zenrelio.dllw.bean.common;

import java.util.List;

/**
 * 健康趋势返回
 */
public class HealthCurveDtoRes extends BaseResponseBean {
	public List<HealthDto> datas;
	public List<HealthDto> healCurveList;
}
