package com.zenrelio.dllw.presenter.outdoorsports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.fragments.outdoorsports.SportResultDataFragment;
import com.zenrelio.dllw.model.outdoorsports.LocalRunItemModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.JsonUtils;

/**
 * 训练结果--数据 presenter: the stored record, then the average altitude from the route page.
 */
public class SportDataPresenter extends BasePresenter {
	private SportResultDataFragment view;

	public SportDataPresenter(SportResultDataFragment view) {
		this.view = view;
		this.context = view.getActivity();
	}

	private final BroadcastReceiver altitudeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			view.setAttitude(JsonUtils.numberFormat.format(intent.getFloatExtra("avgAttitude", 0)));
		}
	};

	/**
	 * Shows the local record with this start time and listens for the altitude broadcast.
	 */
	public void loadRecord(String startTime) {
		view.showRecord(new LocalRunItemModel(startTime, App.getUserId()).loadRunItem());
		IntentFilter filter = new IntentFilter("com.zenrelio.dllw.MSG_BROADCAST");
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(altitudeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(altitudeReceiver, filter);
		}
	}

	/**
	 * Safe to call when loadRecord never ran: the failed unregister is ignored.
	 */
	public void release() {
		try {
			context.unregisterReceiver(altitudeReceiver);
		} catch (Exception e) {
		}
	}
}
