/*
 * Shows the signed-in user's invite page. The nickname and avatar come from App's user info. The
 * invite count, earnings and QR code arrive through showInviteInfo. The weight curve arrives
 * through showChart after the invite button opens the share_content overlay. Sharing captures
 * share_view to shotImgPath, asks for confirmation and then hands the image to ShareSDK. The back
 * key and the header's left button both close the overlay before they let the activity finish.
 */
package com.zenrelio.dllw.activities.invite;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.bean.common.InviteRedpocket;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.share.ShareDialog;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DensityUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.MediaStorageUtils;
import com.zenrelio.dllw.utils.QrCodeUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;

import invite.presenter.InvitePresenter;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 邀请活动页
 */
public class InviteActivity extends BaseActivity {
	private InvitePresenter presenter;
	private ImageView userImageView;
	private TextView nameView;     // 用户昵称
	private ImageView qrCodeView;
	private TextView numView;      // 累计邀请
	private TextView moneyView;    // 累计收益（元）
	/**
	 * Set only inside showChart. Until a curve has been delivered, every invite tap runs
	 * setupChart and requestCurve again.
	 */
	private boolean chartLoaded;   // 是否已加载曲线
	/**
	 * Assigned only in setupChart, which the invite click runs before requestCurve. showChart
	 * dereferences it when data is non-null, so the chart must be set up before the curve is
	 * shown.
	 */
	private LineChartView chartView;  // 显示曲线的控件


	@Override
	protected void bindViews() {
		// The presenter is created and given this activity as its context here, and
		// releaseResources clears that context again.
		presenter = new InvitePresenter(this);
		presenter.setContext(this);
	}

	@Override
	protected void releaseResources() {
		presenter.clearContext();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.invite;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btn_invite).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.label_rule).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		presenter.requestUserInfo();
		// The name and avatar are filled from the user info already held by App, not from the
		// result of requestUserInfo.
		nameView.setText(App.getInstance().getUserInfo().nickName);
		ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, userImageView, CommonUtils.getAvatarImageOptions());
	}

	@Override
	protected void initView() {
		registerHeadComponent(getString(R.string.redpocket_invite_earn), 0, "", 0, this, "", 0, null);
		nameView = findViewById(R.id.tv_name);
		userImageView = findViewById(R.id.img_user);
		qrCodeView = findViewById(R.id.img_erweima);
		numView = findViewById(R.id.tv_num);
		moneyView = findViewById(R.id.tv_money);
	}

	/**
	 * The weight label shows the absolute value of last doubled before formatting, so last =
	 * -31.25 shows as 62.5. chartLoaded is set even when data is null, which stops later invite
	 * taps from requesting the curve again.
	 */
	public void showChart(LineChartData data, Viewport maxV, Viewport curV, float last) {
		chartLoaded = true;
		ImageView demo = findViewById(R.id.img_chart_demo);
		((TextView) findViewById(R.id.tv_weight)).setText(ScaleUtils.formatWeightValue(Math.abs(last * 2)));
		// With data, the demo image is hidden and the real chart is shown. With null, only the
		// chart is hidden, so the demo image stays.
		if (data != null) {
			hideView(demo);

			chartView.setVisibility(View.VISIBLE);
			// 设置显示区间
			chartView.setMaximumViewport(maxV);
			// Both viewports must be set by hand here because setupChart turns off automatic
			// viewport calculation.
			chartView.setCurrentViewport(curV);
			chartView.setLineChartData(data);
			chartView.resetViewports();
		} else {
			hideView(chartView);
		}
	}

	/**
	 * Configures the chart once: a fixed viewport, no zoom, horizontal container scrolling, no
	 * point selection, a tip drawable with the kg unit, and a minimum point size.
	 */
	private void setupChart() {
		chartView = this.findViewById(R.id.line_chart);
		//禁用视口自动计算
		chartView.setViewportCalculationEnabled(false);
		//不可缩放
		chartView.setZoomEnabled(false);
		//允许横向滚动
		chartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		//取消数据点选中
		chartView.setValueSelectionEnabled(false);
		//设置图表开头tip
		chartView.setTip(ContextCompat.getDrawable(this, R.drawable.laxin_tizhong_quxian), ContextCompat.getColor(this, R.color.lw_curve_001e38));
		//设置体重单位
		chartView.setTipUnit(getString(R.string.unit_kg));
		// 最小数据点的显示尺寸
		chartView.setMinPointSize(16.5f);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the share overlay is visible, Back only hides it and restores the page title.
		// Returning true consumes the event, so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && findViewById(R.id.share_content).getVisibility() == View.VISIBLE) {
			findViewById(R.id.share_content).setVisibility(View.GONE);
			headComponent.setTitle(getString(R.string.redpocket_invite_earn));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			// Behaves like the back key: the first press closes the overlay and a press without
			// the overlay finishes the activity.
			case R.id.btn_header_left:
				if (findViewById(R.id.share_content).getVisibility() == View.VISIBLE) {
					findViewById(R.id.share_content).setVisibility(View.GONE);
					headComponent.setTitle(getString(R.string.redpocket_invite_earn));
				} else {
					finish();
				}
				break;
			case R.id.btn_invite:
				findViewById(R.id.share_content).setVisibility(View.VISIBLE);
				headComponent.setTitle(getString(R.string.label_invite_friend));
				if (!chartLoaded) {
					setupChart();
					presenter.requestCurve();
				}
				break;
			case R.id.btn_share:
				// The screenshot is written before the confirmation dialog opens. It is added to
				// the media store right away, whether or not the user confirms sharing.
				new ScreenCapture(this).saveViewTo(findViewById(R.id.share_view), shotImgPath);
				// Only Wechat.NAME is passed here, so shareToPlatform always takes its WeChat
				// branch from this path.
				confirmShare(Wechat.NAME, shotImgPath);
				MediaStorageUtils.addImageToMediaStore(InviteActivity.this, new File(shotImgPath));
				break;
			case R.id.label_rule:
				// 打开规则说明页面
				Intent intent = new Intent(this, WebActivity.class);
				// The rule page is opened in WebActivity, which receives the address under
				// "urlStr" and the title under "nameStr".
				intent.putExtra("urlStr", "https://www.app-help.example/appcms/help/qitagongneng/1477.shtml");
				intent.putExtra("nameStr", getString(R.string.hd_rule));
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void confirmShare(final String platform, final String imagePath) {
		// The left button only closes the dialog. The right button closes it and then starts the
		// share with the captured image.
		showMessageDialog("即将跳转到微信去完成分享，请问是否继续？", getString(R.string.button_cancel), getString(R.string.button_sure), new AbsDialogClickListener() {
			@Override
			public void doLeft() {
				closeMessageDialog();
			}

			@Override
			public void doRight() {
				closeMessageDialog();
				startShare(InviteActivity.this, platform, imagePath);
			}
		});
	}

	// 分享到社交平台
	private void shareToPlatform(String platformName, String imagePath) {
		// The SDK is initialised on every share, before the platform is looked up.
		MobSDK.init(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		// 使用微信分享时，必须加此行代码标识分享类型
		if (platformName.equals(Wechat.NAME) || platformName.equals(WechatMoments.NAME)) {
			// If WeChat is missing, a toast is shown and the method returns before any share
			// parameters reach the SDK.
			if (!ShareDialog.isWechatInstalled()) {
				showToast("微信未安装");
				return;
			}
			//微信才生效
			sp.setShareType(Platform.SHARE_IMAGE);
		}
		sp.setImagePath(imagePath);
		// Each share attaches a new listener, which turns cancel, complete and error into the
		// matching toast.
		Platform sharePlatform = ShareSDK.getPlatform(platformName);
		sharePlatform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onCancel(Platform platform, int arg1) {
				showToast(R.string.weibosdk_demo_toast_share_canceled);
			}

			@Override
			public void onComplete(Platform platform, int arg1,
								   HashMap<String, Object> arg2) {
				showToast(R.string.weibosdk_demo_toast_share_success);
			}

			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				showToast(R.string.weibosdk_demo_toast_share_failed);
			}
		});
		sharePlatform.share(sp);
	}

	/**
	 * Static entry point used by the dialog's anonymous listener to reach the private
	 * shareToPlatform.
	 */
	static void startShare(InviteActivity activity, String platform, String imagePath) {
		activity.shareToPlatform(platform, imagePath);
	}

	public void showInviteInfo(InviteRedpocket.InviteUserInfo inviteInfo) {
		// A null result is ignored, so the views keep whatever they showed before.
		if (inviteInfo == null) return;
		// 展示二维码、数量及累计收益
		numView.setText(String.valueOf(inviteInfo.invitedUsers));
		// invitedCash is divided by 100 before formatting with 0 as the decimals argument, so 1250
		// becomes 12.5 going in.
		moneyView.setText(JsonUtils.formatNumber((float) inviteInfo.invitedCash / 100, 0));
		// 显示二维码
		int qrCodeSize = DensityUtils.dpToPx(this, 88.0f);
		qrCodeView.setImageBitmap(QrCodeUtils.createQrCode(inviteInfo.inviteUrl, qrCodeSize, qrCodeSize));
	}
}
