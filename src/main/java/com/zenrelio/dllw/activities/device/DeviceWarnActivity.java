/*
 * Shows a device warning screen whose OK button closes it. initData sets the header title and
 * switches the message to device_exception_2 when the type extra is above 1. It also starts the
 * alpha_out animation on the warning image.
 */
package com.zenrelio.dllw.activities.device;

import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;

public class DeviceWarnActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void bindViews() {
		
	}

	@Override
	protected void releaseResources() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_device_warning;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		registerHeadComponent();
		headComponent.setTitle(getString(R.string.label_warn));
		// A missing type extra counts as 0, so the default text from the layout stays.
		if(getIntent().getIntExtra("type",0)>1) {
			TextView tv = findViewById(R.id.tv_warning);
			tv.setText(R.string.device_exception_2);
		}
		findViewById(R.id.img_warning_pic).startAnimation(android.view.animation.AnimationUtils.loadAnimation(this, R.anim.alpha_out));
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			finish();
			break;
		default:
			break;
		}
	}
}
