package com.zenrelio.dllw.presenter.outdoorsports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zenrelio.dllw.activities.outdoorsports.SportResultMainActivity;
import com.zenrelio.dllw.fragments.outdoorsports.SportResultCurveFragment;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.utils.RouteData;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练结果--曲线 presenter: once the route page reports its route ready, its chart samples are
 * drawn.
 */
public class SportCurvePresenter extends BasePresenter {
	private SportResultCurveFragment view;

	public SportCurvePresenter(SportResultCurveFragment view) {
		this.view = view;
		this.context = view.getActivity();
		IntentFilter filter = new IntentFilter("com.zenrelio.dllw.MSG_BROADCAST");
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(routeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(routeReceiver, filter);
		}
	}

	private final BroadcastReceiver routeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getBooleanExtra("ready", false)
					|| !(SportCurvePresenter.this.context instanceof SportResultMainActivity)) {
				return;
			}
			List<RouteData.SpeedSegment> segments = new ArrayList<>();
			for (FileUtils.IntPoint point : ((SportResultMainActivity) SportCurvePresenter.this.context).recordMapFragment.chartPoints) {
				segments.add(new RouteData.SpeedSegment(point.y));
			}
			view.setRecords(segments);
		}
	};

	public void release() {
		try {
			context.unregisterReceiver(routeReceiver);
		} catch (Exception e) {
		}
	}
}
