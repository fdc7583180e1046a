/*
 * Home-screen popup ad response. Each PopupAdItem in adverts carries a title, a link, a start and
 * end time as strings, up to three picture URLs each paired with a param, and show and hide rule
 * codes.
 */
package com.zenrelio.dllw.bean.common;

import java.util.List;

/**
 * 首页弹出广告接口返回
 */
public class PopupAd extends BaseResponseBean {
	public List<PopupAdItem> adverts;

	public static class PopupAdItem {

		public long id;
		/**advertDesc:标题*/
		public String advertDesc;
		/**shareUrl:url地址*/
		public String shareUrl;
		public int advertType;
		/**startTime:开始时间*/
		public String startTime;
		/**endTime:结束时间*/
		public String endTime;
		public String advertName;
		public String advertDetail;
		public String picUrl1;
		public int showRule;
		public int hideRule;
		/**isShowedTimes:已经展示的次数*/
		public int isShowedTimes;
		/**本地显示图片  goal:A豆计划*/
		public String showLocal;
		public String param1;
		public String picUrl2;
		public String param2;
		public String picUrl3;
		public String param3;
		public int typeNo;
	}
}
