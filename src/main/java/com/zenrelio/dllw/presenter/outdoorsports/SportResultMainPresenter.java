/*
 * Refreshes the result screen's curve charts whenever the app's message broadcast arrives. The
 * constructor registers a receiver, and each broadcast redraws the curve from the hosting
 * activity's chart points, plus the cadence chart when marker points exist. destroy unregisters
 * the receiver.
 */
package com.zenrelio.dllw.presenter.outdoorsports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zenrelio.dllw.activities.outdoorsports.SportResultMainActivity;
import com.zenrelio.dllw.fragments.outdoorsports.SportCurveFragment;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.FileUtils;

public class SportResultMainPresenter extends BasePresenter {
	private SportCurveFragment fragment;

	public SportResultMainPresenter(SportCurveFragment fragment) {
		this.fragment = fragment;
		// Context must be set before registerReceiver runs, and the fragment must already be
		// attached, or getActivity returns null.
		context = fragment.getActivity();
		registerReceiver();
	}

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenrelio.dllw.MSG_BROADCAST");
		int build = Build.VERSION.SDK_INT;
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if (build >= 33) {
			context.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(resultReceiver, filter);
		}
	}

	public void destroy() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is swallowed here.
			context.unregisterReceiver(resultReceiver);
		} catch (Exception e) {

		}
	}

	protected BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The host activity must be a SportResultMainActivity, or this cast fails.
			fragment.showCurveData(((SportResultMainActivity) SportResultMainPresenter.this.context).recordMapFragment.chartPoints);
			if (FileUtils.markerPoints != null && FileUtils.markerPoints.size() > 0) {
				fragment.drawCadenceChart(FileUtils.markerPoints);
			}
		}
	};
}
