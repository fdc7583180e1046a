/*
 * Composes a video player and a CameraPreview into one view that plays a list of GymPlayBean clips
 * in order, optionally beside a live camera feed that can be recorded. setupPlayer must run after
 * construction and before playback, since it stores the listener, sizes the camera pane and
 * installs the player callbacks. setVideoList or setVideoFile fill the list, and selectAction or
 * playNextAction walk actionIndex through it, choosing the file path from the play type and
 * updating which navigation buttons apply. A one-second timer counts seconds and samples the
 * position. State changes reach the listener through a Handler as numbered messages that read the
 * fields when handled. setDouble and setPlayType switch between full-width playback and split
 * screen with the camera on the right half.
 */
package com.zenrelio.dllw.widgets.gymnastics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.gymnastics.GymPlayBean;
import com.zenrelio.dllw.widgets.FullVideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class GymVideoView extends RelativeLayout {
	public enum BtnDisplayType {PRE, NEXT, BOTH, NONE}

	public enum PlayType {TRAIN, RECORD, RECORDEND, PLAYBACK}

	public interface PlayerListener {
		void onDurationChanged(int time);

		void onTimeChanged(int time, String timStr);

		void onPausedChanged(boolean paused);

		void onVideoListChanged(List<GymPlayBean> list, int totalTimes, boolean completed);

		void onVideoReady(boolean initialized, boolean cameraOpened);

		void onPlayTypeChanged(PlayType playType);

		void onDoubleModeChanged(boolean doubleMode);

		void onBtnDisplayChanged(BtnDisplayType btnType);

		void onSpeedChanged(float speed);

		void onPlayFinished();

		void onError(String message);
	}

	private Context context;

	/**
	 * Cached size of videoList; setVideoList and setVideoFile keep it in step, and the index logic
	 * compares against it rather than the list.
	 */
	private int videoCount = 0;   // 集合 视频数
	private int actionIndex = 0;  // 集合 视频索引

	//视频附带的属性
	private GymPlayBean actionBean = new GymPlayBean();

	private BtnDisplayType btnDisplayType = BtnDisplayType.BOTH;
	private PlayType playType = PlayType.TRAIN;

	private int videoWidth = 1280;
	private int videoHeight = 720;

	private float playSpeed = 1.0f;

	// control flags
	private int savedPosition, duration;
	/**
	 * Seconds played across the session, bumped once per timer tick; only resetTotalTimes clears
	 * it.
	 */
	private int totalTimes = 0;
	private boolean paused = false; // pause between PlayS
	private boolean completed = false;  // all PlayS stop;
	private boolean cameraOpened = true;
	private boolean initialized = false;
	private boolean doubleMode = false;
	private String recordFile = "";
	private String recordDir = "";
	private boolean layoutReady = false;

	//视频集合
	private List<GymPlayBean> videoList = new ArrayList<>();

	private String videoDir = "";

	// view
	private FullVideoView videoView;

	private CameraPreview cameraPreview;
	private MediaPlayer mediaPlayer;

	private PlayerListener listener;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					listener.onPlayFinished();
					break;
				case 1:
					listener.onVideoListChanged(videoList, totalTimes, completed);
					break;
				case 2:
					listener.onTimeChanged(savedPosition, formatTime(savedPosition));
					break;
				case 3:
					listener.onPausedChanged(paused);
					break;
				case 4:
					listener.onDurationChanged(duration);
					break;
				case 5:
					listener.onBtnDisplayChanged(btnDisplayType);
					break;
				case 6:
					listener.onPlayTypeChanged(playType);
					break;
				case 7:
					listener.onSpeedChanged(playSpeed);
					break;
				case 8:
					listener.onVideoReady(initialized, cameraOpened);
					break;
				case 9:
					listener.onDoubleModeChanged(doubleMode);
					break;
				case 10:
					// Code 10 carries the error text in msg.obj; postMessage always supplies a
					// String.
					String msgStr = msg.obj.toString();
					listener.onError(msgStr);
					break;
			}
		}
	};

	/**
	 * Formats milliseconds as a duration by using GMT so no zone offset is added, e.g. 75000 gives
	 * "01:15"; hours are not shown, so 3675000 also gives "01:15".
	 */
	private String formatTime(int time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return dateFormat.format(time);
	}

	/**
	 * Runs once per view because of layoutReady, so later setVideoSize calls do not move the
	 * camera pane.
	 */
	private void setupCameraLayout() {
		if (layoutReady)
			return;
		else
			layoutReady = true;
		// 摄像头占视频框的右半部分
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		// With the default 1280x720 the camera pane is 640 wide, 720 high and starts 640 from the
		// left, covering the right half.
		lp.height = videoHeight / 1;
		lp.width = videoWidth / 2;
		lp.leftMargin = videoWidth / 2;
		lp.topMargin = 0;

		cameraPreview.setLayoutParams(lp);

		cameraPreview.setPreviewSize(videoWidth / 2, videoHeight / 1);

		// Puts the camera surface above the video surface so both SurfaceViews stay visible where
		// they overlap.
		cameraPreview.setZOrderMediaOverlay(true);
		cameraPreview.setVisibility(View.INVISIBLE);
	}

	// 播放器准备
	private void setupPlayerListeners() {
		// Returning true marks the error handled, so MediaPlayer does not also fire the completion
		// listener and advance the list.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				postMessage(10, "错误");
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// A clip that ends while paused does not advance; playback waits for the user.
				if (!paused) {
					playNextAction();
				}
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// The prepared MediaPlayer is kept so slowDown and setSlow can change the speed;
				// they do nothing until it is set.
				mediaPlayer = mp;
				duration = getDuration();
				postEmptyMessage(4);  // 通知 视频时长变化
			}
		});
		// The listener was assigned in setupPlayer just before this, which matters because posts
		// are dropped while listener is null.
		initialized = true;
		postEmptyMessage(8); //通知 准备就绪
	}

	private void postEmptyMessage(int what) {
		if (listener != null)
			handler.sendEmptyMessage(what);
	}

	private void postMessage(int what, Object obj) {
		if (listener != null) {
			// Drops any pending message with the same code, so only the newest error text is
			// delivered.
			handler.removeMessages(what); //避免消息堆积
			Message m = new Message();
			m.what = what;
			m.obj = obj;
			handler.sendMessage(m);
		}
	}

	private boolean timerRunning;
	private Timer progressTimer;
	private TimerTask progressTask;

	/**
	 * The timer thread increments the counters and samples the position; timerRunning keeps a
	 * second call from starting a parallel timer.
	 */
	private void startProgressTimer() {
		if (timerRunning)
			return;

		timerRunning = true;
		progressTimer = new Timer();
		progressTask = new TimerTask() {
			@Override
			public void run() {
				totalTimes++;
				actionBean.actionDoNumber++;
				savedPosition = getCurrentPosition();
				// send progress message to ui
				postEmptyMessage(2);
			}
		};
		// First tick comes after one second, then every second, so each tick counts one played
		// second.
		progressTimer.schedule(progressTask, 1000, 1000);
	}

	private void stopProgressTimer() {
		timerRunning = false;
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
			progressTask = null;
		}
	}

	private void setDoData(int actionDoNumber) {
		videoList.get(actionIndex).actionDoNumber = actionDoNumber;
	}

	// do this action, start progress timer
	private void playCurrentAction() {
		// Resets the counter of the entry at actionIndex before actionBean is pointed at it; the
		// timer's first tick is a second away, so it already sees the new bean.
		setDoData(0); //做了多少个 重置
		// When coming out of a pause, resumePlayback restarts the timer and clears the flag;
		// otherwise the timer is started directly.
		if (paused) {
			resumePlayback();
			paused = false;
		} else {
			startProgressTimer(); //进度 开启
		}
		playSpeed = 1f;
		duration = 0;  // reset duration
		actionBean = videoList.get(actionIndex);//当前video item
		//刷新 控制按钮 的 显示
		postEmptyMessage(5);
		if (playType == PlayType.RECORDEND) {
			//录制结束
			videoView.setVideoPath(recordDir + actionBean.recordFileName);
		} else if (playType == PlayType.PLAYBACK) {
			//播放训练结果的 选中视频
			videoView.setVideoPath(actionBean.videoFileName);
		} else {
			//训练课程的视频
			videoView.setVideoPath(videoDir + actionBean.videoFileName);
		}

		videoView.start();
	}

	public void playNextAction() {
		stopProgressTimer();

		// Reaching the end stops the timer and player and reports the list with completed set to
		// true.
		if (isLastAction()) { //当前视频是 最后一个
			completed = true;
			stopVideo();
			return;
		}
		int count = videoCount;

		// With one clip this branch is reached only from index -1 (selectAction(0)), so the single
		// clip plays with no navigation buttons.
		if (count == 1) { //只有一个 视频
			actionIndex = 0;
			btnDisplayType = BtnDisplayType.NONE;
			playCurrentAction();
		} else {
			actionIndex++;  //下一个动作
			btnDisplayType = BtnDisplayType.BOTH;
			// Past the end the index is clamped and nothing is played; the button state is changed
			// but no message 5 is posted.
			if (actionIndex > (count - 1)) {
				actionIndex = count - 1;
				btnDisplayType = BtnDisplayType.PRE;
				return;
			} else if (actionIndex == 0) {
				btnDisplayType = BtnDisplayType.NEXT;
			} else if (actionIndex >= (count - 1)) {
				btnDisplayType = BtnDisplayType.PRE;
			}

			playCurrentAction();
		}
	}

	public void playPreviousAction() {
		stopProgressTimer();
		actionIndex--;
		btnDisplayType = BtnDisplayType.BOTH;
		// Before the first clip the index is clamped to 0 and nothing is played, although the
		// timer has already been stopped.
		if (actionIndex < 0) {
			actionIndex = 0;
			btnDisplayType = BtnDisplayType.NEXT;
			return;
		} else if (actionIndex == 0) {
			btnDisplayType = BtnDisplayType.NEXT;
		} else if (actionIndex >= (videoCount - 1)) {
			btnDisplayType = BtnDisplayType.PRE;
		}
		playCurrentAction();
	}

	// actionIndex = 0, and play
	public void restartFromFirst() {
		selectAction(0);
	}

	// index - 1, playNextAction moves on to index
	public void selectAction(int index) {
		completed = false;
		playSpeed = 1f;
		actionIndex = index - 1;
		playNextAction();
	}

	public void stopPlayback() {
		videoView.stopPlayback();
	}

	public boolean isLastAction() {
		return actionIndex == (videoCount - 1);
	}

	/**
	 * After this, videoView and cameraPreview are null, so play and layout methods that use them
	 * without a check throw.
	 */
	public void release() {
		stopProgressTimer();
		if (videoView != null) {
			videoView.stopPlayback();
			videoView = null;
		}
		if (cameraPreview != null) {
			cameraPreview.releaseCamera();
			cameraPreview = null;
		}
	}

	@SuppressWarnings("unused")
	public Rect calculateVideoRect(int videoWidth, int videoHeight) {
		int width1 = videoHeight;
		int height1 = videoWidth;
		if (1 != videoHeight / videoWidth) {
			float max_width = 1280;
			float max_height = 720;
			//超过尺寸  等比例缩放的 缩放因子
			float resize = Math.min(max_width / videoWidth, max_height / videoHeight);
			//等比缩放后的, 新尺寸
			width1 = (int) Math.ceil(max_width / resize);
			height1 = (int) Math.ceil(max_height / resize);
		}
		int x = (videoWidth - width1) / 2;
		int y = (videoHeight - height1) / 2;
		return new Rect(x, y, width1, height1);
	}

	// 设置 播放器
	public void setupPlayer(String fileDir, String recordDir, PlayerListener listener) {
		this.videoDir = fileDir;
		this.recordDir = recordDir;
		cameraPreview.setRecordPath(recordDir);
		this.listener = listener;
		setupCameraLayout();
		setupPlayerListeners();
	}

	/**
	 * Inflates into this view; the layout must supply a FullVideoView and a CameraPreview under
	 * these ids.
	 */
	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.gym_play_view, this, true);
		videoView = findViewById(R.id.videoView);
		cameraPreview = findViewById(R.id.cameraPreview);
	}

	public boolean isDoubleMode() {
		return doubleMode;
	}

	// replay; 重新播放
	public void replay() {
		videoView.seekTo(0);
		resumePlayback();     // 跳到开头播放
	}

	// horizontal view
	public void toggleDouble() {
		if (doubleMode)
			setDouble(false);
		else
			setDouble(true);
	}

	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
	}

	// slow down the video, mini speed is 0.6
	public void slowDown() {
		try {
			if (mediaPlayer != null) {
				playSpeed -= 0.2f;
				if (playSpeed < 0.6) {
					playSpeed = 1f;
				}
				mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playSpeed));
				postEmptyMessage(7);
			}
		} catch (Exception e) {
		}

	}

	// 摄像头 启动录制
	public boolean startRecord() {
		// Switching to RECORD turns on split screen through setPlayType, which opens the camera
		// before recording starts.
		if (playType != PlayType.RECORD) {
			setPlayType(PlayType.RECORD);
		}
		//录制文件名
		recordFile = actionBean.recordFileName;
		// Any non-zero code from startRecording is shown in the error message, e.g. 104 when no
		// record path was set.
		int ret = cameraPreview.startRecording(recordFile);
		if (ret == 0) {

		} else {
			postMessage(10, "录制失败,代码:" + ret);
			return false;
		}

		return true;
	}

	//以秒为单位
	public void resetTotalTimes() {
		totalTimes = 0;
	}

	//不用stop_release摄像头
	public boolean stopRecord() {
		int ret = cameraPreview.stopRecording();
		if (ret == 0) {

		} else {
			postMessage(10, "录像停止失败");
			return false;
		}
		return true;
	}

	public GymPlayBean getActionBean() {
		return actionBean;
	}

	public int getActionIndex() {
		return actionIndex;
	}

	public int getCurrentPosition() {
		return videoView != null ? videoView.getCurrentPosition() : 0;
	}

	public int getDuration() {
		// Unlike getCurrentPosition this has no null check, so it must not be called after
		// release.
		return videoView.getDuration();
	}

	public String getDurationTime() {
		return formatTime(getDuration());
	}

	public boolean getIsPause() {
		return paused;
	}

	public float getPlaySpeed() {
		return playSpeed;
	}

	public String getPlayTime() {
		return formatTime(getCurrentPosition());
	}

	public PlayType getPlayType() {
		return playType;
	}

	public String getRecordFile() {
		return recordFile;
	}

	public String getRecordFilePath() {
		return recordDir + recordFile;
	}

	public int getTotalTimes() {
		return totalTimes;
	}

	public List<GymPlayBean> getVideoList() {
		return videoList;
	}

	// 视频的 窗口测量
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setActionIndex(int index) {
		actionIndex = index;
	}

	/**
	 * Split screen shifts the video left by a quarter width, e.g. -320 for 1280, so its middle
	 * stays visible beside the camera pane. If the camera fails to open, it falls back to single
	 * mode, then reports readiness with cameraOpened false and an error. Message 9 is posted once
	 * by the nested call and once here.
	 */
	public void setDouble(boolean isDouble) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Rect videoRect = calculateVideoRect(videoWidth, videoHeight);
		lp.height = videoRect.bottom;
		lp.width = videoRect.right;
		if (isDouble) {
			lp.leftMargin = -videoWidth / 4;
			lp.topMargin = videoRect.top;
			videoView.setLayoutParams(lp);
			cameraPreview.setVisibility(View.VISIBLE);
			cameraOpened = cameraPreview.openCamera(); // open camera
			doubleMode = cameraOpened;  // if open camera success
			if (!cameraOpened) {
				setDouble(false); // reset to false
				postEmptyMessage(8); //通知 准备就绪
				postMessage(10, "启动摄像头失败!");
			}
		} else {
			lp.leftMargin = videoRect.left;
			lp.topMargin = videoRect.top;
			videoView.setLayoutParams(lp);
			cameraPreview.setVisibility(View.INVISIBLE);
			cameraPreview.releaseCamera();  //释放摄像头
			doubleMode = false;
		}
		postEmptyMessage(9); // set double mode changed
	}

	// 设置视图类型
	public void setPlayType(PlayType type) {
		//如果 视图类型 未变化
		if (playType != type) {
			// Only RECORD forces split screen and only RECORDEND and PLAYBACK leave it; TRAIN
			// keeps the current layout. playType is assigned after the layout change.
			switch (type) {
				case RECORD:
					if (!doubleMode) {
						setDouble(true);
					}
					break;
				case RECORDEND:
				case PLAYBACK:
					if (doubleMode) {
						setDouble(false);
					}
					break;
				default:
					break;
			}
			playType = type;
			//刷新 视频类型
			postEmptyMessage(6);
		}
	}

	//设置播放位置
	public void setPosition(int pos) {
		// Seeks only once onPrepared has set a duration and the target lies inside it; otherwise
		// the call is ignored.
		if (duration > 0 && pos <= duration)
			videoView.seekTo(pos);
	}

	//慢放 动作
	public void setSlow(float slow) {
		// No range check; the value is stored even when no player is ready yet and is reset to 1
		// by the next clip.
		playSpeed = slow;
		if (mediaPlayer != null) {
			mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playSpeed));
			postEmptyMessage(7);
		}
	}

	/**
	 * Both setters copy into the internal list and refresh videoCount but leave actionIndex
	 * unchanged, so follow with selectAction or restartFromFirst.
	 */
	public void setVideoFile(GymPlayBean videoFile) {
		videoList.clear();
		videoList.add(videoFile);
		videoCount = videoList.size();
	}

	// 设置列表
	public void setVideoList(List<GymPlayBean> installVideoFiles) {
		videoList.clear();
		videoList.addAll(installVideoFiles);
		videoCount = videoList.size();
	}

	public void stopVideo() {
		stopProgressTimer();
		videoView.stopPlayback();
		postEmptyMessage(1);
	}

	public void pausePlayback() {
		paused = true;
		stopProgressTimer();
		// A slowed clip is set back to normal speed before pausing, so pause always leaves the
		// player at 1.0.
		if (playSpeed < 1.0f) {
			try {
				setSlow(1.0f);
			} catch (Exception e) {
				// The player is already released once the list has ended; only the speed is reported.
				postEmptyMessage(7);
			}
		}
		videoView.pause();        // pause video PlayS
		postEmptyMessage(3);       // set render's status
	}

	public void togglePause() {
		if (paused)
			resumePlayback();
		else
			pausePlayback();
	}

	/**
	 * Clears the flag before starting so a completion during resume advances normally; the timer
	 * start is guarded against duplicates.
	 */
	public void resumePlayback() {
		paused = false;
		videoView.start();
		startProgressTimer();
		postEmptyMessage(3);
	}

	public GymVideoView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public GymVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public GymVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
}
