/*
 * Builds the store's network requests and routes their JSON replies to a single StoreListener. The
 * loaders add the user id and the fixed queryType to a parameter list and issue asynchronous calls
 * on the inherited client. Replies come back through onJsonSuccess, which picks the response type
 * and the callback from the request path. Click reporting posts indexed events, and reportClick
 * stores the time it stamps on the item, so a later batch sends the same values. The bean and
 * error callbacks are empty, so the listener hears only of JSON replies.
 */
package com.zenrelio.dllw.model.store;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.store.AdvertData;
import com.zenrelio.dllw.bean.store.GoodsItem;
import com.zenrelio.dllw.bean.store.GoodsResponse;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StoreModel extends BaseNetPresenter {
	/**
	 * May be null; every callback checks it before use.
	 */
	private StoreListener listener;
	/**
	 * Sent unchanged with every list and advert request; nothing in this class changes it.
	 */
	private String queryType = "DRJF";

	public StoreModel(StoreListener listener) {
		super(1);
		this.listener = listener;
	}

	@Override
	public void onBeanSuccess(BaseResponseBean beanContent, String url, String reqCode) {
	}

	@Override
	public void onError(String url, String errorCode, String errMsg) {

	}

	@Override
	public void onJsonSuccess(String result, String url, String reqCode) {
		// The match is on the exact path string each loader passes, so category requests, which
		// use a formatted path, fall through to the last branch.
		if (url.equals("/mall/tbk/special")) {
			GoodsResponse beanContent = NumberUtils.fromJson(result, GoodsResponse.class);
			if (listener != null) {
				listener.onSpecial(beanContent);
			}
		} else if (url.equals("/mall/tbk/adver")) {
			AdvertData beanContent = NumberUtils.fromJson(result, AdvertData.class);
			if (listener != null) {
				listener.onAdvert(beanContent);
			}
		} else {
			// Every other path that reaches here, such as /mall/tbk/category/5 or
			// /mall/tbk/recommend, is parsed as goods and passed to onGoods.
			GoodsResponse beanContent = NumberUtils.fromJson(result, GoodsResponse.class);
			if (listener != null) {
				listener.onGoods(beanContent);
			}
		}
	}

	/**
	 * 加载分类list
	 */
	public void loadCategory(int categoryId, int pageIndex) {
		List<NameValue> headers = new ArrayList<NameValue>();
		List<NameValue> params = new ArrayList<NameValue>();
		params.add(new BasicNameValuePair("userId", App.getUserId()));
		// Paging is by offset with a fixed size of 20: page 0 starts at 0 and page 2 at 40.
		params.add(new BasicNameValuePair("pageStart", String.valueOf(pageIndex * 20)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
		params.add(new BasicNameValuePair("queryType", queryType));
		// The id goes into the path itself, so categoryId 5 requests /mall/tbk/category/5.
		client.getAsyncList(String.format("/mall/tbk/category/%s", categoryId), params, headers, false);
	}

	public void loadSpecial(int pageIndex, int pageSize) {
		List<NameValue> headers = new ArrayList<NameValue>();
		List<NameValue> params = new ArrayList<NameValue>();
		params.add(new BasicNameValuePair("userId", App.getUserId()));
		// The caller picks the page size; pageIndex 3 with pageSize 10 gives pageStart 30.
		params.add(new BasicNameValuePair("pageStart", String.valueOf(pageIndex * pageSize)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		params.add(new BasicNameValuePair("queryType", queryType));
		client.getAsyncList("/mall/tbk/special", params, headers, false);
	}

	public void loadRecommend(int pageIndex) {
		List<NameValue> headers = new ArrayList<NameValue>();
		List<NameValue> params = new ArrayList<NameValue>();
		params.add(new BasicNameValuePair("userId", App.getUserId()));
		// Same paging as loadCategory, at 20 items per page.
		params.add(new BasicNameValuePair("pageStart", String.valueOf(pageIndex * 20)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
		params.add(new BasicNameValuePair("queryType", queryType));
		client.getAsyncList("/mall/tbk/recommend", params, headers, false);
	}

	/**
	 * 获取广告
	 */
	public void loadAdvert() {
		List<NameValue> headers = new ArrayList<NameValue>();
		List<NameValue> params = new ArrayList<NameValue>();
		params.add(new BasicNameValuePair("userId", App.getUserId()));
		params.add(new BasicNameValuePair("queryType", queryType));
		// The reply is matched by this exact path and parsed as AdvertData.
		client.getAsyncList("/mall/tbk/adver", params, headers, false);
	}

	public void reportClick(GoodsItem goodsItem) {
		List<NameValue> headers = new ArrayList<NameValue>();
		List<NameValue> params = new ArrayList<NameValue>();
		// Uses the same events[n]. key form as reportClicks, with a single entry at index 0.
		params.add(new BasicNameValuePair("events[0]." + "userId", App.getUserId()));
		params.add(new BasicNameValuePair("events[0]." + "numIid", String.valueOf(goodsItem.numIid)));

		// The date and hour are written back onto the item only when no date is set yet, so an
		// item already stamped keeps its first time; the hour comes from the device clock as a
		// value from 0 to 23.
		if (StringUtils.isBlank(goodsItem.clickDate)) {
			goodsItem.clickDate = DateUtil.getCurrentDate();
			goodsItem.clickHour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		}
		params.add(new BasicNameValuePair("events[0]." + "eDate", goodsItem.clickDate));
		params.add(new BasicNameValuePair("events[0]." + "eHour", goodsItem.clickHour));
		client.postList("/mall/tbk/event", params, headers, false);
	}

	public void reportClicks(List<GoodsItem> list) {
		List<NameValue> headers = new ArrayList<NameValue>();
		List<NameValue> params = new ArrayList<NameValue>();
		for (int i = 0; i < list.size(); i++) {
			// Keys are indexed by list position, so the second item's fields are sent as
			// events[1].userId, events[1].numIid and so on.
			String preKey = String.format("events[%s].", i);
			GoodsItem goodsItem = list.get(i);
			params.add(new BasicNameValuePair(preKey + "userId", App.getUserId()));
			params.add(new BasicNameValuePair(preKey + "numIid", String.valueOf(goodsItem.numIid)));
			// Unlike reportClick, blank dates are not filled in here, so each item is sent with
			// whatever clickDate and clickHour it carries.
			params.add(new BasicNameValuePair(preKey + "eDate", goodsItem.clickDate));
			params.add(new BasicNameValuePair(preKey + "eHour", goodsItem.clickHour));
		}
		// An empty list still posts, with no parameters.
		client.postList("/mall/tbk/event", params, headers, false);
	}

	/**
	 * Each method receives the bean parsed for one reply path: onAdvert for /mall/tbk/adver and
	 * onSpecial for /mall/tbk/special.
	 */
	public interface StoreListener {
		void onAdvert(AdvertData beanContent);

		//精选
		void onSpecial(GoodsResponse beanContent);

		/**
		 * Receives the goods replies for every other path, including category and recommend pages.
		 */
		void onGoods(GoodsResponse goodsResponse);
	}
}
