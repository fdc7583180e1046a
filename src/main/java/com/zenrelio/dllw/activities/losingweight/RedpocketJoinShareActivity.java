/*
 * Renders a red-packet card from the current user's avatar and nickname and from the intent extras
 * "money" and "shareStr". It then captures the card and shares it straight to WeChat friends
 * through ShareSDK. setListeners drives this: it shows a progress dialog and calls
 * captureAndShare. captureAndShare waits, saves the "ll_content" view to the shot image path on a
 * background thread, then calls shareToPlatform on the UI thread. Each outcome of shareToPlatform
 * that is visible in the code (WeChat missing, complete, error, cancel) finishes the activity, so
 * the screen lives for a single share attempt.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.share.ShareDialog;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class RedpocketJoinShareActivity extends BaseActivity
{
	private ImageView headImage;
	private TextView nicknameView;
	private TextView msgView;
	private TextView moneyView;

	@Override
	protected void bindViews() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_share_red_packet2;
	}

	@Override
	protected void setListeners() {
		showProgressDialog();
		captureAndShare();
	}

	@Override
	protected void initData() {
		ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl,headImage, CommonUtils.getAvatarImageOptions());
		nicknameView.setText(App.getInstance().getUserInfo().nickName);
		// A missing "money" extra shows as zero; the amount goes through amountFormat with a "¥"
		// prefix.
		moneyView.setText("¥"+JsonUtils.amountFormat.format(getIntent().getFloatExtra("money",0.0f)));
		msgView.setText(getIntent().getStringExtra("shareStr"));

	}

	@Override
	protected void initView() {
		headImage=findViewById(R.id.img_head);
		nicknameView=findViewById(R.id.txt_nickname);
		moneyView=findViewById(R.id.tv_hb_money);
		msgView=findViewById(R.id.tv_msg);
	}


	private void shareToPlatform(String platform, String imgPath) {
		// The progress dialog from setListeners is closed first, so it is gone whether the share
		// goes ahead or stops early.
		this.closeProgressDialog();
		MobSDK.init(this);
		Platform.ShareParams shareParams = new Platform.ShareParams();
		// The WeChat install check applies only to WeChat friends and Moments. Without WeChat, the
		// user gets a toast and the screen closes without sharing.
		if(platform.equals(Wechat.NAME)||platform.equals(WechatMoments.NAME)) {
			if (!ShareDialog.isWechatInstalled()) {
				showToast("微信未安装");
				finish();
				return;
			}
			shareParams.setShareType(2);
		}
		// The image path is the file captureAndShare wrote just before this call.
		shareParams.setImagePath(imgPath);
		Platform plat = ShareSDK.getPlatform(platform);
		// Every callback ends with finish(); error and cancel also show a toast first.
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				finish();
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				showToast("分享失败");
				finish();
			}

			@Override
			public void onCancel(Platform platform, int i) {
				showToast("分享取消");
				finish();
			}
		});
		plat.share(shareParams);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.btn_header_left:
				finish();
				break;
			case R.id.btn_header_right:
				// Only hides both header buttons; no share is started from this branch.
				findViewById(R.id.btn_header_left).setVisibility(View.GONE);
				findViewById(R.id.btn_header_right).setVisibility(View.GONE);

				break;
		}
	}

	private void captureAndShare() {
		new Thread() {
			public void run() {
				super.run();
				try {
					// The 300 ms pause lets the card lay out before it is drawn into the file. Any
					// exception during the pause is ignored and the capture still runs.
					Thread.sleep(300);
				} catch (Exception e) {
				}
				new ScreenCapture(RedpocketJoinShareActivity.this).saveViewTo((findViewById(R.id.ll_content)),
						AppConstants.PathConstants.shotImagePath);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						shareToPlatform(Wechat.NAME, AppConstants.PathConstants.shotImagePath);
					}
				});
			}

			;
		}.start();
	}
}
