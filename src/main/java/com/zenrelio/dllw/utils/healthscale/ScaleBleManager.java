/*
 * Finds a body scale or similar meter over Bluetooth LE, reads its measurement either from
 * advertising packets or over a GATT connection, and hands the decoded fields to a ScaleListener,
 * with optional spoken prompts. startScan checks the adapter, then beginScan stores the user's
 * height, age and sex, starts a 1.5 s poll loop, registers the GATT broadcast receiver, starts a
 * legacy LE scan and starts a 20 s watchdog. Each scan result is routed on the UI thread by device
 * name or packet bytes; the names at index 0, 8 and 9 of deviceFilterList bind BluetoothLeService
 * instead, whose broadcasts lead to handleServices and onDataAvailable. All decoders share
 * deviceId, deviceSubId, detailA, detailB, scaleType and unit, and an empty deviceId marks that
 * nothing has been reported yet, so most paths report only the first frame. Call setListener
 * before startScan, and call release when done.
 */
package com.zenrelio.dllw.utils.healthscale;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.BlueItem;
import com.zenrelio.dllw.service.BluetoothLeService;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 体脂秤BLE管理器
 */
@TargetApi(18)
@SuppressLint("ParserError")
public class ScaleBleManager {

    // ========== 回调接口 ==========
    public interface ScaleListener {
        /** 02 开头数据帧的解析结果 */
        void onWeightResult(String deviceId, String deviceSubId, String devName,
                            String devPara, int scaleType, String devOptType);

        /** FF/C0 或 0808 广播帧的解析结果 */
        void onBodyResult(String deviceId, String deviceSubId, String devName,
                          String devPara, int scaleType, String devOptType);

        /** 广播数据的解析结果 */
        void onStableResult(String deviceId, String deviceSubId, String devName,
                            String devPara, int scaleType, String devOptType);

        /** 校验码匹配的数据 */
        void onRawData(String code, String value);

        /** 连接状态: 1=已连接 2=已断开 3=已获取服务或收到数据 */
        void onStatus(int status);

        /**
         * Receives pendingFrame, a GATT hex frame that failed the code check and does not start
         * with eight zeros, delivered 1 s after the first such frame arrives.
         */
        void onFrame(String frame);
    }

    // BLE通信UUID
    private String readUuid = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
    /**
     * On service discovery, the characteristic matching writeUuid is sent the user-info frame. The
     * one matching readUuid gets notifications enabled and is read, both at discovery time and on
     * every poll tick.
     */
    private String writeUuid = "29f11080-75b9-11e2-8bf6-0002a5d5c51b";

    // 设备ID校验
    private String expectedCode = "591A9510";

    // BLE服务
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set in onServiceConnected and cleared on disconnect or release, so every caller checks it
     * for null before use.
     */
    private BluetoothLeService bluetoothService;
    /**
     * Set true by the GATT connected broadcast, and also set as soon as bindService succeeds for a
     * service-bound device. The poll loop uses it to choose between calling connect and refreshing
     * the read characteristic.
     */
    private boolean connected = false;
    private boolean scanning = false;
    /**
     * Starts empty and is filled only when a scan result matches one of the service-bound names;
     * onServiceConnected and the poll loop connect to it.
     */
    private String deviceAddress = "";
    /**
     * Compared in onDataAvailable with the names at index 8 and 9 to choose between the code-check
     * parser and the 02-frame parser.
     */
    private String deviceName = "";
    /**
     * Stored so the user-info frame can be written again when a frame starting with eight zeros
     * arrives.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic readCharacteristic;

    // 语音播放
    private boolean speaking = false;
    /**
     * Counts the clips still to play; playVoiceList picks index size minus remainingVoices, so a
     * 6-clip list plays indices 0 through 5 as the count falls from 6 to 1.
     */
    private int remainingVoices = 0;
    /**
     * Indices 0 to 9 are used as single digits by position. buildVoiceList appends 11 after a
     * hundreds digit, 10 after a tens digit, 12 before the fraction and 13 at the end.
     */
    private int[] digitResIds = new int[]{
            R.raw.a0, R.raw.a1, R.raw.a2, R.raw.a3, R.raw.a4,
            R.raw.a5, R.raw.a6, R.raw.a7, R.raw.a8, R.raw.a9,
            R.raw.a10, R.raw.a11, R.raw.a12, R.raw.a13
    };
    /**
     * Volatile because playback threads replace it and stopVoice sets it to null. Code that uses
     * it re-checks for null inside a block synchronized on the instance.
     */
    private volatile MediaPlayer mediaPlayer = new MediaPlayer();

    // 重连
    private Timer reconnectTimer;
    /**
     * Only the first scan result that gets past the dataReceived check schedules the 3 s
     * ReconnectTask.
     */
    private boolean firstScan = true;
    /**
     * Incremented for every scan result processed before data arrives. ReconnectTask reads it to
     * decide whether the scan looked stalled.
     */
    private int scanCount;
    /**
     * Once set by ReconnectTask, every later scan result that arrives before data stops and
     * restarts the LE scan.
     */
    private boolean reconnectRequested;
    /**
     * Once true, ScanResultTask returns at its first line, so no further advertising frames are
     * decoded for the session. The GATT 02-frame report also sets it.
     */
    private boolean dataReceived;
    /**
     * Starts true, so no prompt plays until loadVoiceSetting reads a stored switch value of false.
     */
    private boolean voiceOff = true;

    // 数据
    private String pendingFrame = "";
    /**
     * Empty means no reading has been reported yet. After that it holds the last seen id, so
     * repeated frames are dropped. The handler may replace it with "0014" before reporting.
     */
    private String deviceId = "";
    private String deviceSubId = "";
    /**
     * Reported to onWeightResult in the devName position.
     */
    private String extraHexA = "";     // 02 帧 substring(6, 8)
    private String extraHexB = "";     // 02 帧 substring(8, 10)
    /**
     * Reported to onStableResult and onBodyResult in the devPara position. Its form depends on the
     * path: a MAC address, one hex byte, a decimal number, an 8-character binary string or "F1".
     */
    private String detailA = "";
    /**
     * Reported in the devName position. Some paths store a hex byte here and others an empty
     * string.
     */
    private String detailB = "";
    /**
     * Set per path: a byte parsed by ScaleUtils, 191 plus a hex digit, 1 or 8. The paths for index
     * 4 and 7 of deviceFilterList leave the earlier value unchanged.
     */
    private int scaleType;
    /**
     * Reported as devOptType. Holds "0", "mi", the byte 2 hex, or a string built from the device
     * name or filter name and a hex byte.
     */
    private String unit = "0";

    /**
     * The same "0808" literal is matched against bytes 8 and 9 of scan records from devices that
     * have no name.
     */
    public final String frameMarker = "0808";

    /**
     * Used for system services, receiver registration, service binding, UI-thread dispatch, raw
     * resources and preferences.
     */
    private Activity activity;
    /**
     * Created in startScan on the calling thread's looper. It carries the repeating 1.5 s poll
     * task, which release removes.
     */
    private Handler pollHandler;

    // Handler 消息常量
    private static final int MSG_POLL = 1;
    /**
     * Message codes map to actions in handler: 2 calls onFrame, 3 plays a prompt, 4 to 6 call
     * onStatus with 1 to 3, 8 calls onRawData, 9 calls onStableResult, 10 calls onWeightResult.
     * Code 1 runs one pass of the poll step.
     */
    private static final int MSG_EXCEPTION_FRAME = 2;
    private static final int MSG_TIP_ZERO = 3;
    private static final int MSG_CONNECTED = 4;
    private static final int MSG_DISCONNECTED = 5;
    private static final int MSG_CONNECT_SUCCESS = 6;
    private static final int MSG_RAW_DATA = 8;
    private static final int MSG_STABLE_RESULT = 9;
    private static final int MSG_WEIGHT_RESULT = 10;

    // 监听器
    private ScaleListener listener;

    // 已知设备名
    public static final String[] deviceFilterList = {"VScale", "duorui01", "dr01", "dr", "drx", "ADV", "da", "dla", "hnjc.scales.tzc01", "hnjc.scales.tzc03"};

    /**
     * Only stores the activity; no scanning, receiver or playback starts until startScan.
     */
    public ScaleBleManager(Activity activity) {
        super();
        this.activity = activity;
    }


    // ======== 初始化 ========

    public void startScan(int height, int gender, int age) {
        // Clearing stopped lets the watchdog loop run again. playWeight and release set it back to
        // true.
        stopped = false;
        // A Handler built with no argument uses the current thread's looper, so startScan has to
        // run on a thread with a Looper, normally the main thread.
        pollHandler = new Handler();
        BluetoothManager bm = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        // isBleSupported checks this same adapter for null.
        bluetoothAdapter = bm.getAdapter();

        // When Bluetooth is off, this call only plays a prompt and asks for it to be enabled;
        // beginScan does not run, so scanning needs a later startScan call.
        if (!bluetoothAdapter.isEnabled()) {
            // 请用户开启蓝牙
            playRawResource(R.raw.please_turn_on_bluetooth);
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The result for request code 1 goes to the activity's onActivityResult.
            activity.startActivityForResult(enableIntent, 1);
        } else {
            beginScan(height, gender, age);
        }
    }

    /**
     * 设置监听器
     */
    public void setListener(ScaleListener listener) {
        // May be null; every callback site in this class checks it before calling.
        this.listener = listener;
    }

    // ======== Handler（主线程消息处理）========

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that built the manager. Scan tasks, the receiver
            // and the watchdog thread post here so that listener calls run on that thread.
            switch (msg.what) {
                case MSG_POLL:
                    // Performs one pass of the same steps as the repeating poll task in beginScan,
                    // without scheduling another pass.
                    if (deviceAddress == null && !scanning) {
                        setScanning(true);
                    }
                    if (!connected && bluetoothService != null) {
                        bluetoothService.connect(deviceAddress);
                    }
                    // Enabling notification and reading again on every pass keeps data flowing if
                    // an earlier subscription or read did not take effect.
                    if (connected && readCharacteristic != null && bluetoothService != null) {
                        bluetoothService.setCharacteristicNotification(readCharacteristic, true);
                        bluetoothService.readCharacteristic(readCharacteristic);
                    }
                    return;
                case MSG_EXCEPTION_FRAME:
                    if (listener != null) {
                        listener.onFrame(pendingFrame);
                    }
                    return;
                case MSG_TIP_ZERO:
                    playRawResource(R.raw.and_have_not_received_the_data);
                    return;
                case MSG_CONNECTED:
                    if (listener != null) {
                        listener.onStatus(1);
                    }
                    return;
                case MSG_DISCONNECTED:
                    if (listener != null) {
                        listener.onStatus(2);
                    }
                    return;
                case MSG_CONNECT_SUCCESS:
                    if (listener != null) {
                        listener.onStatus(3);
                    }
                    return;
                case MSG_RAW_DATA: {
                    if (listener != null) {
                        // 解析值小于20时改用编码0014
                        if (ScaleUtils.parseHexFloat(deviceId)<20f) {
                            deviceId = "0014";
                        }
                        listener.onRawData(deviceId, deviceSubId);
                    }
                    return;
                }
                case MSG_STABLE_RESULT: {
                    if (listener != null) {
                        // 解析值小于20时改用编码0014
                        if (ScaleUtils.parseHexFloat(deviceId)<20f) {
                            deviceId = "0014";
                        }
                        listener.onStableResult(deviceId, deviceSubId,
                                detailB, detailA, scaleType, unit);
                    }
                    return;
                }
                case MSG_WEIGHT_RESULT: {
                    if (listener != null) {
                        // Setting dataReceived here also stops any further advertising frames from
                        // being decoded after a GATT 02 frame has been reported.
                        dataReceived = true;
                        listener.onWeightResult(deviceId, deviceSubId, extraHexA, extraHexB, scaleType, unit);
                    }
                    return;
                }
            }
        }
    };

    // ======== 内部方法 ========

    private void beginScan(int height, int gender, int age) {
        // The ready prompt runs on its own thread, so scanning starts without waiting for it.
        playReadyTip();
        userInfo.setUserHeight(height);
        userInfo.setUserAge(age);
        // A gender of 0 becomes sex 1 and any other value becomes sex 0. These values fill bytes 2
        // to 4 of the frame built by buildUserInfoFrame.
        if (gender == 0) userInfo.setUserSex(1); else userInfo.setUserSex(0);

        // 定时轮询任务
        Runnable pollTask = new Runnable() {
            @Override
            public void run() {
                // Every 1.5 s this step restarts an idle scan when no address is known, calls
                // connect when not connected, and otherwise re-subscribes to and reads the read
                // characteristic.
                if (deviceAddress == null && !scanning) {
                    setScanning(true);
                }
                if (!connected && bluetoothService != null) {
                    bluetoothService.connect(deviceAddress);
                }
                if (connected && readCharacteristic != null && bluetoothService != null) {
                    bluetoothService.setCharacteristicNotification(readCharacteristic, true);
                    bluetoothService.readCharacteristic(readCharacteristic);
                }
                // Re-posts itself, so the loop runs until release removes pollHandler's callbacks.
                pollHandler.postDelayed(this, 1500L);
            }
        };
        pollHandler.postDelayed(pollTask, 1500L);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33+, flag 4 is Context.RECEIVER_NOT_EXPORTED, which newer platforms require to be
            // stated when registering.
            activity.registerReceiver(gattReceiver, buildIntentFilter(), 4);
        } else {
            // Before API 33 the two-argument form registers the receiver with default export
            // behaviour.
            activity.registerReceiver(gattReceiver, buildIntentFilter());
        }

        // If Bluetooth has been turned off since startScan, this asks the system to turn it on
        // without waiting for a result.
        if (!bluetoothAdapter.isEnabled() && !bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivity(enableIntent);
        }
        // On a first run the service is not bound yet; the connect call then happens in
        // onServiceConnected after a matching device is found.
        if (bluetoothService != null) {
            bluetoothService.connect(deviceAddress);
        }
        if (!connected) {
            setScanning(true);
        }
        // The watchdog thread posts a spoken prompt every 20 s while no connection exists.
        startWatchdog();
    }

    /**
     * These plain action strings have to match the actions of the broadcasts sent through the
     * activity, because the receiver compares them with equals.
     */
    private static IntentFilter buildIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GATT_CONNECTED");
        intentFilter.addAction("ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * The scanning flag mirrors the scan state. The same callback object is passed to start and
     * stop, which is what lets stopLeScan end the scan. A restart is done by calling this with
     * false and then with true.
     */
    private void setScanning(boolean enable) {
        if (enable) {
            scanning = true;
            bluetoothAdapter.startLeScan(scanCallback);
        } else {
            scanning = false;
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    // ======== 蓝牙服务连接 ========

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BluetoothLeService.LocalBinder. If initialize fails, the
            // activity is finished; the connect call still runs on the address stored when the
            // bind succeeded.
            Activity act = activity;
            bluetoothService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!bluetoothService.initialize()) {
                act.finish();
            }
            bluetoothService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the poll loop and the receiver skip service calls until
            // the service is bound again.
            bluetoothService = null;
        }
    };

    // ======== 广播接收 ========

    private BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_GATT_CONNECTED".equals(action)) {
                // The wait prompt plays only when nothing is currently playing.
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    playRawResource(R.raw.please_wait_a_moment);
                }
                connected = true;
                // Clearing pendingFrame on each connect or disconnect means the next unmatched
                // frame is treated as the first one again and gets its own 1 s onFrame report.
                pendingFrame = "";
                handler.sendEmptyMessage(MSG_CONNECTED);
            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                connected = false;
                pendingFrame = "";   // 断开时清除缓存帧
                handler.sendEmptyMessage(MSG_DISCONNECTED);
            } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Services are handled only when the service is bound and returns a non-null list.
                if (bluetoothService != null && bluetoothService.getSupportedGattServices() != null) {
                    List<BluetoothGattService> svcList = bluetoothService.getSupportedGattServices();
                    handleServices(svcList);
                }
            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                // Data broadcasts carry the characteristic value as a hex string in the EXTRA_DATA
                // extra.
                onDataAvailable(intent);
            }
        }
    };

    /**
     * Walks every characteristic of every discovered service. A write match gets the user-info
     * frame, and a read match is subscribed, read and reported as onStatus 3. A null list only
     * plays the no-data prompt.
     */
    private void handleServices(List<BluetoothGattService> svcList) {
        if (svcList == null) {
            playRawResource(R.raw.and_have_not_received_the_data);
            return;
        }

        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (BluetoothGattService svc : svcList) {
            HashMap<String, String> svcMap = new HashMap<>();
            String svcUuid = svc.getUuid().toString();
            List<BluetoothGattCharacteristic> chars = svc.getCharacteristics();
            ArrayList<HashMap<String, String>> charList = new ArrayList<>();

            for (BluetoothGattCharacteristic chr : chars) {
                // Both UUID checks run for each characteristic, so one characteristic matching
                // both would be written first and then subscribed and read.
                if (chr.getUuid().toString().equals(writeUuid)) {
                    writeCharacteristic = chr;
                    bluetoothService.setCharacteristicNotification(chr, true);
                    // setValue stores the bytes on the characteristic object, and the next call
                    // writes those stored bytes.
                    writeCharacteristic.setValue(buildUserInfoFrame());
                    bluetoothService.writeCharacteristic(writeCharacteristic);
                }
                if (chr.getUuid().toString().equals(readUuid)) {
                    readCharacteristic = chr;
                    bluetoothService.setCharacteristicNotification(chr, true);
                    bluetoothService.readCharacteristic(readCharacteristic);
                    // Posted once for each characteristic that matches readUuid.
                    handler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
                }
            }
        }
    }

    // ======== 扫描回调 ========

    private BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback(this);

    /**
     * onLeScan may be called on a thread other than the main one, so each result is posted to the
     * activity's UI thread. That keeps all decoding and shared-field updates on a single thread.
     */
    private static class ScanCallback implements BluetoothAdapter.LeScanCallback {
        final ScaleBleManager manager;
        ScanCallback(ScaleBleManager m) { this.manager = m; }
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // 分派到主线程处理
            manager.activity.runOnUiThread(new ScanResultTask(this, device, scanRecord, manager.activity));
        }
    }

    /**
     * Holds one scan result's device and raw scan record, and decodes it according to the device
     * name, or by packet bytes when the name is null.
     */
    private static class ScanResultTask implements Runnable {
        final ScanCallback callback;
        final BluetoothDevice device;
        final byte[] frame;
        final Activity activity;
        ScanResultTask(ScanCallback cb, BluetoothDevice d, byte[] f, Activity act) {
            this.callback = cb; this.device = d; this.frame = f; this.activity = act;
        }

        @Override
        public void run() {
            // After the first reading is taken, every later result, including ones already queued,
            // is ignored here.
            if (callback.manager.dataReceived) return;
            try {
                if (device.getName() != null) {
                    // Layout for the name at index 1: byte 9 is the state. A state of d8 reports
                    // onStatus 3, dd carries the reading, and any other value reports onStatus 1.
                    if (device.getName().equals(deviceFilterList[1]) && frame.length >= 17) {
                        if (frame.length >= 17) {
                            if ("d8".equalsIgnoreCase(callback.manager.byteToHex(frame[9]))) {
                                callback.manager.handler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
                            } else if ("dd".equalsIgnoreCase(callback.manager.byteToHex(frame[9]))) {
                            callback.manager.setScanning(false);
                            callback.manager.dataReceived = true;
                            // byteToHex gives two lowercase digits per byte, so bytes 14 and 15 of
                            // 0x01 and 0x2C give devPara "012c".
                            String devPara = callback.manager.byteToHex(frame[14]) + callback.manager.byteToHex(frame[15]);
                            String subId = callback.manager.byteToHex(frame[10]) + callback.manager.byteToHex(frame[11]);
                            String devName = callback.manager.byteToHex(frame[16]);
                            String mac = device.getAddress();
                                // Only the first dd frame, seen while deviceId is still empty,
                                // fills the fields and schedules onStableResult. A differing id
                                // only updates deviceId.
                                if (!callback.manager.deviceId.equals(devPara)) {
                                    if (callback.manager.deviceId.isEmpty()) {
                                        callback.manager.deviceId = devPara;
                                        callback.manager.deviceSubId = subId;
                                        callback.manager.detailA = mac;
                                        callback.manager.detailB = devName;
                                        // Byte 12 is parsed by ScaleUtils.parseHexInt to become
                                        // scaleType.
                                        callback.manager.scaleType = ScaleUtils.parseHexInt(callback.manager.byteToHex(frame[12]));
                                        callback.manager.unit = "0";
                                        // The handler reads the fields when the message runs 500
                                        // ms later, not when it is sent.
                                        callback.manager.handler.sendEmptyMessageDelayed(MSG_STABLE_RESULT, 500L);
                                    }
                                    callback.manager.deviceId = devPara;
                                }
                            } else {
                                callback.manager.handler.sendEmptyMessage(MSG_CONNECTED);
                            }
                        }
                    } else if (device.getName().equals(deviceFilterList[2]) && frame.length >= 17) {
                        // frame[11]: d8 / dd 状态位
                        if (frame.length >= 17) {
                            // Same scheme as the previous branch, shifted by two bytes: state at
                            // 11, subId at 12 and 13, scaleType at 14, devPara at 16 and 17,
                            // devName at 18.
                            if ("d8".equalsIgnoreCase(callback.manager.byteToHex(frame[11]))) {
                                callback.manager.handler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
                            } else if ("dd".equalsIgnoreCase(callback.manager.byteToHex(frame[11]))) {
                                callback.manager.setScanning(false);
                                callback.manager.dataReceived = true;
                                String devPara = callback.manager.byteToHex(frame[16]) + callback.manager.byteToHex(frame[17]);
                                String subId = callback.manager.byteToHex(frame[12]) + callback.manager.byteToHex(frame[13]);
                                String devName = callback.manager.byteToHex(frame[18]);
                                String mac = device.getAddress();
                                    if (!callback.manager.deviceId.equals(devPara)) {
                                        if (callback.manager.deviceId.isEmpty()) {
                                            callback.manager.deviceId = devPara;
                                            callback.manager.deviceSubId = subId;
                                            callback.manager.detailA = mac;
                                            callback.manager.detailB = devName;
                                            callback.manager.scaleType = ScaleUtils.parseHexInt(callback.manager.byteToHex(frame[14]));
                                            callback.manager.unit = "0";
                                            callback.manager.handler.sendEmptyMessageDelayed(MSG_STABLE_RESULT, 500L);
                                        }
                                        callback.manager.deviceId = devPara;
                                    }
                            } else {
                                // Any other value in byte 11 reports onStatus 1.
                                callback.manager.handler.sendEmptyMessage(MSG_CONNECTED);
                            }
                        }
                    } else if (device.getName().equals(deviceFilterList[0])
                            || StringUtils.equalsNonBlank(device.getName(),deviceFilterList[8])
                            || StringUtils.equalsNonBlank(device.getName(),deviceFilterList[9])) {
                        // 需通过 GATT 服务连接的设备
                        Intent intent = new Intent(callback.manager.activity, BluetoothLeService.class);
                        // These names are read over GATT. On a successful bind, the address and
                        // name are stored, scanning stops and connected is set; the actual connect
                        // happens in onServiceConnected.
                        if (activity.bindService(intent, callback.manager.serviceConnection, Context.BIND_AUTO_CREATE)) {
                            callback.manager.deviceAddress = device.getAddress();
                            callback.manager.deviceName = device.getName();
                            callback.manager.setScanning(false);
                            // Setting connected this early sends the poll loop straight to the
                            // read step, which waits for handleServices to provide
                            // readCharacteristic.
                            callback.manager.connected = true;
                        }
                    } else if ((device.getName().equals(deviceFilterList[3])
                            || StringUtils.equalsNonBlank(device.getName().toLowerCase(), deviceFilterList[6]))
                            && frame.length >= 12) {
                        // frame[6] 以 E 开头时取数据
                        if (frame.length >= 12) {
                            // For the names at index 3 and 6 (the second compared in lower case),
                            // a byte 6 whose first hex digit is E carries a reading: subId from
                            // bytes 7 and 8, devPara from 9 and 10, detail from byte 11.
                            if (callback.manager.byteToHex(frame[6]).toUpperCase().startsWith("E")) {
                                callback.manager.dataReceived = true;
                                // frame[7:8]=subId   frame[9:10]=devPara
                                String devPara = callback.manager.byteToHex(frame[9]) + callback.manager.byteToHex(frame[10]);
                                String subId = callback.manager.byteToHex(frame[7]) + callback.manager.byteToHex(frame[8]);
                                String extraByte = callback.manager.byteToHex(frame[11]);
                                if (!callback.manager.deviceId.equals(devPara)) {
                                    if (callback.manager.deviceId.isEmpty()) {
                                        callback.manager.deviceId = devPara;
                                        callback.manager.deviceSubId = subId;
                                        callback.manager.detailA = extraByte;
                                        callback.manager.detailB = extraByte;
                                        // substring(1) keeps the second hex digit of byte 6, which
                                        // JsonUtils.hexToInt converts before 191 is added.
                                        callback.manager.scaleType = JsonUtils.hexToInt(callback.manager.byteToHex(frame[6]).substring(1)) + 191;
                                        // Uses the device's own name, so a device named "DA" with
                                        // byte 11 of 0x3A gives "DA__3a".
                                        callback.manager.unit = device.getName() + "__" + extraByte;
                                        callback.manager.setScanning(false);
                                        callback.manager.handler.sendEmptyMessageDelayed(MSG_STABLE_RESULT, 500L);
                                    }
                                    callback.manager.deviceId = devPara;
                                }
                            }
                        }
                    } else if (StringUtils.equalsNonBlank(device.getName(),deviceFilterList[4]) && frame.length >= 18) {
                        // frame[7] 以 E 开头时取数据
                            if (callback.manager.byteToHex(frame[7]).toUpperCase().startsWith("E") && userInfo != null && userInfo.getUserHeight() > -1) {
                                // For the name at index 4, a reading requires byte 7 to start with
                                // E and a stored height of at least 0. Unlike the other paths,
                                // this one reports whenever devPara differs from deviceId, not
                                // only when deviceId is empty.
                                callback.manager.dataReceived = true;
                                String devPara = callback.manager.byteToHex(frame[10]) + callback.manager.byteToHex(frame[11]);
                                if (!callback.manager.deviceId.equals(devPara)) {
                                    callback.manager.deviceId = devPara;
                                    callback.manager.deviceSubId = callback.manager.byteToHex(frame[8]) + callback.manager.byteToHex(frame[9]);
                                    callback.manager.detailB = "";
                                    // Byte 13 is appended to the filter name, so 0x07 gives
                                    // "drx_07". detailA holds byte 18 converted by
                                    // JsonUtils.hexToInt.
                                    callback.manager.unit = deviceFilterList[4]+"_"+callback.manager.byteToHex(frame[13]);
                                    callback.manager.detailA = String.valueOf(JsonUtils.hexToInt(callback.manager.byteToHex(frame[18])));
                                    callback.manager.setScanning(false);
                                    callback.manager.handler.sendEmptyMessageDelayed(MSG_STABLE_RESULT, 500L);
                                }
                                callback.manager.deviceId = devPara;
                            }
                        } else if (StringUtils.equalsNonBlank(device.getName(), deviceFilterList[5]) && userInfo.getUserHeight() != -2) {
                        // For the name at index 5, a record of at least 24 bytes whose byte 18 is
                        // "05" carries the reading. Only bytes 20, 21 and 13 go into the report.
                        if (frame.length >= 24) {
                            String status = callback.manager.byteToHex(frame[18]);
                            String stateCode = callback.manager.byteToHex(frame[18]).toUpperCase();
                            if (stateCode.equals("05")) {
                                callback.manager.dataReceived = true;
                                String spo2 = callback.manager.byteToHex(frame[22]);
                                String pulse = callback.manager.byteToHex(frame[23]);
                                String devPara = callback.manager.byteToHex(frame[20]) + callback.manager.byteToHex(frame[21]);
                                // deviceId is set to "000F" at once, so only the first qualifying
                                // frame is reported. This path calls the listener directly instead
                                // of going through the handler.
                                if (!callback.manager.deviceSubId.equals(devPara) && callback.manager.deviceId.isEmpty()) {
                                    callback.manager.deviceId = "000F";
                                    callback.manager.deviceSubId = devPara;
                                    callback.manager.detailA = "F1";
                                    callback.manager.detailB = "";
                                    callback.manager.scaleType = 1;
                                    callback.manager.unit = deviceFilterList[5]+"_"+callback.manager.byteToHex(frame[13]);
                                    callback.manager.setScanning(false);
                                    if (callback.manager.listener != null) {
                                        callback.manager.listener.onStableResult(callback.manager.deviceId, callback.manager.deviceSubId,
                                                callback.manager.detailB, callback.manager.detailA, callback.manager.scaleType, callback.manager.unit);
                                    }
                                }
                            }
                        }
                    } else if (StringUtils.equalsNonBlank(device.getName(), deviceFilterList[7])) {
                        // frame[11] 以 E 开头时直接回调结果
                        if (callback.manager.byteToHex(frame[11]).toUpperCase().startsWith("E") && userInfo != null && userInfo.getUserHeight() > -1) {
                            // For the name at index 7, byte 11 starting with E and a height of at
                            // least 0 trigger an immediate onStableResult. There is no comparison
                            // with the earlier deviceId; repeats are blocked only by dataReceived.
                            callback.manager.dataReceived = true;
                            if (callback.manager.listener != null) {
                                String devPara = callback.manager.byteToHex(frame[16]) + callback.manager.byteToHex(frame[17]);
                                callback.manager.deviceId = devPara;
                                callback.manager.deviceSubId = callback.manager.byteToHex(frame[14]) + callback.manager.byteToHex(frame[15]);
                                callback.manager.detailB = "";
                                callback.manager.unit = deviceFilterList[7]+"_"+callback.manager.byteToHex(frame[8]);
                                // The & 0xFF mask turns a negative byte, such as (byte)0x85 which
                                // is -123, into 133 before the binary conversion.
                                callback.manager.detailA = ConvertUtils.toBinaryPadded((frame[10] & 0xFF), 8);
                                callback.manager.setScanning(false);
                                callback.manager.listener.onStableResult(callback.manager.deviceId, callback.manager.deviceSubId,
                                        callback.manager.detailB, callback.manager.detailA, callback.manager.scaleType, callback.manager.unit);
                            }
                        }
                    } else if ("FF".equalsIgnoreCase(callback.manager.byteToHex(frame[1]))
                            && "C0".equalsIgnoreCase(callback.manager.byteToHex(frame[2]))
                            && userInfo.getUserHeight() != -2) {
                        // Already on the UI thread, runOnUiThread runs FfFrameTask immediately,
                        // before the reconnect bookkeeping below.
                        activity.runOnUiThread(new FfFrameTask(this));
                    }
                } else if (("0808".equals(callback.manager.byteToHex(frame[8]) + callback.manager.byteToHex(frame[9]))
                        || "C0".equalsIgnoreCase(callback.manager.byteToHex(frame[2])))
                        && userInfo.getUserHeight() != -2) {
                    // Devices without a name are accepted when bytes 8 and 9 spell "0808" or byte
                    // 2 is C0, and decoded as in FfFrameTask.
                    activity.runOnUiThread(new ZeroFrameTask(this));
                }
            } catch (Exception e) {
                // ignore
            }

            // 重连逻辑
            callback.manager.scanCount++;
            // The 3 s ReconnectTask runs on the Timer's own thread, not the UI thread.
            if (callback.manager.firstScan) {
                callback.manager.firstScan = false;
                callback.manager.reconnectTimer = new Timer();
                callback.manager.reconnectTimer.schedule(new ReconnectTask(this), 3000L);
            }
            // Restarting the scan by stopping and starting it again is repeated for every result
            // until a reading arrives.
            if (callback.manager.reconnectRequested && !callback.manager.dataReceived) {
                callback.manager.setScanning(false);
                callback.manager.setScanning(true);
            }
        }
    }

    /**
     * Byte 10 is turned into an 8-character binary status whose last character must be '1', and
     * ScaleUtils.isWeightInRange must accept it along with bytes 4 and 5. The first accepted frame
     * sets scaleType to 8 and calls onBodyResult, with the status string in the deviceId position
     * and the weight hex as deviceSubId.
     */
    private static class FfFrameTask implements Runnable {
        final ScanResultTask task;
        FfFrameTask(ScanResultTask t) { this.task = t; }
        @Override
        public void run() {
            if (task.frame.length < 17) return;
            String status = ConvertUtils.toBinaryPadded((task.frame[10] & 0xFF), 8);
            String weightHex = task.callback.manager.byteToHex(task.frame[4]) + task.callback.manager.byteToHex(task.frame[5]);
            if (status.charAt(7) == '1' && ScaleUtils.isWeightInRange(status, weightHex)) {
                task.callback.manager.dataReceived = true;
                String devPara = task.callback.manager.byteToHex(task.frame[6]) + task.callback.manager.byteToHex(task.frame[7]);
                String subId = task.callback.manager.byteToHex(task.frame[2]);
                String mac = task.device.getAddress();
                if (task.callback.manager.deviceId.isEmpty()) {
                    task.callback.manager.deviceId = devPara;
                    task.callback.manager.deviceSubId = weightHex;
                    task.callback.manager.detailA = mac;
                    task.callback.manager.detailB = subId;
                    task.callback.manager.scaleType = 8;
                    // Byte 2 is stored both as unit and as detailB, so 0xC0 gives "c0" in both.
                    task.callback.manager.unit = task.callback.manager.byteToHex(task.frame[2]);
                    task.callback.manager.setScanning(false);
                    if (task.callback.manager.listener != null) {
                        task.callback.manager.listener.onBodyResult(status, task.callback.manager.deviceSubId,
                                task.callback.manager.detailB, task.callback.manager.detailA,
                                task.callback.manager.scaleType, task.callback.manager.unit);
                    }
                }
            }
        }
    }

    /**
     * Decodes exactly like FfFrameTask. It is reached for records from devices without a name.
     */
    private static class ZeroFrameTask implements Runnable {
        final ScanResultTask task;
        ZeroFrameTask(ScanResultTask t) { this.task = t; }
        @Override
        public void run() {
            if (task.frame.length < 17) return;
            String status = ConvertUtils.toBinaryPadded((task.frame[10] & 0xFF), 8);
            String weightHex = task.callback.manager.byteToHex(task.frame[4]) + task.callback.manager.byteToHex(task.frame[5]);
            if (status.charAt(7) == '1' && ScaleUtils.isWeightInRange(status, weightHex)) {
                task.callback.manager.dataReceived = true;
                String devPara = task.callback.manager.byteToHex(task.frame[6]) + task.callback.manager.byteToHex(task.frame[7]);
                String subId = task.callback.manager.byteToHex(task.frame[2]);
                String mac = task.device.getAddress();
                if (task.callback.manager.deviceId.isEmpty()) {
                    task.callback.manager.deviceId = devPara;
                    task.callback.manager.deviceSubId = weightHex;
                    task.callback.manager.detailA = mac;
                    task.callback.manager.detailB = subId;
                    task.callback.manager.scaleType = 8;
                    task.callback.manager.unit = task.callback.manager.byteToHex(task.frame[2]);
                    task.callback.manager.setScanning(false);
                    if (task.callback.manager.listener != null) {
                        task.callback.manager.listener.onBodyResult(status, task.callback.manager.deviceSubId,
                                task.callback.manager.detailB, task.callback.manager.detailA,
                                task.callback.manager.scaleType, task.callback.manager.unit);
                    }
                }
            }
        }
    }

    /**
     * If fewer than 2 scan results have arrived within the first 3 s, restarts the scan and sets
     * reconnectRequested so later results keep restarting it. It cancels itself either way, so it
     * runs only once.
     */
    private static class ReconnectTask extends TimerTask {
        final ScanResultTask task;
        ReconnectTask(ScanResultTask t) { this.task = t; }
        @Override
        public void run() {
            if (task.callback.manager.scanCount < 2) {
                task.callback.manager.reconnectRequested = true;
                task.callback.manager.setScanning(false);
                task.callback.manager.setScanning(true);
            }
            this.cancel();
        }
    }

    // ======== 数据解析 ========

    protected void onDataAvailable(Intent intent) {
        // Every data broadcast first reports onStatus 3, even if the frame is then skipped.
        handler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
        String hexData = intent.getStringExtra("EXTRA_DATA");
        // Frames containing a run of 26 zeros are dropped.
        if (hexData != null && !hexData.contains("00000000000000000000000000")) {
            String[] names = deviceFilterList;
            // Devices other than the names at index 8 and 9, and any frame of 16 characters or
            // fewer, go to the code check. For example, the name at index 8 with a 40-character
            // frame goes to the 02-frame branch.
            if (!names[8].equals(deviceName) && !names[9].equals(deviceName) || hexData.length() <= 16) {
                // Frames shorter than 24 hex chars cannot carry the code and are not compared.
                if (hexData.length() >= 24 && hexData.substring(16, 24).equals(expectedCode)) {
                    // For the frame "0011223344556677" followed by the code, deviceId is "2233"
                    // and subId is "4455". The first match schedules onRawData 1 s later.
                    String deviceId = hexData.substring(4, 8);
                    String subId = hexData.substring(8, 12);

                    if (!this.deviceId.equals(deviceId)) {
                        if (this.deviceId.isEmpty()) {
                            this.deviceId = deviceId;
                            this.deviceSubId = subId;
                            handler.sendEmptyMessageDelayed(MSG_RAW_DATA, 1000L);
                        }
                        this.deviceId = deviceId;
                        return;
                    }
                } else {
                    String head8 = hexData.length() >= 8 ? hexData.substring(0, 8) : hexData;
                    // A frame starting with eight zeros gets the user-info frame written again
                    // after 1.5 s, but only if the connection and both characteristics are still
                    // in place.
                    if (head8.equals("00000000")) {
                        // 延迟后重新写入用户信息
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (connected && readCharacteristic != null && bluetoothService != null && writeCharacteristic != null) {
                                    bluetoothService.setCharacteristicNotification(writeCharacteristic, true);
                                    writeCharacteristic.setValue(buildUserInfoFrame());
                                    bluetoothService.writeCharacteristic(writeCharacteristic);
                                }
                            }
                        }, 1500L);
                        return;
                    }
                    // The first unmatched frame schedules onFrame 1 s later. Later different
                    // frames overwrite pendingFrame, so onFrame receives whichever frame is latest
                    // when it runs.
                    if (!pendingFrame.equals(hexData)) {
                        if (pendingFrame.isEmpty()) {
                            pendingFrame = hexData;
                            handler.sendEmptyMessageDelayed(MSG_EXCEPTION_FRAME, 1000L);
                        }
                        pendingFrame = hexData;
                    }
                }
            } else if ("02".equals(hexData.substring(0, 2))) {
                // 02 开头的数据帧
                String stateCode = hexData.substring(2, 6);
                // For "02A1B2C3D4EE5F6A", the state code is "A1B2", extraHexA is "C3", extraHexB
                // is "D4" and the id is "5F6A". This branch only sees frames longer than 16
                // characters, so the substring is always in range.
                String macSerial = hexData.substring(12, 16);

                if (!deviceId.equals(macSerial)) {
                    if (deviceId.isEmpty()) {
                        extraHexA = hexData.substring(6, 8);
                        extraHexB = hexData.substring(8, 10);
                        // The first 02 frame sets scaleType 1 and unit "mi", then reports 1 s
                        // later through onWeightResult.
                        scaleType = 1;
                        unit = "mi";
                        deviceId = macSerial;
                        deviceSubId = stateCode;
                        // 延迟发送结果
                        handler.sendEmptyMessageDelayed(MSG_WEIGHT_RESULT, 1000L);
                    }
                    deviceId = macSerial;
                }
            }
        }
    }

    // ======== 命令构造（固定长度数组）========

    private static byte[] buildUserInfoFrame() {
        // Five bytes: 0x10, user id, sex, age and height. Each value is cast to a byte, so a
        // height of 170 is sent as the byte 0xAA, which is -86 in Java.
        return new byte[]{0x10, (byte) userInfo.getUserId(), (byte) userInfo.getUserSex(), (byte) userInfo.getUserAge(), (byte) userInfo.getUserHeight()};
    }

    private static BlueItem userInfo = new BlueItem(0, 0, 30, 170);


    // ======== 语音/提示播放 ========

    private void playRawResource(int resId) {
        // With voice off, any playback is stopped and nothing is queued.
        if (voiceOff) {
            speaking = false;
            stopVoice();
            return;
        }
        // The worker thread waits in 100 ms steps until the current clip ends and speaking is
        // false, then plays its own clip.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // 为提示语音申请音频焦点
                    setAudioFocus(activity, true);

                    // 等待当前播放完成
                    while (mediaPlayer != null && mediaPlayer.isPlaying() || speaking) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // MediaPlayer.create returns an already-prepared player, or null when the
                    // resource cannot be opened.
                    mediaPlayer = MediaPlayer.create(activity, resId);
                    if (mediaPlayer != null) {
                        // Locks the new instance so stopVoice, which also locks on the current
                        // instance, cannot stop it between the null check and start.
                        synchronized (mediaPlayer) {
                            if (mediaPlayer != null) {
                                // 播放完成后释放焦点
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        setAudioFocus(activity, false);
                                    }
                                });
                                mediaPlayer.start();
                            }
                        }
                    } else {
                        // 创建失败则立即释放焦点
                        setAudioFocus(activity, false);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        };
        t.start();
    }

    /**
     * Plays one clip per call. Each completion decrements remainingVoices and calls this method
     * again, and when the count reaches 0, speaking is cleared. playWeight has to set
     * remainingVoices before the first call.
     */
    private void playVoiceList(final ArrayList voiceIds) {
        if (voiceOff) {
            speaking = false;
            stopVoice();
            return;
        }
        // 为语音播放申请音频焦点
        setAudioFocus(activity, true);
        try {
            if (remainingVoices > 0) {
                AssetFileDescriptor afd = activity.getResources().openRawResourceFd(
                        (Integer) voiceIds.get(voiceIds.size() - remainingVoices)
                );
                // An existing player is reset so it can take a new data source. One removed by
                // stopVoice is replaced with a new player.
                if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
                else mediaPlayer.reset();
                if (afd == null) {
                    setAudioFocus(activity, false);
                    return;
                }
                if (mediaPlayer != null) {
                    synchronized (mediaPlayer) {
                        if (mediaPlayer != null) {
                            // Raw resources are opened by file descriptor with an offset and a
                            // length, and the descriptor is closed once the player has it.
                            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    remainingVoices--;
                                    playVoiceList(voiceIds);
                                }
                            });
                        }
                    }
                }
            } else {
                // 全部播放完毕
                speaking = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For 123.45f, the list is weight_is, digit 1, entry 11, digit 2, entry 10, digit 3, entry 12,
     * digits 4 and 5, entry 13. For 60.0f, it is weight_is, digit 6, entry 10, entry 12, digit 0,
     * entry 13.
     */
    private ArrayList buildVoiceList(float value) {
        ArrayList list = new ArrayList<>();
        list.clear();
        list.add(R.raw.weight_is);
        if (value >= 100.0F) {
            // The cast happens before the division, so 123.45f becomes 123 and then 1.
            list.add(digitResIds[(int) value / 100]);
            list.add(digitResIds[11]);
        }
        int integer = (int) value;
        int tens = integer % 100 / 10;
        if (tens > 0) {
            list.add(digitResIds[tens]);
            list.add(digitResIds[10]);
        } else if (integer / 100 > 0) {
            list.add(digitResIds[0]);
        }
        int ones = integer % 10;
        if (ones > 0) {
            list.add(digitResIds[ones]);
        }
        String str = String.valueOf(value);
        // Despite its name, dotIdx is the length of the fraction text including the dot: ".45"
        // gives 3 and ".0" gives 2.
        int dotIdx = str.substring(str.replaceAll("\\D", ".").indexOf(".")).length();
        if (dotIdx > 0) {
            list.add(digitResIds[12]);
        }
        if (dotIdx > 2) {
            String dec = str.substring(str.replaceAll("\\D", ".").indexOf("."));
            // At most two fraction digits are spoken; when the fraction text ends in 0, only the
            // first digit is spoken.
            if (!dec.endsWith("0")) {
                list.add(digitResIds[Integer.valueOf(dec.substring(1, 2))]);
                list.add(digitResIds[Integer.valueOf(dec.substring(2, 3))]);
            } else {
                list.add(digitResIds[Integer.valueOf(dec.substring(1, 2))]);
            }
        } else {
            String dec = str.substring(str.replaceAll("\\D", ".").indexOf("."));
            if (dec.length() > 0) {
                list.add(digitResIds[Integer.valueOf(dec.substring(1, 2))]);
            }
        }
        list.add(digitResIds[13]);
        return list;
    }

    // ======== 公开控制方法 ========

    public void playWeight(final float weight) {
        // Voice off stops playback and returns without starting a thread.
        if (voiceOff) {
            speaking = false;
            stopVoice();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                speaking = true;
                ArrayList voices = buildVoiceList(weight);
                // remainingVoices is set before playVoiceList starts, because playVoiceList
                // indexes the list from it.
                remainingVoices = voices.size();
                while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // playVoiceList returns as soon as the first clip starts. Setting stopped then
                // ends the watchdog at its next check.
                playVoiceList(voices);
                // 置停止标志，看门狗线程随之退出
                stopped = true;
            }
        }.start();
    }

    /**
     * Calls start on the current player if one exists.
     */
    public void resumeVoice() {
        if (mediaPlayer != null) {
            synchronized (mediaPlayer) {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        }
    }

    /**
     * Each prompt plays one raw clip through playRawResource and follows the same voiceOff and
     * waiting rules.
     */
    public void playBluetoothCannotOpen() { playRawResource(R.raw.bluetooth_can_not_open); }
    public void playReadyTip() { playRawResource(R.raw.are_ready_to); }
    public void playGluttonyTip() { playRawResource(R.raw.tip_gluttony); }
    public void playEmptyStomachTip() { playRawResource(R.raw.tip_empty_stomach); }
    public void playDietTip() { playRawResource(R.raw.tip_diet); }
    public void playBareFeetTip() { playRawResource(R.raw.tip_bare_feet); }

    /**
     * Stops the player if it is playing and drops the reference. playVoiceList then builds a new
     * player, and playRawResource creates one.
     */
    public void stopVoice() {
        if (mediaPlayer != null) {
            synchronized (mediaPlayer) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer = null;
            }
        }
    }

    /**
     * A stored switch value of true turns voice off. When voice is on, speaking is set true, so
     * playRawResource threads wait until playVoiceList runs out of clips or voice is turned off.
     */
    public void loadVoiceSetting() {
        SharedPreferences sp = activity.getSharedPreferences("scalevoice", Context.MODE_PRIVATE);
        voiceOff = sp.getBoolean("scalevoice_switch", false);
        if (voiceOff) {
            speaking = false;
            stopVoice();
        } else {
            speaking = true;
        }
    }

    /**
     * Calls BluetoothAdapter's setDiscoverableTimeout and setScanMode by reflection. Any
     * exception, such as a missing method or denied access, is printed and ignored.
     */
    public void enableDiscoverable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Method setTimeout, setMode;
        try {
            setTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            setTimeout.setAccessible(true);
            setMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            setMode.setAccessible(true);
            setTimeout.invoke(adapter, 1);
            setMode.invoke(adapter, 21, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective calls as enableDiscoverable, with the caller's value passed both as the
     * timeout and as the second scan-mode argument.
     */
    public void setDiscoverable(int timeout) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Method setTimeout, setMode;
        try {
            setTimeout = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            setTimeout.setAccessible(true);
            setMode = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            setMode.setAccessible(true);
            setTimeout.invoke(adapter, timeout);
            setMode.invoke(adapter, 23, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ======== 静态工具方法 ========

    public static boolean setAudioFocus(Context context, boolean exclusive) {
        // A null context returns false. Otherwise a true argument requests transient focus on the
        // music stream and false abandons focus; the result is whether the request was granted.
        if (context == null) return false;
        AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (exclusive) {
           return amanager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            return amanager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    /**
     * Requires both the system BLE feature and a non-null adapter from BluetoothManager.
     */
    public static boolean isBleSupported(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        } else {
            BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            return bm.getAdapter() != null;
        }
    }

    // ======== 工具方法 ========

    public BlueItem getUserInfo() { return userInfo; }
    /**
     * Empty until a device matching one of the service-bound names has been found.
     */
    public String getDeviceAddress() { return deviceAddress; }

    /**
     * Only the flag and the service link are cleared. While the service stays bound, the next poll
     * tick sees connected as false and calls connect again.
     */
    public void disconnect() {
        connected = false;
        if (bluetoothService != null) bluetoothService.disconnect();
    }

    public boolean isConnected() { return connected; }

    /**
     * All steps share one try block, so if one throws, for example unregisterReceiver when the
     * receiver was never registered, the remaining steps are skipped.
     */
    public void release() {
        try {
            connected = false;
            stopped = true;
            setScanning(false);
            // Removing every callback stops the repeating poll task, which otherwise re-posts
            // itself every 1.5 s.
            pollHandler.removeCallbacksAndMessages(null);
            activity.unregisterReceiver(gattReceiver);
            activity.unbindService(serviceConnection);
            bluetoothService = null;
            stopVoice();
            // Cancelling the Timer ends its thread, which stays alive even after ReconnectTask has
            // cancelled itself.
            if (reconnectTimer != null) { reconnectTimer.cancel(); reconnectTimer = null; }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Masking with 255 maps a byte to 0 through 255 and a single digit is zero-padded, so
     * (byte)0x0A gives "0a" and (byte)-1 gives "ff"; the letters are always lowercase.
     */
    private String byteToHex(byte b) {
        StringBuilder sb = new StringBuilder();
        String hex = Integer.toHexString(b & 255);
        if (hex.length() == 1) sb.append('0');
        sb.append(hex);
        return sb.toString();
    }

    // 退出标志：置 true 表示本次测量已完成，看门狗线程应退出
    private boolean stopped = false;
    /**
     * Sleeps in 20 s steps and posts the no-data prompt after each step while not connected. It
     * checks stopped before and after each sleep, so it exits within one step of stopped being
     * set.
     */
    private Runnable watchdogTask = new Runnable() {
        @Override
        public void run() {
            while (!stopped) {
                if (stopped) break;
                try {
                    Thread.sleep(20000L);
                } catch (Exception e) {
                    // 忽略打断，继续检查 stopped
                }
                // 期间已置停则不再发消息，直接退出
                if (stopped) break;
                if (!connected) {
                    handler.sendEmptyMessage(MSG_TIP_ZERO);
                }
            }
            // 线程结束，清空引用，下次 startScan 重新构造
            watchdogThread = null;
        }
    };
    private Thread watchdogThread = null;
    /**
     * Only one watchdog thread runs at a time; the thread clears the field itself when it exits.
     * Because startScan clears stopped, an older thread that is still sleeping keeps running and
     * serves the new session.
     */
    private void startWatchdog() {
        // 上一轮线程仍在运行时不再启动
        if (watchdogThread != null) {
            return;
        }
        if (watchdogThread == null) {
            watchdogThread = new Thread(watchdogTask);
        }
        if (watchdogThread != null) {
            watchdogThread.start();
        }
    }

    // 测量项数据
    public static class MeasureItem {
        /**
         * Every field is public and mutable, with no logic or validation; value and standardValue
         * are the only floats and type is the only int.
         */
        public String name;
        public float value;
        public String valueText;
        public float standardValue;
        public String unit;
        public String level;
        public String range;
        public String lowLimit;
        public String highLimit;
        public String normalRange;
        public String description;
        public String suggestion;
        public String color;
        public String icon;
        public String title;
        public String summary;
        public String status;
        public String tip;
        public String remark;
        public String note;
        public String extra;
        public String detail;
        public int type;
        public String code;
    }
}
