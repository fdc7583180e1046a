/*
 * Passes a device name to BuyUrlPresenter and keeps the string returned in onUrlReceived, which
 * getMacAddress exposes. Failures are ignored.
 */
package com.zenrelio.dllw.presenter.device;

import android.content.Context;

import com.zenrelio.dllw.model.device.BuyUrlPresenter;
import com.zenrelio.dllw.presenter.BasePresenter;

import views.DeviceSettingView;

public class DeviceSettingPresenter extends BasePresenter implements BuyUrlPresenter.Listener {

	private DeviceSettingView view;

	private BuyUrlPresenter model;

	private String macAddress;

	public DeviceSettingPresenter(DeviceSettingView view) {
		this.view = view;
		model = new BuyUrlPresenter(this);
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
	}

	/**
	 * Drops view and model after detaching, so connectDevice cannot be used after this.
	 */
	@Override
	public void clearContext() {
        super.clearContext();
        view = null;
		model.detach();
		model = null;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void connectDevice(String deviceName) {
		model.requestBuyUrl(deviceName);
	}

	@Override
	public void onUrlReceived(String macAddress) {
		this.macAddress = macAddress;
	}
	
	@Override
	public void onFailure(String message) {
	}
}
