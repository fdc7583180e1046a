package com.zenrelio.dllw.activities.device;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.utils.PreferenceHelper;

/**
 * 跳绳计划 选择方案
 */
public class SkipPlanSelectAimActivity extends BaseActivity {


	private CheckBox cbPart1;

	private CheckBox cbCalf, cbHip, cbWaist;

	private int aimIndex;

	@Override
	protected void bindViews() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.custom_plan_option_sel_part;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btn_pre).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	protected void initView() {
		registerHeadComponent();
		headComponent.setTitle("跳绳计划");
		cbHip = findViewById(R.id.skip_part2);
		cbWaist = findViewById(R.id.skip_part3);
		cbCalf = findViewById(R.id.skip_part4);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
					finish();
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pre:
				finish();
				break;
			case R.id.btn_next: {
				PreferenceHelper.putBoolean(this,"cache_data","skip_plan_2_calf",cbCalf.isChecked());
				PreferenceHelper.putBoolean(this,"cache_data","skip_plan_2_waist",cbWaist.isChecked());
				PreferenceHelper.putBoolean(this,"cache_data","skip_plan_2_hip",cbHip.isChecked());
				break;
			}
			default:
				break;
		}
	}
}
