/*
 * Plays a course's action videos full screen through a GymVideoView in training, recording,
 * post-record review or playback mode, with an overlay of control bars around the player. The
 * intent's video bean is read before the base activity builds the views. Once the widgets are
 * bound, initData wires the catalog list, the seek bar and a PlayerListener whose callbacks keep
 * the overlay's title, time, progress, pause, speed and previous/next buttons in step with the
 * player. A Handler carries two timed events: hiding the controls after eight seconds, and the end
 * of the five-second countdown before recording. Lifecycle methods pause playback and cancel any
 * recording or countdown when the page leaves the foreground, then restore the position and
 * restart the countdown on resume. Progress is also written to preferences, so a later launch can
 * offer to continue the course.
 */
package com.zenrelio.dllw.activities.gymnastics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.bean.gymnastics.GymPlayBean;
import com.zenrelio.dllw.bean.gymnastics.GymPlayVideoBean;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.utils.AppStorage;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.PresenterHelper;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.gymnastics.BarAnimations;
import com.zenrelio.dllw.utils.gymnastics.IndoorConstants;
import com.zenrelio.dllw.widgets.CheckBoxByText;
import com.zenrelio.dllw.widgets.DLTextView;
import com.zenrelio.dllw.widgets.gymnastics.GymVideoView;
import com.zenrelio.dllw.widgets.gymnastics.VerticalBtnDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 操课播放页面
 */
public class GymPlayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 运行标志
	 */
	public static boolean isRunning;
	// +++++动作布局控件
	// 播放布局
	private GymVideoView videoView;

	// 控制操作布局
	private RelativeLayout controlLayout;
	private View controlBarTop;
	private View controlBarBottom;
	private View controlBarLeft;
	private View controlBarRight;
	private View tipsView;

	// 布局控件
	private TextView nameText;
	private TextView timeText;
	private SeekBar progressBar;
	private CheckBox pauseCheck;
	private CheckBox jumpCheck;
	private TextView slowText;
	private ImageView catalogButton;
	private CheckBoxByText recordCheck;
	private ImageView recordAnim;
	private LinearLayout recordBar;
	private LinearLayout helpAndSlowBar;

	// 目录菜单
	private ListView catalogMenu;
	private View catalogMenuBack;
	// 保存
	private Button saveButton;
	private DLTextView countDownText;

	// 数据
	private GymPlayVideoBean videoBean;

	// 标记位
	private boolean isRecording = false;// 录制状态
	/**
	 * Set by onPause when it had to cut a recording short. onResume consumes it to show the
	 * restart toast once.
	 */
	private boolean recordStoppedByExit = false;// 录制时退到后台
	/**
	 * Set by onPause when it cancelled a running countdown or a queued end-of-countdown message.
	 * onResume clears it and starts a fresh countdown from five.
	 */
	private boolean countDownStoppedByExit = false;// 倒计时时退到后台
	private boolean controlsVisible = true;// 控制框可见状态
	/**
	 * True while a bar or catalog animation runs, so onClickScreen and the catalog button ignore
	 * taps. It is cleared by the BarAnimations end callback or the catalog animation listener.
	 */
	private boolean controlsBusy = false;// 控制框处于动画状态
	private boolean isPaused = false;// 暂停
	/**
	 * Snapshot of isPaused taken in onPause, so onResume resumes only playback that the user had
	 * not paused.
	 */
	private boolean wasPausedBeforeStop = false;
	private boolean catalogMenuShown = false;// 目录菜单显示
	/**
	 * Set by every onPause. In RECORD mode onResume uses it to toggle double mode once, 300 ms
	 * later, then clears it.
	 */
	private boolean pausedInBackground;
	/**
	 * Last jumpVisible value from onVideoReady. updatePlayTypeUi shows the jump check in TRAIN and
	 * the record bar in RECORD only while this is true.
	 */
	private boolean jumpEnabled = true;
	/**
	 * Last side-button type reported by the player. It is kept while the controls are hidden so
	 * updateControlVisibility can restore the side bars, and it decides which side bars animate.
	 */
	private GymVideoView.BtnDisplayType btnDisplayType = GymVideoView.BtnDisplayType.NONE;// 按钮类型
	/**
	 * Replaced by the intent bean's type. startRecord switches it to RECORD and a successful
	 * stopRecord switches it to RECORDEND.
	 */
	private GymVideoView.PlayType playType = GymVideoView.PlayType.TRAIN;// 页面类型
	private String courseCode = IndoorConstants.DEFAULT_COURSE_CODE;
	/**
	 * Computed once, when the class is initialised. saveRecord moves finished clips here, and
	 * setupPlayer receives the same directory.
	 */
	public static final String recordVideoDir = AppStorage.getInstance().getRootPath() + "/record_video/";

	// 动画
	private BarAnimations animHelper;

	// 定时器
	private Timer countDownTimer;
	/**
	 * Decremented on the Timer thread and read inside the UI runnable that updates the countdown
	 * text.
	 */
	private int countDownSeconds = 5;// 倒计时秒数

	/**
	 * Refreshed from the player on every onBtnDisplayChanged. It is saved with the instance state
	 * and used to scroll the catalog to the current action.
	 */
	private int actionIndex = 0;// 当前动作
	/**
	 * Captured in onPause and reapplied in onResume only when greater than zero. It is reset to 0
	 * whenever the player reports the end of its video list.
	 */
	private int currentPosition = 0;// 当前播放位置
	/**
	 * In this class it is only carried through saving and restoring. It is not computed here.
	 */
	private int percentsAvailable;// 当前完成度
	/**
	 * Set by loadVideos. Until then onResume has nothing to seek or resume.
	 */
	private boolean hasStarted = false;
	/**
	 * Text shown after the "/" in the time label. It falls back to "00:00" when the reported
	 * duration is not positive.
	 */
	private String totalDuration = "00:00";

	// 状态常量
	private static final int MSG_RECORD_RESTORED = 1;
	/**
	 * Message that runs hideControls. Every scheduleAutoHide removes any earlier copy before
	 * posting a new one.
	 */
	private static final int MSG_HIDE_CONTROLS = 2;
	/**
	 * Delay before the controls hide themselves, in milliseconds (eight seconds).
	 */
	private static final int AUTO_HIDE_DELAY_MS = 8000;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_gym_play;
	}

	@Override
	protected void bindViews() {
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void onViewClick(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent is parsed before super.onCreate so that videoBean and playType are set before
		// the base class builds the views and calls initData; on bad input finish() is requested
		// but initData still runs, so it returns early when videoBean is null.
		parseIntentVideo();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The countdown timer is cancelled so no tick can post to a destroyed page, and the player
		// is released.
		super.onDestroy();
		isRunning = false;
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (videoView != null) {
			videoView.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pending auto-hide is dropped so the bars do not animate while the page is in the
		// background.
		handler.removeMessages(MSG_HIDE_CONTROLS);
		// The position is read before pausing so onResume can seek back to it.
		currentPosition = videoView.getCurrentPosition();
		wasPausedBeforeStop = isPaused;
		videoView.pausePlayback();
		// Double mode is switched off before leaving. In RECORD mode onResume toggles it back
		// after a delay.
		if (videoView.isDoubleMode()) {
			videoView.toggleDouble();
		}
		// A recording cannot continue in the background. It is stopped, the record UI is reset,
		// and the flag makes onResume show the restart toast.
		if (isRecording) {
			recordStoppedByExit = true;
			videoView.stopRecord();
			isRecording = false;
			recordCheck.setChecked(false);
			((AnimationDrawable) recordAnim.getDrawable()).stop();
			recordAnim.setVisibility(View.GONE);
		}
		// Covers both a countdown still ticking and one that already finished but whose
		// MSG_RECORD_RESTORED is still queued. Both are cancelled so recording never starts while
		// in the background.
		if (countDownTimer != null || handler.hasMessages(MSG_RECORD_RESTORED)) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			handler.removeMessages(MSG_RECORD_RESTORED);
			countDownText.setVisibility(View.GONE);
			countDownStoppedByExit = true;
		}
		pausedInBackground = true;
	}

	@Override
	public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A positive courseId marks a bundle that holds course progress. This applies both to
		// system restores and to the bundle that restoreFromCache builds.
		if (savedInstanceState != null && savedInstanceState.getInt("courseId") > 0) {
			percentsAvailable = savedInstanceState.getInt("percentsAvailable");
			actionIndex = savedInstanceState.getInt("currentActionIndex");
			currentPosition = savedInstanceState.getInt("currentPosition");
			videoView.setActionIndex(actionIndex);
			videoView.selectAction(actionIndex);
			// startIndex is updated too, so a later loadVideos starts from the restored action.
			videoBean.startIndex = actionIndex;
			// The seek runs 500 ms after selectAction rather than straight away.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					videoView.setPosition(currentPosition);
				}
			}, 500);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Before the first loadVideos there is no video to seek or resume.
		if (hasStarted) {
			if (currentPosition > 0)
				videoView.setPosition(currentPosition);
			if (!wasPausedBeforeStop)
				videoView.resumePlayback();
		}
		if (recordStoppedByExit) {
			recordStoppedByExit = false;
			showToast("由于录制时退到后台或关屏，录制已停止，请重新录制！");
		}
		// The countdown restarts from five, not from where it was cancelled.
		if (countDownStoppedByExit) {
			countDownStoppedByExit = false;
			startCountDown();
		}
		if (playType == GymVideoView.PlayType.RECORD && pausedInBackground) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					videoView.toggleDouble();
				}
			}, 300);
			pausedInBackground = false;
		}
		// Coming back to the foreground restarts the eight-second auto-hide window.
		scheduleAutoHide();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("percentsAvailable", percentsAvailable);
		outState.putInt("currentActionIndex", actionIndex);
		outState.putInt("currentPosition", currentPosition);
		if (videoBean != null) {
			outState.putInt("courseId", videoBean.courseId);
			// The same values go to preferences as "courseId,percents,index,position". For
			// example, course 12 at action 3 and 45000 ms with 40 percent is stored as
			// "12,40,3,45000" under indoor_sport_gym_12, which restoreFromCache reads on a later
			// launch.
			PreferenceHelper.setValue(this, "cache_data", "indoor_sport_gym_" + videoBean.courseId, videoBean.courseId + "," + percentsAvailable + "," + actionIndex + "," + currentPosition);
		}
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * Created during construction, so its messages run on the thread that created the activity.
	 * The countdown's Timer thread hands its final step over through this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_RECORD_RESTORED:
					refreshRecordState();
					break;
				case MSG_HIDE_CONTROLS:
					hideControls();
					break;
			}
		}
	};

	/**
	 * 函数名称 : parseIntentVideo
	 * 功能描述 : 解析视频
	 */
	private void parseIntentVideo() {
		// The flag is raised even when the intent turns out to be invalid.
		isRunning = true;
		GymPlayVideoBean bean = (GymPlayVideoBean) getIntent().getSerializableExtra("videos");
		// The bean is accepted only if it carries a non-null action list. A missing start time is
		// filled with the current time so a training record always has a start.
		if (bean != null && bean.gymPlayBeens != null) {
			videoBean = bean;
			if (StringDateUtils.isEmpty(videoBean.startTime))
				videoBean.startTime = DateUtils.getCurrentTime();
			playType = bean.playType;
		} else {
			showToast("资源错误,请连接网络重试!");
			finish();
		}
	}

	/**
	 * 函数名称 : initAnimHelper
	 * 功能描述 : 初始化动画
	 */
	private void initAnimHelper() {
		// When a bar animation ends, the final visibility is applied first and only then is the
		// busy flag released.
		animHelper = new BarAnimations(this, new BarAnimations.AnimationEndCallback() {
			@Override
			public void onFinished() {
				updateControlVisibility();
				controlsBusy = false;
			}
		});
	}

	/**
	 * 函数名称 : handleBackAction
	 * 功能描述 : 处理返回事件
	 */
	private void handleBackAction() {
		// Each mode exits differently: TRAIN may save a record, RECORD blocks exit while
		// recording, and RECORDEND offers to record again.
		switch (playType) {
			case TRAIN:
				// A total of 60 or more from getTotalTimes earns the save prompt. Below that the
				// page just closes with a "too short" toast. doLeft leaves without a record,
				// doMiddle only closes the dialog, and doRight opens the record detail.
				if (videoView.getTotalTimes() >= 60) {
					showMessageDialog("是否退出训练，保存运动记录?",
							"不保存", "保存", "取消", new DialogClickListener() {
								@Override
								public void doLeft() {
									closeMessageDialog();
									finish();
								}

								@Override
								public void doMiddle() {
									closeMessageDialog();
								}

								@Override
								public void doRight() {
									closeMessageDialog();
									openRecordDetail(videoView.getVideoList(), videoView.getTotalTimes(), videoBean.startTime, DateUtils.getCurrentTime());
									finish();
								}
							}, false);
				} else {
					showToast(getString(R.string.time_too_short));
					finish();
				}
				break;
			case RECORD:
				// While recording, the one-button dialog only informs the user. Both of its
				// callbacks do nothing, so the page stays open.
				if (isRecording) {
					showMessageDialog("正在录制，请停止后退出!", "确定", null, new AbsDialogClickListener() {
						@Override
						public void doLeft() {
						}

						@Override
						public void doRight() {
						}
					}, false);
				} else {
					finish();
				}
				break;
			case RECORDEND:
				showRerecordDialog();
				break;
			default:
				finish();
				break;
		}
	}

	/**
	 * 函数名称 : stopRecord
	 * 功能描述: 停止录制
	 */
	private void stopRecord() {
		// isRecording is cleared only when the player reports a successful stop. If the stop
		// fails, the flag stays true and the failure toast is shown.
		if (videoView.stopRecord()) {
			isRecording = false;
		}
		if (!isRecording) {
			// 录制成功
			playType = GymVideoView.PlayType.RECORDEND;
			recordCheck.setChecked(false);
			((AnimationDrawable) recordAnim.getDrawable()).stop();
			recordAnim.setVisibility(View.GONE);
			videoView.setPlayType(playType);
			videoView.restartFromFirst();
			if (!controlsVisible) onClickScreen();
		} else {
			showToast("停止录像失败，请重试!");
		}
	}

	private void startRecord() {
		// Only switches the player into RECORD mode and rewinds it. Capture itself begins later,
		// through startCountDown and refreshRecordState.
		playType = GymVideoView.PlayType.RECORD;
		videoView.stopPlayback();
		videoView.setPlayType(playType);
		videoView.restartFromFirst();
	}

	/**
	 * 函数名称 : saveRecord
	 * 功能描述: 保存录制
	 */
	private void saveRecord() {
		// The clip leaves the temporary name, which the next recording would overwrite.
		PresenterHelper.copyOrMoveFile(videoView.getRecordFilePath(), recordVideoDir + DateUtil.getTimeFileName() + ".mp4", 1);
		showToast(getString(R.string.save_success));
		finish();
	}

	/**
	 * 函数名称 : restoreFromCache
	 * 功能描述 : 从缓存恢复
	 */
	private void restoreFromCache() {
		// The cached value must have exactly four comma-separated fields, and its first field must
		// equal this course's id, before the user is asked to continue. For example,
		// "12,40,3,45000" matches course 12 only.
		String temp = (String) PreferenceHelper.getValue(this, "cache_data", "indoor_sport_gym_" + videoBean.courseId, "");
		if (StringDateUtils.isNotEmpty(temp)) {
			final String[] parts = temp.split(",");
			if (parts.length == 4 && videoBean.courseId == NumberUtils.toInt(parts[0])) {
				showMessageDialog(getString(R.string.sport_abnormal_continue), getString(R.string.button_cancel), getString(R.string.btn_sure_text),
						new AbsDialogClickListener() {
							@Override
							public void doLeft() {
								closeMessageDialog();
							}

							@Override
							public void doRight() {
								closeMessageDialog();
								Bundle savedInstanceState = new Bundle();
								savedInstanceState.putInt("courseId", NumberUtils.toInt(parts[0]));
								savedInstanceState.putInt("percentsAvailable", NumberUtils.toInt(parts[1]));
								savedInstanceState.putInt("currentActionIndex", NumberUtils.toInt(parts[2]));
								savedInstanceState.putInt("currentPosition", NumberUtils.toInt(parts[3]));
								// The confirm button reuses onRestoreInstanceState. Dialog clicks
								// arrive after initData has finished, so the videos are already
								// loaded when selectAction runs.
								onRestoreInstanceState(savedInstanceState);
							}

						});
			}
		}
	}

	/**
	 * 函数名称 : updateControlVisibility
	 * 功能描述 : 根据当前显示类型，更新控制框状态
	 */
	private void updateControlVisibility() {
		// The top and bottom bars follow controlsVisible. The side bars either follow the
		// remembered btnDisplayType or are all hidden.
		int visibility = View.VISIBLE;
		if (controlsVisible) {
			updateBtnDisplay(btnDisplayType);
		} else {
			// 按钮全部隐藏
			visibility = View.GONE;
			updateBtnDisplay(GymVideoView.BtnDisplayType.NONE);
		}
		controlBarTop.setVisibility(visibility);
		controlBarBottom.setVisibility(visibility);
	}

	/**
	 * 函数名称 : scheduleAutoHide
	 * 功能描述 : 安排自动隐藏控制栏
	 */
	private void scheduleAutoHide() {
		// Runs only while the controls are shown. Removing the earlier message makes each call
		// restart the window; a tap five seconds in moves the hide to thirteen seconds.
		if (controlsVisible) {
			handler.removeMessages(MSG_HIDE_CONTROLS);
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, AUTO_HIDE_DELAY_MS);
		}
	}

	/**
	 * 函数名称 : updateBtnDisplay
	 * 功能描述 : 根据当前显示类型，更新控制按钮状态
	 */
	private void updateBtnDisplay(GymVideoView.BtnDisplayType type) {
		// The starting values are always overwritten. PRE shows the left bar only, NEXT the right
		// bar only, BOTH shows both, and any other type, NONE included, hides both.
		int leftVis = View.VISIBLE;
		int rightVis = View.VISIBLE;
		if (type == GymVideoView.BtnDisplayType.PRE) {
			leftVis = View.VISIBLE;
			rightVis = View.GONE;
		} else if (type == GymVideoView.BtnDisplayType.NEXT) {
			leftVis = View.GONE;
			rightVis = View.VISIBLE;
		} else if (type == GymVideoView.BtnDisplayType.BOTH) {
			leftVis = View.VISIBLE;
			rightVis = View.VISIBLE;
		} else {
			leftVis = View.GONE;
			rightVis = View.GONE;
		}
		controlBarLeft.setVisibility(leftVis);
		controlBarRight.setVisibility(rightVis);
	}

	/**
	 * 函数名称 : startShowAnimation
	 * 功能描述 : 显示控制框动画
	 */
	private void startShowAnimation() {
		controlBarTop.startAnimation(animHelper.createTopInAnimation());
		controlBarBottom.startAnimation(animHelper.createBottomInAnimation());
		// Only the side bars that updateBtnDisplay makes visible are animated in, using the same
		// type checks.
		if (btnDisplayType == GymVideoView.BtnDisplayType.PRE || btnDisplayType == GymVideoView.BtnDisplayType.BOTH) {
			controlBarLeft.startAnimation(animHelper.createLeftInAnimation());
		}
		if (btnDisplayType == GymVideoView.BtnDisplayType.NEXT || btnDisplayType == GymVideoView.BtnDisplayType.BOTH) {
			controlBarRight.startAnimation(animHelper.createRightInAnimation());
		}
	}

	// +++++ 播放处理
	/**
	 * 函数名称 : hideControls
	 * 功能描述 : 隐藏控制框动画
	 */
	private void hideControls() {
		handler.removeMessages(MSG_HIDE_CONTROLS);
		// The flag is cleared before the slide-out starts, so the end callback's
		// updateControlVisibility sets the bars to GONE. This method is also reached from the
		// handler, where controlsBusy was not set.
		controlsVisible = false;
		// An open catalog is closed along with the bars.
		if (catalogMenuShown) {
			showCatalogMenu(false);
		}
		controlBarTop.startAnimation(animHelper.createTopOutAnimation());
		controlBarBottom.startAnimation(animHelper.createBottomOutAnimation());
		if (btnDisplayType == GymVideoView.BtnDisplayType.PRE || btnDisplayType == GymVideoView.BtnDisplayType.BOTH) {
			controlBarLeft.startAnimation(animHelper.createLeftOutAnimation());
		}
		if (btnDisplayType == GymVideoView.BtnDisplayType.NEXT || btnDisplayType == GymVideoView.BtnDisplayType.BOTH) {
			controlBarRight.startAnimation(animHelper.createRightOutAnimation());
		}
	}

	/**
	 * 函数名称 : onClickScreen
	 * 功能描述 : 全屏点击，则判断控制框状态
	 */
	private void onClickScreen() {
		// The busy flag set here is released only when the bar animation finishes.
		if (controlsBusy) return;
		controlsBusy = true;
		if (controlsVisible) {
			hideControls();
		} else {
			controlsVisible = true;
			// Visibility is applied before the slide-in starts, so the bars can be seen while they
			// animate.
			updateControlVisibility();
			startShowAnimation();
			scheduleAutoHide();
		}
	}

	/**
	 * 函数名称 : updatePlayTypeUi
	 * 功能描述 : 根据播放类型，更新控制框显示控件
	 */
	private void updatePlayTypeUi(GymVideoView.PlayType playType2) {
		// TRAIN shows the training controls. RECORD disables seeking and pausing. RECORDEND adds
		// the save button, and PLAYBACK is plain review. INVISIBLE keeps the catalog button's
		// space in the layout.
		switch (playType2) {
			case TRAIN:
				helpAndSlowBar.setVisibility(View.VISIBLE);
				catalogButton.setVisibility(View.VISIBLE);
				recordBar.setVisibility(View.GONE);
				progressBar.setEnabled(true);
				saveButton.setVisibility(View.GONE);
				pauseCheck.setEnabled(true);
				// The jump check is shown only if the last onVideoReady allowed it; otherwise its
				// visibility is left unchanged.
				if (jumpEnabled) jumpCheck.setVisibility(View.VISIBLE);
				break;
			case RECORD:
				helpAndSlowBar.setVisibility(View.GONE);
				catalogButton.setVisibility(View.INVISIBLE);
				if (jumpEnabled) recordBar.setVisibility(View.VISIBLE);
				recordAnim.setVisibility(View.GONE);
				progressBar.setEnabled(false);
				pauseCheck.setEnabled(false);
				saveButton.setVisibility(View.GONE);
				jumpCheck.setVisibility(View.GONE);
				break;
			case RECORDEND:
				helpAndSlowBar.setVisibility(View.GONE);
				catalogButton.setVisibility(View.INVISIBLE);
				recordBar.setVisibility(View.GONE);
				progressBar.setEnabled(true);
				pauseCheck.setEnabled(true);
				saveButton.setVisibility(View.VISIBLE);
				jumpCheck.setVisibility(View.GONE);
				break;
			case PLAYBACK:
				helpAndSlowBar.setVisibility(View.GONE);
				catalogButton.setVisibility(View.INVISIBLE);
				recordBar.setVisibility(View.GONE);
				progressBar.setEnabled(true);
				pauseCheck.setEnabled(true);
				saveButton.setVisibility(View.GONE);
				jumpCheck.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * 函数名称 : loadVideos
	 * 功能描述 : 视频加载，根据播放类型做相应处理
	 */
	private void loadVideos() {
		// Totals are reset before the new list is set. RECORD mode is applied 300 ms later, while
		// TRAIN also forces single mode. The start action is then selected and hasStarted lets
		// onResume seek and resume.
		videoView.resetTotalTimes();
		videoView.setVideoList(videoBean.gymPlayBeens);
		if (playType == GymVideoView.PlayType.RECORD) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					videoView.setPlayType(playType);
				}
			}, 300);
		} else {
			videoView.setPlayType(playType);
			if (playType == GymVideoView.PlayType.TRAIN) {
				videoView.setDouble(false);
			}
		}
		videoView.selectAction(videoBean.startIndex);
		hasStarted = true;
	}

	/**
	 * 函数名称 : showCatalogMenu
	 * 功能描述: 显示目录
	 */
	private void showCatalogMenu(boolean isShow) {
		// Showing makes the views visible before the slide-in and scrolls to the current action.
		// Hiding leaves them visible until the slide-out ends.
		catalogMenu.requestFocusFromTouch();
		Animation anim;
		if (isShow) {
			catalogMenuBack.setVisibility(View.VISIBLE);
			catalogMenu.setVisibility(View.VISIBLE);
			catalogMenu.setSelection(actionIndex);
			anim = AnimationUtils.loadAnimation(this, R.anim.bar_right_in);
			catalogMenuShown = true;
		} else {
			catalogMenuShown = false;
			anim = AnimationUtils.loadAnimation(this, R.anim.bar_right_out);
		}
		catalogMenu.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The flag's value at the end of the animation decides the final state, so the
				// latest call wins. The busy flag is released in both cases.
				if (catalogMenuShown) {
					catalogMenu.setVisibility(View.VISIBLE);
					catalogMenuBack.setVisibility(View.VISIBLE);
				} else {
					catalogMenu.setVisibility(View.GONE);
					catalogMenuBack.setVisibility(View.GONE);
				}
				controlsBusy = false;
			}
		});
	}

	/**
	 * 函数名称 : openProjectionHelp
	 * 功能描述: 打开投影帮助链接
	 */
	private void openProjectionHelp(String deviceType, String clientType) {
		Intent intent = new Intent(this, WebActivity.class);
		// The device and client types are passed as query parameters of the help page URL.
		intent.putExtra("urlStr", AppConstants.ApiUrls.baseHost + "/aerobics/projector/help?deviceType=" + deviceType + "&clientType=" + clientType);
		intent.putExtra("nameStr", "投影帮助");
		startActivity(intent);
	}

	/**
	 * 函数名称 : openRecordDetail
	 * 功能描述: 训练结束后，打开明细界面
	 */
	private void openRecordDetail(List<GymPlayBean> beens, int totalTimes, String startTime, String endTime) {
		Intent intent = new Intent(this, GymRecordDetailActivity.class);
		// The current bean is filled in place with the final list, total, start and end times and
		// the TRAIN type, then sent as "gymResult". This page then finishes.
		videoBean.gymPlayBeens = beens;
		videoBean.playType = GymVideoView.PlayType.TRAIN;
		videoBean.totalTimer = totalTimes;
		videoBean.startTime = startTime;
		videoBean.endTime = endTime;
		intent.putExtra("gymResult", videoBean);
		startActivity(intent);
		GymPlayActivity.this.finish();
	}

	/**
	 * 函数名称 : refreshRecordState
	 * 功能描述 : 刷新录制状态
	 */
	private void refreshRecordState() {
		// Reached through MSG_RECORD_RESTORED when the countdown ends. On a successful start it
		// plays the recording animation and rewinds to the first action so the clip covers the
		// whole course.
		countDownText.setVisibility(View.GONE);
		isRecording = videoView.startRecord();
		if (isRecording) {
			recordAnim.setVisibility(View.VISIBLE);
			((AnimationDrawable) recordAnim.getDrawable()).start();
			recordCheck.setChecked(true);
			videoView.restartFromFirst();
		} else {
			recordCheck.setChecked(false);
		}
	}

	/**
	 * 函数名称 : startCountDown
	 * 功能描述: 开始倒计时
	 */
	private void startCountDown() {
		// The sound plays alongside a five-second countdown; the first tick comes after 1000 ms,
		// and at zero a message moves the work back to the UI thread to check the recording state.
		// A countdown that is already running is left to finish.
		if (countDownTimer != null) return;
		MediaPlayer player = MediaPlayer.create(this, R.raw.insist5s54321);
		// Playback stays paused while the countdown runs.
		videoView.pausePlayback();
		countDownText.setVisibility(View.VISIBLE);
		final Timer timer = new Timer();
		countDownTimer = timer;
		// Reset on every start. With ticks every 1000 ms, the text shows 5, then 4, 3, 2 and 1
		// after one to four seconds, and the fifth tick reaches zero and posts the message.
		countDownSeconds = 5;
		countDownText.setText("" + countDownSeconds);
		countDownTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				countDownSeconds--;
				if (countDownSeconds <= 0) {
					countDownSeconds = 0;
					timer.cancel();
					// The field is cleared only if it still refers to this timer, so a newer
					// countdown stored there is not lost.
					if (countDownTimer == timer) countDownTimer = null;
					handler.sendEmptyMessage(MSG_RECORD_RESTORED);
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							countDownText.setText("" + countDownSeconds);
						}
					});
				}
			}
		}, 1000, 1000);
		player.start();
	}

	@Override
	public void initData() {
		// Needed because finish() in parseIntentVideo does not stop this method from being called.
		if (videoBean == null) return;
		restoreFromCache();
		// SLOW_TIPS stores a View visibility value. The default 0 equals View.VISIBLE, so the tip
		// shows until the tips click stores GONE.
		int res = (Integer) PreferenceHelper.getValue(this, "route_service_data", "SLOW_TIPS", 0);
		tipsView.setVisibility(res);
		initAnimHelper();

		// ++++++动作分类数据
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < videoBean.gymPlayBeens.size(); i++) {
			// Catalog labels are 1-based, such as "1 " followed by the action name.
			list.add(i + 1 + " " + videoBean.gymPlayBeens.get(i).actionName);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.activity_gym_play_list_item, list);
		catalogMenu.setAdapter(adapter);
		catalogMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu is only open while the controls are visible, so this hides the
				// controls, which also closes the menu, and then jumps to the chosen action.
				onClickScreen();
				videoView.selectAction(position);
			}
		});

		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking is ignored while recording, so a recording always runs straight through.
				if (videoView.getPlayType() != GymVideoView.PlayType.RECORD) {
					int progress = seekBar.getProgress();
					videoView.setPosition(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The player is sized to the full display in pixels.
		videoView.setVideoSize(dm.widthPixels, dm.heightPixels);
		videoView.setupPlayer(courseCode, recordVideoDir, new GymVideoView.PlayerListener() {
			@Override
			public void onVideoReady(boolean slowVisible, boolean jumpVisible) {
				if (slowVisible) {
					slowText.setVisibility(View.VISIBLE);
				} else {
					slowText.setVisibility(View.INVISIBLE);
				}
				if (jumpVisible) {
					jumpCheck.setVisibility(View.VISIBLE);
				} else {
					jumpCheck.setVisibility(View.INVISIBLE);
				}
				// Remembered so that later mode changes in updatePlayTypeUi respect it.
				jumpEnabled = jumpVisible;
			}

			@Override
			public void onPlayTypeChanged(GymVideoView.PlayType newType) {
				updatePlayTypeUi(newType);
			}

			@Override
			public void onTimeChanged(int currentMs, String playTime) {
				progressBar.setProgress(currentMs);
				timeText.setText(playTime + "/" + totalDuration);
			}

			@Override
			public void onDurationChanged(int totalMs) {
				if (totalMs > 0) {
					progressBar.setMax(totalMs);
					// The display text of the duration comes from the player once the length is
					// known.
					totalDuration = videoView.getDurationTime();
				} else {
					totalDuration = "00:00";
				}
			}

			@Override
			public void onBtnDisplayChanged(GymVideoView.BtnDisplayType displayType) {
				// A new action clears the pause state, the speed label and the progress, and
				// updates the title and current index.
				isPaused = false;
				actionIndex = videoView.getActionIndex();
				pauseCheck.setChecked(isPaused);
				slowText.setText("慢放");
				timeText.setText(videoView.getPlayTime());
				nameText.setText(videoView.getActionBean().actionName);
				btnDisplayType = displayType;
				// While the controls are hidden only the type is stored; updateControlVisibility
				// applies it when they reappear.
				if (controlsVisible) {
					updateBtnDisplay(displayType);
				}
				progressBar.setProgress(0);
			}

			@Override
			public void onPausedChanged(boolean paused) {
				isPaused = paused;
				pauseCheck.setChecked(isPaused);
			}

			@Override
			public void onSpeedChanged(float speed) {
				// Normal speed shows the plain label. Any other speed is put in front of it.
				if (speed == 1.0f) {
					slowText.setText("慢放");
				} else {
					slowText.setText(NumberUtils.format(speed, 1) + "x慢放");
				}
			}

			@Override
			public void onDoubleModeChanged(boolean enabled) {
				jumpCheck.setChecked(enabled);
			}

			@Override
			public void onVideoListChanged(List<GymPlayBean> videos, int totalTimes, boolean isFinished) {
				// The end of the list resets the stored position. RECORD stops an active recording
				// or rewinds, RECORDEND and PLAYBACK loop, and TRAIN opens the record detail once
				// the player reports it finished.
				currentPosition = 0;
				switch (playType) {
					case RECORD:
						if (isRecording) {
							stopRecord();
						} else {
							videoView.restartFromFirst();
						}
						break;
					case RECORDEND:
					case PLAYBACK:
						videoView.restartFromFirst();
						break;
					case TRAIN:
						if (isFinished) {
							openRecordDetail(videos, totalTimes, videoBean.startTime, DateUtils.getCurrentTime());
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onPlayFinished() {
			}

			@Override
			public void onError(String message) {
				// The message is shown on the UI thread, whichever thread reports the error.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(message);
					}
				});
			}
		});
		loadVideos();
	}

	/**
	 * Kept so that closeMessageDialog can also dismiss the re-record dialog.
	 */
	private VerticalBtnDialog dialog;

	/**
	 * 函数名称 : showRerecordDialog
	 * 功能描述: 显示重录提示
	 */
	public void showRerecordDialog() {
		// onTopClick starts a new recording, onBottomClick only closes the dialog, and doMiddle
		// leaves the page without saving.
		dialog = new VerticalBtnDialog(this, "重新录制", "放弃保存", "取消", new VerticalBtnDialog.ButtonCallback() {
			@Override
			public void onTopClick() {
				closeMessageDialog();
				startRecord();
			}

			@Override
			public void onBottomClick() {
				closeMessageDialog();
			}

			@Override
			public void doMiddle() {
				closeMessageDialog();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * 函数名称 : closeMessageDialog
	 * 功能描述: 关闭消息显示框
	 */
	@Override
	public void closeMessageDialog() {
		super.closeMessageDialog();
		// Dismisses the re-record dialog in addition to the base class's message dialog, then
		// drops the reference.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void initView() {
		videoView = findViewById(R.id.gymVideo);
		// 控制布局
		controlLayout = findViewById(R.id.gym_control);
		controlBarTop = findViewById(R.id.gym_control_bar_top);
		controlBarBottom = findViewById(R.id.gym_control_bottom);
		controlBarLeft = findViewById(R.id.gym_control_bar_left);
		controlBarRight = findViewById(R.id.gym_control_bar_right);

		// 控制布局控件
		nameText = findViewById(R.id.gym_control_name);
		timeText = findViewById(R.id.gym_control_time);
		progressBar = findViewById(R.id.gym_control_progressbar);
		pauseCheck = findViewById(R.id.gym_control_pause);
		jumpCheck = findViewById(R.id.gym_control_jump);
		slowText = findViewById(R.id.gym_control_slow);
		catalogButton = findViewById(R.id.gym_control_catalog);
		helpAndSlowBar = findViewById(R.id.gym_control_helpandslow);
		recordCheck = findViewById(R.id.gym_control_record);
		recordAnim = findViewById(R.id.gym_control_record_anim);
		recordBar = findViewById(R.id.gym_control_record_bar);

		// 目录菜单
		catalogMenu = findViewById(R.id.gym_control_catalog_menu);
		catalogMenuBack = findViewById(R.id.gym_control_catalog_menu_back);

		// 保存
		saveButton = findViewById(R.id.gym_control_tosave);

		// 倒计时
		countDownText = findViewById(R.id.txt_count_down);
		// 左右按钮显示
		updateBtnDisplay(btnDisplayType);

		// 屏幕大按钮
		controlLayout.setOnClickListener(this);
		pauseCheck.setOnClickListener(this);
		jumpCheck.setOnClickListener(this);
		slowText.setOnClickListener(this);
		catalogButton.setOnClickListener(this);
		recordCheck.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		catalogMenuBack.setOnClickListener(this);

		// The side bars themselves act as the previous and next action buttons.
		findViewById(R.id.gym_control_bar_left).setOnClickListener(this);
		findViewById(R.id.gym_control_bar_right).setOnClickListener(this);
		findViewById(R.id.gym_control_back).setOnClickListener(this);

		findViewById(R.id.gym_control_help_pc).setOnClickListener(this);
		findViewById(R.id.gym_control_help_tv).setOnClickListener(this);
		tipsView = findViewById(R.id.view_tips);
		tipsView.setOnClickListener(this);
	}

	/**
	 * 函数名称 : onBackPressed
	 * 功能描述: 返回事件处理
	 */
	@Override
	public void onBackPressed() {
		handleBackAction();
	}

	/**
	 * 函数名称 : onClick
	 * 功能描述: 点击事件处理
	 */
	@Override
	public void onClick(View view) {
		// Every click restarts the auto-hide window while the controls are shown.
		scheduleAutoHide();
		switch (view.getId()) {
			case R.id.gym_control:
				onClickScreen();
				break;
			case R.id.gym_control_back:
				handleBackAction();
				break;
			case R.id.gym_control_pause:
				videoView.togglePause();
				break;
			case R.id.gym_control_jump:
				videoView.toggleDouble();
				break;
			case R.id.gym_control_slow:
				// Slowing down first resumes paused playback.
				if (isPaused) {
					videoView.togglePause();
				}
				videoView.slowDown();
				break;
			case R.id.gym_control_catalog:
				// Taps on the catalog button are ignored while an animation runs.
				if (controlsBusy) return;
				showCatalogMenu(true);
				break;
			case R.id.gym_control_bar_left:
				videoView.playPreviousAction();
				break;
			case R.id.gym_control_bar_right:
				videoView.playNextAction();
				break;
			case R.id.gym_control_catalog_menu_back:
				if (catalogMenuShown && !controlsBusy) {
					controlsBusy = true;
					showCatalogMenu(false);
				}
				break;
			case R.id.gym_control_record:
				// The record check starts the countdown when idle and stops the recording when one
				// is running.
				if (!isRecording) {
					startCountDown();
				} else {
					stopRecord();
				}
				break;
			case R.id.gym_control_tosave:
				saveRecord();
				break;
			case R.id.gym_control_help_pc:
				openProjectionHelp("COMPUTER", "Android");
				break;
			case R.id.gym_control_help_tv:
				openProjectionHelp("TV", "Android");
				break;
			case (R.id.view_tips):
				tipsView.setVisibility(View.GONE);
				// Persisting GONE keeps the tip hidden on later launches, because initData applies
				// this value.
				PreferenceHelper.setValue(this, "route_service_data", "SLOW_TIPS", View.GONE);
				break;
			default:
				break;
		}
	}
}
