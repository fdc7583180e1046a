/*
 * Shows the details of one invite red packet. When the intent carries a "redpocket" UserInviteHb,
 * the date, amount and phone fields are filled at once and the presenter is asked for the detail.
 * Otherwise the presenter is asked for the receive data and the "hbStatus" extra is shown as the
 * status. showStatus maps server status codes to labels. The invite button opens InviteActivity.
 */
package com.zenrelio.dllw.activities.invite;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.InviteRedpocket;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import invite.presenter.InviteRedpocketDetailPresenter;

/**
 * 活动红包详情页
 */
public class InviteRedpocketDetailActivity extends BaseActivity {
	private InviteRedpocketDetailPresenter presenter;
	private TextView dateView;
	private TextView moneyView;
	private TextView statusView;
	private TextView phoneView;

	private String[] statusLabels = {"等待生效", "待发放", "已发放", "已取消"};

	@Override
	protected void bindViews() {
		presenter = new InviteRedpocketDetailPresenter(this);
	}

	@Override
	protected void releaseResources() {
		// The presenter is nulled after its context is cleared, so a repeated release skips
		// clearContext.
		if (presenter != null) {
			presenter.clearContext();
		}
		presenter = null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.red_packet_detail;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btn_header_left).setOnClickListener(this);
		findViewById(R.id.btn_invite).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		InviteRedpocket.UserInviteHb inviteHb = (InviteRedpocket.UserInviteHb) getIntent().getSerializableExtra("redpocket");
		if (inviteHb != null) {
			showDetail(inviteHb);
			presenter.requestHbDetail();
		} else {
			presenter.requestHbReceive();
			// With no packet passed in, the status text comes straight from the caller's
			// "hbStatus" extra.
			statusView.setText(getIntent().getStringExtra("hbStatus"));
		}
	}

	@Override
	protected void initView() {
		dateView = findViewById(R.id.tv_date);
		moneyView = findViewById(R.id.tv_money);
		statusView = findViewById(R.id.tv_status);
		phoneView = findViewById(R.id.tv_phone);
	}

	public void showStatus(InviteRedpocket redpocket) {
		// A status code matching none of these branches leaves the status text unchanged.
		if ("UNSENT".equals(redpocket.hbStatus)) {
			statusView.setText("未发放");
		} else if ("SENT".equals(redpocket.hbStatus)) {
			statusView.setText("已发放");
		} else if ("FAILED".equals(redpocket.hbStatus)) {
			statusView.setText("发放失败");
		} else if ("SENDING".equals(redpocket.hbStatus)) {
			statusView.setText("发放中");
		} else if ("RFUND_ING".equals(redpocket.hbStatus)) {
			statusView.setText("退款中");
		} else if ("REFUND".equals(redpocket.hbStatus)) {
			statusView.setText("已退款");
		} else if ("CANCEL".equals(redpocket.hbStatus)) {
			statusView.setText("已取消");
		}
	}

	public void showDetail(InviteRedpocket.UserInviteHb inviteHb) {
		// payTime is shown in the yyyy.MM.dd form.
		String date = DateUtils.convertDateTime(inviteHb.payTime, "yyyy.MM.dd");
		dateView.setText(date);
		//1.当前用户 好友邀请获益  hb_type=71
		int myself = 0;
		// The inviter's own view is used only when the packet's userId equals the signed-in user's
		// id and the "hbType" extra is "71". Every other case shows the invited friend's packet.
		if (App.getUserId().equals(String.valueOf(inviteHb.userId)) && getIntent().getStringExtra("hbType").equals("71")) {
			myself = 1;
		}
		if (myself == 1) {
			// userHb is divided by 100 and formatted with 2 decimals, so 1234 gives 12.34.
			String money = JsonUtils.formatNumber((float) inviteHb.userHb / 100, 2);
			moneyView.setText(money);
			if (StringUtils.isNotBlank(inviteHb.invitedPhone)) {
				// Characters 0 to 2 and everything from index 7 are kept, with "****" in between.
				// An 11-character number therefore shows its first three and last four characters.
				String phone = inviteHb.invitedPhone.substring(0, 3) + "****" + inviteHb.invitedPhone.substring(7);
				// 转化为星号
				phoneView.setText(phone);
			}
		} else {
			// 显示被邀请好友的红包数值
			String money = JsonUtils.formatNumber((float) inviteHb.invitedUserHb / 100, 2);
			moneyView.setText(money);
			//2.统一显示新人红包
			hideView(findViewById(R.id.tv_phone_top));
			hideView(findViewById(R.id.tv_phone));
			hideView(findViewById(R.id.tv_phone_bot));
			findViewById(R.id.tv_invite).setVisibility(View.VISIBLE);//邀请新人单独显示
			findViewById(R.id.btn_invite).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_valid).setVisibility(View.GONE);
			//title
			((TextView) findViewById(R.id.tv_hongbao_type)).setText(R.string.redpocket_invite_newer);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onViewClick(View v) {
		if (v.getId() == R.id.btn_header_left) {
			finish();
		} else if (v.getId() == R.id.btn_invite) {
			// The invite button opens the invite page as a new activity without finishing this
			// one.
			Intent intent = new Intent(this, InviteActivity.class);
			startActivity(intent);
		}
	}
}
