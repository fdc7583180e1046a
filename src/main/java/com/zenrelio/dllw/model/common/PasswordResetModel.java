/*
 * Drives a two-step password reset over the network: sendRegisterCode posts a request for an SMS
 * code for a phone number, then resetPassword posts that code, its SMS id and the new password.
 * Each successful reply is matched by url in onJsonSuccess, parsed into the matching response type
 * and passed to the RegisterListener; replies for any other url are dropped. Failures are logged
 * and then routed to showMessage or showError by url.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.RegistBean;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;

public class PasswordResetModel extends BaseNetPresenter {
	private RegisterListener listener;

	public PasswordResetModel(RegisterListener listener) {
		super(1);
		this.listener = listener;
	}

	@Override
	public void onError(String error, String url, String params) {
		// Every failure is logged with its url before the listener decides how it is shown.
		AppLog.logWithLevel(url, error);
		// Only a url equal to the registration-code path is shown as a message; every other
		// failure goes to showError.
		if (url.equals(ApiUrls.phoneRegistCodeUrl)) {
			listener.showMessage(error);
		} else
			listener.showError(error);
	}

	@Override
	public void onBeanSuccess(BaseResponseBean response, String url,
		                          String params) {

	}

	@Override
	public void onJsonSuccess(String result, String url, String params) {
		if (url.equals(ApiUrls.passwdBackCodeUrl)) {
			RegistBean.RegistCodeResponse res = JsonUtils.fromJson(result,
					RegistBean.RegistCodeResponse.class);
			listener.showRegisterCode(res);
		} else if (url.equals(ApiUrls.passwdBackUrl)) {

			RegistBean.RegistResponse res = JsonUtils.fromJson(result,
					RegistBean.RegistResponse.class);

			listener.showRegisterResult(res);
		}
	}

	public void sendRegisterCode(String phoneNum) {

		RegistBean.RegistGetCode getCode = new RegistBean.RegistGetCode();
		// The code request carries the phone number as userName, together with a fixed app code.
		getCode.appCode = "2";
		getCode.userName = phoneNum;

		client.postObject(ApiUrls.passwdBackCodeUrl, getCode, null, true);
	}

	public void resetPassword(String smsCode, String newPassword, String smsId,
			String phoneNum, String accountType) {
		BindBean.FindUpdatePwdReq pwdReq = new BindBean.FindUpdatePwdReq();
		pwdReq.code = smsCode;
		pwdReq.userName = phoneNum;
		pwdReq.newPasswd = newPassword;
		pwdReq.smsId = smsId;
		pwdReq.accountType = accountType;
		// accountType is passed through as given, while userType is always "0".
		pwdReq.userType = "0";

		client.postObject(ApiUrls.passwdBackUrl, pwdReq, null, true);
	}

	@SuppressWarnings("unused")
	public interface RegisterListener {
		void showError(String error);

		void showRegisterCode(RegistBean.RegistCodeResponse registCodeResponse);

		void showRegisterResult(RegistBean.RegistResponse registResponse);

		void showMessage(String msg);
	}
}
