/*
 * Scans for a Bluetooth LE fitness device and stops at the first advertisement whose uuid begins
 * with the parser's advertise name. On that match it records that a device was added and finishes
 * with RESULT_OK. initData picks the parser and calls startScanIfReady, which checks location
 * services and Bluetooth permissions before starting the scanner with the listener built in the
 * constructor. onDestroy stops the scan.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.view.View;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.model.device.BleAdvertiseScanner;
import com.zenrelio.dllw.model.device.BleDeviceParser;
import com.zenrelio.dllw.model.device.Type02DeviceParser;
import com.zenrelio.dllw.utils.BluetoothPermissions;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.utils.SpUtils;

/**
 * 搜索智能设备，进行匹配
 */
public class LosingWeightBodyTestSearchDeviceActivity extends BaseActivity {
	private int deviceType;

	private BleAdvertiseScanner scanner;
	private BleAdvertiseScanner.ScanListener scanCallback;

	private BleDeviceParser deviceFilter;
	/**
	 * Set after the first match, so later advertisements that arrive before finish takes effect
	 * cannot add the device twice.
	 */
	private boolean deviceFound;

	public LosingWeightBodyTestSearchDeviceActivity() {
		scanCallback = new BleAdvertiseScanner.ScanListener() {
			@Override
			public void onDeviceFound(BluetoothDeviceC bleDevice) {
				if (!deviceFound) {
					// An advertisement without a uuid can't be matched against the prefix, so it
					// is skipped.
					if (bleDevice.uuid == null || bleDevice.uuid.length() == 0) {
						return;
					} // end if

					String startWith = deviceFilter.getAdvertiseName();

					if (bleDevice.uuid.startsWith(startWith)) {
						deviceFound = true;

						addDeviceAndFinish();
					} // end if
				} // end if
			}

		};
	}

	@Override
	protected void bindViews() {

	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bodytest_search_device;
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {
		// deviceType 0 selects the Type02 parser, whose advertise name is the prefix the scan
		// callback matches.
		if (deviceType == 0) {
			deviceFilter = Type02DeviceParser.getInstance(this);
		} // end if

		startScanIfReady();
	}

	@Override
	protected void initView() {
		registerHeadComponent("添加懒人健身仪", 0, "", 0, this,
				"", 0, null);
	}

	/**
	 * 添加设备并结束页面
	 */
	private void addDeviceAndFinish() {
		showToast("添加成功！");

		// Stores the flag through SpUtils under the cache_data store and the device_hasFJT key,
		// then returns RESULT_OK to the caller.
		SpUtils.put(this, "cache_data", "device_hasFJT", true);
		this.setResult(RESULT_OK);
		this.finish();
	}

	private void stopScan() {
		if (scanner != null) {
			scanner.stopScan();
		} // end if
	}

	/**
	 * 搜索设备
	 */
	private void startScanIfReady() {
		// 开启搜索
		if (!PermissionUtils.isLocationEnabled(this)) {
			// Without location services the scan is not started. Both dialog buttons end this
			// screen; the right one first opens location settings.
			showMessageDialog(getString(R.string.oppo_bluetooth_gps_tip), getString(R.string.button_cancel),
					getString(R.string.go_open), new DialogClickListener() {
						@Override
						public void doRight() {
							closeMessageDialog();
							PermissionUtils.openLocationSettings(getBaseContext());
							finish();
						}

						@Override
						public void doMiddle() {
						}

						@Override
						public void doLeft() {
							closeMessageDialog();
							finish();
						}
					}, false);
			return;
		}

		if (!BluetoothPermissions.ensurePermissions(this)) {
			return;
		}
		// BleAdvertiseScanner.reset runs before this screen's first getInstance, and later calls
		// reuse the stored scanner.
		if (scanner == null) {
			BleAdvertiseScanner.reset();
			scanner = BleAdvertiseScanner.getInstance(this);
		}
		scanner.startScan(scanCallback);
	}

	@Override
	protected void onDestroy() {
		// The scan is stopped before super.onDestroy so the listener tied to this activity stops
		// getting results.
		stopScan();
		super.onDestroy();
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_header_left:
				finish();
				break;
			default:
				break;
		}
	}
}
