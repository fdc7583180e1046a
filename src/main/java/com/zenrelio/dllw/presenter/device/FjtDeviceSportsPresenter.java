/*
 * Drives a workout session on Bluetooth body-part devices. It loads the checked device items,
 * starts a background scan service, reacts to each reported advertisement, and sends control
 * commands back by Bluetooth advertising. onDeviceFound converts scan results, resolveDeviceItem
 * turns each into a state code, and handleDeviceData acts on that code: it starts or ends the
 * session and, on the first usable data, starts a watchdog timer that flags 20 seconds of silence.
 * Strength, mode and power controls all go through sendCommand, which stores the command fields,
 * restarts advertising and stops it again five seconds later. finishSession stops the device and
 * scanning, then startRecord saves and uploads the record, and the upload callbacks lead through
 * uiHandler to the detail screen.
 */
package com.zenrelio.dllw.presenter.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.device.DeviceRecordDetailActivity;
import com.zenrelio.dllw.activities.device.FjtDeviceSportsActivity;
import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.bean.device.FjtDeviceBean;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.model.device.BleAdvertiseScanner;
import com.zenrelio.dllw.model.device.Type02DeviceParser;
import com.zenrelio.dllw.model.outdoorsports.RunUploadModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.service.BTScanService;
import com.zenrelio.dllw.service.ProtectBgScanService;
import com.zenrelio.dllw.utils.CalorieUtil;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.dao.sport.PaoBuDao;

/**
 * Fjt设备运动界面控制器
 */
public class FjtDeviceSportsPresenter extends BasePresenter implements RunUploadModel.UploadCallback,
        BTScanService.ScanListener {
    /**
     * Message codes for uiHandler. The three upload results all end in MSG_JUMP_DETAIL, while the
     * two Bluetooth codes raise the restart dialog or restart scanning.
     */
    private static final int MSG_UPLOAD_SUCCESS = 1;
    private static final int MSG_DATA_UPLOAD_ERROR = 2;
    private static final int MSG_UPLOAD_FAILED = 3;
    private static final int MSG_JUMP_DETAIL = 8;
    private static final int MSG_BT_DISCONNECT_RESTART = 7;
    private static final int MSG_BT_DISCONNECT_SCAN = 9;
    /**
     * Bound scan service, set in onServiceConnected and cleared on disconnect or in stopScanning.
     * Its being non-null tells stopScanning that an unbind is due.
     */
    private BTScanService scanService;
    private BleAdvertiseScanner trainingModel;
    private Type02DeviceParser deviceManager;
    /**
     * Version code taken from the parser in initSession. Any value other than 1 makes startSession
     * and restartSession copy strengthLevel into targetStrength, and makes restartSession send the
     * mode instead of a "01" start.
     */
    private int deviceType = 1;
    /**
     * Selected device items keyed by MAC. Only items put here in initSession count as known in
     * resolveDeviceItem, which updates them in place.
     */
    private Map<String, FjtDeviceBean.FjtDeviceItem> deviceItems;
    private FjtDeviceSportsActivity activity;
    private String startTime;// 开始时间
    private float calorie;// 当前卡路里
    private int durationMinutes;// 持续时间分钟
    /**
     * Shown strength. adjustStrength keeps it within 1 to 20, device reports in pushDeviceStatus
     * can lower it, and finishSession resets it to 20.
     */
    private int strengthLevel = 20;// 强度挡位
    /**
     * These command fields are filled by applyCommandState and sendCommand and passed to buildUuid
     * by sendCurrentCommand. They persist between commands, so a later command still carries the
     * last mode, strength, sub-level and extra value.
     */
    private String commandCode;
    private String lastCommandParam;
    private int commandType;
    private int targetStrength;
    /**
     * Replaced in initSession by the parser's default device id and sent with every advertisement.
     */
    private String deviceUserId = "1230";
    /**
     * Cached duration read from preferences in initSession. A value above zero is what lets
     * restoreCachedRecord offer to continue or save.
     */
    private int savedTime;
    /**
     * elapsedRealtime of the last handled scan result, read by the poll timer to detect 20 seconds
     * without data. It stays zero until the first result.
     */
    private long lastReceiveTime;
    /**
     * While true, onDeviceFound shuts scanning down instead of handling results. It starts true
     * and is cleared by startScanning.
     */
    private boolean stopped = true;
    private Timer reconnectTimer;
    /**
     * Set by startSession, restartSession and the restore dialogs, and cleared by finishSession.
     * It gates the start command in handleDeviceData, setMode, the strength command, finishSession
     * and the Bluetooth receiver.
     */
    private boolean deviceOpened;// 设备是否已开启
    /**
     * Ensures that restoreCachedRecord shows its dialog at most once per presenter.
     */
    private boolean restoreChecked = false;//恢复数据是否进行过了
    /**
     * Set by the poll timer after 20 silent seconds and cleared whenever a known device is heard.
     * showReconnectDialog reads it at once and again ten seconds later.
     */
    private boolean btDisconnected;// 蓝牙断开
    private PaoBuItem currentRecord;
    /**
     * Duration in minutes up to which calorie has already been accumulated. pushDeviceStatus adds
     * calories only for minutes beyond it.
     */
    private int lastTimeCalorie;
    /**
     * Last mode picked through setMode, or -1 until then.
     */
    public int requestedMode = -1;
    /**
     * Activity type stored in the record and used as the suffix of preference keys, giving keys
     * such as device_time_202.
     */
    private int actType = 202;
    private PaoBuDao recordStore;
    private RunUploadModel recordModel;
    /**
     * Wall-clock time of the last Bluetooth-state scan restart. It debounces btStateReceiver by 20
     * seconds and holds off showReconnectDialog for 10 seconds.
     */
    private long lastBtStateTime;
    /**
     * elapsedRealtime at which the user last confirmed the restart dialog.
     * MSG_BT_DISCONNECT_RESTART waits 20 seconds from it.
     */
    private long lastRestartTime;
    private boolean recordStarted;
    private int currentMode;
    private int workMode;
    private int subLevel;
    private int extraParam;
    private int targetRate;//暂时无
    private Timer pollTimer;
    /**
     * Set once, when the first usable device data arrives, so that the restore check, running view
     * and poll timer start only once.
     */
    private boolean timerStarted;

    /**
     * True when only back parts are selected. initSession sets it and toggleBackMode flips it.
     */
    private boolean backMode = false;


    public int getActType() {
        return actType;
    }

    public boolean isBackMode() {
        return backMode;
    }

    public float getCalorie() {
        return calorie;
    }

    public long getLastAdjustTime() {
        return lastAdjustTime;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public Map<String, FjtDeviceBean.FjtDeviceItem> getDeviceItems() {
        return deviceItems;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStrengthLevel() {
        return strengthLevel;
    }

    /**
     * The upload model is created before any record exists; startRecord passes the real record to
     * startUpload.
     */
    public FjtDeviceSportsPresenter(FjtDeviceSportsActivity activity) {
        deviceItems = new HashMap<String, FjtDeviceBean.FjtDeviceItem>();
        this.activity = activity;
        setContext(activity);
        recordModel = new RunUploadModel(currentRecord, this);
    }

    /**
     * 启动记录
     * 1。检查数据是否有效
     * 2.如果有效，保存记录到本地
     * 3.上传记录
     */
    private void startRecord() {
        // check点时间，如果不足以记录，提示“不够一分钟”
        // 清空计时缓存数据
        PreferenceHelper.putValue(context, "cache_data", "device_time_" + actType,
                0);
        // The cached time was already reset just above, so a session under one minute leaves
        // nothing to restore and saves nothing, and no progress dialog appears.
        if (durationMinutes < 1) {
            activity.showToast(context.getString(R.string.time_too_short));
            return;
        }
        recordStore = new PaoBuDao();
        activity.showProgressDialog();
        currentRecord = new PaoBuItem();// 保存几个关键数据
        currentRecord.setStatus(1);
        // Duration is stored in seconds; for example, 12 minutes becomes 720.
        currentRecord.setDuration(durationMinutes * 60);
        currentRecord.setCalorie(calorie);
        currentRecord.setAct_type(actType);
        currentRecord.setEnd_time(DateUtil.currentDateTime());
        // Without a start time, as when neither a session nor a restore set one, start and end
        // become the same moment.
        if (StringUtils.isBlank(startTime)) {
            startTime = currentRecord.getEnd_time();
        }
        currentRecord.setStart_time(startTime);
        // The app user id must be a numeric string here, since Integer.valueOf throws
        // NumberFormatException otherwise.
        currentRecord.setUser_id(Integer.valueOf(App.getUserId()));
        // Saved locally before the upload starts. The upload callbacks post to uiHandler, which
        // ends on the detail screen.
        recordStore.insert(currentRecord);
        recordStarted = true;
        // 上传记录
        recordModel.startUpload(currentRecord);
    }

    private void startScanning() {
        // initSession normally fetched the scanner already; this keeps startScanning usable if it
        // has not.
        if (trainingModel == null) {
            trainingModel = BleAdvertiseScanner.getInstance(context);
        }
        stopped = false;
        // The service is both started and bound, so it runs independently of the binding until
        // stopScanning stops it. Binding delivers the LocalBinder handled in serviceConnection.
        Intent intent = new Intent(context, BTScanService.class);
        intent.putExtra("flag", 2);// 启动方式，和设备连接不同
        intent.putExtra("devId", deviceManager.getDeviceName());
        context.startService(intent);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // 启动一个service保活
        Intent service = new Intent(context, ProtectBgScanService.class);
        // A second service is started alongside, and stopScanning stops both.
        context.startService(service);
    }

    private void stopScanning() {
        stopped = true;
        // Unbinding happens only after onServiceConnected has set scanService.
        if (scanService != null) {
            activity.unbindService(serviceConnection);
            scanService = null;
        }
        // Failures in stopService are swallowed, so the second service is still stopped.
        try {
            Intent bindIntent = new Intent(context, BTScanService.class);
            context.stopService(bindIntent);
        } catch (Exception e) {
        }

        try {
            Intent protectIntent = new Intent(context, ProtectBgScanService.class);
            context.stopService(protectIntent);
        } catch (Exception e) {
        }
    }


    @Override
    public void onTrackReady() {

    }

    @Override
    public void clearContext() {
        // Teardown order: first scanning and the reconnect timer, then advertising, then queued
        // handler work so that no delayed dialog or screen jump runs afterwards, then the
        // receiver, and last the poll timer.
        stopScanning();
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        stopTrainingModel();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        // 取消注册
        if (context != null) {
            // Unregistering throws IllegalArgumentException if the receiver was never registered,
            // as when initSession returned early with no devices, so the error is ignored.
            try {
                context.unregisterReceiver(btStateReceiver);
            } catch (Exception e) {
            }
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        super.clearContext();
    }

    public void sendPowerCommand(int direction) {
        // A positive direction sends "06" and zero or negative sends "07", both with the current
        // mode. Both update lastAdjustTime, which throttles increaseStrengthClick.
        if (direction > 0) {
            sendCommand("06", currentMode, "0000");
        } else {
            sendCommand("07", currentMode, "0000");
        }
        lastAdjustTime = System.currentTimeMillis();
    }

    public void initSession() {
        // Cached duration of an unsaved session; startRecord resets it to 0.
        savedTime = (Integer) PreferenceHelper.getValue(context, "cache_data", "device_time_" +
                actType, 0);
        int act = activity.getIntent().getIntExtra("mode", 0);
        // Maps the mode extra, which must be 0 to 5, to a work mode; for example, extra 1 gives
        // work mode 3.
        int[] modes = new int[]{0, 3, 1, 5, 4, 2};
        workMode = modes[act];// 配置工作模式
        currentMode = workMode;
        activity.setModeText(workMode);
        int duration = activity.getIntent().getIntExtra("duration", 0);
        // The duration extra, in seconds, becomes the strength: 600 gives 10. At 60 or less,
        // strengthLevel stays 20 and targetStrength stays 0.
        if (duration > 60) {
            targetStrength = duration / 60;// 时长转力度，时长（秒）/60转挡位
            strengthLevel = targetStrength;
        }
        trainingModel = BleAdvertiseScanner.getInstance(context);
        deviceManager = Type02DeviceParser.getInstance(context);
        // Only items saved with isChecked true are used. With none, the screen closes before any
        // receiver or scan is started.
        List<FjtDeviceBean.FjtDeviceItem> devices = (List<FjtDeviceBean.FjtDeviceItem>) DataObjectDao.getInstance().listByField("isChecked", "true",
                FjtDeviceBean.FjtDeviceItem.class);
        if (devices.size() == 0) {
            activity.showToast("请选择要锻炼的部位");
            activity.finish();// 如果未选择设备，则返回重新选择设备
            return;
        }
        boolean hasFront = false;
        boolean hasBack = false;
        backMode = false;
        String deviceId = devices.get(0).deviceId;
        boolean idEqual = true;
        // Part codes: below 0 is skipped, above 100 is a back part stored with 100 subtracted (103
        // becomes back part 3), 7 to 100 is skipped, and 0 to 6 is a front part. The subtraction
        // changes the loaded item itself.
        for (int i = 0; i < devices.size(); ++i) {
            if (devices.get(i).part > -1) {//-1未选取
                if (devices.get(i).part > 100) {//后面
                    devices.get(i).part -= 100;
                    devices.get(i).isBack = true;
                    hasBack = true;
                } else if (devices.get(i).part > 6) {//不用考虑
                    continue;
                } else {//1到6是前面
                    devices.get(i).isBack = false;
                    hasFront = true;
                }
                // This mismatch check only runs when the item's deviceId is not blank, and compares it
                // with the first device's id.
                if (idEqual && StringUtils.isNotBlank(devices.get(i).deviceId)) {
                    if (!(devices.get(i).deviceId.equals(deviceId))) {
                        idEqual = false;
                    }
                }
                // A later item with the same MAC replaces an earlier one.
                deviceItems.put(devices.get(i).deviceMac, devices.get(i));
            }
        }
        // backMode becomes true only when every kept part is a back part.
        if (!hasFront && hasBack) {//没有前面只有后面
            backMode = true;
        }
        activity.showDevices(deviceItems);
        if (hasBack && hasFront) {//前后都有的需要显示切换按钮
            activity.setSwitchVisibility(View.VISIBLE);
        } else {
            activity.setSwitchVisibility(View.GONE);
        }
        // The shared device id is passed only when every non-blank id of a kept item matches the
        // first item's id; otherwise "0000" is passed. The first loaded item supplies the label
        // and MAC even if its part was skipped.
        deviceManager.setDeviceInfo(App.getUserId(), devices.get(0).deviceLabel, idEqual ? deviceId : "0000",
                devices.get(0).deviceMac);
        // deviceUserId and deviceType are read only after setDeviceInfo has configured the parser.
        deviceUserId = deviceManager.getDefaultDeviceId();
        deviceType = deviceManager.getVersionCode();
        // After five seconds the restore check runs without the continue option, so a cached
        // session can then only be saved or discarded. If device data arrived first,
        // handleDeviceData has already used the one-time check with that option.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                tryRestoreRecord(false);
            }
        }, 5000);
        registerBtStateReceiver();
        // Scanning starts last, once the items and parser are ready for handleDeviceData.
        startScanning();
    }

    public boolean isDeviceOpened() {
        return deviceOpened;
    }

    @Override
    public void onUploadSuccess(String result) {
        // Upload callbacks only post to uiHandler, so the toasts and screen change run on the
        // handler's looper whichever thread the upload reports from.
        uiHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
    }

    @Override
    public void onUploadFailed() {
        uiHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
    }

    public void restoreState(Bundle state) {
        // Saved values are restored only while no start time is set, so a start time already set
        // by a restore is kept. Missing keys keep the current values.
        if (null != state && StringUtils.isBlank(startTime)) {
            startTime = state.getString("startTime");
            lastTimeCalorie = state.getInt("lastTimeCalorie", lastTimeCalorie);
            calorie = state.getFloat("calorie", calorie);
        }
    }

    public void saveState(Bundle state) {
        if (null != state) {
            state.putString("startTime", startTime);
            state.putInt("lastTimeCalorie", lastTimeCalorie);
            state.putFloat("calorie", calorie);
        }
    }

    public void setCurrentMode(int partType, boolean sendMode) {
        // Mode changes also count as adjustments for the 1.5-second throttle. Unlike setMode, this
        // works while the session is closed, and with sendMode false only the field and label
        // change.
        lastAdjustTime = System.currentTimeMillis();
        currentMode = partType;
        if (sendMode) {// 带模式命令
            sendCommand("03", currentMode, "0000");
        }
        activity.setModeText(currentMode);
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the presenter.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failures wait three seconds and success waits two before MSG_JUMP_DETAIL closes
                // the progress dialog, opens the detail and finishes this screen.
                case MSG_DATA_UPLOAD_ERROR:
                    activity.showToast(context.getString(R.string.error_data_upload));
                    uiHandler.sendEmptyMessageDelayed(MSG_JUMP_DETAIL, 3000);
                    break;
                case MSG_UPLOAD_FAILED:
                    activity.showToast(context.getString(R.string.error_other_server));
                    uiHandler.sendEmptyMessageDelayed(MSG_JUMP_DETAIL, 3000);
                    break;
                case MSG_UPLOAD_SUCCESS:
                    activity.showToast(context.getString(R.string.save_success));
                    uiHandler.sendEmptyMessageDelayed(MSG_JUMP_DETAIL, 2000);
                    break;
                case MSG_JUMP_DETAIL:
                    activity.closeProgressDialog();
                    openRecordDetail();
                    activity.finish();
                    break;
                case MSG_BT_DISCONNECT_RESTART://设备状态异常提示
                    // Skipped while another dialog is open or within 20 seconds of the user last
                    // confirming it, so repeated state -1 reports do not stack dialogs.
                    if (!activity.isShowMessageDialog() && SystemClock.elapsedRealtime() - lastRestartTime > 20000) {
                        activity.showMessageDialog("设备状态无法控制，请重启设备由APP开启！", "", context.getString(R.string.button_sure),
                                new AbsDialogClickListener() {
                                    @Override
                                    public void doRight() {
                                        activity.closeMessageDialog();
                                        lastRestartTime = SystemClock.elapsedRealtime();
                                    }
                                });
                    }
                    break;
                case MSG_BT_DISCONNECT_SCAN://重启扫描
                    // Scanning is stopped first so the service is started and bound anew.
                    stopScanning();
                    startScanning();
                    break;
                default:
                    break;
            }
        }
    };

    private long lastAdjustTime;

    @Override
    public void onScanComplete() {
    }

    public void showReconnectDialog() {
        // Acts only while disconnected and more than ten seconds after the last Bluetooth-state
        // scan restart.
        if (btDisconnected && Math.abs(System.currentTimeMillis() - lastBtStateTime) > 10000) {
            activity.closeMessageDialog();
            activity.showMessageDialog(context.getString(R.string.tip_bt_disconnect_reconnect), null, null, null);//重连提示
            // The notice closes after nine seconds, one second before the check below.
            uiHandler.postDelayed(new Runnable() {//自动关闭
                @Override
                public void run() {
                    activity.closeMessageDialog();
                }
            }, 9000);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {//延期判断重连是否成功
                    // If still disconnected after ten seconds, the user can retry, which turns
                    // Bluetooth off, or exit, with a save prompt when at least one minute was
                    // counted.
                    if (btDisconnected) {
                        activity.showMessageDialog(context.getString(R.string.tip_bt_disconnect_restart), context.getString
                                (R.string.re_connect), context.getString(R.string.exit_group), new DialogClickListener() {
                            @Override
                            public void doRight() {
                                activity.closeMessageDialog();
                                if (durationMinutes > 0) {
                                    activity.showMessageDialog(context.getString(R.string.tip_save),
                                            context.getString(R.string.label_yes), context.getString(R.string.label_no),
                                            new AbsDialogClickListener() {
                                                @Override
                                                public void doLeft() {
                                                    // Saving goes through finishSession, which records
                                                    // only if deviceOpened is still true.
                                                    finishSession();
                                                    activity.closeMessageDialog();
                                                }

                                                @Override
                                                public void doRight() {
                                                    activity.closeMessageDialog();
                                                    activity.finish();
                                                }
                                            });
                                } else {
                                    activity.finish();
                                }
                            }

                            @Override
                            public void doLeft() {
                                activity.closeMessageDialog();
                                // If Bluetooth later reports on, btStateReceiver restarts scanning
                                // while the session is open and its 20-second gap has passed.
                                trainingModel.disableBluetooth();// 关闭蓝牙
                            }


                            @Override
                            public void doMiddle() {
                            }
                        });
                    }
                }
            }, 10000);
        }
    }

    private void cancelReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * 注册蓝牙状态变化的广播监听
     */
    private void registerBtStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The registerReceiver overload that takes this flag exists from API 33; earlier versions
        // use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(btStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(btStateReceiver, intentFilter);
        }
    }

    /**
     * 监听蓝牙状态，蓝牙打开时重新启动扫描
     */
    BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only STATE_ON is acted on; the default 0 for a missing extra is not that state.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (BluetoothAdapter.STATE_ON == blueState) {
                if (isDeviceOpened()) {//开启了设备，蓝牙变化的时候，进行判断
                    // Repeats within 20 seconds are ignored. Scanning stops now and restarts 1.5
                    // seconds later, with stopped cleared first so onDeviceFound handles results
                    // again.
                    if (Math.abs(System.currentTimeMillis() - lastBtStateTime) > 20000) {
                        lastBtStateTime = System.currentTimeMillis();
                        stopScanning();
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopped = false;
                                startScanning();
                            }
                        }, 1500);
                    }
                }
            }
        }
    };

    private void scheduleStartMessage() {
        // Routed through uiHandler, so the scan restart runs on the handler's thread.
        uiHandler.sendEmptyMessage(MSG_BT_DISCONNECT_SCAN);
    }

    /**
     * 打开记录详情
     */
    private void openRecordDetail() {
        // Runs only after startRecord has built a record; otherwise the screen just finishes.
        if (currentRecord != null) {
            Intent intent = new Intent(context, DeviceRecordDetailActivity.class);
            intent.putExtra("actionType", currentRecord.getAct_type());
            intent.putExtra("startTime", currentRecord.getStart_time());
            intent.putExtra("calorie", currentRecord.getCalorie());
            intent.putExtra("duration", currentRecord.getDuration());
            intent.putExtra("record", 1);
            activity.startActivity(intent);
        }
    }

    public void sendCommand(String type, int param, String param2) {
        // The command code is the type followed by the parameter as formatted by
        // NumberUtils.intToString; for example, type "04" with strength 12 gives "04" plus the
        // formatted 12.
        commandCode = type + NumberUtils.intToString(param);
        lastCommandParam = param2;
        // The fields are updated before building, so the advertisement carries the new mode or
        // strength.
        applyCommandState(type, param);
        // Any running advertisement is stopped, so only the latest command is broadcast.
        stopTrainingModel();
        sendCurrentCommand();
        // Removing the pending timeout first gives each command a full five seconds, so a quick
        // later command is not cut short by an earlier timeout.
        uiHandler.removeCallbacks(timeoutTask);
        uiHandler.postDelayed(timeoutTask, 5000);
    }

    public void applyStrengthView(int progress, String param, TextView strengthValue, int direction) {
        // The label shows the given progress directly; strengthLevel is not changed here.
        strengthValue.setText(progress + "");
        if (direction > 0) {
            sendCommand("06", currentMode, param);
        } else {
            sendCommand("07", currentMode, param);
        }
        lastAdjustTime = System.currentTimeMillis();
    }

    /**
     * Ends each command broadcast five seconds after the latest sendCommand.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // 停止广播
            stopTrainingModel();
        }
    };

    private void stopTrainingModel() {
        try {
            // Exceptions from stopping are ignored, so teardown and the next command go on.
            if (trainingModel != null) {
                trainingModel.stopAdvertising();
            }
        } catch (Exception e) {
        }
    }

    private boolean sendCurrentCommand() {
        // Returns whether advertising began, which sendCommand ignores. It needs trainingModel and
        // deviceManager, so initSession must have run first.
        return trainingModel.startAdvertising(deviceManager.buildUuid(commandCode, lastCommandParam, commandType,
                workMode, subLevel, targetStrength, targetRate, extraParam), deviceUserId, deviceType);
    }

    public void applyCommandState(String type, int param) {
        // Types "01", "03", "04", "05" and "0c" set commandType 1, and the last four also store
        // param as mode, target strength, extra value or sub-level. "02" and "06" to "09" map to
        // their own number, and "0b" maps to 5. Any other type leaves all fields unchanged.
        switch (type) {
            case "01":
                commandType = 1;
                break;
            case "02":
                commandType = 2;
                break;
            case "03":
                workMode = param;
                commandType = 1;
                break;
            case "04":
                targetStrength = param;
                commandType = 1;
                break;
            case "05":
                extraParam = param;
                commandType = 1;
                break;
            case "06":
                commandType = 6;
                break;
            case "07":
                commandType = 7;
                break;
            case "08":
                commandType = 8;
                break;
            case "09":
                commandType = 9;
                break;
            case "0b":
                commandType = 5;
                break;
            case "0c":
                subLevel = param;
                commandType = 1;
                break;
        }
    }


    /**
     * 处理扫描到的设备数据，更新设备状态并启动断线检测
     */
    private void handleDeviceData(FjtDeviceBean.FjtDeviceItem deviceInfo) {
        // Bound items and results without parsed info are ignored and do not refresh
        // lastReceiveTime.
        if (deviceInfo == null || deviceInfo.deviceInfo == null || deviceInfo.deviceInfo.isBind)
            return;
        // Refreshed for every other result, including devices not in deviceItems, so any such
        // advertisement keeps the 20-second watchdog quiet.
        lastReceiveTime = SystemClock.elapsedRealtime();
        FjtDeviceBean.FjtDeviceItem deviceData = resolveDeviceItem(deviceInfo);
        //数据用于交互，界面上的显示或者取消显示也在这里进行
        pushDeviceStatus(deviceData);
        // States 1 (unchanged), -1 (another user's id) and -2 (unknown MAC) return here. State 0
        // sends a start while the session is open and 3 ends the session; 0, 2 and 3 then go on to
        // the one-time startup below.
        switch (deviceData.drviceState) {
            case 1: {
                return;
            }
            case 0: {
                if (deviceOpened) {
                    sendCommand("01", 1, "0000");
                }
                break;
            }
            case 3: {
                if (deviceOpened) {
                    finishSession();//设备已停止，直接结束运动
                }
                break;
            }
            case -1:
                uiHandler.sendEmptyMessage(MSG_BT_DISCONNECT_RESTART);
                return;
            case -2://连接中
                return;
        }
        // The first usable data triggers the restore check with the continue option, shows the
        // running view, enables the controls and starts the watchdog.
        if (!timerStarted) {
            tryRestoreRecord(true);//检查是否有未保存的记录
            activity.showRunning(strengthLevel, calorie);
            timerStarted = true;
            activity.runOnUiThread(new Runnable() {//初始化数据刷新出来后，可以设置
                @Override
                public void run() {
                    activity.enableControls();
                }
            });
            pollTimer = new Timer();
            // Runs on the Timer thread, so view changes and btDisconnected go through
            // runOnUiThread. It keeps running until clearContext cancels it.
            pollTimer.schedule(new TimerTask() {//比较最后接收时间和当前时间，间隔大于20秒表示没信号
                @Override
                public void run() {
                    // The first check comes after 30 seconds, then one every 2 seconds. For
                    // example, if the last result was 25 seconds ago the disconnect view shows,
                    // and a newer result hides it on the following tick.
                    if (lastReceiveTime > 0 && (SystemClock.elapsedRealtime() - lastReceiveTime > 1000 * 20)) {//20秒无信号显示断开
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btDisconnected = true;
                                activity.showDisconnect();
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.hideDisconnect();
                            }
                        });
                    }
                }
            }, 30000, 1000 * 2);//30秒后进行2秒一次的检查
        }
    }

    /**
     * 新获取到的设备信息，与全局设备数据做比较，同时对信息做解析
     */
    private FjtDeviceBean.FjtDeviceItem resolveDeviceItem(FjtDeviceBean.FjtDeviceItem deviceInfo) {
        // Looked up by MAC. A result for a MAC not selected in initSession gets a fresh item in
        // the connecting state -2, which has no info and leaves the stored items untouched.
        FjtDeviceBean.FjtDeviceItem deviceData = deviceItems.get(deviceInfo.deviceMac);
        if (deviceData != null) {//数据存在时才操作
            btDisconnected = false;
            // A sleepState equal to the stored one means no change: state 1 is set and the stored
            // info is not replaced.
            if (deviceData.deviceInfo != null && deviceData.deviceInfo.sleepState == deviceInfo
                    .deviceInfo.sleepState) {
                deviceData.drviceState = 1;
                deviceData.isPower = true;
                deviceData.retryCount = 0;
                return deviceData;
            }
            // Mode 4, or mode 1 with a user id starting "fff", gives state 0. Mode 1 with the
            // parser's default id gives 2 and marks the item openable; any other id gives -1 with
            // retryCount 99. Mode 2 gives 3, and other modes keep the previous state.
            switch (deviceInfo.deviceInfo.mode) {
                case 4:
                    deviceData.drviceState = 0;
                    deviceData.retryCount = 0;
                    deviceData.isPower = false;
                    break;
                case 1:
                    if (deviceInfo.deviceInfo.userId.startsWith("fff")) {
                        deviceData.drviceState = 0;
                        deviceData.retryCount = 0;
                        deviceData.isPower = false;
                    } else {
                        if (deviceInfo.deviceInfo.userId.equals(deviceManager.getDefaultDeviceId())) {
                            deviceData.drviceState = 2;
                            deviceData.isPower = true;
                            deviceData.retryCount = 0;
                            deviceData.isOpened = true;//设置可开启
                        } else {
                            deviceData.drviceState = -1;
                            deviceData.retryCount = 99;
                            deviceData.isPower = false;
                        }
                    }
                    break;
                case 2:
                    deviceData.drviceState = 3;
                    deviceData.retryCount = 0;
                    deviceData.isPower = false;
                    break;
            }
            // The info is replaced only after the state is decided, so the next result is compared
            // against this one.
            deviceData.deviceInfo = deviceInfo.deviceInfo;//更新设备信息
            deviceItems.put(deviceInfo.deviceMac, deviceData);
        } else {
            deviceData = new FjtDeviceBean.FjtDeviceItem();
            deviceData.drviceState = -2;//此处为连接中
        }
        return deviceData;
    }


    /**
     * 在界面线程刷新设备数据和统计信息
     *
     * @param deviceData 设备对象，数据保存在对象以内
     */
    private void pushDeviceStatus(FjtDeviceBean.FjtDeviceItem deviceData) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Items without info and items in state 0 leave the figures unchanged.
                if (deviceData.deviceInfo != null) {
                    if (deviceData.drviceState == 0) return;
                    int level = deviceData.deviceInfo.level;
                    int bat = deviceData.deviceInfo.battery;
                    int calories = deviceData.deviceInfo.calories;
                    int remainTime = deviceData.deviceInfo.distance;
                    // A value of 255 counts as 0 for each of these three fields.
                    if (level == 255) level = 0;//防止出现255的错误数据
                    if (calories == 255) calories = 0;//防止出现255的错误数据
                    if (remainTime == 255) remainTime = 0;//防止出现255的错误数据
                    // The value from the calories field serves as strength. It lowers
                    // strengthLevel, or replaces it when strengthLevel is 0, so reports can only
                    // decrease strength; for example, 20 with a report of 8 becomes 8.
                    if ((calories < strengthLevel) || strengthLevel == 0) {
                        strengthLevel = calories;
                    }
                    // Duration takes the distance field value and never decreases; for example, 5
                    // stays 5 on a report of 4.
                    if (durationMinutes == 0 || durationMinutes < remainTime) {
                        durationMinutes = remainTime;
                    }
                    // Calories are added only for new minutes. With lastTimeCalorie 3 and duration
                    // 5, 120 seconds and the highest device level are passed to calcMetCalorie,
                    // and then lastTimeCalorie becomes 5.
                    if (lastTimeCalorie < durationMinutes) {
                        calorie += CalorieUtil.calcMetCalorie((durationMinutes - lastTimeCalorie) * 60, findMaxDeviceLevel(),
                                3,
                                12.5f);
                        lastTimeCalorie = durationMinutes;
                    }
                    activity.updateStats(strengthLevel, calorie, bat, deviceData, level);

                }
            }
        });
    }

    private int findMaxDeviceLevel() {
        // Starts at 1, so the result is at least 1: levels 2 and 5 give 5, and all zeros give 1.
        int maxLevel = 1;
        if (deviceItems != null) {
            for (FjtDeviceBean.FjtDeviceItem item : deviceItems.values()) {
                if (item.deviceInfo != null) {
                    if (item.deviceInfo.level > maxLevel) {
                        maxLevel = item.deviceInfo.level;
                    }
                }
            }
        }
        return maxLevel;
    }

    private void startSession() {
        // Resumes without resetting counters, keeping the restored duration, start time and
        // calorie. Scanning restarts through scheduleStartMessage.
        deviceOpened = true;
        // 重设设备状态
        activity.resetDevices(deviceItems);

        if (deviceType != 1) {
            targetStrength = strengthLevel;
        }
        scheduleStartMessage();
        activity.showRunning(strengthLevel, calorie);
    }

    public void restartSession() {
        deviceOpened = true;
        // 重设设备状态
        activity.resetDevices(deviceItems);
        // Unlike startSession, this starts fresh: the counters are cleared and the start time is
        // set to now.
        durationMinutes = 0;
        lastTimeCalorie = 0;
        calorie = 0;
        // Version 1 devices get the "01" start. Others first get strengthLevel copied into
        // targetStrength and then the mode sent.
        if (deviceType != 1) {
            targetStrength = strengthLevel;
            setCurrentMode(currentMode, true);
        } else {
            sendCommand("01", 1, "0000");
        }
        // Both this direct start and the stop-and-start from scheduleStartMessage run; the handler
        // message runs afterwards.
        startScanning();
        scheduleStartMessage();
        startTime = DateUtil.currentDateTime();
        activity.showRunning(strengthLevel, calorie);
        uiHandler.postDelayed(new Runnable() {
            public void run() {// 重新发送当前模式
                setCurrentMode(currentMode, true);
            }
        }, 1000);
    }

    public void finishSession() {
        // Only an open session is ended, so repeat calls, such as several devices reporting state
        // 3, do nothing.
        if (deviceOpened) {
            cancelReconnectTimer();
            deviceOpened = false;
            strengthLevel = 20;
            activity.showStopped();
            // The stop command is sent before scanning stops, and its advertisement still ends
            // through the five-second timeout.
            sendCommand("02", 1, "0000");// 停止运动
            stopped = true;
            stopScanning();
            // 重设设备状态
            for (FjtDeviceBean.FjtDeviceItem item : deviceItems.values()) {
                activity.updatePartView(item, 0, 0, false);
            }
            // The record is saved last, after the views are reset.
            startRecord();
        }
    }

    public void adjustStrength(TextView strengthValue, int direction) {
        lastAdjustTime = System.currentTimeMillis();
        // Moves strength one step, clamped to 1 through 20. The label changes even while the
        // session is closed, but the "04" command is sent only when it is open.
        if (direction < 0) {
            strengthLevel--;
            if (strengthLevel < 1) {
                strengthLevel = 1;
            }
        } else {
            strengthLevel++;
            if (strengthLevel > 20) {
                strengthLevel = 20;
            }
        }
        strengthValue.setText(strengthLevel + "");
        if (isDeviceOpened())
            sendCommand("04", strengthLevel, "0000");
    }

    public boolean tryRestoreRecord(boolean showMessageDialog) {
        return restoreCachedRecord(showMessageDialog,false);
    }

    public boolean restoreCachedRecord(boolean showMessageDialog, boolean restart) {
        // Runs only when a duration was cached and no check has run yet. It returns true when a
        // dialog was shown.
        if (savedTime > 0 && !restoreChecked) {
            restoreChecked = true;
            String cachedData = (String) PreferenceHelper.getValue(context, "cache_data",
                    "device_data_" + actType, "");
            // The cached value holds a date-time that DateUtil.parseDateTime reads, then a comma
            // and a calorie number.
            String[] items = cachedData.split(",");
            // 如果时间在一小时以内，提示继续运动
            Calendar now = Calendar.getInstance();
            Calendar recordTime = Calendar.getInstance();
            recordTime.setTime(DateUtil.parseDateTime(items[0]));
            // Within one hour of the cached time, and only if asked for, the user may continue;
            // otherwise only save or discard is offered.
            recordTime.add(Calendar.HOUR_OF_DAY, 1);// 增加1小时
            activity.closeMessageDialog();
            if (recordTime.getTime().after(now.getTime()) && showMessageDialog) {// 小于1小时
                activity.showMessageDialog(context.getString(R.string.tip_bt_disconnect_continue), "继续使用", "保存记录",
                        new DialogClickListener() {
                            @Override
                            public void doLeft() {// 继续使用
                                // Continuing loads the cached duration, start time and calorie
                                // when the value has a comma after position 0, then resumes
                                // without resetting.
                                if (!deviceOpened) {
                                    if (StringUtils.isNotBlank(cachedData) && cachedData.indexOf(",") > 0) {
                                        durationMinutes = savedTime;
                                        startTime = items[0];
                                        calorie = NumberUtils.parseFloat(items[1], 0);
                                    }
                                    startSession();
                                }
                                activity.closeMessageDialog();
                            }

                            @Override
                            public void doRight() {
                                // deviceOpened is set first so finishSession proceeds and saves
                                // the cached figures. Without a comma, nothing is saved and the
                                // dialog just closes.
                                deviceOpened = true;
                                if (StringUtils.isNotBlank(cachedData) && cachedData.indexOf(",") > 0) {
                                    durationMinutes = savedTime;
                                    startTime = items[0];
                                    calorie = NumberUtils.parseFloat(items[1], 0);
                                    finishSession();
                                }
                                activity.closeMessageDialog();
                            }

                            @Override
                            public void doMiddle() {
                            }
                        });
            } else {
                activity.showMessageDialog(context.getString(R.string.tip_bt_disconnect_save),
                        context.getString(R.string.yes), context.getString(R.string.no),
                        new DialogClickListener() {
                            @Override
                            public void doLeft() {
                                deviceOpened = true;
                                if (StringUtils.isNotBlank(cachedData) && cachedData.indexOf(",") > 0) {
                                    durationMinutes = savedTime;
                                    startTime = items[0];
                                    calorie = NumberUtils.parseFloat(items[1], 0);
                                    finishSession();
                                }
                                activity.closeMessageDialog();
                            }

                            @Override
                            public void doRight() {
                                if (activity != null && context != null) {
                                    activity.closeMessageDialog();
                                    // 清缓存数据
                                    PreferenceHelper.putValue(context, "cache_data", "device_time_" + actType, 0);
                                    if (restart) {
                                        restartSession();
                                    }
                                }
                            }

                            @Override
                            public void doMiddle() {
                            }
                        });
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Once bound, the service gets this presenter as its listener, so scan results reach
     * onDeviceFound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BTScanService.LocalBinder binder = (BTScanService.LocalBinder) service;
            scanService = binder.getService();
            scanService.setListener(FjtDeviceSportsPresenter.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            scanService = null;
        }
    };

    @Override
    public void onTrackLoaded() {
    }

    @Override
    public void onPointsGained(String points) {
    }

    @Override
    public void onBuyUrl(String url) {
    }

    public void setMode(int v) {
        // Mode changes from here need an open session. The mode is stored as both current and
        // requested and sent with "03".
        if (!deviceOpened) {
            activity.showToast("设备未开启");
            return;
        }
        currentMode = v;
        requestedMode = v;
        sendCommand("03", v, "0000");
    }

    public void increaseStrengthClick(TextView strengthValue) {
        // Increases are refused within 1.5 seconds of any adjustment, including mode and power
        // changes; for example, a click 1 second after the last one shows the wait message.
        if (System.currentTimeMillis() - lastAdjustTime > 1500) {
            adjustStrength(strengthValue, 1);
        } else {
            activity.showToast("正在调整时间，请稍后");
        }
    }

    public boolean toggleBackMode() {
        backMode = !backMode;
        return backMode;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void onDeviceFound(BluetoothDeviceC deviceC) {
        // Results arriving after scanning was marked stopped shut the service down again instead
        // of being handled.
        if (stopped) {
            stopScanning();
        } else {
            FjtDeviceBean.FjtDeviceItem deviceInfo = deviceManager.toFjtDeviceItemByMode(deviceC);
            handleDeviceData(deviceInfo);
        }
    }
}
