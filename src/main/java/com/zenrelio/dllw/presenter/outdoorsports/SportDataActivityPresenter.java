/*
 * Presents the sport statistics screen, adding only the stop and wake-up broadcast receivers to
 * the base presenter. Registration uses the non-exported flag from API 33 on and ignores failures
 * for each receiver separately. Unregistering nulls each receiver field after success, so a
 * repeated call skips it. Location fixes get the base handling alone.
 */
package com.zenrelio.dllw.presenter.outdoorsports;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.activities.outdoorsports.SportDataActivity;
import com.zenrelio.dllw.bean.outdoorsport.CustomLocation;

/**
 * 数据统计页功能
 */
public class SportDataActivityPresenter extends OutdoorSportBasePresenter {
	public SportDataActivityPresenter(SportDataActivity activity) {
		super(activity);
	}

	@Override
	protected void locationChangeCallback(LatLng coord,
			CustomLocation customLocation) {
		// Only the base handling runs; no points are stored and no screen messages are sent here.
		super.locationChangeCallback(coord, customLocation);
	}

	@Override
	public void unregisterReceivers() {
		super.unregisterReceivers();

		// If unregistering throws, the field stays set and the next call tries again.
		if (receiverHolder.stopReceiver != null) {
			try {
				currentActivity.unregisterReceiver(receiverHolder.stopReceiver);
				receiverHolder.stopReceiver = null;
			} catch (Exception e) {
			}
		}

		if (receiverHolder.wakeupReceiver != null) {
			try {
				currentActivity.unregisterReceiver(receiverHolder.wakeupReceiver);
				receiverHolder.wakeupReceiver = null;
			} catch (Exception e) {
			}
		}
	}


	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		// 注册结束广播
		try {
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction("com.zenrelio.dllw.SPORT_STOP");
			// The flag overload exists from API 33; earlier versions use the two-argument call.
			if (Build.VERSION.SDK_INT >= 33) {
				currentActivity
						.registerReceiver(receiverHolder.stopReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
			} else {
				currentActivity.registerReceiver(receiverHolder.stopReceiver, filter1);
			}
		} catch (Exception e) {
		}
		// 注册唤醒屏幕广播
		try {
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("com.zenrelio.dllw.wakeup_screen");
			if (Build.VERSION.SDK_INT >= 33) {
				currentActivity.registerReceiver(receiverHolder.wakeupReceiver, filter2,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				currentActivity.registerReceiver(receiverHolder.wakeupReceiver, filter2);
			}
		} catch (Exception e) {
		}
	}

}
