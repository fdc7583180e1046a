/*
 * Shows the first setup step, with five images for slots A to E. Each image is shown or hidden
 * from the same shared preference counts that FjtDeviceBindingActivity uses to enable its slots.
 * Next opens FjtDeviceBindingThreeActivity and passes on the incoming extras. On creation the
 * screen adds itself to ActivityStack.
 */
package com.zenrelio.dllw.activities.device;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.utils.ActivityStack;

public class FjtDeviceBindingTwoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageView imageA;
	private ImageView imageB;
	private ImageView imageC;
	private ImageView imageD;
	private ImageView imageE;
	private SharedPreferences sp;
	/**
	 * This is read from preference "device_FjtNub"; any nonzero value shows image A.
	 */
	private int deviceNub = 0;
	/**
	 * This is read from preference "device_FjtPart"; it decides how many of images B to E are
	 * shown.
	 */
	private int deviceStep = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fjt_use_step1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#initData()
	 */
	@Override
	public void initData() {
		// The preference file and keys are the same ones FjtDeviceBindingActivity reads, so both
		// screens reflect the same counts.
		sp = getSharedPreferences("add_device_FjtNub", MODE_PRIVATE);
		deviceNub = sp.getInt("device_FjtNub", 0);
		deviceStep = sp.getInt("device_FjtPart", 0);

		// Image A depends only on deviceNub, not on deviceStep.
		if (deviceNub == 0) {
			imageA.setVisibility(View.GONE);
		} else {
			imageA.setVisibility(View.VISIBLE);
		}
		// A deviceStep of n from 1 to 4 shows the first n of B, C, D and E in order, so 2 shows B
		// and C. A value of 0 hides all four.
		if (deviceStep == 0) {
			imageB.setVisibility(View.GONE);
			imageC.setVisibility(View.GONE);
			imageD.setVisibility(View.GONE);
			imageE.setVisibility(View.GONE);
		} else if (deviceStep == 1) {
			imageB.setVisibility(View.VISIBLE);
			imageC.setVisibility(View.GONE);
			imageD.setVisibility(View.GONE);
			imageE.setVisibility(View.GONE);
		} else if (deviceStep == 2) {
			imageB.setVisibility(View.VISIBLE);
			imageC.setVisibility(View.VISIBLE);
			imageD.setVisibility(View.GONE);
			imageE.setVisibility(View.GONE);
		} else if (deviceStep == 3) {
			imageB.setVisibility(View.VISIBLE);
			imageC.setVisibility(View.VISIBLE);
			imageD.setVisibility(View.VISIBLE);
			imageE.setVisibility(View.GONE);
		} else if (deviceStep == 4) {
			imageB.setVisibility(View.VISIBLE);
			imageC.setVisibility(View.VISIBLE);
			imageD.setVisibility(View.VISIBLE);
			imageE.setVisibility(View.VISIBLE);
		} else {
			imageB.setVisibility(View.GONE);
			imageC.setVisibility(View.GONE);
			imageD.setVisibility(View.GONE);
			imageE.setVisibility(View.GONE);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#initView()
	 */
	@Override
	public void initView() {
		// The right-button listener is null, so only the back button and Next reach onClick.
		registerHeadComponent("添加设备", 0, getString(R.string.back), 0, this, "", 0, null);
		imageA = findViewById(R.id.img_fjt_a);
		imageB = findViewById(R.id.img_fjt_b);
		imageC = findViewById(R.id.img_fjt_c);
		imageD = findViewById(R.id.img_fjt_d);
		imageE = findViewById(R.id.img_fjt_e);
		findViewById(R.id.btn_next_step).setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#setListeners()
	 */
	@Override
	protected void setListeners() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#bindViews()
	 */
	@Override
	protected void bindViews() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#releaseResources()
	 */
	@Override
	protected void releaseResources() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrelio.dllw.activities.BaseActivity#onViewClick(android.view.View)
	 */
	@Override
	protected void onViewClick(View v) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_next_step:
			Intent intent = new Intent(this, FjtDeviceBindingThreeActivity.class);
			// The incoming extras are passed on unchanged, so each later step receives them too.
			intent.putExtras(this.getIntent().getExtras());
			startActivity(intent);
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
	}
}
