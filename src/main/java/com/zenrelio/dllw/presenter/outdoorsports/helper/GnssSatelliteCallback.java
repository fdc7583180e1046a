/*
 * Receives GNSS status updates on Android 7.0 and later and sends the raw satellite count to the
 * presenter as message 13. It also keeps a flag that is true while the count is 0 to 2.
 */
package com.zenrelio.dllw.presenter.outdoorsports.helper;


import android.location.GnssStatus;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenrelio.dllw.presenter.outdoorsports.OutdoorSportBasePresenter;

/**
 * android 7.0 卫星信号数据回调
 */
@RequiresApi(api = 24)
public class GnssSatelliteCallback extends GnssStatus.Callback {
	private OutdoorSportBasePresenter presenter;
	private boolean lowSatellites;

	public GnssSatelliteCallback(OutdoorSportBasePresenter presenter) {
		this.presenter = presenter;
	}

	public boolean isLowSatellites() {
		return lowSatellites;
	}

	@Override
	public void onSatelliteStatusChanged(@NonNull GnssStatus status) {
		super.onSatelliteStatusChanged(status);
		// Counts every satellite in the status, whether or not it is used in a fix.
		int count = status.getSatelliteCount();
		if (count > 2) {
			lowSatellites = false;
		} else {
			lowSatellites = true;
		}
		// 13: 卫星信号状态消息
		presenter.sendMessageWithArg(13, count);
	}
}
