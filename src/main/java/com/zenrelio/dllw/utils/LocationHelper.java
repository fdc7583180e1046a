/*
 * Gets one low-power location fix through the AMap client and caches the resulting city. start()
 * discards any previous client, sets the SDK privacy flags and begins a single-shot fix.
 * onLocationChanged then stores adCode, saves province, city and city code as JSON under
 * cache_data/location_city, and releases the client. On failure, a toast shows the error only when
 * no city was cached earlier.
 */
package com.zenrelio.dllw.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.ServiceSettings;
import com.zenrelio.dllw.bean.outdoorsport.CustomLocation;

/**
 * 定位功能, 使用了高德定位
 *
 */
public class LocationHelper implements AMapLocationListener {
	private AMapLocationClient locationClient = null;

	private Context context;

	/**
	 * Area code from the last successful fix; null until one arrives.
	 */
	public String adCode;

	public LocationHelper(Context context) {
		this.context = context;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			// 定位成功回调信息，设置相关消息
			adCode = amapLocation.getAdCode();
			if (amapLocation.getCity() != null) {
				saveCityToCache(amapLocation);
			}
			// A single fix is enough, so the client is destroyed right after success. A failed fix
			// leaves the client in place until stop() or start().
			release();
		} else {
			// 定位失败时，可通过ErrCode（错误码）信息来确定失败的原因
			if (amapLocation != null && StringUtils.isBlank((String) PreferenceHelper.getValue(context, "cache_data", "location_city", ""))) {
				DeviceUtils.showToastMessage(context, amapLocation.getErrorInfo());
			}
		}
	}

	private void saveCityToCache(AMapLocation amapLocation) {
		if (context != null) {
			CustomLocation.UserCityLoc cityLoc = new CustomLocation.UserCityLoc(
					amapLocation.getProvince(),
					amapLocation.getCity(),
					amapLocation.getCityCode());
			PreferenceHelper.saveValue(context,
					"cache_data",
					"location_city",
					NumberUtils.toJson(cityLoc));
		}
	}

	/**
	 * 停止定位并释放资源
	 */
	public void stop() {
		release();
	}

	/**
	 * 启动定位
	 */
	public void start() {
		// Releasing first keeps at most one client per helper. Any exception during setup is
		// swallowed.
		release();
		try {
			ServiceSettings.updatePrivacyShow(context, true, true);
			ServiceSettings.updatePrivacyAgree(context, true);
			locationClient = new AMapLocationClient(context);
			locationClient.setLocationListener(this);
			// 设置定位参数
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setOnceLocation(true);
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);// 设置定位模式
			locationClient.setLocationOption(option);

			locationClient.startLocation();
		} catch (Exception ex) {

		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		try {
			if (locationClient != null) {
				locationClient.unRegisterLocationListener(this);
				locationClient.stopLocation();// 停止定位
				locationClient.onDestroy();
			}
			// Nulling the field lets release() run again harmlessly, so stop() may follow a
			// successful fix.
			locationClient = null;
		} catch (Exception ex) {

		}
	}
}
