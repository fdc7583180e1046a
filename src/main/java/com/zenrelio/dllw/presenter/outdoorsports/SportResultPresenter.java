/*
 * Loads the pace segments of a finished record and hands them to the result activity. startSport
 * keeps the total distance and duration, then starts the pace model with this presenter as its
 * callback. Each callback closes the progress dialog and passes on the model's own pace list.
 * distance and duration must be set before either callback runs.
 */
package com.zenrelio.dllw.presenter.outdoorsports;

import android.os.Handler;

import com.zenrelio.dllw.activities.outdoorsports.SportResultMainActivity;
import com.zenrelio.dllw.bean.dto.RecordPaceList;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.model.outdoorsports.RunPaceModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringUtils;

/**
 * 宜减运动结果presenter
 */
public class SportResultPresenter extends BasePresenter implements RunPaceModel.PaceCallback {
	private SportResultMainActivity view;
	private RunPaceModel model;
	private float distance;
	private int duration;

	public SportResultPresenter(SportResultMainActivity view) {
		this.view = view;
		context = view;
	}

	/**
	 * 加载配速数据
	 */
	public void startSport(String recordId, String deviceCode, float distance, int duration) {
		this.distance = distance;
		this.duration = duration;
		model = new RunPaceModel(recordId, deviceCode, distance, this);
		model.loadPaces();
	}

	@Override
	public void onPacesReady(RecordPaceList pacers) {
		view.closeProgressDialog();
		// 最后不足1km的部分超过50米时,补全最后的片段
		if (distance % 1000 > 50) {
			// For 3060 m, 3060 % 1000 = 60, which is over 50, so a segment labelled "<4" is
			// appended with totalDistance 3060 and the whole duration. At 3040 m the 40 m tail is
			// dropped.
			RunPacerItem item = new RunPacerItem();
			item.totalDistance = (int) distance;
			item.setDistanceDes("<" + (item.totalDistance / 1000
					+ 1));
			item.setDuration(duration);
			model.pacers.add(item);
		}
		view.onRecordPaceLoaded(model.pacers, pacers);
	}

	@Override
	public void onPaceError(String errMsg) {
		view.closeProgressDialog();
		if (StringUtils.isNotBlank(errMsg)) {
			view.showToast(errMsg);
		}
		// The Handler binds to the calling thread's Looper. After 1.5 s the view gets the model's
		// list, with null in place of the returned list.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.onRecordPaceLoaded(model.pacers, null);
			}
		}, 1500);
	}

}
