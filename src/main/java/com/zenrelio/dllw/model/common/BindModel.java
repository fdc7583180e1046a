/*
 * Links and unlinks third-party accounts and a phone number for the current user, and reads the
 * existing bindings. Each bind method posts a request; the third-party ones start from
 * AccountModel.buildLoginRequest and add a platform code and an app id. Replies and errors return
 * through onJsonSuccess and onError, which pick a BindView callback by request URL. unbindPlatform
 * records the type id it used so that its reply can be recognised.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.LoginRequestBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.info.AppConstants.ThirdPartyKeys;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class BindModel extends BaseNetPresenter {
	private BindView view;
	/**
	 * Type id of the last unbindPlatform call. onJsonSuccess rebuilds the unbind URL from it, so a
	 * reply to an earlier unbind no longer matches once another unbind has started.
	 */
	private int bindTypeId;

	public BindModel(BindView view) {
		super(1);
		this.view = view;
	}

	@Override
	public void onError(String error, String url, String tag) {
		// Only a failure of the bindings lookup goes to onBindInfo. Every other failure, for a
		// known URL or not, goes to onBindError.
		if (ApiUrls.bindUrl.equals(url)) {
			view.onBindInfo(error);
		} else if (ApiUrls.bindPhoneUrl.equals(url)) {
			view.onBindError(error);
		} else if (ApiUrls.bindWechatUrl.equals(url)) {
			view.onBindError(error);
		} else if (ApiUrls.bindWeiboUrl.equals(url)) {
			view.onBindError(error);
		} else if (ApiUrls.bindQqUrl.equals(url)) {
			view.onBindError(error);
		} else
			view.onBindError(error);
	}

	@Override
	public void onBeanSuccess(BaseResponseBean bbj, String url, String tag) {
	}

	@Override
	public void onJsonSuccess(String json, String url, String tag) {
		// The body is parsed as a BindingResult before the URL is checked. The unbind branch
		// parses it again as a BaseResponseBean. A URL that matches none of the branches produces
		// no callback.
		BindBean.BindingResult result = JsonUtils.fromJson(json, BindBean.BindingResult.class);
		if (ApiUrls.bindUrl.equals(url)) {
			view.onQqBound(result);
		} else if (ApiUrls.bindPhoneUrl.equals(url)) {
			view.onPhoneBound(result);
		} else if (ApiUrls.bindWechatUrl.equals(url)) {
			view.onWeixinBound(result);
		} else if (ApiUrls.bindWeiboUrl.equals(url)) {
			view.onWeiboBound(result);
		} else if (ApiUrls.bindQqUrl.equals(url)) {
			view.onPlatformUnbound(result);
		} else if (String.format(ApiUrls.bindItemUrl, bindTypeId).equals(url)) {
			BaseResponseBean bean = JsonUtils.fromJson(json, BaseResponseBean.class);
			view.onUnbindResult(bean);
		}
	}

	/**
	 * 绑定手机号
	 *
	 * @param req
	 */
	public void bindPhone(BindBean.RequestBindPhone req) {
		client.postObject(ApiUrls.bindPhoneUrl, req, null, true);
	}

	public void bindQq(LoginRequestBean.QQInfo info) {
		LoginRequestBean bean = AccountModel.buildLoginRequest();
		bean.qqInfo = info;
		bean.plantformCode = "202";
		bean.appid = ThirdPartyKeys.qqAppId;
		client.postObject(ApiUrls.bindQqUrl, bean, null, true);
	}

	public void bindWeibo(LoginRequestBean.QQInfo info) {
		LoginRequestBean bean = AccountModel.buildLoginRequest();
		bean.sinaweiboInfo = info;
		bean.plantformCode = "205";
		bean.appid = ThirdPartyKeys.qqAppIdSecondary;
		client.postObject(ApiUrls.bindWeiboUrl, bean, null, true);
	}

	public void bindWeixin(String code) {
		LoginRequestBean bean = AccountModel.buildLoginRequest();
		bean.code = code;
		bean.plantformCode = "203";
		bean.appid = ThirdPartyKeys.wechatAppId;
		client.postObject(ApiUrls.bindWechatUrl, bean, null, true);
	}

	/**
	 * 获取绑定信息
	 */
	public void fetchBindInfo() {
		List<NameValue> params = new ArrayList<>();
		// The user id travels as a request parameter.
		params.add(new BasicNameValuePair("userId", App.getUserId()));
		client.getAsyncList(ApiUrls.bindUrl, params, null, true);
	}

	/**
	 * 解除绑定
	 *
	 * @param bindTypeId
	 */
	public void unbindPlatform(int bindTypeId) {
		this.bindTypeId = bindTypeId;
		// The POST carries no parameters; the type id reaches the server only through the
		// formatted URL.
		client.startPostThread(String.format(ApiUrls.bindItemUrl, bindTypeId), null, null, true);
	}


	public interface BindView {

		void onBindInfo(String error);

		void onPhoneBound(BindBean.BindingResult result);

		void onQqBound(BindBean.BindingResult result);

		void onWeiboBound(BindBean.BindingResult result);

		void onWeixinBound(BindBean.BindingResult result);

		void onPlatformUnbound(BindBean.BindingResult result);

		void onBindError(String string);

		void onUnbindResult(BaseResponseBean bean);
	}
}
