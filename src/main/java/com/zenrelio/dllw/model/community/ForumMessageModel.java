/*
 * Fetches one page of comment and like messages for posts and passes the parsed ForumMessage to
 * the callback. Only replies whose tag is the message URL are handled; any other successful reply
 * is ignored, while every failure goes to onError.
 */
package com.zenrelio.dllw.model.community;

import android.os.Handler;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.community.ForumMessage;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现社区消息评论和点赞功能
 *
 */
public class ForumMessageModel extends BaseNetPresenter
{
	/**
	 * 回调
	 */
	private ForumMessageCallback callback;

	private Handler uiHandler;

	private String recordDate;

	public static Map<Integer, Forums.ForumUserInfoData> userInfoCache = new HashMap<>();

	public ForumMessageModel(ForumMessageCallback callback)
	{
		super(1);
		this.callback = callback;
		uiHandler = new Handler();
		recordDate = DateUtils.getCurrentDateString(); // 当前日期
	}

	@Override
	public void onError(String error, String tag, String method)
	{
		// Failures are not filtered by tag, so an error from any request made through this model
		// reaches onError.
		callback.onError(error);

	}

	@Override
	public void onBeanSuccess(BaseResponseBean response, String tag, String method)
	{

	}

	@Override
	public void onJsonSuccess(String json, String tag, String method)
	{
		if (tag.equals(AppConstants.ApiUrls.forumMessageUrl))// 动态评论/点赞消息
		{
			// The parsed result is passed on as is, without a null check, on the thread that
			// delivered the reply.
			final ForumMessage response = JsonUtils.fromJson(json, ForumMessage.class);
			callback.onMessagesLoaded(response);
		}
	}

	/**
	 * 取动态消息列表，社区>消息
	 */
	public void loadMessages(int pageNo, int forumId, String forumType)
	{
		List<NameValue> nameValueArrayList = new ArrayList<>();
		nameValueArrayList.add(new BasicNameValuePair("id", String.valueOf(forumId)));
		// forumType is sent as msgAction and pageNo as pageStart, with a fixed page size of 20.
		nameValueArrayList.add(new BasicNameValuePair("msgAction", forumType));
		nameValueArrayList.add(new BasicNameValuePair("pageStart", String.valueOf(pageNo)));
		nameValueArrayList.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
		client.getAsyncList(AppConstants.ApiUrls.forumMessageUrl, nameValueArrayList, null, true);
	}

	/**
	 * 回调接口
	 */
	public interface ForumMessageCallback
	{
		/**
		 * 获取数据错误
		 */
		void onError(String error);

		/*
         * 取数据成功
		 */
		void onMessagesLoaded(ForumMessage messages);
	}

}
