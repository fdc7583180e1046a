package com.zenrelio.dllw.activities.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.RecordYunDongActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.presenter.outdoorsports.helper.BackgroundProtectionSettings;

public class FjtDeviceSettingActivity extends BaseActivity implements
		View.OnClickListener {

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
		return R.layout.activity_fjt_setting;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.tv_rebinding).setOnClickListener(this);
		findViewById(R.id.tv_use_help).setOnClickListener(this);
		findViewById(R.id.tv_history_record).setOnClickListener(this);
		findViewById(R.id.set_protect).setOnClickListener(this);
	}

	@Override
	protected void initView() {
		registerHeadComponent(getString(R.string.title_fjt_setting), 0,
				getString(R.string.back), 0, null, "", 0, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_rebinding:
				Intent intent = new Intent(FjtDeviceSettingActivity.this,
						FjtDeviceNumActivity.class);
				intent.putExtras(getIntent().getExtras());
				intent.putExtra("addDevice",true);
				startActivity(intent);
				break;
			case R.id.tv_use_help:
				Intent helpIntent = new Intent(FjtDeviceSettingActivity.this,
						WebActivity.class);
				helpIntent.putExtra("urlStr","https://www.fitapp.example/appcms/help/zhinengyingjian/fujitie/index.shtml");
				helpIntent.putExtra("nameStr", getString(R.string.hnjc_txt_use_help));
				startActivity(helpIntent);
				break;
			case R.id.tv_history_record:
				startActivity(new Intent(this, RecordYunDongActivity.class));
				break;
			case R.id.set_protect:
				BackgroundProtectionSettings settings = new BackgroundProtectionSettings(this);
				settings.setProtect(1);
				break;
		}
	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
