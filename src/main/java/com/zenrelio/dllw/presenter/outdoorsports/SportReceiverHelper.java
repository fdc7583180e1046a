/*
 * Holds the broadcast receivers used while a workout runs. Each receiver is an anonymous inner
 * class that reads the paused and backgrounded flags and forwards its event to the shared
 * presenter. Location updates become CustomLocation objects passed to onLocationReceived, and step
 * counts are sent as message 24. Screen, wake-up and low-memory events either dim the window or
 * set presenter.servicesRunning. The wake-up receiver stamps lastActiveTime, which the screen
 * receiver reads, so both must be registered for dimming to happen.
 */
package com.zenrelio.dllw.presenter.outdoorsports;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.PowerManager;
import android.os.SystemClock;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.activities.outdoorsports.SportDataActivity;
import com.zenrelio.dllw.bean.outdoorsport.CustomLocation;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.RunStatsUtils;

/**
 * 运动过程中使用的各广播接收器
 */

public class SportReceiverHelper {
	private OutdoorSportBasePresenter presenter;
	private boolean isBackgrounded;
	private boolean isPaused;
	private Activity activity;

	public SportReceiverHelper(OutdoorSportBasePresenter presenter, Activity activity) {
		this.presenter = presenter;
		this.activity = activity;
	}

	/**
	 * Each receiver reads both flags on every event, so they only reflect the most recent call
	 * here; while isPaused is true both location receivers drop every update.
	 */
	public void setStatus(boolean isPaused, boolean isBackgrounded) {
		this.isPaused = isPaused;
		this.isBackgrounded = isBackgrounded;
	}

	protected BroadcastReceiver rawLocationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Locks on the receiver object itself, so two deliveries to this receiver never run
			// the body at the same time.
			synchronized (this) {
				if (isPaused)
					return;
				LatLng latlng = intent.getParcelableExtra("com.zenrelio.dllw.rawlocation");
			}
		}
	};

	/**
	 * Elapsed-realtime stamp of the last wake-up broadcast; it stays zero until one arrives.
	 */
	protected long lastActiveTime;
	protected BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isBackgrounded && !(activity instanceof SportDataActivity)) {
				presenter.servicesRunning = true;
				return;
			}
			if (activity instanceof SportDataActivity && Intent.ACTION_SCREEN_ON.equals(intent.getStringExtra("screenStatus"))) {
				// Example: a wake-up at 10000 ms and a screen-on at 10300 ms give 300, which is
				// under the 500 ms window, so a locked screen is dimmed to 0.02.
				long interval = SystemClock.elapsedRealtime() - lastActiveTime;
				if (interval < 500L) {
					KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
					if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
						CommonUtils.setScreenBrightness(0.02F, activity.getWindow());
					}
				}
			}
		}
	};

	protected BroadcastReceiver stepReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strCounter = intent.getStringExtra("stepCount");
			// A missing or non-numeric stepCount extra makes Integer.valueOf throw here.
			presenter.sendMessageWithArg(24, Integer.valueOf(strCounter));
		}
	};

	// 在锁屏状态，内存不足导致服务被停止时重启
	protected BroadcastReceiver lowMemoryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (activity instanceof SportDataActivity)
				return;
			PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			if (!powerManager.isScreenOn() && isBackgrounded) {
				int memoryLevel = intent.getIntExtra("low_memory_level", 0);
				// TRIM_MEMORY_MODERATE and the higher TRIM_MEMORY_COMPLETE both pass; a missing
				// level defaults to 0 and is ignored.
				if (memoryLevel >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
					presenter.servicesRunning = true;
					// The recover broadcast goes out before the presenter drops its receivers and
					// the activity finishes.
					context.sendBroadcast(new Intent("com.zenrelio.dllw.recover"));
					presenter.unregisterReceivers();
					activity.finish();
				}
			}
		}
	};

	protected BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (this) {
				if (isPaused)
					return;
				// pauseCount only counts up here, so starting from 0 the status broadcast is sent
				// at most twice while backgrounded.
				if (isBackgrounded && presenter.pauseCount < 2) {
					presenter.sendStatusBroadcast();
					presenter.pauseCount++;
				}
				Location location = intent.getParcelableExtra("com.zenrelio.dllw.location");
				if (location == null)
					return;
				CustomLocation target = new CustomLocation(location);
				// Missing distance extras default to 0F.
				target.distance = intent.getFloatExtra("distance", 0F);
				target.totalDistance = intent.getFloatExtra("mTotalDistance", 0F);
				target.latlng = intent.getParcelableExtra("latlng");
				target.adjustLatlng = intent.getParcelableExtra("com.zenrelio.dllw.adjustlocation");
				// This only ever sets RunStatsUtils.isFastRun to true, and never for actionType 3;
				// the result route presenter later reads the flag to show its warning.
				if (intent.getBooleanExtra("overSpeed", false) && presenter.actionType != 3)
				{
					RunStatsUtils.isFastRun = intent.getBooleanExtra("overSpeed", false);
				}
				presenter.onLocationReceived(target);
			}
		}
	};


	protected BroadcastReceiver wakeupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// elapsedRealtime keeps counting during deep sleep, so the gap measured by the screen
			// receiver stays valid across sleep.
			lastActiveTime = SystemClock.elapsedRealtime();
		}
	};

	protected BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

}
