/*
 * Renders a shareable red-packet card from the current user's avatar and nickname, today's date
 * and the float extras "money" and "currentMoney". setListeners clicks the header's right button
 * itself, so capture and sharing start as soon as the screen opens. The share branch hides both
 * header buttons so they stay out of the captured "ll_content" view, waits 500 ms, captures on the
 * UI thread and passes the file to ShareHelper. onActivityResult shows both buttons again.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RedpocketShareActivity extends BaseActivity
{
	private ImageView headImage;
	private TextView nicknameView;
	private TextView moneyView;
	private TextView dateView;
	private TextView totalMoneyView;

	@Override
	protected void bindViews() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_share_red_packet;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btn_header_right).performClick();
	}

	@Override
	protected void initData() {
		dateView.setText(DateUtils.getCurrentDateString());
		ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl,headImage, CommonUtils.getAvatarImageOptions());
		nicknameView.setText(App.getInstance().getUserInfo().nickName);
		// A missing "money" extra shows as zero, formatted with moneyFormat.
		moneyView.setText(JsonUtils.moneyFormat.format(getIntent().getFloatExtra("money",0.0f)));
		// The current-cycle total appears only when isLosingWeightUserIn is true. Otherwise
		// INVISIBLE hides the view while still keeping its space in the layout.
		if(App.getInstance().isLosingWeightUserIn()){
			totalMoneyView.setText(String.format(getString(R.string.get_total_hb_money),JsonUtils.moneyFormat.format(getIntent().getFloatExtra("currentMoney",0.0f))));
		}else{
			totalMoneyView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initView() {
		registerHeadComponent("", 0, "", 0, this,"", R.drawable.share_button_selector,this);

		headImage=findViewById(R.id.img_head);
		dateView=findViewById(R.id.tv_share_hb_date);
		nicknameView=findViewById(R.id.txt_nickname);
		moneyView=findViewById(R.id.tv_hb_money);
		totalMoneyView=findViewById(R.id.tv_total_money);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any returning result, whatever its code, restores the header buttons hidden before the
		// capture.
		findViewById(R.id.btn_header_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_header_right).setVisibility(View.VISIBLE);

	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.btn_header_left:
				finish();
				break;
			case R.id.btn_header_right:
			findViewById(R.id.btn_header_left).setVisibility(View.GONE);
			findViewById(R.id.btn_header_right).setVisibility(View.GONE);
			new Thread() {
				public void run() {
					super.run();
					try {
						// The pause lets the hidden buttons leave the layout before the capture.
						// An interruption only shortens the wait.
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ShareHelper.getInstance().shareImage(RedpocketShareActivity.this, new ScreenCapture(RedpocketShareActivity.this).saveViewTo(
									(findViewById(R.id.ll_content)), AppConstants.PathConstants.shotImagePath));
						}
					});
				}

			;
		}.start();


			break;
		}
	}

}
