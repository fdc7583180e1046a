/*
 * Confirms an order and starts payment: initData restores the saved delivery contact from the
 * address preference store, then asks the presenter to start with the params string array from the
 * launching intent. The presenter calls back into the view methods to show the order detail and
 * address, refill the address after the picker returns, set the phone and request payment.
 * onViewClick forwards the confirm tap with the entered phone to bindPhone. The static instance
 * lets finishWithResult close the screen from outside the activity.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.bean.losingweight.attach.PayBean;
import com.zenrelio.dllw.presenter.losingweight.PayPresenter;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import view.PayView;

import java.text.NumberFormat;

/**
 * 确认支付
 *
 */
public class LosingWeightPayActivity extends BaseActivity implements PayView {

	private PayPresenter presenter;
	private TextView userNameView; // 收货人姓名
	private TextView userPhoneView; // 联系人电话
	private TextView userAddressView; // 收货地址
	private LinearLayout placeReceiptLayout; // 收货地址 标签
	private LinearLayout userAgreementLayout; // 用户服务协议 标签
	private TextView sureButton;
	private TextView goodsInfoView; // 商品名称
	private TextView goodsNumberView; // 商品数量
	private TextView goodsSerialView; // 商品编码(取订单号)
	private TextView goodsMoneyView; // 产品金额
	private TextView phoneNumView; // 输入电话
	private TextView actualMoneyView; // 实际付款
	private RadioButton alipayRadio;
	private RadioButton wechatRadio;
	/**
	 * Delivery address id sent with the payment; it stays 0 until a saved, loaded or picked
	 * address supplies one.
	 */
	private int addressId;
	/**
	 * Set in initData to the most recently started screen so the static finishWithResult can reach
	 * it.
	 */
	private static Activity instance;

	@Override
	protected void bindViews() {
		presenter = new PayPresenter(this);
	}

	@Override
	protected void releaseResources() {
		presenter.clearContext();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.losingweight_pay;
	}

	/**
	 * Makes the two payment choices exclusive: checking one unchecks the other, but nothing checks
	 * either by default, so if neither was ever checked requestPayment sends 2.
	 */
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.checkbox_wechat) {
				if (isChecked) {
					alipayRadio.setChecked(false);
				}
			} else if (buttonView.getId() == R.id.checkbox_zhifubao) {
				if (isChecked) {
					wechatRadio.setChecked(false);
				}
			}
		}
	};

	/**
	 * Result 1 finishes with RESULT_OK, result 2 with code 2, and any other value finishes without
	 * setting a result; nothing happens if no screen has run initData yet.
	 */
	public static void finishWithResult(int result) {
		if (instance != null) {
			Intent intent = new Intent();
			if (result == 1) {
				instance.setResult(Activity.RESULT_OK, intent);
			} else if (result == 2) {
				instance.setResult(2, intent);
			}
			instance.finish();
		}
	}

	@Override
	protected void setListeners() {
		placeReceiptLayout.setOnClickListener(this);
		userAgreementLayout.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		wechatRadio.setOnCheckedChangeListener(checkChangeListener);
		alipayRadio.setOnCheckedChangeListener(checkChangeListener);

		findViewById(R.id.ll_wechat).setOnClickListener(this);
		findViewById(R.id.ll_zhifubao).setOnClickListener(this);
	}

	@Override
	protected void initData() {

		instance = this;

		// The saved contact is restored only when its user name is non-blank; then phone, detail
		// and id are read too, and an empty detail shows a fill-in prompt instead.
		if (StringDateUtils.isNotBlank((String) SpUtils
				.get(this, "address", "userName", ""))) {
			userNameView.setText((String) SpUtils.get(this, "address", "userName",
					""));
			userPhoneView.setText((String) SpUtils.get(this, "address",
					"userPhone", ""));
			String addrdetail = (String) SpUtils.get(this, "address", "userAddr",
					"");
			if (addrdetail.length() > 0) {
				userAddressView.setText(addrdetail);
			} else {
				userAddressView.setText("未填写详细收货地址");
			}
			addressId = (Integer) SpUtils.get(this, "address", "addrId", 0);
		}

		// Runs after the saved address is on screen, so anything the presenter later writes
		// through showAddress replaces it.
		presenter.startPay(this.getIntent().getStringArrayExtra("params"));
	}

	@Override
	public void initView() {
		registerHeadComponent("确认订单", 0, "返回", 0, null, "", 0, this);
		userNameView = findViewById(R.id.tv_user_name);
		userPhoneView = findViewById(R.id.tv_user_phone);
		userAddressView = findViewById(R.id.tv_user_address);
		goodsInfoView = findViewById(R.id.tv_goods_info);
		goodsNumberView = findViewById(R.id.tv_goods_number);
		goodsSerialView = findViewById(R.id.tv_goods_serial);
		goodsMoneyView = findViewById(R.id.tv_goods_money);
		actualMoneyView = findViewById(R.id.tv_actual_money);
		sureButton = findViewById(R.id.tv_sure);

		alipayRadio = findViewById(R.id.checkbox_zhifubao);
		wechatRadio = findViewById(R.id.checkbox_wechat);
		placeReceiptLayout = findViewById(R.id.linear_place_receipt);
		userAgreementLayout = findViewById(R.id.Linear_user_xieyi);
		phoneNumView = findViewById(R.id.edit_phone_num);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The presenter handles results before the base class, including the picker started with
		// request code 1 from linear_place_receipt.
		presenter.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStartActivity(Bundle data, int type) {

	}

	@Override
	public void onFinish() {
		finish();
		showToast(R.string.save_success);
	}

	@Override
	protected void onViewClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_sure: // 确认付款,电话绑定
			// The typed phone goes to the presenter first; this class makes its submitPay call
			// from requestPayment, not here.
			presenter.bindPhone(phoneNumView.getText().toString());
			break;
		case R.id.linear_place_receipt: // 选择其他收货地址
			intent = new Intent(this, LosingWeightPlaceReceiptActivity.class);
			// Request code 1 marks the address picker's result, which onActivityResult hands to
			// the presenter.
			startActivityForResult(intent, 1);
			break;
		case R.id.Linear_user_xieyi: // 用户协议
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("urlStr",
					"https://www.app.example/resall/jianfei/html/agreement/");
			intent.putExtra("nameStr", "示例减肥用户协议");
			startActivity(intent);
			break;
		case R.id.ll_zhifubao:
			// Tapping a row checks its radio button, and the shared listener then unchecks the
			// other one.
			alipayRadio.setChecked(true);
			break;
		case R.id.ll_wechat:
			wechatRadio.setChecked(true);
			break;

		}
	}

	@Override
	public void showPayDetail(PayBean.PayDetail detail) {
		// The address row is made visible only when addrShow is exactly Y; any other value leaves
		// its visibility as laid out.
		if ("Y".equals(detail.addrShow)) {
			placeReceiptLayout.setVisibility(View.VISIBLE);
		}
		sureButton.setOnClickListener(this);

		goodsInfoView.setText(detail.tradeBody);
		goodsNumberView.setText("1");
		goodsSerialView.setText(detail.tradeNo);
		// The fee is divided by 100 before formatting, so a tradeFee of 19900 shows as
		// moneyFormat's text for 199.0; the product and actual amounts are set from the same
		// value.
		goodsMoneyView.setText(JsonUtils.moneyFormat.format(detail.tradeFee / 100.0f));
		actualMoneyView.setText(JsonUtils.moneyFormat.format(detail.tradeFee / 100.0f));

		closeProgressDialog();
	}

	@Override
	public void showAddress(PayBean.PayAddress address) {
		if (address != null) {
			// Name, phone and id go into the address store, so the next initData restores them.
			SpUtils.put(this, "address", "userName", address.name);
			SpUtils.put(this, "address", "userPhone", address.phoneNum);
			SpUtils.put(this, "address", "addrId", Integer.valueOf(address.addrId));
			// An empty address detail leaves the detail text as it was, e.g. the restored text or
			// the fill-in prompt.
			if (address.addrDetail.length() > 0) {
				userAddressView.setText(address.addrDetail);
			}
			userNameView.setText(address.name);
			userPhoneView.setText(address.phoneNum);
			addressId = Integer.valueOf(address.addrId);

			// 如果传递过来的电话号码为null,就填充本地电话号码
			if (phoneNumView.getText().length() == 0) {
				phoneNumView.setText(address.phoneNum);
			}
		}
	}

	@Override
	public void fillAddressFromIntent(Intent data) {
		userNameView.setText(data.getStringExtra("userName"));
		userPhoneView.setText(data.getStringExtra("userPhone"));
		userAddressView.setText(data.getStringExtra("userAddr"));
		// A missing addrId extra resets addressId to 0.
		addressId = data.getIntExtra("addrId", 0);
	}

	@Override
	public void requestPayment() {
		// The pay type is 1 when alipayRadio is checked and 2 otherwise, including when neither
		// choice is checked.
		presenter.submitPay(addressId, alipayRadio.isChecked() ? 1 : 2);
	}

	@Override
	public void setPhoneText(String phone) {
		phoneNumView.setText(phone);
	}
}
