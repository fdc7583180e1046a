/*
 * Drives an EMS belt session from Bluetooth advertisements. onDeviceFound keeps only packets from
 * the bound MAC, starts or ends a session from the device's mode field, tracks minutes, adds up
 * calories, and hands each packet to uiHandler2, which updates the EmsBeltActivity view. User
 * changes to mode, level and strength set commandCode and commandType, and getStartCommand turns
 * them into a command through Type02DeviceParser. A watchdog timer and a Bluetooth-state receiver
 * notice lost links and restart scanning. A finished session is stored as a PaoBuItem and
 * uploaded, and a cached start time and minute count let an interrupted session be saved later.
 */
package com.zenrelio.dllw.presenter.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.device.DeviceRecordDetailActivity;
import com.zenrelio.dllw.activities.device.EmsBeltActivity;
import com.zenrelio.dllw.bean.device.BindInfoBean;
import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.bean.device.DeviceModeSelectBean;
import com.zenrelio.dllw.bean.device.FjtDeviceBean;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.model.device.Type02DeviceParser;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.ResourceUtils;
import com.zenrelio.dllw.utils.RunStatsUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.dao.sport.PaoBuDao;

/**
 * EMS腰带presenter
 */

public class EmsBeltPresenter extends DeviceConnectPresenter {
    public final int MAX_LEVEL = 15;
    public final int MAX_STRENGTH = 20;
    private PaoBuItem paoBuItem;
    private Timer watchdogTimer;
    /**
     * Local strength value, sent as the "04" command argument by setDuration; increaseStrength and
     * decreaseStrength keep it between 1 and 20, but setDuration and setDurationSetting do not
     * check it.
     */
    private int strength2 = 10;
    private int level = 1;

    private String startTime2;
    private float calorie2;
    private int mode = 1;
    private int modeIndex2;
    private int level2;
    private int heartRate;
    private int savedTime;
    /**
     * commandCode and commandType are the pending command that getStartCommand encodes; every
     * action rewrites both before calling sendCommand, so a later resend repeats the most recent
     * one.
     */
    private String commandCode = "0101";
    private int commandType = 1;
    private boolean dataChecked;
    private List<DeviceModeSelectBean> modeList2;
    /**
     * 模式序号到设备模式值的对应关系
     */
    private int[] modeToPad = new int[]{0, 3, 1, 5, 4, 2};

    private boolean timeOverShown;
    /**
     * Time of the last handled Bluetooth-on broadcast; the receiver uses it to act at most once
     * per 20 s, and checkDisconnectDialog waits until 10 s have passed since it.
     */
    private long lastBroadcastTime;
    /**
     * Time of the last advertisement from the bound belt; the watchdog started in startSession
     * compares it against a 20 s limit.
     */
    private long lastTime;
    /**
     * Set by the watchdog when packets stop arriving, and cleared by the first live packet handled
     * in message 8 or checked by checkDisconnectDialog.
     */
    private boolean reconnecting;
    private int unusedLevel;
    private int reservedValue;
    private int defaultLevel = 19;
    private int strengthSetting = 20;
    private int elapsedMinutes;
    private int previousMinutes;
    private int savedLevel;
    private String unusedText;
    private int extraValue1;
    private int extraValue2;

    /**
     * When the adapter turns on, scanning is torn down and restarted 1.5 s later; stopped is
     * cleared first so onDeviceFound accepts packets again.
     */
    BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (BluetoothAdapter.STATE_ON == state) {
                // Math.abs also accepts a clock set backwards. Example: a broadcast at t=0 is
                // handled, one at t=15 s is ignored, and one at t=25 s is handled.
                if (Math.abs(System.currentTimeMillis() - lastBroadcastTime) > 20000) {
                    lastBroadcastTime = System.currentTimeMillis();
                    unbindAndStop();
                    uiHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopped = false;
                            // 开始搜索服务
                            startScanService();
                        }
                    }, 1500);
                }
            }
        }
    };

    public EmsBeltPresenter(EmsBeltActivity activity) {
        view = activity;
        context = activity;
    }

    /**
     * Registered from loadDeviceState and unregistered in clearContext; from API 33 a receiver
     * must be given an export flag.
     */
    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13 (TIRAMISU) 需要指定导出标志
            context.registerReceiver(btStateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            // 对于旧版本，使用 registerReceiver 的原有形式
            context.registerReceiver(btStateReceiver, filter);
        }
    }

    private FjtDeviceBean.FjtDeviceItem currentDevice;

    /**
     * Runs on every "running" packet, but the connected check lets only the first one start the
     * watchdog, send the start command and record the start time.
     */
    private void startSession(FjtDeviceBean.FjtDeviceItem device) {
        if (connected) {
            return;
        }
        this.currentDevice = device;
        watchdogTimer = new Timer();
        watchdogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer first fires 10 s after start and then every 10 s. Example: if the last
                // packet came at t=5 s, the check at t=20 s finds 15 s and does nothing, and the
                // check at t=30 s finds 25 s and sends message 10.
                if (System.currentTimeMillis() - lastTime >= 20000) {
                    reconnecting = true;
                    // 蓝牙断开
                    uiHandler2.sendEmptyMessage(10);
                }
            }
        }, 10 * 1000L, 10 * 1000L);
        commandType = 1;
        // Start command argument: "01" followed by the hex form of the current level (1 to 15).
        commandCode = "01" + JsonUtils.toHex(level);
        // savedTime is non-zero when loadDeviceState found cached session minutes; in that case
        // the start command is not sent again.
        if (savedTime == 0) {
            sendCommand(getStartCommand());
        }
        connected = true;
        startTime2 = DateUtils.getCurrentTime();
        // The view callback goes through uiHandler2 so it runs on that handler's looper and not on
        // the scan callback's thread.
        uiHandler2.post(new Runnable() {
            @Override
            public void run() {
                view.onRunningStateChanged(true, 0);
            }
        });
    }

    /**
     * The stop command ("0200") is sent whenever a binding exists, and the watchdog is always cancelled. Unbinding and
     * saving happen only if a session was connected, so a second call does not save twice.
     */
    private void stopSession(boolean save) {
        commandType = 2;
        commandCode = "0200";
        if (bindInfo != null) {
            sendCommand(getStartCommand());
        }
        cancelTimer();
        if (connected) {
            connected = false;
            sending = false;
            stopped = true;
            unbindAndStop();
            if (save) {
                startPaoBuRecord();
            }
        }
    }

    @Override
    public void startPaoBuRecord() {
        // The cached minutes are cleared before the length check, so even a session that is too
        // short is not offered for restore again.
        SpUtils.put(context, "cache_data", "device_time_" + actionType, 0);
        if (elapsedMinutes < 1) {
            view.closeProgressDialog();
            view.showToast(R.string.time_too_short);
            view.finish();
            return;
        }
        PaoBuDao paoBuDao = new PaoBuDao();
        view.showProgressDialog();
        paoBuItem = new PaoBuItem();
        paoBuItem.setStatus(1);
        // Converts the minute count to seconds in place, so getDurationMinutes returns seconds
        // after a save.
        elapsedMinutes *= 60;
        // Snaps to the planned length strength2*60. Example: strength2 20 and 20 recorded minutes
        // give 1200 s both ways, so 1200 is kept.
        if (Math.abs(strength2 * 60 - elapsedMinutes) <= 5)
            elapsedMinutes = strength2 * 60;
        paoBuItem.setDuration(elapsedMinutes);
        paoBuItem.setCalorie(calorie2);
        // 219 matches the actionType set in initData, which also keys the cached time and data
        // entries.
        paoBuItem.setAct_type(219);
        // A session restored or ended without a start time is given the current time as its start.
        if (StringDateUtils.isBlank(startTime2)) {
            startTime2 = DateUtils.getCurrentTime();
        }
        paoBuItem.setStart_time(startTime2);
        paoBuItem.setUser_id(JsonUtils.getUserId(App.getInstance()));
        paoBuItem.setEnd_time(DateUtils.getCurrentTime());
        paoBuDao.insert(paoBuItem);
        sportModel.startUpload(paoBuItem);
    }

    /**
     * Posted with a 1 s delay by bindDevice, which gives deviceModel time to take the new device
     * info before scanning starts.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            startScanService();
        }
    };

    /**
     * Passes a fixed record string to the parent's sendRecordData; loadDeviceState calls it once
     * during setup.
     */
    public void sendServiceCommand() {
        super.sendRecordData("68820002-1");
    }

    /**
     * Runs at most once per presenter (dataChecked) and only when cached minutes exist. The cached
     * data is "start,calorie". A start less than an hour old, when a dialog is asked for, gives a
     * continue-or-save choice; otherwise the user is asked whether to save. Returns true when a
     * dialog was shown.
     */
    public boolean restoreCachedSession(boolean showDialog) {
        if (savedTime > 0 && !dataChecked) {
            dataChecked = true;
            String cacheValue = (String) SpUtils.get(context, "cache_data", "device_data_" + actionType, "");
            String[] parts = cacheValue.split(",");
            Calendar now = Calendar.getInstance();
            Calendar threshold = Calendar.getInstance();
            threshold.setTime(DateUtils.parseDateAuto(parts[0]));
            // Example: a cached start of 10:00 gives a threshold of 11:00; at 10:40 the continue
            // dialog is shown, and at 11:05 the save prompt is shown.
            threshold.add(Calendar.HOUR_OF_DAY, 1);
            view.closeMessageDialog();
            if (threshold.getTime().after(now.getTime()) && showDialog) {
                view.showMessageDialog(context.getString(R.string.tip_bt_disconnect_continue), "继续使用", "保存记录", new DialogClickListener() {
                    @Override
                    public void doLeft() {
                        view.closeMessageDialog();
                    }

                    @Override
                    public void doRight() {
                        // Forced true so that stopSession passes its connected check and saves the
                        // record.
                        connected = true;
                        if (StringDateUtils.isNotBlank(cacheValue) && cacheValue.indexOf(",") > 0) {
                            // The cached minutes become elapsedMinutes, which startPaoBuRecord
                            // then turns into seconds.
                            elapsedMinutes = savedTime;
                            startTime2 = parts[0];
                            calorie2 = JsonUtils.parseFloat(parts[1], 0.0f);
                            stopSession(true);
                        }
                        view.closeMessageDialog();
                    }

                    @Override
                    public void doMiddle() {

                    }
                });
            } else {
                view.showMessageDialog(context.getString(R.string.tip_bt_disconnect_save), context.getString(R.string.yes), context.getString(R.string.no), new DialogClickListener() {
                    @Override
                    public void doLeft() {
                        // Same save path as the "save record" button above: restore the cached
                        // values, then stopSession(true).
                        connected = true;
                        if (StringDateUtils.isNotBlank(cacheValue) && cacheValue.indexOf(",") > 0) {
                            elapsedMinutes = savedTime;
                            startTime2 = parts[0];
                            calorie2 = JsonUtils.parseFloat(parts[1], 0.0f);
                            stopSession(true);
                        }
                        view.closeMessageDialog();
                    }

                    @Override
                    public void doRight() {
                        // Declining clears the cached minutes so the prompt does not return, then
                        // resends whatever command is pending.
                        SpUtils.put(context, "cache_data", "device_time_" + actionType, 0);
                        if (bindInfo != null) {
                            sendCommand(getStartCommand());
                        }
                        view.closeMessageDialog();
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

    public float getCalorieAmount() {
        return calorie2;
    }

    /**
     * Sends the "0200" stop at once and sets pending, so onDeviceFound keeps resending it while
     * connected; after 3 s stopSession sends it again and, when start is true, saves the record.
     */
    @Override
    public void reconnectDevice(boolean start) {
        view.showProgressDialog();
        commandType = 2;
        commandCode = "0200";
        sendCommand(getStartCommand());
        sending = false;
        pending = true;
        uiHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSession(start);
            }
        }, 3000);
    }

    public String getDeviceName() {
        return lastMessage;
    }

    /**
     * 绑定蓝牙设备
     */
    @Override
    public void bindDevice(BindInfoBean bind) {
        // A null binding is ignored, so reconnectOrBind and bindSavedDevice cannot clear an
        // existing binding through this method.
        if (bind == null) return;
        if (bindInfo == null) {
            initBindState();
        }
        bindInfo = bind;
        // The bound MAC (bindValue) given here is also the filter in onDeviceFound and the target
        // in getStartCommand.
        deviceModel.setDeviceInfo(App.getUserId(), bind.deviceLabel, bind.deviceId, bind.bindValue);
        // 延时1s再开始搜索服务
        uiHandler2.postDelayed(refreshTask, 1000);
    }

    /**
     * Codes 1, 2 and 3 are the save outcomes: each one closes the progress dialog, opens the
     * record detail and finishes the screen. Code 8 carries a live packet, code 10 comes from the
     * watchdog and code 7 shows a device-error dialog.
     */
    private Handler uiHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 保存成功
                    view.closeProgressDialog();
                    view.showToast(R.string.save_success);
                    openRecordDetail();
                    view.finish();
                    break;
                case 2: // 保存失败
                    view.closeProgressDialog();
                    // A save failure may carry its own text; if it carries none, a generic upload
                    // error is shown.
                    String msgInfo = (String) msg.obj;
                    if (StringDateUtils.isBlank(msgInfo)) {
                        view.showToast(R.string.error_data_upload);
                    } else {
                        view.showToast(msgInfo);
                    }
                    openRecordDetail();
                    view.finish();
                    break;
                case 8: // 设备实时数据
                    FjtDeviceBean.FjtDeviceItem item = (FjtDeviceBean.FjtDeviceItem) msg.obj;
                    Type02DeviceParser.DeviceInfo deviceInfo = item.deviceInfo;
                    if (deviceInfo != null) {
                        view.onDeviceStatusChanged(0, 0, 0, 0, deviceInfo.battery);
                    }


                    // Training values are refreshed only when at least 2.5 s have passed since the
                    // inherited lastSendTime. Example: after a send at t=0, a packet at t=1.5 s
                    // updates only the battery.
                    if (Math.abs(System.currentTimeMillis() - lastSendTime) >= 2500) {
                        // The mode taken from the packet in onDeviceFound replaces the pad mode
                        // shown by getPadValue.
                        savedModeIndex = mode;
                        ((EmsBeltActivity) view).updateTrainingInfo(savedModeIndex, level2, heartRate, calorie2);
                        // The first refreshed packet after a watchdog alarm clears reconnecting
                        // and shows the link as up again.
                        if (reconnecting) {
                            reconnecting = false;
                            view.closeMessageDialog();
                            ((EmsBeltActivity) view).setBluetoothStatus(true);
                        }
                    }
                    break;
                case 10: // 蓝牙断开
                    ((EmsBeltActivity) view).setBluetoothStatus(false);
                    break;
                case 3: // 服务器错误
                    view.closeProgressDialog();
                    view.showToast(R.string.error_other_server);
                    openRecordDetail();
                    view.finish();
                    break;
                case 7: // 设备异常
                    view.showMessageDialog(context.getString(R.string.hnjc_txt_device_errow_restart), "", context.getString(R.string.button_sure), new DialogClickListener() {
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
            }
        }
    };

    /**
     * Returns the user-set level (1 to 15), not level2, which holds the packet's distance field.
     */
    public int getLevel2() {
        return level;
    }

    @Override
    public void initViews() {
        deviceModel = Type02DeviceParser.getInstance(context);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    public int getPreviousMinutes() {
        return previousMinutes;
    }

    @Override
    public void initData() {
        actionType = 219;
    }

    /**
     * Example: mode index 3 gives 5.
     */
    public int getDisplayLevel() {
        return modeIndex2 + 2;
    }

    /**
     * 获取按钮的模式
     */
    public int getPadValue() {
        return savedModeIndex;
    }

    public int getDurationMinutes() {
        return elapsedMinutes;
    }

    public String getStartTime() {
        return startTime2;
    }

    public int getDefaultLevel() {
        return defaultLevel;
    }

    public int getMaxStrength() {
        return strengthSetting;
    }

    public int getSavedLevel() {
        return savedLevel;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    /**
     * Drops every delayed task (restore prompt, reconnect, dialogs) so none runs after teardown.
     * unregisterReceiver throws if the receiver was never registered, and that exception is
     * ignored.
     */
    @Override
    public void clearContext() {
        if (uiHandler2 != null) {
            // 清空消息队列
            uiHandler2.removeCallbacksAndMessages(null);
        }
        if (context != null) {
            try {
                context.unregisterReceiver(btStateReceiver);
            } catch (Exception ignored) {
            }
        }
        unbindAndStop();
        cancelTimer();
        super.clearContext();
    }

    public void setCalorieAmount(float f) {
        this.calorie2 = f;
    }

    /**
     * Only levels 1 to 15 are accepted, the same as MAX_LEVEL. When connected, strengthSetting is
     * zeroed and "0c" plus the hex level is sent; otherwise only the display changes and the level
     * is used at the next start.
     */
    public void setLevel(int level) {
        if (level > 15 || level < 1) {
            return;
        }
        this.level = level;
        ((EmsBeltActivity) view).updateTrainingInfo(mode, 0, level, calorie2);
        if (connected) {
            strengthSetting = 0;
            commandType = 1;
            commandCode = "0c" + JsonUtils.toHex(this.level);
            sendCommand(getStartCommand());
        }
    }

    public void setPreviousMinutes(int previousMinutes) {
        this.previousMinutes = previousMinutes;
    }

    /**
     * The value is stored and "04" plus its hex form is prepared; it is sent only when both a
     * binding exists and a session is connected, and otherwise stays pending for the next send.
     */
    @Override
    public void setDuration(int duration) {
        this.strength2 = duration;
        ((EmsBeltActivity) view).updateTrainingInfo(savedModeIndex, duration, level, calorie2);
        commandType = 1;
        commandCode = "04" + JsonUtils.toHex(duration);
        if (bindInfo != null && isConnected()) {
            sendCommand(getStartCommand());
        }

    }

    /**
     * index must be 0 to 5 (the length of modeToPad). Example: index 1 maps to pad value 3 and,
     * when connected, sends "03" plus hex 3. The index is saved under ems_pad_mode, which
     * applyMode reads back.
     */
    public void setMode(int index) {
        modeIndex2 = index;
        savedModeIndex = modeToPad[index];
        // 发送修改模式命令
        ((EmsBeltActivity) view).updateTrainingInfo(savedModeIndex, 0, level, calorie2);
        SpUtils.put(context, "cache_data", "ems_pad_mode", index);
        if (isConnected()) {
            strengthSetting = 0;
            commandType = 1;
            commandCode = "03" + JsonUtils.toHex(savedModeIndex);
            sendCommand(getStartCommand());
        }
    }

    /**
     * Stops at 1. While disconnected only the local value and display change; while connected
     * setDuration sends the new value.
     */
    public void decreaseStrength() {
        if (strength2 <= 1) {
            return;
        }
        if (!connected) {
            strength2--;
            ((EmsBeltActivity) view).updateTrainingInfo(savedModeIndex, 0, level, calorie2);
            return;
        }
        strength2--;
        // 发送修改强度命令
        setDuration(strength2);
    }

    /**
     * Negative input becomes 1. strength2 and strengthSetting become duration+1, and defaultLevel
     * keeps duration itself. Example from applyMode: plan_aim 1200 gives 1200/60-1 = 19, so
     * strength2 is 20; plan_aim 0 gives -1, which becomes 1, so strength2 is 2.
     */
    public void setDurationSetting(int duration) {
        if (duration < 0) {
            duration = 1;
        }
        defaultLevel = duration;
        strengthSetting = duration + 1;
        setDuration(duration + 1);
        if (isConnected()) {
            sendCommand(getStartCommand());
        }
    }

    /**
     * A connected session goes through the stop-and-save path; otherwise the saved binding is
     * applied again and the pending command is resent.
     */
    @Override
    public void reconnectOrBind() {
        if (connected) {
            reconnectDevice(true);
        } else {
            bindDevice(bindInfo);
            sendCommand(getStartCommand());
        }
    }

    /**
     * Stops at 20, the same as MAX_STRENGTH; it otherwise mirrors decreaseStrength.
     */
    public void increaseStrength() {
        if (strength2 >= 20) {
            return;
        }
        if (!connected) {
            strength2++;
            ((EmsBeltActivity) view).updateTrainingInfo(savedModeIndex, 0, level, calorie2);
            return;
        }
        strength2++;
        // 发送修改强度命令
        setDuration(strength2);
    }

    public void setSavedLevel(int level) {
        savedLevel = level;
    }

    @Override
    public void bindSavedDevice() {
        if (bindInfo != null) {
            bindDevice(bindInfo);
        }
    }

    public void initBindState() {

    }

    /**
     * Forgets the belt after it was unbound on the settings screen, and stops scanning for it.
     */
    public void clearBinding() {
        unbindAndStop();
        bindInfo = null;
    }

    /**
     * Does nothing until startPaoBuRecord has created paoBuItem. It falls back to the application
     * context, and FLAG_ACTIVITY_NEW_TASK is needed when the activity is started from a
     * non-Activity context.
     */
    @Override
    public void openRecordDetail() {
        if (paoBuItem != null) {
            if (context == null && App.getAppContext() != null)
                context = App.getAppContext();
            Intent intent = new Intent(context, DeviceRecordDetailActivity.class);
            intent.putExtra("pic", R.drawable.yd_js_yaodai);
            intent.putExtra("actionType", paoBuItem.getAct_type());
            intent.putExtra("startTime", paoBuItem.getStart_time());
            intent.putExtra("duration", paoBuItem.getDuration());
            intent.putExtra("calorie", paoBuItem.getCalorie());
            intent.putExtra("title", context.getString(R.string.device_ems_belt));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * While connected, the left (OK) button confirms the stop through reconnectOrBind, which leads
     * to reconnectDevice(true) and a save 3 s later; when not connected the screen just closes.
     */
    @Override
    public void onStopClick() {
        // 停止按钮
        if (connected) {
            view.showMessageDialog(context.getString(R.string.tip_device_stop), context.getString(R.string.ok), context.getString(R.string.button_cancel), new DialogClickListener() {
                @Override
                public void doRight() {
                    view.closeMessageDialog();
                }

                @Override
                public void doLeft() {
                    view.closeMessageDialog();
                    reconnectOrBind();
                }

                @Override
                public void doMiddle() {

                }
            });
        } else {
            view.finish();
        }
    }

    /**
     * Nulls the timer after cancelling it, so repeated calls do nothing and startSession can
     * create a new one.
     */
    @Override
    public void cancelTimer() {
        if (watchdogTimer != null) {
            watchdogTimer.cancel();
            watchdogTimer = null;
        }
    }

    @Override
    public void onScanComplete() {

    }

    @Override
    public int getLevel() {
        return currentLevel;
    }

    /**
     * Finds modeIndex2 again from the pad value through modeToPad. Example: pad value 5 gives
     * index 3. If nothing matches, the previous index is kept. The mode list is loaded once, and
     * null is returned when the index is past its end.
     */
    @Override
    public DeviceModeSelectBean getModeBean() {
        for (int i = 0; i < modeToPad.length; i++) {
            if (modeToPad[i] == savedModeIndex) {
                modeIndex2 = i;
                break;
            }
        }
        if (modeList2 == null) {
            ResourceUtils.init(context);
            modeList2 = ResourceUtils.getModeSelectBeans("02", "02", 0);
        }
        if (modeIndex2 < modeList2.size()) {
            return modeList2.get(modeIndex2);
        } else {
            return null;
        }
    }

    @Override
    protected String getStartCommand() {
        // bindInfo must be set before this runs, because its bindValue is read without a check.
        // Level, strengthSetting and the mode value are sent with every command, not just the one
        // commandCode names.
        return ((Type02DeviceParser) deviceModel).buildUuid(commandCode, bindInfo.bindValue, commandType,
                savedModeIndex, level, strengthSetting, extraValue1, extraValue2);
    }

    @Override
    protected String getStopCommand() {
        // Stopping goes through commandCode "0200" and getStartCommand instead of this method.
        return null;
    }

    @Override
    public int getDuration() {
        return strength2;
    }

    /**
     * 读取缓存的设备状态和用户的设置项
     */
    @Override
    public void loadDeviceState() {
        // The binding and cached minutes are loaded before applyMode, because applyMode uses both
        // to decide whether to send the start command.
        bindInfo = (BindInfoBean) DataObjectDao.getInstance().findFirstByField("bindType", "20", BindInfoBean.class);
        savedTime = (Integer) SpUtils.get(context, "cache_data", "device_time_" + actionType, 0);
        super.loadDeviceState();
        applyMode();
        ((EmsBeltActivity) view).updateTrainingInfo(savedModeIndex, strengthSetting, level, calorie2);
        bindSavedDevice();
        if (bindInfo != null) {
            initBindState();
        }
        sendServiceCommand();
        // This delayed call passes false, so it can only show the save prompt; if a matching
        // packet reached restoreCachedSession(true) first, dataChecked makes this call do nothing.
        uiHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreCachedSession(false);
            }
        }, 5 * 1000);
        registerBluetoothReceiver();
    }

    /**
     * Packets are ignored while stopped, when they cannot be parsed, or when they come from
     * another MAC. A matching packet updates lastTime for the watchdog, and the processing flag
     * drops packets that arrive while one is being handled.
     */
    @Override
    public void onDeviceFound(BluetoothDeviceC oldDevice) {
        if (stopped) {
            return;
        }
        FjtDeviceBean.FjtDeviceItem item = ((Type02DeviceParser) deviceModel).toFjtDeviceItemByMode(oldDevice);
        if (item == null || item.deviceInfo == null) {
            return;
        }
        if (bindInfo != null && !StringDateUtils.isBlank(item.deviceMac) && item.deviceMac.equals(bindInfo.bindValue)) {
            restoreCachedSession(true);
            lastTime = System.currentTimeMillis();
            if (processing) {
                // 避免同时处理
                return;
            }
            processing = true;
            Type02DeviceParser.DeviceInfo deviceInfo = item.deviceInfo;
            // Device mode 2 while connected ends the session: the last minute count is taken,
            // calories are added for the minutes not yet counted, and the record is saved.
            if (2 == deviceInfo.mode && connected) {
                // 设备已待机，结束本次运动
                elapsedMinutes = deviceInfo.calories;
                // Example: previousMinutes 10 and elapsedMinutes 12 pass 120 seconds to
                // calcMetCalorie together with heartRate.
                calorie2 += RunStatsUtils.calcMetCalorie((elapsedMinutes - previousMinutes) * 60, heartRate, 1, 12.5f);
                stopSession(true);
                processing = false;
                return;
            } else if (!connected && sending) { // 重新发送命令
                sendCommand(getStartCommand());
            } else if (connected && pending) { // 重新发送命令
                sendCommand(getStartCommand());
            }
            if (item.deviceInfo.mode == 1) {//运动中
                startSession(item);
                // Packet fields are copied as the parser names them: level into heartRate,
                // heartRate into mode, distance into level2 and calories into elapsedMinutes.
                heartRate = item.deviceInfo.level;
                mode = item.deviceInfo.heartRate;
                level2 = item.deviceInfo.distance;
                elapsedMinutes = item.deviceInfo.calories;

                // Calories are added only when the minute count goes up, so repeated packets for
                // the same minute add nothing. The 20-minute dialog is shown once per presenter,
                // and its right button stops the session and saves it.
                if (previousMinutes < elapsedMinutes) {
                    if (elapsedMinutes >= 20 && !timeOverShown) {

                        timeOverShown = true;
                        view.showMessageDialog(context.getString(R.string.tip_device_time_over), context.getString(R.string.button_cancel), context.getString(R.string.hnjc_text_over), new DialogClickListener() {
                            @Override
                            public void doRight() {
                                view.closeMessageDialog();
                                reconnectDevice(true);
                            }

                            @Override
                            public void doLeft() {
                                view.closeMessageDialog();
                            }

                            @Override
                            public void doMiddle() {

                            }
                        });
                    }
                    calorie2 += RunStatsUtils.calcMetCalorie((elapsedMinutes - previousMinutes) * 60, heartRate, 1, 12.5f);
                    previousMinutes = elapsedMinutes;
                }
            }
            // The same packet goes on to handler code 8 for the battery and training display.
            Message msg = new Message();
            msg.what = 8;
            msg.obj = item;
            uiHandler2.sendMessage(msg);
            processing = false;
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * A mode index given in the launching intent takes priority, together with its planned time;
     * otherwise the last saved pad index is used. The start command is sent only with a binding
     * and no cached minutes.
     */
    @Override
    public void applyMode() {
        if (((EmsBeltActivity) view).getIntent().hasExtra("modeIndex")) {
            mode = ((EmsBeltActivity) view).getIntent().getIntExtra("modeIndex", 0); // 模式默认从0开始
            setDurationSetting(((EmsBeltActivity) view).getIntent().getIntExtra("plan_aim", 0) / 60 - 1);
        } else {
            mode = (int) SpUtils.get(context, "cache_data", "ems_pad_mode", 0);
        }
        savedModeIndex = modeToPad[mode];
        view.updateModeText();
        if (bindInfo != null) {
            if (savedTime == 0) {
                sendCommand(getStartCommand());
            }
        }
    }

    public static final int[] MODE_STRENGTHS = {10, 10, 10, 10, 10, 10};

    public void checkDisconnectDialog() {
        // Acts only during a watchdog alarm and when more than 10 s have passed since the last
        // handled Bluetooth-on broadcast. A notice shows for 9 s; at 10 s, if the link is still
        // down, the user may rescan or exit.
        if (reconnecting && Math.abs(System.currentTimeMillis() - lastBroadcastTime) > 10000) {
            view.closeMessageDialog();
            view.showMessageDialog(context.getString(R.string.tip_bt_disconnect_reconnect), null, null, null);
            uiHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.closeMessageDialog();
                }
            }, 9 * 1000);

            uiHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reconnecting) {
                        view.closeMessageDialog();
                        view.showMessageDialog(context.getString(R.string.tip_bt_disconnect_restart), context.getString(R.string.re_connect), context.getString(R.string.exit_group), new DialogClickListener() {
                            @Override
                            public void doLeft() {
                                startScanService();
                                view.closeMessageDialog();
                            }

                            @Override
                            public void doRight() {
                                view.closeMessageDialog();
                                // Exiting asks about saving only when a session is connected and
                                // has recorded minutes; otherwise the screen just closes.
                                if (isConnected() && elapsedMinutes > 0) {
                                    view.showMessageDialog(context.getString(R.string.tip_save), context.getString(R.string.label_yes), context.getString(R.string.label_no), new AbsDialogClickListener() {
                                        @Override
                                        public void doRight() {
                                            view.closeMessageDialog();
                                            view.finish();
                                        }

                                        @Override
                                        public void doLeft() {
                                            stopSession(true);
                                            view.closeMessageDialog();
                                        }
                                    });
                                } else {
                                    view.finish();
                                }
                            }

                            @Override
                            public void doMiddle() {

                            }
                        });
                    }
                }
            }, 10 * 1000);
        }
    }
}
