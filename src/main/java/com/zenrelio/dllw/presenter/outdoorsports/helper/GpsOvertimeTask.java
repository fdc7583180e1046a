/*
 * A timer task that, on each run, restarts a location service by stopping and then starting the
 * given intent, unless it is marked cancelled. Failures of these service calls are logged, not
 * thrown.
 */
package com.zenrelio.dllw.presenter.outdoorsports.helper;

import android.content.Context;
import android.content.Intent;

import com.zenrelio.dllw.utils.AppLog;

import java.util.TimerTask;

public class GpsOvertimeTask extends TimerTask {
	private Context context;
	private Intent serviceIntent;
	private boolean cancelled;

	public GpsOvertimeTask(Context context, Intent serviceIntent) {
		this.context = context;
		this.serviceIntent = serviceIntent;
	}

	/**
	 * Passing true also cancels the TimerTask, so later runs stop; passing false does not undo an
	 * earlier cancel.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
		if (cancelled)
			cancel();
	}

	@Override
	public void run() {
		AppLog.logDefault("GpsOvertimeTask~~~~~~~~~~");
		if (cancelled) {
			cancel();
			return;
		}

		if (serviceIntent != null) {
			try {
				context.stopService(serviceIntent);
				context.startService(serviceIntent);
			} catch (Exception e) {
				AppLog.logDefault(e.toString());
			}
		}
	}
}
