/*
 * Response bean whose items list holds the products returned by a goods query.
 */
package com.zenrelio.dllw.bean.store;

import com.zenrelio.dllw.bean.common.BaseResponseBean;

import java.util.List;

/**
 * 商品列表
 */
public class GoodsResponse extends BaseResponseBean {
	public List<GoodsItem> items;
}
