/*
 * Shows a running route on a map screen and hands control back to OutdoorSportDataActivity when
 * the close button is tapped or message 23 arrives on the static mapHandler. The presenter
 * supplies location, speed and route callbacks: onRouteUpdated redraws the DrawView, and
 * onSpeedUpdated picks the moving icon frames. mapHandler is set to this instance's uiHandler in
 * onCreate and cleared in onDestroy, so other code can reach the live map screen. timerTask runs
 * on the presenter's executor and counts seconds only while isRunning and isPaused are both true.
 */
package com.zenrelio.dllw.activities.outdoorsports;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.outdoorsports.OutdoorSportMapActivityPresenter;
import com.zenrelio.dllw.utils.DensityUtils;
import com.zenrelio.dllw.utils.CalorieUtil;
import com.zenrelio.dllw.utils.RunResourceUtils;
import com.zenrelio.dllw.widgets.map.DrawView;

import java.util.List;

/**
 * File path : com.zenrelio.dllw.activities.outdoorsports.OutdoorSportMapActivity.
 */
public class OutdoorSportMapActivity extends OutdoorSportBaseActivity implements AMap.OnMarkerClickListener {
	/**
	 * This is a string literal, so it is interned: any code synchronizing on the same literal
	 * shares this monitor.
	 */
	protected static final String ROUTE_LOCK = "OutdoorSportMap";

	protected static final int MESSAGE_TICK = 1;
	/**
	 * Static, so it outlives any one activity instance; onCreate and onDestroy keep it pointing at
	 * the current screen's handler or at null.
	 */
	public static Handler mapHandler;
	private int mapState;
	private Intent dataIntent;
	private DrawView mapView;
	private Polyline routeLine;
	private ImageButton locationButton, mapModeButton;
	private View paramsView;
	private Marker startMarker, currentMarker, selectedMarker = null;
	private int frameCount = 0;
	private Bitmap startBitmap;
	private Point screenPoint;
	private Bitmap endBitmap;
	private Bundle savedState;

	private Projection projection;

	private int sportGoalDistance, sportGoalCalorie, sportGoalSpeed, sportGoalPs, sportGoalTime;

	/**
	 * Built with the no-argument constructor during field initialization, so it binds to the
	 * looper of the thread that creates the activity. Message 23 opens the data screen and message
	 * 22 only finishes this one.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 23:
					openDataActivity();
					break;
				case 22:
					presenter.servicesRunning = true;
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Receivers are unregistered before leaving, and isRecording is forwarded under the "mIsPause"
	 * key together with the incoming sportPlanItem extra.
	 */
	protected void openDataActivity() {
		presenter.unregisterReceivers();
		presenter.servicesRunning = true;
		dataIntent = new Intent(this, OutdoorSportDataActivity.class);
		dataIntent.putExtra("change", true);
		dataIntent.putExtra("mIsPause", isRecording);
		dataIntent.putExtra("sportPlanItem", getIntent().getSerializableExtra("sportPlanItem"));
		// SINGLE_TOP reuses an OutdoorSportDataActivity already at the top of the task instead of
		// stacking a new one.
		dataIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		finish();
		startActivity(dataIntent);
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void bindViews() {
		presenter = new OutdoorSportMapActivityPresenter(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.outdoorsport_paobu_new;
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		locationButton.setOnClickListener(this);
		mapModeButton.setOnClickListener(this);
		findViewById(R.id.close_map).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// Each goal defaults to 0 when the launching intent lacks that extra.
		sportGoalDistance = getIntent().getIntExtra("sportGoalDistance", 0);
		sportGoalTime = getIntent().getIntExtra("sportGoalTime", 0);
		sportGoalSpeed = getIntent().getIntExtra("sportGoalSpeed", 0);
		sportGoalPs = getIntent().getIntExtra("sportGoalPs", 0);
		sportGoalCalorie = getIntent().getIntExtra("sportGoalCalorie", 0);
	}

	@Override
	protected void initView() {
		super.initView();
		paramsView = findViewById(R.id.paobu_params);
		locationButton = findViewById(R.id.img_btn_location);
		mapModeButton = findViewById(R.id.img_btn_map_mode);
		startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hd_start1);
		mapView = findViewById(R.id.bmapView);
		mapView.setShowEndPoint(false);
		// Runs after the views are bound, so presenter replies can reach mapView.
		updatePresenterState();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapHandler = uiHandler;
	}

	@Override
	protected void onDestroy() {
		presenter.servicesRunning = true;
		// Cleared only if it still holds this instance's handler, so a newer map screen that
		// already replaced it keeps its own.
		if (mapHandler == uiHandler) {
			mapHandler = null;
		}
		// Drops pending 22/23 messages so none is handled after destroy.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onHandlerMessage(Message msg) {

	}


	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);
		switch (v.getId()) {
			case R.id.img_btn_location:
				// 只有完成了定位才进行地图处理
				if (presenter.currentLatLng != null && presenter.currentLatLng.latitude != 0 && presenter.currentLatLng.longitude != 0) {

					// A fix counts only when currentLatLng exists and neither coordinate is
					// exactly 0; it then stops and zeroes the 60-second count in timerTask.
					isRunning = false;
					isPaused = false;
					elapsedSeconds = 0;

				}
				break;
			case R.id.close_map:
				openDataActivity();
				break;
		}
	}

	@Override
	public void onRouteUpdated(final List<LatLng> validRoute) {
		if(presenter != null && presenter.executor != null) {
			presenter.executor.execute(new Runnable() {
				@Override
				public void run() {
					// The lock is held only while the UI work is posted, not while the route is
					// drawn.
					synchronized (ROUTE_LOCK) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// At least three points are needed. The drawing height leaves out
								// 160dp: on a 1920px screen at density 3 that is 480px, giving
								// 1440px.
								if (validRoute.size() > 2) {
									mapView.setPointIns(validRoute);
									mapView.setScreenWidth(DensityUtils.getScreenWidth(getBaseContext()));
									mapView.setScreenHeight(DensityUtils.getScreenHeight(getBaseContext()) - DensityUtils.dip2px(getBaseContext(), 160.0F));
									mapView.invalidate();
								}

							}
						});
					}
				}
			});
		}

	}

	@Override
	public void onLocationStopped() {
		presenter.sendMessage(12);
	}

	private float zoomLevel = 16;

	/**
	 * Zoom rises by 2 when the display has more than 409920 pixels, e.g. 720x1280 = 921600
	 * qualifies and 480x800 = 384000 does not. Frames are chosen by sex and actionType 0, 3 or 4;
	 * other types leave iconIds unchanged, and missing user info takes the non-male branch.
	 */
	private void initMapIcons() {
		Display display = getWindowManager().getDefaultDisplay();
		if (display.getWidth() * display.getHeight() > 409920)
			zoomLevel += 2;

		if (App.getInstance().getUserInfo() != null && App.getInstance().getUserInfo().sex.equals(UserLosingweightInfo.Gender.male)) {
			if (presenter.actionType == 0) {
				iconIds = AppConstants.FrameSetGroupThree.FrameSetGroupThreeA.frames2;
			} else if (presenter.actionType == 3) {
				iconIds = AppConstants.FrameSetGroupOne.FrameSetGroupOneA.frames2;
			} else if (presenter.actionType == 4) {
				iconIds = AppConstants.FrameSetGroupTwo.FrameSetGroupTwoA.frames2;
			}

		} else {
			if (presenter.actionType == 0) {
				iconIds = AppConstants.FrameSetGroupThree.FrameSetGroupThreeB.frames2;
			} else if (presenter.actionType == 3) {
				iconIds = AppConstants.FrameSetGroupOne.FrameSetGroupOneB.frames2;
			} else if (presenter.actionType == 4) {
				iconIds = AppConstants.FrameSetGroupTwo.FrameSetGroupTwoB.frames2;
			}
		}
	}

	private void updatePresenterState(){
		// Sends message 6 on a fresh start and message 19 when the presenter was restored.
		if(!presenter.restored){
			presenter.sendMessage(6);
		}else{
			presenter.sendMessage(19);
		}
	}

	private void refreshMapIcons() {
		// Does nothing until a location is known; otherwise it restarts the frame animation at
		// index 0.
		if(presenter.currentLatLng == null){
			return;
		}
		((OutdoorSportMapActivityPresenter) presenter).frameIndex = 0;
		int[] tempArray = null;
		if (App.getInstance().getUserInfo() != null && App.getInstance().getUserInfo().sex.equals(UserLosingweightInfo.Gender.male)) {
			tempArray = RunResourceUtils.getDirectionIcon(presenter.actionType, currentSpeed, CalorieUtil.isFastRun);
		} else {
			tempArray = RunResourceUtils.getDirectionPin(presenter.actionType, currentSpeed, CalorieUtil.isFastRun);
		}
		// A null lookup result keeps the previous frames.
		if (tempArray != null) {
			iconIds = tempArray;
		}
	}

	private boolean isStopped = false;

	private void startTimerTask(){
		// The loop keeps an executor thread busy until isStopped becomes true.
		presenter.executor.execute(timerTask);
	}

	public int[] iconIds = null;

	private boolean isRunning;
	private boolean isPaused;
	private final int MAX_SECONDS = 60;
	private int elapsedSeconds = 0;

	public Runnable timerTask = new Runnable() {

		@Override
		public void run() {
			while (!isStopped) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}

				if (isRunning && isPaused) {
					if(isStopped){
						break;
					}
					// After 60 counted ticks, e.g. one minute of running while paused, the count
					// resets, message 6 is sent and both flags clear, so counting stops until they
					// are set again.
					if (++elapsedSeconds == MAX_SECONDS) {
						elapsedSeconds = 0;
						presenter.sendMessage(6);
						isRunning = false;
						isPaused = false;
					}
				}
			}
		}
	};

	private float currentSpeed = 0.0f;


	@Override
	public void onCountdownTick() {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onSpeedUpdated(float speed) {
		if(speed != currentSpeed){
			currentSpeed = speed;
		}
		// Icons are refreshed on every speed update, even when the speed is unchanged.
		refreshMapIcons();
	}
}
