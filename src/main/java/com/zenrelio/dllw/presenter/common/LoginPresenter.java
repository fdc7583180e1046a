/*
 * Coordinates sign-in by password, by a string handed back from the sharing helper, and by QQ,
 * WeChat or Weibo. It turns the account model's answers into view updates. Third-party login
 * starts in the sharing helper, whose onUserLogin callback builds a request for the account model.
 * onLoginResult then compares the new user with the locally stored one and may ask before wiping
 * local data. saveLoginInfo sets the authorization header, stores the access record and requests
 * the profile. onUserInfo finally chooses between the VIP offer, the success path and the
 * body-info screen.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.LoginActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyInfoActivity;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.LoginRequestBean;
import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.db.DatabaseResetter;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.model.common.AccountModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.views.common.BaseView;

public class LoginPresenter extends BasePresenter
		implements ShareHelper.LoginCallback, AccountModel.LoginView {

	private BaseView view;
	private ShareHelper shareManager;
	private AccountModel loginModel;
	/**
	 * Local user record loaded in onLoginResult to compare its user id with the new login's.
	 */
	private UserLosingweightInfo userInfo;

	public LoginPresenter(BaseView view) {
		this.view = view;
		// The view must be a Context, such as an activity, or this cast throws ClassCastException.
		setContext((Context) view);
		this.shareManager = ShareHelper.getInstance();
		shareManager.setCallback(this);

		this.loginModel = new AccountModel(this);
	}

	@Override
	public void onUserInfo(UserLosingweightInfo response) {
		// resultCode is dereferenced directly; any non-success code is reported to the view as a
		// network error.
		if (response.resultCode.equals(BaseResponseBean.ResultCode.SUCCESS)) {
			App.getInstance().setUserInfo(response);

			// Only the exact string "N" shows the VIP offer; any other value, including null, goes
			// on to the body-data check.
			if ("N".equals(response.lossweightUser)) {
				view.showJoinVip();
			} else {
				// Body data counts as complete when height, birth year and birth month are
				// non-zero and at least one weight is set. For example, height 170, born 1990/5,
				// initial weight 0 and current weight 65 succeeds. Otherwise the body-info screen
				// opens and this screen finishes.
				if (response.height != 0 && response.birthYear != 0 && response.birthMonth != 0 &&
						(response.weightInitial != 0 || response.weightNow != 0)) {
					view.loginSuccess();
				} else {
					context.startActivity(new Intent(context, LosingWeightBodyInfoActivity.class));
					view.onFinish();
				}
			}
		} else {
			view.loginFail(context.getString(R.string.error_network));
		}
	}

	/**
	 * 手机密码登录
	 */
	public void loginByPassword(String username, String password) {
		loginModel.loginWithPassword(username, password);
	}

	@Override
	public void onToken(final String desc) {
		// The string from the sharing helper is passed unchanged as the code for code login.
		loginModel.loginWithCode(desc);
	}

	/**
	 * 微信、qq、微博三方登录
	 */
	public void loginByQq() {
		view.showProgressDialog();
		// The progress dialog shown here is closed by onUserLogin, loginFail or the login result
		// callbacks.
		shareManager.startLogin(context, QQ.NAME);
	}

	public void loginByWechat() {
		view.showProgressDialog();
		shareManager.startLogin(context, Wechat.NAME);
	}

	public void loginByWeibo() {
		view.showProgressDialog();
		shareManager.startLogin(context, SinaWeibo.NAME);
	}

	public void fetchUserInfo() {
		loginModel.fetchUserInfo();
	}

	public void clearSession() {
		loginModel.fetchUserInfo();
	}

	public void setUserInfo(UserLosingweightInfo user) {
		this.userInfo = user;
	}

	/**
	 * Only type 2 (QQ request) and type 5 (Weibo request) send anything; any other type value only
	 * closes the progress dialog.
	 */
	@Override
	public void onUserLogin(UserLosingweightInfo userInfo, String accessToken,String openid, int type) {
		view.closeProgressDialog();
		LoginRequestBean.QQInfo request = new LoginRequestBean.QQInfo();
		request.accessToken = accessToken;
		request.openid = openid;
		request.nickName = userInfo.nickName;
		request.picUrl = userInfo.headImgUrl;
		request.sex = userInfo.sex;

		if (type == 2) {
			loginModel.loginWithQq(request);
		} else if (type == 5) {
			loginModel.loginWithWeibo(request);
		}
	}

	@Override
	public void loginFail(String msg) {
		view.closeProgressDialog();
	}

	@Override
	public void onLoginResult(LoginResponseBean response) {
		view.closeProgressDialog();

		// This error code sends the user back to the login screen and clears user data instead of
		// saving the login.
		if ("APP40031".equals(response.errCode)) {
			redirectToLogin();
			return;
		}

		// The stored user record lives under id "1"; when none exists the login is saved without
		// asking.
		userInfo = (UserLosingweightInfo) DataObjectDao.getInstance().findOneById("1", UserLosingweightInfo.class);
		if (userInfo != null) {
			view.closeProgressDialog();
			// When the ids differ, only confirming clears the whole local database and then saves.
			// Cancelling just closes the dialog, and nothing from this login is stored.
			if (userInfo.userId!=response.userId) {
				view.showMessageDialog("本次登录账号与上次不一致，继续登录会清空上次用户的数据，是否继续？", this.context
						.getString(R.string.button_cancel), this.context
						.getString(R.string.button_sure), new AbsDialogClickListener() {
					@Override
					public void doLeft() {
						view.closeMessageDialog();
					}

					@Override
					public void doRight() {
						view.closeMessageDialog();
						DatabaseResetter.clearAll(LoginPresenter.this.context);
						view.showProgressDialog();
						saveLoginInfo(response);
					}
				});
			} else {
				saveLoginInfo(response);
			}
		} else {
			saveLoginInfo(response);
		}
	}

	@Override
	public void onLoginError(String msg) {
		view.closeProgressDialog();
		if (StringDateUtils.isBlank(msg)) msg = context.getString(R.string.error_network);
		view.loginFail(msg);
	}

	private void saveLoginInfo(LoginResponseBean response) {
		// Token type and access token are joined with nothing added between them, and this is set
		// before the profile request is made.
		App.authorization = response.tokenType + response.accessToken;
		loginModel.fetchUserInfo();

		BaseDataObject bean = new LoginResponseBean.AccessBean();
		// Copies the matching response fields into the access record, then uses userId as its id.
		BeanUtils.copyProperties(bean, response);
		bean.setId(response.userId);
		// The token refresh reads the refresh token from the app's in-memory copy.
		App.getInstance().accessBean = (LoginResponseBean.AccessBean) bean;
		// Mode 0 stores the access record keyed by userId and overwrites an existing row for that
		// user, so the next start reads this login's token.
		DataObjectDao.getInstance().saveWithMode(bean, 0);
	}

	private void redirectToLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		// SINGLE_TOP makes Android deliver the intent to a login activity already on top instead
		// of starting a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("invalid", true);
		context.startActivity(intent);
		App.getInstance().clearUserData();
	}
}
