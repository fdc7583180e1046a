/*
 * Drives account login against the server and hands the results to a LoginView. Each login method
 * builds a request with buildLoginRequest, adds the fields for its channel and posts it. Replies
 * come back through onJsonSuccess, which tells them apart by request URL. A password login
 * remembers the password, so the later user-info reply can fill it in when the server leaves it
 * blank. Errors from any request go to onLoginError.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.LoginRequestBean;
import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录处理
 */
public class AccountModel extends BaseNetPresenter {
	private LoginView view;
	/**
	 * Set only by loginWithPassword and read when the user-info reply arrives. A blank pwd from
	 * the server is replaced by the password typed in this session, or by null if none was.
	 */
	private String password;

	public AccountModel(LoginView view) {
		super(1);
		this.view = view;
	}

	/**
	 * Static so BindModel can reuse it. It fills the fields every login and bind request shares,
	 * using the device build info and the app version name, and leaves channel-specific fields to
	 * the caller.
	 */
	public static LoginRequestBean buildLoginRequest() {
		LoginRequestBean loginRequestBean = new LoginRequestBean();
		loginRequestBean.appCode = "2";
		loginRequestBean.sysModel = android.os.Build.MODEL;
		loginRequestBean.deviceName = android.os.Build.DEVICE;
		loginRequestBean.sysVer = android.os.Build.VERSION.RELEASE;
		loginRequestBean.clientVer = DeviceUtils.getVersionName(App
				.getAppContext());
		loginRequestBean.clientType = "1";
		loginRequestBean.deviceMAC = "";
		loginRequestBean.channel = "jiancheng";
		return loginRequestBean;
	}

	@Override
	public void onError(String error, String url, String tag) {
		AppLog.logWithLevel(url, error);
		view.onLoginError(error);
	}

	@Override
	public void onBeanSuccess(BaseResponseBean bbj, String url, String tag) {
	}

	@Override
	public void onJsonSuccess(String json, String url, String tag) {
		if (url.equals(ApiUrls.userUrl)) {  	// 保存用户信息
			UserLosingweightInfo userInfo = JsonUtils.fromJson(json,
					UserLosingweightInfo.class);
			// Every user-info reply is stored under the same id 1, so the app keeps one user
			// record whoever logs in.
			userInfo.setId(1);
			if (StringUtils.isBlank(userInfo.pwd)) {
				userInfo.pwd = password;
			}
			// The record is saved unless lossweightUser is exactly "N", so a missing flag also
			// leads to saving. The view receives the info either way.
			if (!"N".equals(userInfo.lossweightUser)) {
				DataObjectDao.getInstance().saveNewObject(userInfo);
			}
			view.onUserInfo(userInfo);
		} else if (url.equals("/setting/voices.do")||String.format(ApiUrls.missUserUrl, App.getUserId()).equals(url)||url.equals(ApiUrls.nickNameUrl)) {

		} else {
			// The voice-settings, nickname and user-detail replies are dropped above. The detail
			// URL is rebuilt from the current user id, so it matches only while that id is
			// unchanged. Every other URL, including all the login endpoints, is read as a login
			// response.
			LoginResponseBean loginResponseBean = JsonUtils.fromJson(json,
					LoginResponseBean.class);
			view.onLoginResult(loginResponseBean);
		}

	}

	// ---------------------------------------------------------------------------------------------------------------------

	/**
	 * 获取用户完整信息
	 */
	public void fetchUserInfo() {
		List<NameValue> headers = new ArrayList<NameValue>();
		// Sends whatever token App.authorization holds at call time, so login has to set it before
		// this request is made.
		headers.add(new BasicNameValuePair("Authorization", App.authorization));
		client.getAsyncList(ApiUrls.userUrl, null, headers, true);
	}

	public void loginWithCode(String code) {
		LoginRequestBean bean = buildLoginRequest();
		bean.code = code;
		bean.userType = "3";
		bean.plantformCode = "203";
		List<NameValue> headers = new ArrayList<NameValue>();
		client.postObject(ApiUrls.wechatLoginUrl, bean, headers, true);
	}

	public void loginWithPassword(String userName, String password) {
		this.password = password;

		LoginRequestBean bean = buildLoginRequest();
		bean.userName = userName;
		bean.password = password;

		client.postObject(ApiUrls.passwordLoginUrl, bean, null, true);
	}

	public void loginWithQq(LoginRequestBean.QQInfo qqInfo) {

		LoginRequestBean bean = buildLoginRequest();
		bean.userType = "2";
		bean.plantformCode = "203";
		bean.qqInfo = qqInfo;

		client.postObject(ApiUrls.qqLoginUrl, bean, null, true);
	}

	public void loginWithWeibo(LoginRequestBean.QQInfo weboInfo) {

		LoginRequestBean bean = buildLoginRequest();
		bean.userType = "5";
		bean.plantformCode = "203";
		bean.sinaweiboInfo = weboInfo;

		client.postObject(ApiUrls.weiboLoginUrl, bean, null, true);
	}

	public void fetchUserDetail() {
		// The URL embeds the current user id, and onJsonSuccess ignores the reply, so the view
		// only hears about this request if it fails.
		client.getAsyncList(String.format(ApiUrls.missUserUrl, App.getUserId()), null, null, true);
	}

	public void uploadValue(String v) {
		List<NameValue> data = new ArrayList<NameValue>();
		data.add(new BasicNameValuePair("value", v));
		// Sends the value as one form field. Its success reply is ignored by onJsonSuccess, while
		// a failure still reaches onLoginError.
		client.getWithFiles(ApiUrls.nickNameUrl, data, null, true, 0, null);

	}

	// ---------------------------------------------------------------------------------------------------------------------

	public interface LoginView {
		/**
		 * 登录结果
		 * @param loginResponseBean
		 */
		void onLoginResult(LoginResponseBean loginResponseBean);

		/**
		 * 登录错误
		 * @param errorMsg
		 */
		void onLoginError(String errorMsg);

		/**
		 * 成功登录后，返回用户信息
		 * @param userInfo
		 */
		void onUserInfo(UserLosingweightInfo userInfo);
	}
}
