/*
 * Drives a paired device by sending start and stop command strings through deviceController and
 * receiving its state packets from a bound BTScanService. Each packet enters onDeviceFound, where
 * it is filtered by uuid change, bound MAC address and state. The first running packet starts a
 * one-second Timer that counts elapsedSeconds, checks the device's user id and posts UI updates
 * through uiHandler. finishConnect stops the timer and the scan services and can save and upload a
 * PaoBuItem, whose result returns through handler messages 1 to 3 and opens a detail screen.
 * Subclasses supply the command strings and the three init hooks, which setContext runs in order.
 */
package com.zenrelio.dllw.presenter.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.device.DeviceRecordDetailActivity;
import com.zenrelio.dllw.activities.device.DeviceWarnActivity;
import com.zenrelio.dllw.bean.device.BindInfoBean;
import com.zenrelio.dllw.bean.device.BleDeviceStateBean;
import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.bean.device.DeviceModeSelectBean;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.model.device.BleAdvertiseScanner;
import com.zenrelio.dllw.model.device.BleDeviceParser;
import com.zenrelio.dllw.model.outdoorsports.RunUploadModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.service.BTScanService;
import com.zenrelio.dllw.service.ProtectBgScanService;
import com.zenrelio.dllw.utils.ActivityStack;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.ResourceUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.dao.sport.PaoBuDao;
import views.DeviceActivityCallback;

public abstract class DeviceConnectPresenter extends BasePresenter implements BTScanService.ScanListener,
		RunUploadModel.UploadCallback {
	/**
	 * The parallel mode arrays below are read at position mode index minus one by applyMode and
	 * getModeName. Setters replace whole arrays, so their lengths can differ, and applyMode checks
	 * each array's length separately.
	 */
	public String[] modeNames = { "经期护理模式", "痛经缓解模式", "日常暖宫模式", "腹部按摩模式", "腰部按摩模式", "舒缓放松模式",
			"暖男关爱模式" };
	public int[] modeDurations = {40,60,30,40,60,40,60};
	public int[] modeCounts = {7,10,5,2,4,0,8};
	public int[] modeStrengths = {0,0,0,2,6,4,1};
	public int[] modeFrequencies={1,1,1,1,2,3,14};
	/**
	 * selectMode turns a selection position into a mode index through this array; with these
	 * defaults position 0 gives mode 1.
	 */
	public int[] modeStages = {1,2,3,4,5,6,7};
	public int minValue = 10;
	/**
	 * increaseSetTemperature stops at maxValue; minValue is only written by setMinAndTemperature.
	 */
	public int maxValue = 10;
	protected int actionType;
	protected int durationMinutes = 60;
	protected int temperature = -1;
	protected int setTemperature;
	protected int unusedValue;
	protected int currentLevel;
	protected int modeIndex = 1;
	protected int savedModeIndex = 1;
	/**
	 * Set by reconnectDevice so that resendIfPending keeps repeating the stop command on later
	 * packets while connected.
	 */
	protected boolean pending;
	protected boolean sending;
	/**
	 * Becomes true only in startTimer and false only in finishConnect; isConnected returns it.
	 */
	protected boolean connected;
	protected boolean processing;
	protected boolean userMismatch;
	protected int strength;
	protected String lastUuid;
	protected int elapsedSeconds;
	protected int sportSeconds;
	protected String startTime;
	protected BindInfoBean bindInfo;
	protected BindInfoBean bindInfoBackup;
	protected java.util.Timer timer;
	protected int secondsPart;
	public Map<Integer, String> cacheMap;
	protected RunUploadModel sportModel;
	/**
	 * Handler message 8 withholds the level and set value for 2500 ms after this time.
	 */
	protected long lastSendTime;
	protected long lastStateTime;
	protected DeviceActivityCallback view;
	protected Handler uiHandler;
	private PaoBuItem recordItem;
	protected float calorie;
	protected String lastMessage;
	private List<DeviceModeSelectBean> modeList;
	protected BleAdvertiseScanner deviceController;
	protected BleDeviceParser deviceModel;
	protected int picResId = R.drawable.fujitie_pic;
	protected BleDeviceStateBean deviceState;
	protected int powerLevel;
	protected String title;
	public int resumeFlag = 0;
	/**
	 * SystemClock.elapsedRealtime of the last packet from a bound address; the timer posts message
	 * 10 once it is 10 s or more old.
	 */
	protected long lastReceiveTime;
	protected String cacheKey;
	private BTScanService bleService;
	/**
	 * Once true, onDeviceFound drops every packet; unbindAndStop, finishConnect and the state-10
	 * branch of message 8 set it.
	 */
	protected boolean stopped;

	/**
	 * bindDevice posts this with a 1000 ms delay, and unbindAndStop removes it.
	 */
	protected Runnable connectRunnable = new Runnable() {
		public void run() {
			DeviceConnectPresenter.this.startScanService();
		}
	};

	/**
	 * Binding registers this presenter as the service's listener, which is how onDeviceFound and
	 * onScanComplete get called.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			bleService = ((BTScanService.LocalBinder) iBinder).getService();
			bleService.setListener(DeviceConnectPresenter.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			bleService = null;
		}
	};
	/**
	 * sendCommand posts this 2500 ms after each send, so a command is advertised for about 2.5 s
	 * unless a newer send restarts the window.
	 */
	private Runnable stopDeviceRunnable = new Runnable() {
		@Override
		public void run() {
			releaseDevice();
		}
	};

	public DeviceConnectPresenter() {
		sportModel = new RunUploadModel(this);
		// The no-argument Handler constructor binds to the constructing thread's Looper, so the
		// presenter must be built on a looper thread; the Timer thread and upload callbacks reach
		// the view through it.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Sent by onUploadSuccess.
					case 1:
						view.showToast(R.string.save_success);
						openRecordDetail();
						if (context != null) {
							view.closeProgressDialog();
							view.finish();
						}
						break;
					case 2:
						view.closeProgressDialog();
						view.showToast(R.string.error_data_upload);
						openRecordDetail();
						view.finish();
						break;
					// Both of the cases 2 and 3 end by opening the record detail screen and
					// finishing the view.
					case 3:
						view.showToast(R.string.error_other_server);
						openRecordDetail();
						view.finish();
						break;
					case 7:
						view.showMessageDialog(context.getString(R.string.hnjc_txt_device_errow_restart),"",context.getString(R.string.button_sure),new DialogClickListener() {
							@Override
							public void doRight() {
								view.closeMessageDialog();
							}

							@Override
							public void doLeft() {

							}

							@Override
							public void doMiddle() {

							}
						});
						break;
					// Carries a packet from onDeviceFound. State 10 is handled once, thanks to the
					// stopped flag: it sends the stop command with no upload and opens
					// DeviceWarnActivity with type 1.
					case 8:
						BleDeviceStateBean stateBean = (BleDeviceStateBean) msg.obj;
						if (stateBean != null && (stateBean.state == 10)) {
							if(!stopped ){
								stopped = true;
								reconnectDevice(false);
								Intent jumpIntent = new Intent(context, DeviceWarnActivity.class);
								jumpIntent.putExtra("type",1);
								view.startActivity(jumpIntent);
								view.finish();
							}
						} else {
							if (!isConnected() || stateBean == null) {
								break;
							}
							// Within 2500 ms of a send, -1 and -100 go to the view in place of
							// level and set value. Otherwise the call itself assigns strength to
							// currentLevel and the packet's settemperature to setTemperature.
							if (Math.abs(System.currentTimeMillis() - lastSendTime) < 2500) {
								view.onDeviceStatusChanged(0, resumeFlag, -1, -100, stateBean.electricity);
							} else {
								view.onDeviceStatusChanged(0, resumeFlag, currentLevel = strength,
										setTemperature = stateBean.settemperature, stateBean.electricity);
							}
							view.onBleTypeChanged(stateBean);
							showTip(R.string.already_connected);
						}
						break;
					case 9:
						// Posted by the timer every second.
						showRemainingTime();
						break;
					case 10:
						// Posted by the timer when no bound packet has arrived for 10 s.
						showTip(R.string.tip_disconnect);
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Any exception from stopAdvertising is swallowed.
	 */
	private void releaseDevice() {
		try {
			if (deviceController != null) {
				deviceController.stopAdvertising();
			}
		} catch (Exception exception) {
		}

	}

	/**
	 * Runs on the Timer thread each second. It acts when the packet's userId is blank and no
	 * mismatch has been flagged yet, or when the userId consists only of 'f' characters. At second
	 * 2 it resends the start command, and after second 10 it posts the mismatch dialog.
	 */
	private void checkUserMatch() {
		boolean b = !userMismatch && StringDateUtils.isBlank(deviceState.userId); // 用户一致性检测
		if(b || (deviceState.userId != null && deviceState.userId.matches("f+"))){
			if (elapsedSeconds == 2) {
				sendCommand(getStartCommand());
			} else if (elapsedSeconds > 10) {
				if (view != null) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// Set on the UI thread, which stops the blank-id branch on later
							// ticks.
							userMismatch = true;
							view.showMessageDialog(context.getString(R.string.tip_device_user_mismatch), "", context.getString(R.string.ok),
									new DialogClickListener() {
										@Override
										public void doRight() {
											view.closeMessageDialog();
										}

										@Override
										public void doLeft() {

										}

										@Override
										public void doMiddle() {

										}
									});
						}
					});
				}
			}
		}
	}

	/**
	 * A planned length under 10 s ends with showTimeTooShort, which finishes the view. Otherwise a
	 * status-1 record is inserted locally and uploaded, and the result arrives at onUploadSuccess
	 * or onUploadFailed.
	 */
	protected void startPaoBuRecord() {
		if(getPlannedSeconds()<10){
			showTimeTooShort();
			return;
		}
		PaoBuDao dao = new PaoBuDao();
		this.view.showProgressDialog();
		recordItem = new PaoBuItem();
		recordItem.setStatus(1);
		recordItem.setDuration(getPlannedSeconds());
		recordItem.setAct_type(actionType);
		// Falls back to now if startTimer never ran.
		if(StringDateUtils.isBlank(startTime)){
			startTime = DateUtils.getCurrentTime();
		}
		recordItem.setStart_time(startTime);
		recordItem.setUser_id(JsonUtils.toUserId(App.getUserId()));
		recordItem.setEnd_time(DateUtils.getCurrentTime());
		dao.insert(recordItem);
		sportModel.startUpload(recordItem);
	}

	/**
	 * initData runs before initViews and initListeners, so the views can read the data it sets up.
	 */
	@Override
	public void setContext(Context context) {
		super.setContext(context);
		initData();
		initViews();
		initListeners();
	}

	public abstract void initViews();

	public abstract void initData();

	protected abstract void initListeners();

	protected abstract String getStartCommand();

	protected abstract String getStopCommand();

	@Override
	public void clearContext() {
		releaseDevice();
		cancelTimer();
		unbindAndStop();
		super.clearContext();
	}

	/**
	 * deviceController is only assigned in loadDeviceState, which must run first. Stopping the
	 * current advertisement before starting the new one, and removing the pending stop, means only
	 * the latest send's 2500 ms timeout can end advertising.
	 */
	protected void sendCommand(final String body) {
		releaseDevice();
		lastSendTime = System.currentTimeMillis();
		deviceController.startAdvertising(body, deviceModel.getDefaultDeviceId(), deviceModel.getVersionCode());
		uiHandler.removeCallbacks(stopDeviceRunnable);
		uiHandler.postDelayed(stopDeviceRunnable, 2500);
	}

	/**
	 * Sends the stop command and marks it pending. After 3000 ms it calls finishConnect, and
	 * reconnect true makes that call save and upload a record.
	 */
	protected void reconnectDevice(final boolean reconnect) {
		String command = getStopCommand();
		sendCommand(command);
		sending = false;
		pending = true;
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.showProgressDialog();
				finishConnect(reconnect, null);
			}
		}, 3000);
	}

	/**
	 * A null argument is ignored; otherwise the device model is configured and the scan service
	 * starts 1 s later.
	 */
	public void bindDevice(BindInfoBean bindInfoBean) {
		if (bindInfoBean == null)
			return;
		bindInfo = bindInfoBean;
		deviceModel.setDeviceInfo(App.getUserId(), bindInfo.deviceLabel, bindInfo.deviceId, bindInfo.bindValue);
		uiHandler.postDelayed(connectRunnable, 1000);
	}

	/**
	 * Example: timeStamp 125 and realTime 3 give secondsPart 5 and sportSeconds 5 + 180 = 185.
	 */
	protected void updateDeviceTime(BleDeviceStateBean stateBean) {
		secondsPart = stateBean.timeStamp % 60;
		sportSeconds = secondsPart + stateBean.realTime * 60;
	}

	/**
	 * Stops at 0. Offline, the value changes only locally; when connected, setRemainingTime sends
	 * it to the device.
	 */
	public void decreaseSetTemperature() {
		if (setTemperature < 1)
			return;
		if (!isConnected()) {
			setTemperature--;
			view.onStatusUpdated(0, 0, currentLevel, setTemperature);
		} else {
			setRemainingTime(setTemperature - 1);
		}
	}

	/**
	 * Same as decrease, capped at maxValue (10 by default).
	 */
	public void increaseSetTemperature() {
		if (setTemperature >= maxValue)
			return;
		if (!isConnected()) {
			setTemperature++;
			view.onStatusUpdated(0, 0, currentLevel, setTemperature);
		} else {
			setRemainingTime(setTemperature + 1);
		}
	}

	public void setModeStrengths(int[] ms){
		modeStrengths = ms;
	}

	public void setModeFrequenciesAndStages(int[] mf, int[] stages){
		modeFrequencies = mf;
		modeStages = stages;
	}

	@Override
	public void onBuyUrl(String message) {
		lastMessage = message;
	}

	public void setMinAndTemperature(int min,int temp){
		minValue = min;
		temperature = temp;
	}

	/**
	 * level must be a valid position in modeStages. The mode is saved under cacheKey in
	 * "cache_data" before applyMode reads savedModeIndex.
	 */
	public void selectMode(int level) {
		modeIndex = modeStages[level];
		SpUtils.put(context, "cache_data", cacheKey,
				modeIndex);
		savedModeIndex = modeIndex;
		applyMode();
		view.onStatusUpdated(durationMinutes * 60, 0, currentLevel, setTemperature);
	}

	public void setModeNames(String[] ms){
		modeNames = ms;
	}

	/**
	 * Sends the start command whether or not a device is connected.
	 */
	public void setRemainingTime(int time) {
		setTemperature = time;
		sendCommand(getStartCommand());
		view.onStatusUpdated(0, 0, currentLevel, setTemperature);
	}

	public void setModeCounts(int[] cd){
		modeCounts = cd;
	}

	public void setModeDurations(int[] md){
		modeDurations = md;
	}

	/**
	 * Offline, -100 goes as the set value; when connected, the new duration is sent with the start
	 * command.
	 */
	public void setDuration(int duration) {
		durationMinutes = duration;
		if (!isConnected()) {
			view.onStatusUpdated(durationMinutes * 60, 0, currentLevel, -100);
		} else {
			sendCommand(getStartCommand());
		}
	}

	protected void showTip(int resId) {
		view.onProgressUpdated(resId);
	}

	/**
	 * On API 26 and up, when the app is not in the foreground, only BTScanService starts, as a
	 * foreground service. Otherwise ProtectBgScanService starts as well. Either way the service is
	 * bound, and serviceConnection attaches the listener.
	 */
	public void startScanService() {
		if (context == null)
			return;
		Intent intent = new Intent(context, BTScanService.class);
		intent.putExtra("flag", actionType);
		intent.putExtra("devId", deviceModel.getDeviceName());
		if (Build.VERSION.SDK_INT >= 26 && !ActivityStack.isAppForeground(context)){
			context.startForegroundService(intent);
		} else {
			context.startService(intent); // 蓝牙扫描服务
			context.startService(new Intent(context, ProtectBgScanService.class));
		}
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Connected: stop the device and upload after 3 s. Not connected: prompt the user and bind
	 * again.
	 */
	public void reconnectOrBind() {
		if (isConnected()) {
			reconnectDevice(true);
		} else {
			view.showToast("请开启设备电源！");
			bindDevice(bindInfo);
		}
	}

	/**
	 * Every running packet stores its state here, but only the first one, made while not
	 * connected, creates the Timer. Later calls return at once.
	 */
	protected void startTimer(final BleDeviceStateBean stateBean) {
		deviceState = stateBean;
		if (isConnected())
			return;
		timer = new java.util.Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				++elapsedSeconds; // 记时在线
				checkUserMatch(); // 检测用户一致性
				// Drifts over 3 s snap to the device clock; for example elapsed 100 with
				// sportSeconds 105 becomes 105.
				if (Math.abs(elapsedSeconds - sportSeconds) > 3) {
					elapsedSeconds = sportSeconds;
				}
				// With 60 minutes, this fires once elapsedSeconds passes 3603.
				if (durationMinutes * 60 + 3 < elapsedSeconds) {
					reconnectOrBind();
				}
				long currTime = SystemClock.elapsedRealtime();
				if (currTime - lastReceiveTime >= 10 * 1000) { // 设备已停止发包
					uiHandler.sendEmptyMessage(10);
				}
				uiHandler.sendEmptyMessage(9); // 更新剩余时间
			}
		}, 1000, 1000);
		// Sends the start command when the device reports no user or an all-'f' user id.
		if (StringDateUtils.isBlank(deviceState.userId) || deviceState.userId.matches("f+")) {
			sendCommand(getStartCommand());
		}
		connected = true;
		startTime = DateUtils.getCurrentTime();
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				view.onRunningStateChanged(true, 0);
			}
		});
	}

	/**
	 * Prefers the primary binding and falls back to the backup.
	 */
	public void bindSavedDevice() {
		if (bindInfo != null) {
			bindDevice(bindInfo);
		} else {
			if (bindInfoBackup != null) {
				bindDevice(bindInfoBackup);
			}
		}
	}

	/**
	 * The timer is always cancelled, but the rest runs only while connected, so repeated calls do
	 * nothing further. isUpload false stops without saving a record.
	 */
	protected void finishConnect(boolean isUpload, BleDeviceStateBean stateBean) {
		cancelTimer();
 		if (isConnected()) {
			connected = false;
			sending = false;
			stopped = true;
			unbindAndStop();
			if (!isUpload) {
				return;
			}
			startPaoBuRecord();
		}
	}

	/**
	 * Does nothing unless startPaoBuRecord created a record; if the context was cleared, the
	 * application context is used instead.
	 */
	protected void openRecordDetail() {
		if (recordItem != null) {
			if (context == null && App.getAppContext() != null) {
				context = App.getAppContext();
			}
			Intent intent = new Intent(context, DeviceRecordDetailActivity.class);
			intent.putExtra("pic", picResId);
			intent.putExtra("actionType", recordItem.getAct_type());
			intent.putExtra("startTime", recordItem.getStart_time());
			intent.putExtra("duration", recordItem.getDuration());
			intent.putExtra("calorie", calorie);
			intent.putExtra("title", title);
			context.startActivity(intent);
			this.view.setResult(3);
		}
	}

	protected void showRemainingTime() {
		view.onCountUpdated(durationMinutes * 60 - elapsedSeconds);
	}

	/**
	 * Connected: the dialog's left button stops the device through reconnectOrBind. Otherwise the
	 * view just closes.
	 */
	public void onStopClick() {
		if (isConnected()) {
			view.showMessageDialog(context.getString(R.string.tip_device_stop), context.getString(R.string.ok),
					context.getString(R.string.button_cancel), new DialogClickListener() {
						@Override
						public void doLeft() {
							view.closeMessageDialog();
							reconnectOrBind();
						}

						@Override
						public void doRight() {
							view.closeMessageDialog();
						}

						@Override
						public void doMiddle() {
							view.closeMessageDialog();
						}
					});
		} else {
			view.finish();
		}
	}

	protected void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Called on each accepted packet, so a stop command that was missed is sent again until the
	 * device stops or disconnects.
	 */
	protected void resendIfPending() {
		if (isConnected() && pending) {
			sendCommand(getStopCommand());
		}
	}

	@Override
	public void onScanComplete() {
		if(view != null) {
			view.showToast(R.string.error_bt_status);
			view.showToast(R.string.tip_device_use_delay);
		}
	}

	@Override
	public void onDeviceFound(BluetoothDeviceC bluetoothDeviceC) {
		// A packet with a null uuid, or any packet once the presenter has stopped, is returned
		// here.
		if (stopped || bluetoothDeviceC.uuid == null) {
			return;
		}
		if (bluetoothDeviceC.uuid.length() == 0) {
			return;
		}
		// Consecutive packets with the same uuid are treated as repeats and skipped.
		if (bluetoothDeviceC.uuid.equals(lastUuid)) {
			return;
		}
		lastUuid = bluetoothDeviceC.uuid;
		BleDeviceStateBean stateBean = deviceModel.parseDeviceState(bluetoothDeviceC); // 提取设备信息
		if (stateBean == null) {
			return;
		}
		if (bindInfo == null && bindInfoBackup == null) {
			return;
		}
		if (StringDateUtils.isBlank(stateBean.macAddress)) {
			return;
		}
		if (stateBean.state == 0)
			return;
		// Accepts only packets whose MAC address equals the bindValue of the primary or backup
		// binding.
		if ((bindInfo == null || !stateBean.macAddress.equals(bindInfo.bindValue))
				&& !(bindInfoBackup != null && stateBean.macAddress.equals(bindInfoBackup.bindValue))) {
			return;
		}
		// Updated before the processing guard, so a packet dropped by that guard still counts as a
		// sign of life for the 10 s check.
		lastReceiveTime = SystemClock.elapsedRealtime();
		if(processing){
			return;
		}
		processing = true;
		// State 2 while connected ends the session and uploads the record.
		if (2 == stateBean.state && isConnected()) {
			finishConnect(true, stateBean);
			processing = false;
			return;
		}
		if (isConnected() || !sending) {
			// 再次确认停止命令已发出
			resendIfPending();
		}
		// 更新运动时间、温度等信息
		if (stateBean.state == 1) {
			startTimer(stateBean);
			strength = stateBean.strength;
			updateDeviceTime(stateBean);
			temperature = stateBean.temperature;
		}
		// The packet is passed to the UI thread as message 8 for display.
		Message message = new Message();
		message.what = 8;
		message.obj = stateBean;
		uiHandler.sendMessage(message);
		processing = false;
	}

	@Override
	public void onUploadSuccess(String entityId) {
		// Success goes through the handler; failure below calls the view directly on the calling
		// thread.
		uiHandler.sendEmptyMessage(1);
	}

	@Override
	public void onUploadFailed() {
		view.showToast(R.string.error_data_upload);
		view.closeProgressDialog();
		openRecordDetail();
		view.finish();
	}

	@Override
	public void onTrackReady() {
	}

	@Override
	public void onPointsGained(String pointContent) {

	}

	@Override
	public void onTrackLoaded() {
	}

	/**
	 * Removes the pending delayed start, unbinds only if the service connection completed, then
	 * stops both scan services.
	 */
	public void unbindAndStop() {
		if(uiHandler!=null){
			uiHandler.removeCallbacks(connectRunnable);
		}
		stopped = true;
		if ( context != null) {
			if (bleService != null) {
				context.unbindService(serviceConnection);
			}
			context.stopService(new Intent(context, ProtectBgScanService.class));
			context.stopService(new Intent(context, BTScanService.class));
			bleService = null;
		}
	}

	protected void showTimeTooShort() {
		if (view != null) {
			view.closeProgressDialog();
			view.showToast(R.string.time_too_short);
			view.finish();
		}
	}

	public int getActionType() {
		return actionType;
	}

	public BindInfoBean getBindInfo() {
		return bindInfo;
	}

	public BindInfoBean getBackupBindInfo() {
		return bindInfoBackup;
	}

	public int getStrength() {
		return strength;
	}

	public int getLevel() {
		return currentLevel;
	}

	/**
	 * Corrects a zero or negative index to 1 in the field itself.
	 */
	public int getModeIndex() {
		if (modeIndex <= 0)
			modeIndex = 1;
		return modeIndex;
	}

	/**
	 * Loads modeList once. It returns null above index 6 or past the list's end; for example index
	 * 3 returns element 2.
	 */
	public DeviceModeSelectBean getModeBean() {
		if (modeList == null) {
			ResourceUtils.init(context);
			modeList = ResourceUtils.getModeSelectBeans("0e", "01", 0);
		}

		if (getModeIndex() > 6) {
			return null;
		}
		if (getModeIndex() > modeList.size()) {
			return null;
		}
		return modeList.get(getModeIndex() - 1);
	}

	/**
	 * Clamps 0 to 1 and anything above 7 to 7 before indexing modeNames.
	 */
	public String getModeName() {
		if (modeIndex == 0)
			modeIndex = 1;
		if (modeIndex > 7)
			modeIndex = 7;
		return modeNames[modeIndex - 1];
	}

	/**
	 * Snaps to the planned length when within 5 s: with 60 minutes, 3597 becomes 3600. This
	 * changes sportSeconds itself.
	 */
	public int getPlannedSeconds() {
		if (Math.abs(durationMinutes * 60 - sportSeconds) <= 5) {
			sportSeconds = durationMinutes * 60;
		}
		return sportSeconds;
	}

	/**
	 * Returns the value applyMode seeds from modeCounts and the +/- buttons adjust.
	 */
	public int getRemainingTime() {
		return setTemperature;
	}

	public int getDuration() {
		return durationMinutes;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Assigns deviceController, which sendCommand needs, and restores the saved mode (default 1).
	 * It then schedules a scan for the saved binding and pushes the bindings and status to the
	 * view.
	 */
	public void loadDeviceState() {
		deviceController = BleAdvertiseScanner.getInstance(context);
		savedModeIndex = (Integer) SpUtils.get(context, "cache_data", cacheKey,1);
		bindSavedDevice();
		applyMode();
		view.onBindInfoChanged(bindInfo, bindInfoBackup);
		view.onStatusUpdated(durationMinutes * 60,0,currentLevel,setTemperature);
	}

	/**
	 * Example with the defaults: savedModeIndex 4 gives index 3, so level 2, count 2, power level
	 * 1 and 40 minutes. An index past the last stage is clamped to that stage.
	 */
	public void applyMode() {
		if (modeStages != null && modeStages.length > 0) {
			modeIndex = savedModeIndex;// 缓存一次选中模式
			int index = modeIndex - 1;
			if (index >= modeStages.length)
				index = modeStages.length - 1;
			if (modeStrengths != null && modeStrengths.length > index)
				currentLevel = modeStrengths[index];
			if (modeCounts != null && modeCounts.length > index)
				setTemperature = modeCounts[index];
			if (modeFrequencies != null && modeFrequencies.length > index)
				powerLevel = modeFrequencies[index];
			if(modeDurations != null && modeDurations.length > index)
				durationMinutes = modeDurations[index];
		}
		if (isConnected()) {
			sendCommand(getStartCommand());
		}
		view.updateModeText();
	}

	public void sendRecordData(String path) {
		sportModel.uploadRunFile(path);
	}
}
