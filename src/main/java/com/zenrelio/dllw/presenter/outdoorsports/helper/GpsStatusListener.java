/*
 * Turns legacy GpsStatus events into a signal level sent to the presenter as message 13. Each
 * event reads the status again and averages the SNR of satellites above 25, sending a level when
 * at least three qualify. With fewer, once more than ten seconds pass without a good reading, it
 * sends 0 a single time and stays marked lost until a good reading returns.
 */
package com.zenrelio.dllw.presenter.outdoorsports.helper;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import com.zenrelio.dllw.presenter.outdoorsports.OutdoorSportBasePresenter;

import java.util.Iterator;

/**
 * GpsStatus 卫星信号数据回调
 */
public class GpsStatusListener implements GpsStatus.Listener {
	private LocationManager locationManager;
	private OutdoorSportBasePresenter presenter;
	private boolean gpsLost;
	/**
	 * Stays 0 until GPS_EVENT_STARTED arrives, so a weak reading before that event measures from
	 * the epoch and reports lost at once.
	 */
	private long lastFixTime;

	public GpsStatusListener(LocationManager locationManager, OutdoorSportBasePresenter presenter) {
		this.locationManager = locationManager;
		this.presenter = presenter;
	}

	public boolean isGpsLost() {
		return gpsLost;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		// 定位启动时重置计时起点
		if (event == GpsStatus.GPS_EVENT_STARTED) {
			lastFixTime = System.currentTimeMillis();
		}
		if (locationManager != null) {
			GpsStatus status = locationManager.getGpsStatus(null);
			// 获取卫星颗数的默认最大值
			int maxSatellites = status.getMaxSatellites();
			// 创建一个迭代器保存所有卫星
			Iterator<GpsSatellite> iters = status.getSatellites().iterator();
			int useCount = 0;
			float useDoppler = 0f;
			while (iters.hasNext() && useCount <= maxSatellites) {
				GpsSatellite s = iters.next();
				if (s.getSnr() > 25.0) {
					useDoppler += s.getSnr();
					useCount++;
				}
			}
			if (useCount >= 3) {
				//取有效信号的平均值
				useDoppler /= useCount;
				// SNRs of 30, 35 and 40 average 35, and 35 / 12.5 = 2.8 rounds up to 3. Every
				// counted SNR exceeds 25, so the average does too, and the level comes out as 3 or
				// 4.
				int level = (int) Math.ceil(useDoppler / 12.5F);
				if (level < 1) {
					level = 1;
				}
				if (level > 4) {
					level = 4;
				}
				lastFixTime = System.currentTimeMillis();
				// 13: 卫星信号状态消息
				presenter.sendMessageWithArg(13, level);
				gpsLost = false;
			} else {
				// Counts whole seconds, so 10.9 s truncates to 10 and does not pass; the lost
				// report needs at least 11 s.
				long diff = (System.currentTimeMillis() - lastFixTime) / 1000;
				if (!gpsLost
						&& diff > 10) {
					// 十秒未成功，通知UI更新
					presenter.sendMessageWithArg(13, 0);
					gpsLost = true;
				}
			}
		}
	}
}
