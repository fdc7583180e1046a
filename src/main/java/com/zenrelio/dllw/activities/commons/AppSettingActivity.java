/*
 * Settings hub where each row opens another screen or web page, or asks CachePresenter to clear
 * the cache or check for updates. The presenter reports back through setCacheSize,
 * setCurrentVersion and showVersionStatus. The exit button asks for confirmation in a dialog, then
 * runs the static logout. logout wipes session data and local storage and restarts at
 * InitiateActivity. The presenter is created in bindViews and given this activity as its context
 * in onAfterInit.
 */
package com.zenrelio.dllw.activities.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.losingweight.HealthScaleSetActivity;
import com.zenrelio.dllw.db.DatabaseResetter;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.common.CachePresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.ImageUtils;
import com.zenrelio.dllw.views.common.AppSettingView;

public class AppSettingActivity extends BaseActivity implements AppSettingView {
	private CachePresenter presenter;
	private TextView cacheSizeView;
	private TextView currentVersionView;
	private TextView newVersionView;

	/**
	 * Clears in-memory user data and tokens first, then the database. It then finishes the caller
	 * if that is an Activity, starts InitiateActivity with "add" set to true, and clears the local
	 * cache last. Any Context can call it, but only an Activity gets finished.
	 */
	public static void logout(Context context) {
		App.getInstance().clearUserData();  // 清空个人资料
		App.getInstance().accessBean = null;
		// authorization is a static field, so clearing it drops the token for every screen in the
		// process.
		App.authorization = null;
		DatabaseResetter.clearAll(context); // 清除数据库缓存数据
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		Intent intent = new Intent(context, InitiateActivity.class);
		intent.putExtra("add", true);
		context.startActivity(intent);
		App.getInstance().clearLocalCache();
	}

	@Override
	public void setCacheSize(String cacheSize) {
		cacheSizeView.setText(cacheSize);
	}

	@Override
	public void setCurrentVersion(String version) {
		currentVersionView.setText(version);
	}

	private Activity currentActivity;

    @Override
    public void onAfterInit() {
        // Relies on bindViews having already created the presenter.
        presenter.setContext(this);
    }

    @Override
	protected void bindViews() {
		presenter = new CachePresenter(this);
	}

	@Override
	protected void releaseResources() {
		if (presenter != null) {
			presenter.clearContext();
		}
		presenter = null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_setting;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.ll_account).setOnClickListener(this);
		findViewById(R.id.ll_clear_cache).setOnClickListener(this);
		findViewById(R.id.ll_recommend).setOnClickListener(this);
		findViewById(R.id.ll_help).setOnClickListener(this);
		findViewById(R.id.ll_version).setOnClickListener(this);
		findViewById(R.id.ll_aboutMe).setOnClickListener(this);
		findViewById(R.id.btn_exit_account).setOnClickListener(this);
		findViewById(R.id.ll_app_help).setOnClickListener(this);
		findViewById(R.id.ll_set_scale).setOnClickListener(this);
		findViewById(R.id.delete_account).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		currentActivity = this;
	}

	@Override
	protected void initView() {
		registerHeadComponent(getString(R.string.setting), 0, "", 0, this, "", 0,
				null);
		cacheSizeView = findViewById(R.id.tv_cache);
		currentVersionView = findViewById(R.id.text_atpresent_version);
		newVersionView = findViewById(R.id.tv_version_neworold);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.ll_account:
				Intent intentAccount = new Intent(AppSettingActivity.this,
						AppUpdatePasswordActivity.class);
				startActivity(intentAccount);
				break;
			case R.id.ll_clear_cache:
				presenter.confirmClearCache();
				break;
			case R.id.ll_recommend: //分享应用
				// Shares the site link with a title and a description. The launcher icon is
				// decoded and scaled with 100 and 75 to serve as the thumbnail.
				ShareHelper.getInstance().shareWebPage(this, "我瘦了!在轻盈遇见更美的自己!", "用轻盈,瘦easy!", "http://www.sportapp.example/", ImageUtils.scaleBitmap(this, BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher), 100, 75));

				break;
			case R.id.ll_help://常见问题
				Intent helpIntent = new Intent(AppSettingActivity.this, WebActivity.class);
				String url_faq = "https://www.sportapp.example/appcms/help/";
				helpIntent.putExtra("urlStr", url_faq);
				helpIntent.putExtra("nameStr", getString(R.string.losing_weight_faq));
				startActivity(helpIntent);
				break;
			case R.id.ll_app_help://app帮助
				Intent intentHelp = new Intent(AppSettingActivity.this, WebActivity.class);
				// The help address is built from AppConstants.ApiUrls.baseHost, so it follows
				// whichever server that points at. The FAQ address above is fixed.
				String url = AppConstants.ApiUrls.baseHost + "/lossweight/app/help";
				intentHelp.putExtra("urlStr", url);
				intentHelp.putExtra("nameStr", getString(R.string.help));
				startActivity(intentHelp);
				break;
			case R.id.ll_version:
				presenter.checkUpdate();
				break;
			case R.id.ll_aboutMe:
				Intent intent = new Intent(AppSettingActivity.this,
						AboutMeActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_exit_account:   // 显示提示框，确认后退出登录
				// The dialog is closed in both branches; only the right button goes on to log out.
				showMessageDialog("确认退出当前账号?", getString(R.string.button_cancel), getString(R.string.button_sure), new AbsDialogClickListener() {
					@Override
					public void doLeft() {
						closeMessageDialog();
					}

					@Override
					public void doRight() {
						closeMessageDialog();
						// Passing the activity means logout finishes this screen before
						// InitiateActivity starts.
						AppSettingActivity.logout(AppSettingActivity.this);
					}
				});
				break;
			case R.id.ll_set_scale:
				Intent intentSetScale = new Intent(AppSettingActivity.this,
						HealthScaleSetActivity.class);
				startActivity(intentSetScale);
				break;
			case R.id.btn_header_left:
				finish();
				break;
			case R.id.delete_account://注销账号界面
				startActivity(new Intent(AppSettingActivity.this,AccountDeleteActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void showVersionStatus(final boolean result) {
		// true shows old_version_text and false shows new_version_text; the presenter decides
		// which flag it passes.
		if (result) {
			newVersionView.setText(getResources().getString(R.string.old_version_text));
		} else {
			newVersionView.setText(getResources().getString(
					R.string.new_version_text));
		}
	}
}
