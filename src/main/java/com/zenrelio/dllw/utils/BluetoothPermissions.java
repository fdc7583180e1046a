package com.zenrelio.dllw.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.zenrelio.dllw.bean.device.BluetoothDeviceC;

/**
 * Bluetooth permissions for scanning and advertising, and the reading of the advertisements of
 * the app's own named devices ("drz").
 */
public class BluetoothPermissions {
    public static final int REQUEST_CODE = 0x0B1E;

    private static String[] required() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public static boolean hasPermissions(Context context) {
        return PermissionUtils.hasPermissions(context, required());
    }

    /** True when every permission is held; otherwise asks for them and returns false. */
    public static boolean ensurePermissions(Activity activity) {
        if (hasPermissions(activity)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, required(), REQUEST_CODE);
        return false;
    }

    public static boolean isAllowedName(String name) {
        return "drz".equals(name);
    }

    /**
     * Keeps the raw record and the address, and reads the header of the "drz" record: type (byte
     * 7), model (8), data type (9, counted from 10) and the user id (bytes 25-26).
     */
    public static void parseScanRecord(BluetoothDeviceC device, byte[] scanRecord) {
        device.scanRecordStr = scanRecord;
        device.macAddress = device.device.getAddress().replaceAll(":", "");
        if (scanRecord != null && scanRecord.length > 30) {
            device.devType = ConvertUtils.byteToHex(scanRecord[7]);
            device.devModel = ConvertUtils.byteToHex(scanRecord[8]);
            device.dataType = ConvertUtils.unsignedByte(scanRecord[9]) + 10;
            device.userId = ConvertUtils.byteToHex(scanRecord[25]) + ConvertUtils.byteToHex(scanRecord[26]);
        }
    }
}
