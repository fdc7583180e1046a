/*
 * Receives the WeChat Pay result and offers a JavaScript bridge to a web page. initData creates
 * the IWXAPI and hands it the launch intent, and onNewIntent does the same for later intents, so
 * WeChat's answer arrives in onResp, which toasts the outcome and finishes. PayJsBridge lets page
 * script start LosingWeightPayActivity and read App.authorization and the stored user fields. Most
 * BaseView and BaseActivity hooks are empty; only the LoginPresenter is created in bindViews and
 * released in releaseResources.
 */
package com.zenrelio.dllw.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPayActivity;
import com.zenrelio.dllw.model.common.FileChooserChromeClient;
import com.zenrelio.dllw.presenter.common.LoginPresenter;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.views.common.BaseView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付的回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,BaseView {
	
	private static final String TAG = "WXPayEntryActivity";
	private WebView webView;
	private ProgressBar progressBar;
	private Map<String,String> paramMap = new HashMap<>();
	
    private IWXAPI wxApi;
	private FileChooserChromeClient fileChooserHolder;
	private LoginPresenter presenter;

	@Override
	public void initView() {
	}

	@Override
	public void loginSuccess() {
	}

	@Override
	public void loginFail(String message) {
	}

	@Override
	public void onFinish() {
	}


	@Override
	protected void bindViews() {
		presenter = new LoginPresenter(this);
	}

	@Override
	protected void releaseResources() {
		presenter.clearContext();
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_web;
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {
    	wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent parses the intent and calls onReq or onResp on this handler, so a payment
        // result in the launch intent is processed during setup.
        wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onViewClick(View view) {
	}

	@Override
	public void showJoinVip() {
	}

	@Override
	public void onStartActivity(Bundle param, int requestFlg) {

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 3){
			if (null == fileChooserHolder.getUploadMessageAboveL())
				return;
			fileChooserHolder.getUploadMessageAboveL().onReceiveValue(WebChromeClient.FileChooserParams
					.parseResult(resultCode, intent));
			fileChooserHolder.setUploadMessageAboveL(null);
		}
	}

	public class PayJsBridge {
		@JavascriptInterface
		public void defaultPay(String params) {
			// The page sends three values joined by "___": "a___b___c" gives three parts and opens
			// LosingWeightPayActivity with request code 1, while any other count, such as "a___b",
			// is ignored.
			String[] ps = params.split("___");
			if (ps.length == 3) {
				Intent intent = new Intent(WXPayEntryActivity.this.getBaseContext(), LosingWeightPayActivity.class);
				intent.putExtra("params", ps);
				WXPayEntryActivity.this.startActivityForResult(intent, 1);
			}
		}

		@JavascriptInterface
		public String defaultToken() {
			return App.authorization;
		}

		@JavascriptInterface
		public String getUserInfo() {
			if (App.getInstance().getUserInfo() == null) {
				return "";
			} else {
				String userName = App.getInstance().getUserInfo().userName;
				// A user name that is not exactly eleven digits, such as "abc", is sent as the
				// text "null", as are blank nick names and avatar URLs.
				if (!userName.matches("\\d{11}")) {
					userName = "null";
				}
				String nickName = App.getInstance().getUserInfo().nickName;
				if (StringUtils.isBlank(nickName)) {
					nickName = "null";
				}
				String headImgUrl = App.getInstance().getUserInfo().headImgUrl;
				if (StringUtils.isBlank(headImgUrl)) {
					headImgUrl = "null";
				}
				// Fields are userId, pwd, userName, nickName and headImgUrl joined by "___", then
				// "______" and userDisplayId; with no stored user the result is an empty string.
				return App.getInstance().getUserInfo().userId + "___" + App.getInstance().getUserInfo().pwd + "___"
						+ userName + "___" + nickName + "___" + headImgUrl + "______" + App.getInstance().getUserInfo().userDisplayId;
			}
		}
	}

    @Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// -2 is cancel, -1 is failure and 0 is success; any other code does nothing and leaves the
		// activity open.
		if (resp.errCode == -2) {
			Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
			finish();
		} else if (resp.errCode == -1) {
			Toast.makeText(this, "支付出现错误，支付失败", Toast.LENGTH_SHORT).show();
			finish();
		} else if (resp.errCode == 0) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			// On success the pay activity is given result 2, the cached user is marked as a
			// fat-loss user in its pre-class status, and the presenter's session is cleared before
			// finishing.
			LosingWeightPayActivity.finishWithResult(2);
			App.getInstance().getUserInfo().lossweightUser = "Y";//减脂用户
			App.getInstance().getUserInfo().lossweightUserStatus = "BEFORE_CLASS_IN";//减脂用户状态
			presenter.clearSession();
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before it is passed to the
		// WeChat API.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
}
