/*
 * Advertises and scans Bluetooth LE codes through one shared instance whose adapter, manager and
 * UUID-to-type table live in static fields. getInstance must run first: it fills those fields, and
 * advertising and scanning return early while the adapter is null. startAdvertising calls
 * createAdvertiser to rebuild the GATT services, opens a GATT server and advertises a service UUID
 * taken from the code. The server callback starts bonding with peers that connect unbonded.
 * startScanWithMode scans with no filters, runs each result through parseDevice and forwards it to
 * the listener only when a data type was recognised.
 */
package com.zenrelio.dllw.model.device;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.Toast;

import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.utils.BluetoothPermissions;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

/**
 * 蓝牙广播码的发送与扫描管理
 */
public class BleAdvertiseScanner {
    public static final int MAX_ADVERTISE_COUNT = 10;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 1;
    public static final int TYPE_THREE = 2;
    public static final int TYPE_FOUR = 3;
    public static final int TYPE_FIVE = 4;
    public static final int TYPE_SIX = 5;
    public static final int TYPE_SEVEN = 6;
    public static final int TYPE_EIGHT = 7;
    public static final int TYPE_NINE = 8;
    public static final int TYPE_TEN = 9;
    /**
     * Maps upper-case 128-bit UUID strings to data types 1 to 4. parseDevice upper-cases the
     * second advertised UUID before looking it up, so keys must stay upper case.
     */
    private static HashMap<String, Integer> uuidTypeMap = new HashMap<>();
    private static UUID serviceUuidA = shortToUuid(0x6882);
    /**
     * Primary service UUID of gattService, built in createAdvertiser.
     */
    private static UUID serviceUuidB = shortToUuid(0x180A);
    /**
     * Service UUID of secondGattService, which holds characteristicC.
     */
    private static final UUID serviceUuidC = UUID.fromString("03b80e5a-ede8-4b33-a751-6ce34ec4c700");
    private static final short SERVICE_CODE_A = 0x2A29;
    private static final short SERVICE_CODE_B = 0x2A24;
    /**
     * Standard client characteristic configuration descriptor (0x2902), attached to
     * characteristicC so clients can switch notifications.
     */
    private static final UUID descriptorUuid = shortToUuid(0x2902);
    /**
     * The two 16-bit codes become read-only characteristics of gattService.
     */
    private static UUID characteristicUuidA = shortToUuid(SERVICE_CODE_A);
    private static UUID characteristicUuidB = shortToUuid(SERVICE_CODE_B);
    private static final UUID characteristicUuidC = UUID.fromString("7772e5db-3868-4112-a1a9-f2669d106bf3");
    /**
     * Gates the byte-pair reversal in toLittleEndianUuid and toBigEndianUuid. While it is false,
     * both return their input unchanged, so advertised codes are used as given.
     */
    public static boolean scanEnabledFlag = false;

    /**
     * Set to true after a scan starts, and back to false only when stopScan returns without
     * throwing.
     */
    private boolean scanning;
    private BluetoothGattServer gattServer;
    private BluetoothGattService gattService, secondGattService;
    private BluetoothLeAdvertiser advertiser;
    private AdvertiseCallback advertiseCallback;
    private AdvertiseSettings advertiseSettings;
    private AdvertiseData advertiseData;
    @SuppressLint("NewApi")
    private ScanCallback scanCallback;
    private Timer timer;
    private ScanListener scanListener; //扫描监听器
    /**
     * Static and shared by every instance; openBluetoothAdapter reassigns both on each getInstance
     * call, and startAdvertising uses the manager to open the GATT server.
     */
    private static BluetoothManager bluetoothManager;
    private static BluetoothAdapter bluetoothAdapter;
    private static BleAdvertiseScanner instance;
    private Context context;
    private static List<BluetoothDevice> scannedDevices = new ArrayList<>();
    /**
     * When false, the GATT server callback does not start bonding with newly connected devices.
     */
    private boolean connectable = true;

    /**
     * Written as the adapter's local name each time createAdvertiser runs.
     */
    private String deviceNameValue = "dr";

    public BleAdvertiseScanner(Context context) {
        // The context is used for toasts, opening the GATT server and registering the bond
        // receiver.
        this.context = context;
    }

    /**
     * 得到BleAdvertiseScanner实例
     *
     * @return the instance of BleAdvertiseScanner
     */
    public static BleAdvertiseScanner getInstance(Context context) {
        // Only the context from the first call is stored in the instance; later calls use their
        // context only to open the adapter.
        if (null == instance) {
            instance = new BleAdvertiseScanner(context);
        }
        // The adapter is fetched again on every call, and a disabled adapter triggers a system
        // prompt each time.
        bluetoothAdapter = openBluetoothAdapter(context);

        // Clearing before refilling keeps exactly these four entries, however often getInstance is
        // called.
        uuidTypeMap.clear();
        uuidTypeMap.put("00006882-0000-1000-8000-00805F9B34FB", 1);
        uuidTypeMap.put("00006883-0000-1000-8000-00805F9B34FB", 2);
        uuidTypeMap.put("00006884-0000-1000-8000-00805F9B34FB", 3);
        uuidTypeMap.put("00006885-0000-1000-8000-00805F9B34FB", 4);
        return instance;
    }

    public static void reset() {
        // Only the instance is dropped; the static adapter, manager and type map stay until the
        // next getInstance.
        instance = null;
    }

    /**
     * 把16进制字符串转从byte数组
     *
     * @param hex string of hex
     * @return byte[]
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        // An odd length gets one extra byte, with the last digit as its high nibble: "ABC" becomes
        // {0xAB, 0xC0}.
        if (len % 2 > 0) {
            byte[] data = new byte[len / 2 + 1];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + (i + 1 >= len ? 0 : Character.digit(hex.charAt(i + 1), 16)));
            }
            return data;
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of hex digits forms one byte: high digit shifted left by 4 plus low digit,
            // so "1F" becomes 0x1F.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * byte转hex字符串
     *
     * @param data byte type bluetooth data
     * @return string of hex
     */
    public static String byteToHex(byte data) {
        StringBuilder sb = new StringBuilder();
        // Masking with 0xff keeps negative bytes from sign-extending, so -1 gives "ff" instead of
        // "ffffffff". Output is lower case.
        String hex = Integer.toHexString(data & 0xff);
        // A single digit is padded to two characters, so 0x0A gives "0a".
        if (hex.length() == 1) {
            sb.append('0');
        }
        sb.append(hex);
        return sb.toString();
    }

    /**
     * 获得蓝牙数据的可读字符串
     */
    public static String bytesToHex(byte[] bytes) {
        // A null array gives an empty string, and so does an empty array.
        if (bytes == null)
            return "";
        StringBuilder data = new StringBuilder();
        for (byte b : bytes) {
            data.append(byteToHex(b));
        }
        return data.toString();
    }

    /**
     * Each array is followed by ";", so {0x01,0x02} and {0xFF} give "0102;ff;". An empty array
     * adds just ";", and a null collection gives "".
     */
    public static String bytesCollectionToHex(Collection<byte[]> builderbytes) {
        if (builderbytes == null)
            return "";
        StringBuilder data = new StringBuilder();
        for (byte[] b : builderbytes) {
            for (byte b1 : b) {
                data.append(byteToHex(b1));
            }
            data.append(";");
        }

        return data.toString();
    }

    /**
     * 转换为小端字节uuid
     */
    public static String toLittleEndianUuid(String serviceCode) {
        // Strips dashes, reverses the order of the two-digit byte pairs, then puts dashes back at
        // the original group lengths: "1234-5678" becomes "7856-3412".
        if (!scanEnabledFlag)
            return serviceCode;
        String[] t = serviceCode.split("-");
        String t1 = serviceCode.replaceAll("-", "");
        int len = t1.length();
        StringBuilder sb = new StringBuilder();
        // Pairs are taken from the end backwards, so the first pair appended is the last byte.
        while (len > 1) {
            sb.append(t1.substring(len - 2, len));
            len -= 2;
        }
        StringBuilder sb1 = new StringBuilder();
        int p = 0;
        // Slices the reversed string into pieces as long as the original groups, so an 8-4-4-4-12
        // UUID keeps its shape.
        for (int i = 0; i < t.length; i++) {
            sb1.append(sb.substring(p, p + t[i].length()));
            if (i < t.length - 1)
                sb1.append("-");
            p += t[i].length();
        }

        return sb1.toString();
    }

    /**
     * 转换为大端字节uuid
     */
    public static String toBigEndianUuid(String serviceCode) {
        // Uses the same byte-pair reversal as toLittleEndianUuid, so applying either twice gives
        // back the input. startAdvertising passes every advertised code through this before
        // parsing it as a UUID.
        if (!scanEnabledFlag)
            return serviceCode;

        String[] t = serviceCode.split("-");
        String t1 = serviceCode.replaceAll("-", "");
        int len = t1.length();
        StringBuilder sb = new StringBuilder();
        while (len > 1) {
            sb.append(t1.substring(len - 2, len));
            len -= 2;
        }
        StringBuilder sb1 = new StringBuilder();
        int p = 0;
        for (int i = 0; i < t.length; i++) {
            sb1.append(sb.substring(p, p + t[i].length()));
            if (i < t.length - 1)
                sb1.append("-");
            p += t[i].length();
        }

        return sb1.toString();
    }

    /**
     * 短整型转为16进制String转UUID
     * 0000180A-0000-1000-8000-00805F9B34FB
     */
    @NonNull
    public static UUID shortToUuid(int shortValue) {
        // Masks the value to 16 bits and prints four upper-case hex digits inside the Bluetooth
        // base UUID: 0x2902 becomes "00002902-0000-1000-8000-00805F9B34FB", and 0x12345 keeps only
        // "2345".
        return UUID.fromString("0000" + String.format("%04X", shortValue & 0xFFFF) + "-0000-1000-8000-00805F9B34FB");
    }

    /**
     * 把短UUID转为大UUID
     */
    public static String shortStringToUuid(String uuid) {
        // Does no checking, so it forms a valid UUID only for four hex characters: "1230" becomes
        // "00001230-0000-1000-8000-00805F9B34FB".
        return "0000" + uuid + "-0000-1000-8000-00805F9B34FB";
    }

    /**
     * 获取蓝牙适配器
     */
    public static BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /**
     * 打开蓝牙
     */
    @SuppressLint("NewApi")
    public static BluetoothAdapter openBluetoothAdapter(Context context) {
        // Without the LE feature it returns null, which leaves the static adapter null, so later
        // start calls return early.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "手机蓝牙版本太低", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Also stores the static manager that startAdvertising uses to open the GATT server.
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            // A device with no adapter at all throws instead of returning null.
            throw new UnsupportedOperationException("Bluetooth is not available.");
        }
        // A disabled adapter is still returned. Enabling happens later through the system prompt,
        // and start calls keep returning early until it does.
        if (!bluetoothAdapter.isEnabled()) {
            requestEnableBluetooth(context, bluetoothAdapter);
        }
        return bluetoothAdapter;
    }

    /**
     * 打开手机蓝牙
     *
     * @param context       上下文
     * @param bluetoothAdapter 蓝牙适配器
     */
    public static void requestEnableBluetooth(Context context, BluetoothAdapter bluetoothAdapter) {
        if (bluetoothAdapter != null) {
            Log.e("bluetoothAdapter", bluetoothAdapter.isEnabled() + "," + bluetoothAdapter);
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // An Activity receives the result under request code 1. Other contexts need
                // FLAG_ACTIVITY_NEW_TASK, which is set above.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(enableBtIntent, 1);
                } else {
                    context.startActivity(enableBtIntent);
                }
            }
        }
    }

    /**
     * 普通发送广播
     *
     * @param advertiseKey 广播码
     * @return 是否成功发送
     */
    public boolean startAdvertising(String advertiseKey) {
        // Mode 1 advertises only the code, so the empty device id is never used.
        return startAdvertising(advertiseKey, "", 1);
    }

    /**
     * 开始发送广播
     *
     * @param advertiseCode 发送的广播码
     * @return 是否开启发送成功
     */
    @SuppressLint("NewApi")
    public boolean startAdvertising(String advertiseCode, String devId, int mode) {
        // Returns false when the adapter is missing or switched off.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return false;
        }


        try {
            // Must run before addService, because createAdvertiser builds gattService and
            // advertiseCallback anew on each call.
            advertiser = createAdvertiser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (advertiser == null) {
            Toast.makeText(context, "手机系统版本太低，需要Android 5.0以上", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The server is opened once and reused. stopAdvertising only clears its services, unless
        // clearing fails, in which case it is reopened here.
        if (gattServer == null) {
            gattServer = bluetoothManager.openGattServer(context, gattServerCallback);
        }
        if (gattServer == null) { //无法打开服务器
            Log.d("startAdvertising", "gattServer is null, check Bluetooth is ON.");
            return false;
        }
        gattServer.addService(gattService);

        // A timeout of 0 means no time limit, so advertising runs until stopAdvertising.
        advertiseSettings = new AdvertiseSettings.Builder().setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(true).setTimeout(0).setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY).build();
        // Mode 1 advertises only the code as a service UUID. Other modes add service data with an
        // empty payload under a 16-bit UUID made from devId plus "0": devId "123" gives
        // "00001230-0000-1000-8000-00805F9B34FB". The code must parse as a full UUID string.
        if (mode == 1) {
            advertiseData = new AdvertiseData.Builder()
                    .addServiceUuid(ParcelUuid.fromString(toBigEndianUuid(advertiseCode)))
                    .setIncludeTxPowerLevel(false)
                    .setIncludeDeviceName(false)
                    .build();
        } else {
            advertiseData = new AdvertiseData.Builder()
                    .addServiceUuid(ParcelUuid.fromString(toBigEndianUuid(advertiseCode)))
                    .addServiceData(ParcelUuid.fromString(shortStringToUuid(devId + "0")), new byte[]{})
                    .setIncludeTxPowerLevel(false)
                    .setIncludeDeviceName(false)
                    .build();
        }

        // True means the request was submitted. The outcome goes to advertiseCallback, which
        // overrides nothing.
        advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);
        return true;
    }

    /**
     * 开始扫描
     */
    public void startScan(final ScanListener scanListener) {
        startScanWithMode(scanListener, ScanSettings.SCAN_MODE_LOW_LATENCY, null);
    }

    public void startScanWithMode(final ScanListener scanListener, int scanMode, String advertiseCode) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }
        this.scanListener = scanListener;
        // A report delay of 0 delivers each result at once instead of in batches.
        ScanSettings scanSettings = new ScanSettings.Builder().setReportDelay(0).setScanMode(scanMode).build();
        // The empty filter list reports every advertiser; matching happens afterwards in
        // parseDevice.
        List<ScanFilter> scanFilters = new ArrayList<>();
        // The callback field is replaced on every start, and stopScan stops only the latest one.
        // Callers should stop before starting again.
        bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, scanCallback = new ScanCallback() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                BluetoothDeviceC deviceInfo = parseDevice(result);
                // Results whose dataType stays 0 are dropped without reaching the listener.
                if (BleAdvertiseScanner.this.scanListener != null && deviceInfo.dataType > 0) {
                    BleAdvertiseScanner.this.scanListener.onDeviceFound(deviceInfo);
                }
            }
        });

        scanning = true;
    }

    /**
     * 停止发送广播
     */
    @SuppressLint("NewApi")
    public void stopAdvertising() {
        // Does nothing unless an advertiser was created by an earlier start.
        if (advertiser != null) {
            try {
                // IllegalStateException, thrown for example when the adapter is off, is swallowed
                // so the cleanup below still runs.
                advertiser.stopAdvertising(advertiseCallback);
            } catch (IllegalStateException e) {
            }
            if (gattServer != null) {
                try {
                    // Clearing services keeps the next startAdvertising from adding gattService to
                    // a server that still has it. If clearing fails, the server is dropped so the
                    // next start opens a new one.
                    gattServer.clearServices();
                } catch (Throwable ex) {
                    gattServer = null;
                }
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        if (bluetoothAdapter != null) {
            try {
                // Stops only the scan tied to the stored callback. If this throws, scanning stays
                // true.
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                scanning = false;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 创建扫描过滤器
     * @param serviceCodes 扫描的服务码列表
     */
    @NonNull
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public List<ScanFilter> buildScanFilters(String[] serviceCodes) {
        // Builds one service-UUID filter per code, and each code must be a full UUID string. An
        // empty array gives an empty list, and an empty list filters nothing.
        List<ScanFilter> scanFilters = new ArrayList<>();
        for (String code : serviceCodes) {
            ScanFilter.Builder builder = new ScanFilter.Builder();
            builder.setServiceUuid(ParcelUuid.fromString(code));
            scanFilters.add(builder.build());
        }
        return scanFilters;
    }

    /**
     * 创建广播器
     */
    @SuppressLint("NewApi")
    public BluetoothLeAdvertiser createAdvertiser() {
        // getBluetoothLeAdvertiser returns null when LE advertising is unavailable, and that case
        // is turned into an exception here.
        BluetoothLeAdvertiser advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        if (advertiser == null)
            throw new UnsupportedOperationException("Bluetooth LE Advertising not supported on this device.");
        // stopAdvertising must receive the same callback object that started advertising, so stop
        // before this runs again.
        advertiseCallback = new AdvertiseCallback() {
        };
        // Renames the local adapter, which changes the name shown to other devices.
        bluetoothAdapter.setName(deviceNameValue);
        // The first service holds two read-only characteristics with no values set.
        gattService = new BluetoothGattService(serviceUuidB, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(new BluetoothGattCharacteristic(characteristicUuidA, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        gattService.addCharacteristic(new BluetoothGattCharacteristic(characteristicUuidB, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        // characteristicC allows reads, writes without response and notifications.
        BluetoothGattCharacteristic characteristicC = new BluetoothGattCharacteristic(characteristicUuidC, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattDescriptor descriptorC = new BluetoothGattDescriptor(descriptorUuid, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // The descriptor starts with the enable-notification value.
        descriptorC.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        characteristicC.addDescriptor(descriptorC);
        characteristicC.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        secondGattService = new BluetoothGattService(serviceUuidC, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        secondGattService.addCharacteristic(characteristicC);
        return advertiser;
    }

    public List<BluetoothDevice> getBondedDevices() {
        // Returns the static list itself, shared by all instances.
        return scannedDevices;
    }

    /**
     * 手机蓝牙是否已开启
     */
    public boolean isBluetoothEnabled() {
        // Requires the adapter set by getInstance.
        return bluetoothAdapter.isEnabled();
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * 蓝牙已开启时先关闭，再请求用户开启蓝牙
     */
    public void disableBluetooth() {
        // Both branches end by asking the user to enable Bluetooth. The stored context must be an
        // Activity for the cast to succeed.
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity) context).startActivityForResult(enableBtIntent, 1);
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity) context).startActivityForResult(enableBtIntent, 1);
        }
    }

    /**
     * 扫描到设备的回调
     */
    public interface ScanListener {
        /**
         * 扫描到设备
         *
         * @param deviceC the BluetoothDeviceC found.
         */
        void onDeviceFound(BluetoothDeviceC deviceC);
    }

    @SuppressLint("NewApi")
    final BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback() {
        @Override
        @SuppressLint("NewApi")
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            super.onConnectionStateChange(device, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 未配对的设备连上后发起配对，并监听配对结果
                if (connectable && device.getBondState() == BluetoothDevice.BOND_NONE) {
                    // createBond returns false when bonding could not start; then no receiver is
                    // registered.
                    if (!device.createBond()) {
                        return;
                    }
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
                    // A new receiver is registered for each connection that starts bonding. It
                    // filters only on the action, so a bond change of any device can end it. It
                    // unregisters itself on BONDED or NONE and stays registered through BONDING.
                    context.registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(intent.getAction())) {
                                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                                switch (state) {
                                    case BluetoothDevice.BOND_BONDED:// 配对成功
                                        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                                        context.unregisterReceiver(this);
                                        break;
                                    case BluetoothDevice.BOND_NONE:// 配对失败
                                        context.unregisterReceiver(this);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }, intentFilter, Context.RECEIVER_EXPORTED);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                device.getAddress();
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private BluetoothDeviceC parseDevice(ScanResult scanResult) {
        // Fills the device, RSSI and name from the scan result, then decides the data type either
        // from the device name or from the advertised UUIDs.
        BluetoothDeviceC result = new BluetoothDeviceC();
        result.device = scanResult.getDevice();
        result.rssi = scanResult.getRssi();
        result.deviceName = scanResult.getDevice().getName();
        List<ParcelUuid> uuids = scanResult.getScanRecord().getServiceUuids();
        // 按设备名称判断
        if (result.deviceName != null && BluetoothPermissions.isAllowedName(result.deviceName)) {
            BluetoothPermissions.parseScanRecord(result, scanResult.getScanRecord().getBytes());
            return result;
        }

        // 按广播UUID判断
        if (uuids != null && uuids.size() > 0 ) {
            switch (uuids.size()) {
                case 1:
                    // ParcelUuid.toString is lower case, so the check looks for "6882" as the
                    // first four hex digits: "68820601-..." gives devId "0000" and dataType 1.
                    result.uuid = uuids.get(0).toString();
                    if (result.uuid.startsWith("6882")) {
                        result.devId = "0000";
                        result.dataType = 1;
                    }
                    break;
                case 3:
                    // The second UUID selects the type: "00006883-0000-1000-8000-00805F9B34FB"
                    // maps to 2, and the characters at positions 4 to 8 ("6883") become devId. The
                    // same slice of the third UUID becomes userId.
                    String devId = uuids.get(1).toString().toUpperCase();
                    Integer rr = uuidTypeMap.get(devId);
                    if (rr != null) {
                        result.uuid = uuids.get(0).toString();
                        result.devId = uuids.get(1).toString().substring(4, 8);
                        result.userId = uuids.get(2).toString().substring(4, 8);
                        result.dataType = rr;
                    }
                    break;
                case 2:
                    String lightUuid = "00006882-0000-1000-8000-00805F9B34FB";
                    // The second UUID has to be the 6882 base UUID; it is compared in upper case
                    // to match the constant. Lists of other sizes leave dataType at 0.
                    if (uuids.get(1).toString().toUpperCase().contains(lightUuid)) {
                        result.uuid = uuids.get(0).toString();
                        result.devId = "6882";
                        result.dataType = 1;
                    }
                    break;
            }
            // 从uuid截取设备标识、类型码和型号码
            if (result.dataType > 0 && StringUtils.isNotBlank(result.uuid) && result.uuid.length() > 7) {
                result.devMark = result.uuid.substring(0, 4);
                result.devType = result.uuid.substring(4, 6);
                result.devModel = result.uuid.substring(6, 8);
            }
        }

        return result;
    }

    public static String getUuidAt(List<ParcelUuid> uuids, int index) {
        // Index is 1-based and must be at least 1: index 1 returns the first UUID, and an index
        // past the size returns "".
        if (uuids == null)
            return "";
        if (uuids.size() < index)
            return "";
        return uuids.get(index - 1).toString();
    }

    public static String joinUuids(List<ParcelUuid> uuids) {
        // Each UUID is followed by ";", as in "a;b;". A null list gives "".
        if (uuids == null)
            return "";
        StringBuilder builder = new StringBuilder();
        for (ParcelUuid uuid : uuids) {
            builder.append(uuid.toString());
            builder.append(";");
        }
        return builder.toString();
    }

    private boolean isValidDeviceId(String deviceId) {
            // True only for four-character ids other than "0000": "1230" passes, while "123" and
            // "0000" fail.
            if (StringUtils.isBlank(deviceId)) {
                return false;
            }
           return !deviceId.equals("0000") && deviceId.length() == 4;
    }
}
