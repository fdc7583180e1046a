package com.zenrelio.dllw.activities.device;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.dialogs.CWheelPickerDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogWheelClickListener;

public class FjtDeviceNumActivity extends BaseActivity {

	private TextView numText;
	private TextView partText;

	private CWheelPickerDialog wheelPicker;

	private String[] numValues = new String[] { "0",
			"1", };

	private String[] partValues = new String[] { "0", "1", "2",
			"3", "4"};

	private int numIndex = 0, partIndex = 0;

	private Button sureButton;

	private SharedPreferences prefs;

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
		return R.layout.activity_fjt_add_device;
	}

	@Override
	protected void setListeners() {
		sureButton.setOnClickListener(this);

		findViewById(R.id.linearlayout1).setOnClickListener(this);
		findViewById(R.id.linearlayout2).setOnClickListener(this);
	}

	@Override
	public void initView() {
		registerHeadComponent(getString(R.string.hnjc_abs_text_title_add_device), 0,
				getString(R.string.back), 0, this, null, 0, null);
		sureButton = findViewById(R.id.btn_sure);

		numText = findViewById(R.id.text_device_number1);
		partText = findViewById(R.id.text_device_number2);
		// 判断是否是进入绑定页面绑定设备的，若是，则需要显示添加设备的标题，若不是，则不显示
		boolean addDevice = getIntent().getBooleanExtra("addDevice", false);
		if (addDevice) {
			findViewById(R.id.add_device).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_header_left:
				finish();
				break;
			case R.id.btn_sure:
				if (numIndex == 0 & partIndex == 0) {
					showToast("请至少选择一个设备");
					return;
				}
				Intent intent = new Intent(FjtDeviceNumActivity.this,
						FjtDeviceBindingTwoActivity.class);
				intent.putExtras(getIntent().getExtras());
				startActivity(intent);
				break;
			case R.id.linearlayout1:
				createWheelPicker();
				wheelPicker.setTag(1);
				wheelPicker.setTextItems(numValues, numIndex);
				wheelPicker.show();
				break;
			case R.id.linearlayout2:
				createWheelPicker();
				wheelPicker.setTag(2);
				wheelPicker.setTextItems(partValues, partIndex);
				wheelPicker.show();
				break;
		}
	}

	@Override
	protected void onViewClick(View v) {

	}

	private void createWheelPicker() {
		wheelPicker = null;
		wheelPicker = new CWheelPickerDialog(FjtDeviceNumActivity.this,
				new DialogWheelClickListener() {
					@Override
					public void OnValue(int tag, CWheelPickerDialog.PickerType mHeightType, String str,
										int oneIndex, int[] indexs) {
						switch (tag) {
							case 1:
								numIndex = indexs[0];
								numText.setText(numValues[numIndex]);
								prefs.edit().putInt("device_FjtNub", numIndex).commit();
								break;
							case 2:
								partIndex = indexs[0];
								partText.setText(partValues[partIndex]);
								prefs.edit().putInt("device_FjtPart", partIndex).commit();
								break;
						}
					}

					@Override
					public void OnCancel() {

					}
				});
	}

	private void loadSelection() {
		prefs = getSharedPreferences("add_device_FjtNub", MODE_PRIVATE);
		numIndex = prefs.getInt("device_FjtNub", 0);
		partIndex = prefs.getInt("device_FjtPart", 0);
		numText.setText(numValues[numIndex]);
		partText.setText(partValues[partIndex]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadSelection();
	}
}
