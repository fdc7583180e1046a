/*
 * Response bean carrying two lists of advert items, one for banner slots and one for pop-up
 * adverts, each with picture, target URL and display window.
 */
package com.zenrelio.dllw.bean.store;

import com.zenrelio.dllw.bean.common.BaseResponseBean;

import java.util.List;

/**
 * 广告
 */
public class AdvertData extends BaseResponseBean {

	public List<AdvertItem> advers; // 通栏广告
	public List<AdvertItem> popupAdvers; // 弹框广告

	public static class AdvertItem {
		public int id;
		public String del;
		public String picUrl;
		public String clickUrl;//目标地址
		public String gmtCreate;
		public String gmtModified;
		public String name;
		public String startTime;
		public String endTime;
	}
}
