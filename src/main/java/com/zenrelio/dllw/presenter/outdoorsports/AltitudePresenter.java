/*
 * Shows a stored sport record in a details fragment, then keeps its altitude text updated from app
 * broadcasts. startTracking loads the record for the given id and the current user, shows it, and
 * registers the receiver. destroy unregisters the receiver. Both use the fragment's activity as
 * context, read once in the constructor, so the fragment must already be attached when the
 * presenter is built.
 */
package com.zenrelio.dllw.presenter.outdoorsports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.fragments.outdoorsports.SportRecordDetailsFragment;
import com.zenrelio.dllw.model.outdoorsports.LocalRunItemModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.JsonUtils;

/**
 * 海拔页面
 */
public class AltitudePresenter extends BasePresenter {
	private SportRecordDetailsFragment view;
	private LocalRunItemModel sportModel;

	public AltitudePresenter(SportRecordDetailsFragment view) {
		this.view = view;
		this.context = view.getActivity();
	}

	/**
	 * Formats the float extra "avgAttitude" of each matching broadcast; a broadcast without that
	 * extra shows 0.
	 */
	protected BroadcastReceiver altitudeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			view.setAttitudeText(JsonUtils.numberFormat.format(intent.getFloatExtra("avgAttitude", 0)));
		}
	};

	public void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zenrelio.dllw.MSG_BROADCAST");

		//兼容高版本的动态注册
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// The overload that takes a flag exists only from Android 13. RECEIVER_NOT_EXPORTED
			// keeps broadcasts from other apps out.
			context.registerReceiver(altitudeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(altitudeReceiver, intentFilter);
		}
	}

	/**
	 * 获取海拔数据
	 *
	 * @param recordId
	 */
	public void startTracking(String recordId) {
		sportModel = new LocalRunItemModel(recordId, App.getUserId());
		view.showRecordDetails(sportModel.loadRunItem());
		registerReceiver();
	}

	public void destroy() {
		// unregisterReceiver throws when the receiver is not registered, for example when
		// startTracking never ran, so the empty catch lets destroy be called in any state.
		try {
			context.unregisterReceiver(altitudeReceiver);
		} catch (Exception e) {

		}
	}
}
