/*
 * Edits a shipping address (receiver name, phone, detail line) shown under a region label,
 * prefilled from the "address" preference group. Saving validates the three fields, builds a
 * PayBean.PayAddress with the region prefixed to the detail line and hands it to the presenter.
 * finishWithResult then writes the values back to preferences and returns them to the caller with
 * RESULT_OK. Leaving through the header back button or the back key keeps only the three typed
 * fields as a draft. Tapping the region row opens LosingWeightSelAddrActivity, and every activity
 * result goes to the presenter.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.losingweight.attach.PayBean;
import com.zenrelio.dllw.presenter.losingweight.PlaceReceiptPresenter;
import com.zenrelio.dllw.utils.DeviceUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;

import view.PlaceReceiptView;

public class LosingWeightPlaceReceiptActivity extends BaseActivity implements PlaceReceiptView {
    public final static String TEMP_TAG="tmp";
	private PlaceReceiptPresenter presenter;
	private String userName;
	private String userPhone;
	private String userAddr;
	/**
	 * Server-side id of the saved address; 0 means none yet, which makes the submitted addrId
	 * null.
	 */
	private int addrId;
	private LinearLayout nameLayout;

	private LinearLayout phoneLayout;

	private LinearLayout addressLayout;

	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;

	private View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveAddress();
		}
	};
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveDraft();
			finish();
		}
	};
	private TextView regionText;
	
	/**
	 * Reads the four values with defaults "" and 0, so a first visit shows empty fields; it writes
	 * into views, so it relies on initView having bound them.
	 */
	private void loadSavedAddress() {
		userName = (String) PreferenceHelper.getValue(this,
				"address", "userName", "");
		userPhone = (String) PreferenceHelper.getValue(
				this, "address", "userPhone", "");
		userAddr = (String) PreferenceHelper.getValue(
				this, "address", "userAddr", "");
		addrId = (Integer) PreferenceHelper.getValue(this,
				"address", "addrId", 0);
		nameEdit.setText(userName);
		phoneEdit.setText(userPhone);
		addressEdit.setText(userAddr);
		regionText.setText((String) PreferenceHelper.getValue(this, "address", "regin",
				""));
	}

	private void saveAddress() {
		userName = nameEdit.getText().toString();
		userPhone = phoneEdit.getText().toString();
		userAddr = addressEdit.getText().toString();
		// Whitespace-only input counts as empty, but the untrimmed text is what gets submitted.
		if (userName.trim().length() == 0 || userPhone.trim().length() == 0
				|| userAddr.trim().length() == 0) {
			showToast("请填写完整收货信息");
			return;
		}

		// Accepts eleven digits starting with 1 and a second digit from 2 to 9: "13812345678"
		// passes, while "11812345678" or a ten-digit number fails.
		if (!userPhone.trim().matches(
				"^((13)|(15)|(18)|(12)|(14)|(16)|(17)|(19))\\d{9}$")
				) {
			showToast("请输入正确的手机号码");
			return;
		}

		PayBean.PayAddress addr = new PayBean.PayAddress();

		// Joins region label and detail with a space, e.g. region "A City" and "No. 5 Road" give
		// "A City No. 5 Road"; an empty region leaves a leading space.
		addr.addrDetail = regionText.getText() + " " + userAddr;
		addr.name = userName;
		addr.phoneNum = userPhone;
		addr.userId = App.getUserId();
		// An addrId of 12 is sent as "12"; 0 sends null.
		addr.addrId = addrId > 0 ? addrId + "" : null;

		presenter.submitAddress(addr);
	}

	/**
	 * Saves only the typed fields, not the region or id, so those reopen at the values last
	 * written by finishWithResult.
	 */
	private void saveDraft() {
		PreferenceHelper.putValue(this, "address",
				"userName", nameEdit.getText().toString());
		PreferenceHelper.putValue(this, "address",
				"userPhone", phoneEdit.getText().toString());
		PreferenceHelper.putValue(this, "address",
				"userAddr", addressEdit.getText().toString());
	}
	
	@Override
	public void showRegion(String str) {
		regionText.setText(str);
	}

	@Override
	public void showJoinVip() {

	}

	@Override
	public void loginSuccess() {

	}

	@Override
	public void loginFail(String message) {

	}

	@Override
	protected void bindViews() {
		presenter = new PlaceReceiptPresenter(this);
		presenter.setContext(this);
	}

	@Override
	protected void releaseResources() {
		if(presenter!=null){
			presenter.clearContext();
		}
	}


	@Override
	protected void onViewClick(View v) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.losingweight_place_receipt_info;
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {
		loadSavedAddress();
	}

	@Override
	public void initView() {
		registerHeadComponent("填写收货地址",
				0, "返回", 0, backListener, "保存", 0,
				saveListener);

		nameLayout = findViewById(R.id.linear_receipt_name);
		
		phoneLayout = findViewById(R.id.linear_receipt_phone);
		
		findViewById(R.id.linear_receipt_address)
				.setOnClickListener(this);
		regionText = findViewById(R.id.regin);
		nameEdit = findViewById(R.id.edit_receipt_name);
		phoneEdit = findViewById(R.id.edit_receipt_phone);
		addressEdit = findViewById(R.id.edit_receipt_address);
		findViewById(R.id.linear_regin).setOnClickListener(this);
	}


	/**
	 * An id above 0 replaces addrId, otherwise the earlier id is kept, e.g. finishWithResult(0)
	 * after loading id 7 still returns 7; the name, phone and detail come from the fields last set
	 * by saveAddress.
	 */
	public void finishWithResult(int addressId) {
		if (addressId > 0) {
			this.addrId = addressId;
		}
		Intent intent = new Intent();
		intent.putExtra("userName", userName);
		intent.putExtra("userPhone", userPhone);
		// The returned userAddr carries the region prefix, while the preference below keeps only
		// the detail line, so loadSavedAddress can show region and detail apart.
		intent.putExtra("userAddr", regionText.getText() + " "
				+ userAddr);
		intent.putExtra("addrId", addrId);
		intent.putExtra("regin", regionText.getText());

		PreferenceHelper.putValue(this, "address",
				"userName", userName);
		PreferenceHelper.putValue(this, "address",
				"userPhone", userPhone);
		PreferenceHelper.putValue(this, "address",
				"userAddr", userAddr);
		PreferenceHelper.putValue(this, "address",
				"addrId", addrId);
		PreferenceHelper.putValue(this, "address",
				"regin", regionText.getText());

		setResult(RESULT_OK, intent);

		finish();
	}

	@Override
	public void onStartActivity(Bundle bundle, int position) {

	}

	@Override
	public void onFinish() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Calls no super; the presenter receives every result, including the region picker's
		// request code 1.
		presenter.onPaymentResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_receipt_address:
			DeviceUtils.showKeyboard(addressEdit);
			break;
		case R.id.linear_regin:
			Intent intent = new Intent(this,
					LosingWeightSelAddrActivity.class);
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The draft is written before super handles the key, so the typed text survives the back
		// press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveDraft();
		}
		return super.onKeyDown(keyCode, event);
	}
}
