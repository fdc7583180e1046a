/*
 * Runs the outdoor sport start and data screen. Clicks go to the presenter, which calls back into
 * the view methods in the order the session moves: onSportStarted grows a countdown layer,
 * onPageReady shrinks it and shows the start and lock controls, and onDataReady must run before
 * GPS values reach onGpsSignalChanged. A lock flag stored under "route_service_data"/"lock" links
 * the unlock button, the slide-unlock overlay and a later mode switch, so the lock carries across
 * screens. Goals picked in SportModeActivity are kept in the goal fields and sent to the map
 * activity when map mode is chosen.
 */
package com.zenrelio.dllw.activities.outdoorsports;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.resistive.ResistiveNewTrainingActivity;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.presenter.outdoorsports.OutdoorSportBasePresenter;
import com.zenrelio.dllw.presenter.outdoorsports.OutdoorSportDataActivityPresenter;
import com.zenrelio.dllw.presenter.outdoorsports.helper.SportPlanTracker;
import com.zenrelio.dllw.presenter.resistive.ResistivePlanPresenter;
import com.zenrelio.dllw.service.RouteTracker;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.RunResourceUtils;
import com.zenrelio.dllw.widgets.DLTjViewCanvas;
import com.zenrelio.dllw.widgets.SlideUnlockView;
import com.zenrelio.dllw.widgets.widgetlistener.OnUnLockListener;

import listener.DeviceDataListener;
import contract.OutdoorSportDataView;

/**
 * 运动数据页
 */
public class OutdoorSportDataActivity extends OutdoorSportBaseActivity implements OutdoorSportDataView, DeviceDataListener {
	protected TextView pauseText;
	protected ImageView unlockImageView;
	protected View startPauseButton;
	protected View unlockButton;
	protected ImageView slideUnlockImage;
	protected View slideUnlockLayout;
	protected static final String TAG = "OutdoorSportData";
	private View planLine;
	private TextView titleText;
	private ProgressBar progressBar;
	private TextView runModeText;
	protected View mapModeView;// 地图模式
	private DLTjViewCanvas planView;
	private SlideUnlockView slideUnlockView;
	protected TextView tipText;
	private View settingView;
	private TextView headerText;// 标题
	private TextView valueText;
	private boolean fastMode;
	private AnimationDrawable unlockAnimationDrawable;
	Animation scaleAnimation;
	private LinearLayout countDownLayout;// 点击开始后的动画层
	private Intent mapIntent = null;// 运动地图activity
	private int goalTime;
	private int goalDistance;
	private int goalSpeed;
	private int goalPs;
	private int goalCalorie;
	private Intent modeChoice;// 运动模式页上次的选择

	/**
	 * Message 1 clicks the unlock button. onPageReady posts it with a 6 second delay for "active"
	 * intents, and clicking unlock removes any pending copy so the overlay is not opened twice.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				unlockButton.performClick();
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.sport_running_start;
	}

	@Override
	protected void bindViews() {
		// Click handlers cast presenter to OutdoorSportDataActivityPresenter, so it must stay this
		// type.
		presenter = new OutdoorSportDataActivityPresenter(this);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		settingView.setOnClickListener(this);
		runModeText.setOnClickListener(this);
		mapModeView.setOnClickListener(this);
		findViewById(R.id.linear_sport_start).setOnClickListener(this);
		findViewById(R.id.text_sport_start0).setOnClickListener(this);
		findViewById(R.id.btn_warm).setOnClickListener(this);
		findViewById(R.id.linear_sport_finish).setOnClickListener(this);
		findViewById(R.id.text_run_back).setOnClickListener(this);
		planLine.setOnClickListener(this);
		findViewById(R.id.plan_explain_pic).setOnClickListener(this);

		unlockButton.setOnClickListener(this);

		// A fast start toggles the sport at once, but only when location permission is held. This
		// relies on fastMode having been read in initData before listeners are set.
		if (fastMode && checkLocationPermission()) {
			((OutdoorSportDataActivityPresenter)presenter).onSportToggle();
		}
		if (isChangeMode) {// 切换运动模式时获取锁的状态
			// The overlay is shown again only if the saved lock is true and the intent is not
			// "active". Active intents get the delayed lock from onPageReady instead.
			Boolean isLock = (Boolean) PreferenceHelper.getValue(getBaseContext(), "route_service_data", "lock", false);
			if (isLock && !getIntent().getBooleanExtra("active", false)) {
				unlockButton.performClick();
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mapIntent = new Intent(this, OutdoorSportMapActivity.class);
		fastMode = getIntent().getBooleanExtra("fast", false);
		if (isChangeMode) {
			// Sends message 22 to the map activity's static handler, but only when that handler
			// exists.
			Handler mapHandler = OutdoorSportMapActivity.mapHandler;
			if (mapHandler != null) {
				mapHandler.sendEmptyMessage(22);
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();

		mapModeView = findViewById(R.id.map_mode);
		slideUnlockImage = findViewById(R.id.img_slide_unlock_view);
		unlockButton = findViewById(R.id.linear_sport_unlock);
		pauseText = findViewById(R.id.text_sport_in_the_pause);
		startPauseButton = findViewById(R.id.linear_sport_start);

		titleText = findViewById(R.id.text_title_data);
		progressBar = findViewById(R.id.progressBar2);
		planView = findViewById(R.id.plan_view_paobu);// 计划模式时显示
		slideUnlockLayout = findViewById(R.id.relative_slide_unlock);
		settingView = findViewById(R.id.sport_setting);
		headerText = findViewById(R.id.txt_header);
		valueText = findViewById(R.id.text_value);
		countDownLayout = findViewById(R.id.start_count_down);
		planLine = findViewById(R.id.plan_line);

		runModeText = findViewById(R.id.textview_run_mode);// 自由跑步文字
		headerText.setVisibility(View.GONE);

		// Only action types 3 and 4 change the labels; any other type keeps the texts from the
		// layout.
		if (presenter.actionType == 3) {// 单车
			TextView textView = findViewById(R.id.mode_tip);
			textView.setText("骑行模式");
			runModeText.setText("自由骑行");
		} else if (presenter.actionType == 4) {// 健走
			TextView textView = findViewById(R.id.mode_tip);
			textView.setText("徒步模式");
			runModeText.setText("自由徒步");
		}

		// A restored session hides the start layer at once; onSportStarted also skips the
		// countdown in that case.
		if (presenter.restored) {
			findViewById(R.id.relative_start_layout).setVisibility(View.GONE);
		}
		initSlideUnlock();
	}

	@Override
	public void onSportStarted() {
		findViewById(R.id.linear_run_km).setVisibility(View.VISIBLE);
		findViewById(R.id.linear_run_mode).setVisibility(View.GONE);
		findViewById(R.id.relative_start_layout).setVisibility(View.GONE);
		// The countdown runs only for a new session. The layer grows linearly from scale 0 to 200
		// in 300 ms, and valueText appears when it ends.
		if (!presenter.restored) {
			countDownLayout.setVisibility(View.VISIBLE);
			// Fast start fills the screen with the countdown layer at once
			// and skips the grow animation.
			if (fastMode) {// 快速开始时直接铺满显示
				countDownLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				countDownLayout.setBackgroundColor(getResources().getColor(R.color.main_title_text_color));
				valueText.setVisibility(View.VISIBLE);
				return;
			}
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(countDownLayout, "scaleX", 0, 200);
			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(countDownLayout, "scaleY", 0, 200);
			AnimatorSet animatorSet = new AnimatorSet();

			animatorSet.setDuration(300);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.playTogether(scaleXAnimator, scaleYAnimator);

			animatorSet.start();
			// The listener is added after start(), but the 300 ms animation ends on a later frame,
			// so onAnimationEnd is still delivered.
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					valueText.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
		}
	}

	@Override
	public void onPageReady() {
		// On a fresh start the layer always shrinks. On a mode switch it shrinks only if valueText
		// is still showing, meaning a countdown was on screen. The reverse scale goes from 200 to
		// 0 over 500 ms, and the layer is then hidden.
		if (!isChangeMode || valueText.getVisibility() == View.VISIBLE) {
			valueText.setVisibility(View.GONE);
			countDownLayout.setVisibility(View.VISIBLE);
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(countDownLayout, "scaleX", 200, 0);
			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(countDownLayout, "scaleY", 200, 0);
			AnimatorSet animatorSet = new AnimatorSet();

			animatorSet.setDuration(500);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.playTogether(scaleXAnimator, scaleYAnimator);

			animatorSet.start();
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					countDownLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
		}
		findViewById(R.id.text_run_back).setVisibility(View.GONE);
		// When isRecording is true it picks state 1, which shows the pause text and the
		// start-button image. Otherwise it picks state 0.
		if (isRecording) {
			updatePauseState(1);
		} else {
			updatePauseState(0);
		}

		// If the slide overlay is already up, nothing more is done. If not, active intents lock
		// after 6000 ms, other fresh starts lock at once, and mode switches stay unlocked.
		if (slideUnlockLayout.getVisibility() != View.VISIBLE) {
			findViewById(R.id.linear_start_layout).setVisibility(View.VISIBLE);
			if (getIntent().getBooleanExtra("active", false)) {// 6秒后自动弹出滑动解锁页面
				handler.sendEmptyMessageDelayed(1, 6 * 1000);
			} else if (!isChangeMode) {
				unlockButton.performClick();
			}
		}
		runModeText.setVisibility(View.GONE);
	}

	@Override
	public void onDataReady() {
		// onGpsSignalChanged plays this animation, so this must run before the first signal value
		// arrives.
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
	}

	@Override
	public void onGpsSignalChanged(int signal) {
		// The signal number is shown as plain text and pulsed with the scale animation.
		valueText.setText(String.valueOf(signal));
		valueText.startAnimation(scaleAnimation);
	}

	@Override
	public void onExitConfirmed() {
		((OutdoorSportDataActivityPresenter)presenter).confirmStopSport();
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		presenter.unregisterReceivers();
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.linear_sport_start:
			case R.id.text_sport_start0:
				((OutdoorSportDataActivityPresenter)presenter).onSportToggle();
				break;
			case R.id.linear_sport_finish:
				((OutdoorSportDataActivityPresenter)presenter).confirmStopSport();
				break;
			case R.id.map_mode:
				// Receivers are unregistered and servicesRunning is set before this screen
				// finishes, and the current goals and isRecording go to the map screen as extras.
				// The plan item is forwarded unchanged from this activity's own intent.
				presenter.unregisterReceivers();
				presenter.servicesRunning = true;
				mapIntent.putExtra("change", true);
				mapIntent.putExtra("sportGoalTime", goalTime);
				mapIntent.putExtra("sportGoalDistance", goalDistance);
				mapIntent.putExtra("sportGoalSpeed", goalSpeed);
				mapIntent.putExtra("sportGoalPs", goalPs);
				mapIntent.putExtra("sportGoalCalorie", goalCalorie);
				mapIntent.putExtra("mIsPause", isRecording);
				mapIntent.putExtra("sportPlanItem", getIntent().getSerializableExtra("sportPlanItem"));
				finish();
				startActivity(mapIntent);
				break;
			case R.id.linear_sport_unlock: // 点击跳转滑动页面
				// Locking saves the flag as true and cancels any pending auto-lock. It then swaps
				// the start controls for the overlay and starts the frame animation taken from the
				// image's background.
				PreferenceHelper.saveValue(getBaseContext(), "route_service_data", "lock", true);
				handler.removeMessages(1);
				findViewById(R.id.linear_start_layout).setVisibility(View.GONE);
				slideUnlockLayout.setVisibility(View.VISIBLE);
				slideUnlockImage.setBackgroundResource(R.drawable.slide_unlock_view);
				unlockAnimationDrawable = (AnimationDrawable) slideUnlockImage.getBackground();
				unlockAnimationDrawable.start();
				break;
			case R.id.sport_setting:
				Intent intent = new Intent(this, SportModeActivity.class);
				intent.putExtra("actionType", presenter.actionType);
				// planMode is the tracker's state, or 0 when there is no tracker. Extras from the
				// last result are forwarded as well.
				intent.putExtra("planMode", presenter.planProgress == null ? 0 : presenter.planProgress.state);
				if (modeChoice != null) intent.putExtras(modeChoice);
				startActivityForResult(intent, 1);
				break;
			case R.id.text_run_back:
				finish();
				break;
			case R.id.btn_warm: {
				// The warm-up plan id comes from the "login" preferences, with 0 as the default.
				// The progress dialog opened here is closed in onStartActivity.
				int planId = (int) PreferenceHelper.getValue(getBaseContext(), "login", "warmPlanId", 0);
				showProgressDialog();
				new ResistivePlanPresenter(this, this).startTraining(planId, 1, 3, "SYS");
				break;
			}
			case R.id.plan_explain_pic:// 隐藏计划的说明
				togglePlanExplain();
				break;
			// The plan line and the picture itself both toggle the same picture.
			case R.id.plan_line:// 显示
				togglePlanExplain();
				break;
		}
	}

	private void togglePlanExplain() {
		if (findViewById(R.id.plan_explain_pic).getVisibility() == View.VISIBLE) {
			findViewById(R.id.plan_explain_pic).setVisibility(View.GONE);
		} else {
			findViewById(R.id.plan_explain_pic).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.logWithLevel("zgzg", "onActivityResult--------" + requestCode);
		// Request 12 clears stale GPS data, but only when the network is connected.
		if (resultCode == RESULT_OK && requestCode == 12) {
			if (NetworkMonitor.isNetworkConnected(this)) {
				RouteTracker.clearStaleGpsData(this);
			}
		}
		// data must be non-null here. Goals are set only when planMode is 2; every other mode
		// zeroes all four. Example: planMode 2, sport_type1 1, seekBar1p 6 gives goalTime 30 and
		// goalDistance 0. With sport_type2 2 and seekBar2p 7, the result is goalPs 7 and goalSpeed
		// 0.
		if (resultCode == RESULT_OK && requestCode == 1) {// 运动模式: 1 时间(5分钟一格) 3 距离, 1 速度 2 配速
			modeChoice = data;
			boolean custom = data.getIntExtra("planMode", 0) == 2;// 只有自定模式带目标
			goalTime = custom && data.getIntExtra("sport_type1", 3) == 1 ? data.getIntExtra("seekBar1p", 0) * 5 : 0;
			goalDistance = custom && data.getIntExtra("sport_type1", 3) == 3 ? data.getIntExtra("seekBar1p", 0) : 0;
			goalSpeed = custom && data.getIntExtra("sport_type2", 1) == 1 ? data.getIntExtra("seekBar2p", 0) : 0;
			goalPs = custom && data.getIntExtra("sport_type2", 1) == 2 ? data.getIntExtra("seekBar2p", 0) : 0;
			// With a tracker, the new state drives updateRunMode. Without one, the text is either
			// the goal text or the free-mode label for the action type.
			if (presenter.planProgress != null) {// 只有跑步有计划跟踪
				presenter.planProgress.state = data.getIntExtra("planMode", 0);
				updateRunMode();
			} else {// 徒步、骑行: 自定目标或自由模式
				runModeText.setText(custom ? goalText() : "自由" + OutdoorSportBasePresenter.SPORT_TYPE_NAMES.get(presenter.actionType));
			}
		}
	}

	/**
	 * 更新跑步模式
	 */
	private void updateRunMode() {
		SportPlanTracker planTracker = presenter.planProgress;
		// State 0 and state 2 both hide the plan line. State 2 copies the goal text into the
		// header.
		if (planTracker.state == 0) {// 无计划模式
			runModeText.setText("自由跑步");
			headerText.setText("自由跑步");
			planLine.setVisibility(View.GONE);
		} else if (planTracker.state == 2) {// 自定目标
			runModeText.setText(goalText());
			headerText.setText(runModeText.getText());
			planLine.setVisibility(View.GONE);
		} else {
			// State 1 without a plan leaves the current texts and views unchanged.
			if (planTracker.state == 1 && planTracker.plan != null) {// 跑步计划
				planView.setHideText(1);
				setupPlan();
				planView.setVisibility(View.VISIBLE);
				runModeText.setText("按计划跑步");
				headerText.setText("按计划跑步");
				titleText.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				// Integer division turns the plan total into goalTime, e.g. 1850 gives 30.
				// setupPlan has already zeroed the other goals, so only time goes on to the map
				// screen.
				goalTime = planView.getTotalTime() / 60;//计划总时间
			}
		}
	}

	/** 自定目标的文字, 取设置了的那一项 */
	private String goalText() {
		// The first positive goal wins, in the order time, distance, speed, pace. Pace is the
		// fallback even when it is 0. Example: goalTime 0 and goalDistance 5 give "目标5" plus the
		// km unit.
		return "目标" + (goalTime > 0 ? goalTime + "分钟" : goalDistance > 0 ? goalDistance + RunResourceUtils.UNIT_KM
				: goalSpeed > 0 ? goalSpeed + RunResourceUtils.SPEED_UNIT_KMH : goalPs + RunResourceUtils.PACE_UNIT);
	}

	public void updatePauseState(int state) {
		// Only 1 shows the pause text; every other value is handled like 0.
		if (state == 1) {
			pauseText.setVisibility(View.VISIBLE);
			startPauseButton.setBackgroundResource(R.drawable.yundong_start_btn_pic);
		} else {
			pauseText.setVisibility(View.GONE);
			startPauseButton.setBackgroundResource(R.drawable.yundong_pause_btn);
		}
	}

	public void showHeaderText() {
		headerText.setVisibility(View.VISIBLE);
		// The header repeats whatever the run mode label shows at the time of the call.
		headerText.setText(runModeText.getText());
	}

	private void initSlideUnlock() {
		slideUnlockView = findViewById(R.id.slideUnlockView);
		slideUnlockView.setOnUnLockListener(new OnUnLockListener() {
			@Override
			public void setUnLocked(boolean lock) {
				// Only a true unlock acts. It clears the saved flag, resets the slider and brings
				// the start controls back; false is ignored.
				if (lock) { // 解锁
					PreferenceHelper.saveValue(getBaseContext(), "route_service_data", "lock", false);
					slideUnlockView.reset();
					findViewById(R.id.linear_start_layout).setVisibility(View.VISIBLE);
					slideUnlockLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/** 初始化计划 */
	private void setupPlan() {
		// presenter.planProgress.plan must be non-null; updateRunMode checks this before calling.
		planView.setData(presenter.planProgress.plan.getPlanList(), presenter.planProgress.plan.getSportName());
		planView.setVisibility(View.VISIBLE);
		goalSpeed = 0;
		goalPs = 0;
		goalCalorie = 0;
		goalDistance = 0;
	}

	//================= 启动训练 =================
	@Override
	public void onStartActivity(Bundle bundle, int perState) {
		// Closes the dialog opened by the warm-up button, then starts training with the
		// presenter's bundle.
		closeProgressDialog();
		Intent intent = new Intent(OutdoorSportDataActivity.this, ResistiveNewTrainingActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onFinish() {
		// The presenter can end this screen through this callback.
		finish();
	}
}
