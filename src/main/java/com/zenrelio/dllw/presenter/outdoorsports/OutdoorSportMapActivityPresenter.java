/*
 * Drives the outdoor sport map screen. It creates a RunRecordModel with no callback and appends
 * each location fix to the model's routePoints before posting messages 10 and 12. While the
 * session runs unpaused, an icon animation on the executor posts message 1 with a frame index
 * every 100 ms, wrapping at the screen's iconIds length. The same stop and wake-up receivers as on
 * the data screen are registered and unregistered around the base ones.
 */
package com.zenrelio.dllw.presenter.outdoorsports;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.activities.outdoorsports.OutdoorSportMapActivity;
import com.zenrelio.dllw.bean.outdoorsport.CustomLocation;
import com.zenrelio.dllw.model.outdoorsports.RunRecordModel;

/**
 * 地图页功能
 */
public class OutdoorSportMapActivityPresenter extends OutdoorSportBasePresenter {

	public OutdoorSportMapActivityPresenter(OutdoorSportMapActivity activity) {
		super(activity);
	}

	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		// 注册结束广播
		try {
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction("com.zenrelio.dllw.SPORT_STOP");
			// The flag overload exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps'
			// broadcasts out, and failures are ignored per receiver.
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

	@Override
	public void unregisterReceivers() {
		super.unregisterReceivers();

		// Nulling a field after a successful unregister makes a repeated call skip it.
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
	protected void initModel() {
		// With no callback, the model's events are not handled by this presenter.
		sportModel = new RunRecordModel(actionType, logWriter, todayPace,
				null);
	}

	@Override
	protected void locationChangeCallback(LatLng coord, CustomLocation customLocation) {
		super.locationChangeCallback(coord, customLocation);
		// The route is stored in the model's routePoints rather than in a presenter list.
		sportModel.routePoints.add(coord);

		sendMessage(10);
		sendMessage(12);
	}

	public int frameIndex = 0;
	private boolean animationRunning = false;

	public Runnable animationTask = new Runnable() {
		@Override
		public void run() {
			// The loop ends on pause or stop and clears animationRunning, letting the next startAnimation
			// restart it.
			while (running && !paused) {
				animationRunning = true;
				sendMessageWithArg(1, frameIndex);
				frameIndex++;
				if (((OutdoorSportMapActivity) activity).iconIds != null) {
					// With 8 icons the index runs 0 to 7 and then wraps to 0; a null iconIds keeps
					// it at 0.
					if (frameIndex == ((OutdoorSportMapActivity) activity).iconIds.length) {
						frameIndex = 0;
					}
				} else {
					frameIndex = 0;
				}
				try {
					Thread.sleep(100);
				} catch (Exception e){

				}
			}
			animationRunning = false;
		}
	};

	public void startAnimation() {
		// The flag is only set inside the loop, so a new task is skipped while one is looping.
		if (!animationRunning) {
			executor.execute(animationTask);
		}
	}

	@Override
	protected void sendRestoreMessage() {
		sendMessageWithArg(2, 0);
		sendMessage(12);
		// A loop that ended on pause or stop does not resume by itself, so restoring starts it
		// again.
		startAnimation();
	}
}
