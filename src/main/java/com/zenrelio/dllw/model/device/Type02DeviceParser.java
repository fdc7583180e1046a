/*
 * Decodes advertisements from devices of type "02" into DeviceInfo records, either wrapped in an
 * FjtDeviceItem or returned directly, and builds UUID strings in matching layouts. The inherited
 * version code picks the layout: version 1 uses parseModeOne and buildUuidModeOne, versions 2 to 4
 * use parseModeTwo and buildUuidModeTwo. Parsing reads hex fields from the dash-separated uuid,
 * and each builder first advances the inherited devIndex counter. One instance is cached in a
 * static field by getInstance.
 */
package com.zenrelio.dllw.model.device;

import android.content.Context;

import com.zenrelio.dllw.bean.device.BleDeviceStateBean;
import com.zenrelio.dllw.bean.device.BleTypeBean;
import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.bean.device.FjtDeviceBean;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

public class Type02DeviceParser extends BleDeviceParser {
    public static Type02DeviceParser instance;

    public Type02DeviceParser(Context context) {
        this.context = context;
        devType = "02";
    }

    public static Type02DeviceParser getInstance(Context context) {
        if (instance == null) {
            instance = new Type02DeviceParser(context);
        }
        return instance;
    }

    // 按广播中的绑定标识生成设备项，不区分是否已被绑定
    public FjtDeviceBean.FjtDeviceItem toFjtDeviceItem(BluetoothDeviceC bluetoothDevice) {
        FjtDeviceBean.FjtDeviceItem item = new FjtDeviceBean.FjtDeviceItem();
        DeviceInfo res = null;
        // Only type "02" with a positive dataType is decoded; anything else ends in a null return
        // rather than an empty item.
        if (bluetoothDevice.dataType > 0 && bluetoothDevice.devType.equals(devType)) {
            String[] temp = bluetoothDevice.uuid.split("-");
            if (temp.length >= 5) {
                res = new DeviceInfo();
                res.serviceId = temp[0];
                res.devMark = bluetoothDevice.devMark;
                res.devModel = bluetoothDevice.devModel;
                res.devType = bluetoothDevice.devType;
                res.devId = bluetoothDevice.devId;
                // MAC derivation is left to the inherited parseMacAddress, which receives the data
                // type, the device address and the fifth uuid segment.
                res.macAddress = parseMacAddress(devType, bluetoothDevice.dataType, bluetoothDevice.device.getAddress(), temp[4]);
                if (bluetoothDevice.dataType == 1) {
                    if (!res.devType.equals("01") && !res.devType.equals("04")) {
                        res.isBind = temp[1].equalsIgnoreCase("EEEE");
                    } else {
                        res.isBind = temp[1].equals("0000");
                    }
                } else {
                    res.isBind = temp[1].equalsIgnoreCase("EEEE");
                }
            }
        }
        // item.deviceInfo is set before the null test, but a null res discards the item anyway.
        item.deviceInfo = res;
        if (res != null) {
            item.deviceMac = res.macAddress;
            return item;
        }
        return null;
    }

    public FjtDeviceBean.FjtDeviceItem toFjtDeviceItemByMode(BluetoothDeviceC bluetoothDevice) {
        FjtDeviceBean.FjtDeviceItem item = new FjtDeviceBean.FjtDeviceItem();
        // Same wrapping as toFjtDeviceItem, but the version-specific parser decides; unsupported
        // versions give null.
        DeviceInfo res = parseByMode(bluetoothDevice);
        item.deviceInfo = res;
        if (res != null) {
            item.deviceMac = res.macAddress;
            return item;
        }
        return null;
    }

    public DeviceInfo parseByMode(BluetoothDeviceC device) {
        // Version 1 goes to parseModeOne and 2 to 4 to parseModeTwo; any other version returns
        // null.
        switch (getVersionCode()) {
            case 1:
                return parseModeOne(device);
            case 2:
            case 3:
            case 4:
                return parseModeTwo(device);
        }
        return null;
    }

    public DeviceInfo parseModeOne(BluetoothDeviceC bluetoothDevice) {
        DeviceInfo res = null;
        if (bluetoothDevice.dataType <= 0 || !bluetoothDevice.devType.equals(devType)) {
            return res;
        }
        String[] temp = bluetoothDevice.uuid.split("-");
        // Segments 3 and 4 need 4 characters and segment 5 needs 10, matching the substrings read
        // below; segment 2 is not length-checked.
        if (!(temp.length >= 5) || temp[2].length() < 4 || temp[3].length() < 4 || temp[4].length() < 10) {
            return res;
        }
        // 绑定信息为EEEE时，不是自己的
        if (temp[1].equalsIgnoreCase("EEEE")) {
            return null;
        }
        res = new DeviceInfo();
        res.serviceId = temp[0];
        // The whole second segment becomes the user id, which the switch below may replace.
        res.userId = temp[1];
        res.level = JsonUtils.hexToInt(temp[2].substring(0, 2));
        res.heartRate = JsonUtils.hexToInt(temp[2].substring(2, 4));
        res.calories = JsonUtils.hexToInt(temp[3].substring(0, 2));
        res.distance = JsonUtils.hexToInt(temp[3].substring(2, 4));
        // Fifth segment: sleep state in characters 0–3, MAC part in 4–7, battery in 8–9.
        res.sleepState = JsonUtils.hexToInt(temp[4].substring(0, 4));
        res.macAddress = temp[4].substring(4, 8);
        res.battery = JsonUtils.hexToInt(temp[4].substring(8, 10));
        res.devMark = bluetoothDevice.devMark;
        res.devModel = bluetoothDevice.devModel;
        res.devType = bluetoothDevice.devType;
        res.devId = bluetoothDevice.devId;
        res.isManual = 0;
        // 根据绑定标识确定模式
        switch (temp[1].toLowerCase()) {
            case "fff2":
                res.mode = 2;
                res.userId = "fff0";
                break;
            case "eeee":
                res.mode = 0;
                break;
            case "fff1":
                res.mode = 1;
                res.userId = "fff0";
                break;
            default:
                res.mode = 1;
                break;
        }
        /**
         * 电量
         */
        if (res.battery == 15) {
            res.battery = 2;
        } else {
            res.battery = 10;
        }

        return res;
    }

    public DeviceInfo parseModeTwo(BluetoothDeviceC bluetoothDevice) {
        DeviceInfo res = null;
        if (bluetoothDevice.dataType <= 0 || !bluetoothDevice.devType.equals(devType)) {
            return res;
        }
        String[] temp = bluetoothDevice.uuid.split("-");
        // The fifth segment's length is not checked because it is copied whole as the MAC part.
        if (!(temp.length >= 5) || temp[1].length() < 4 || temp[2].length() < 4 || temp[3].length() < 4) {
            return res;
        }
        // 绑定信息为EEEE时，不是自己的
        if (temp[1].equalsIgnoreCase("EEEE")) {
            return null;
        }

        res = new DeviceInfo();
        res.serviceId = temp[0];
        res.macAddress = temp[4];
        // 睡眠状态，模式，电量
        res.sleepState = JsonUtils.hexToInt(temp[1].substring(0, 2));
        res.mode = JsonUtils.hexToInt(temp[1].substring(2, 3));
        res.battery = JsonUtils.hexToInt(temp[1].substring(3, 4));
        // Third segment: one character each for powerState, heartRate, step and level, in that
        // order.
        res.powerState = JsonUtils.hexToInt(temp[2].substring(0, 1));
        res.heartRate = JsonUtils.hexToInt(temp[2].substring(1, 2));
        res.step = JsonUtils.hexToInt(temp[2].substring(2, 3));
        res.level = JsonUtils.hexToInt(temp[2].substring(3, 4));
        // Fourth segment: calories in the first two characters, distance in the last two.
        res.calories = JsonUtils.hexToInt(temp[3].substring(0, 2));
        res.distance = JsonUtils.hexToInt(temp[3].substring(2, 4));

        res.devMark = bluetoothDevice.devMark;
        res.devModel = bluetoothDevice.devModel;
        res.devType = bluetoothDevice.devType;
        res.devId = bluetoothDevice.devId;

        // Without a usable userId the record keeps userId unset and isManual at its default 0.
        if (!StringUtils.isNotBlank(bluetoothDevice.userId) || bluetoothDevice.userId.length() < 4) {
            return res;
        }
        res.userId = bluetoothDevice.userId.substring(0, 3);
        res.isManual = JsonUtils.hexToInt(bluetoothDevice.userId.substring(3, 4));

        return res;
    }

    public String buildUuid(String mac, String userId, int data1, int data2, int data3, int data4, int data5, int data6) {
        // Only version 1 uses the MAC-based layout; every other version, known or not, uses
        // buildUuidModeTwo.
        switch (getVersionCode()) {
            case 1:
                return buildUuidModeOne(mac, userId);
            case 2:
            case 3:
            case 4:
                return buildUuidModeTwo(data1, data2, data3, data4, data5, data6, userId);
        }
        return buildUuidModeTwo(data1, data2, data3, data4, data5, data6, userId);
    }

    public String buildUuidModeOne(String mac, String userId) {
        devIndex = nextIndex(devIndex);
        // Layout: advertise key, default device id, the caller's mac, the index padded to 4, then
        // userId followed by eight zeros.
        return getAdvertiseKey() + "-" + getDefaultDeviceId() + "-" + mac + "-" + JsonUtils.toHexPadded(devIndex, 4) + "-" + userId + "00000000";
    }

    public String buildUuidModeTwo(int data1, int data2, int data3, int data4, int data5, int data6, String userId) {
        devIndex = nextIndex(devIndex);
        // A four-zero user id is widened to twelve zeros to fill the last group.
        if ("0000".equals(userId)) {
            userId = "000000000000";
        }

        // data6, data2, data5 and data3 are unpadded hex: 1, 2, 3, 4 gives "1234", but data6 of 16
        // gives "10234", so this group has four characters only when each value is below 16.
        return getAdvertiseKey() + "-" + JsonUtils.toHex2(devIndex) + JsonUtils.toHex2(data1) + "-" + Integer.toHexString(data6) + Integer.toHexString(data2) + Integer.toHexString(data5) + Integer.toHexString(data3) + "-" + JsonUtils.toHex2(data4) + "00-" + userId;
    }

    @Override
    public BleDeviceStateBean parseDeviceState(BluetoothDeviceC bluetoothDevice) {
        // No separate state is parsed for this type; the result is always null.
        return null;
    }

    @Override
    public String getAdvertiseName() {
        // The service code followed by this parser's type "02".
        return getServiceCode() + devType;
    }

    /**
     * Plain holder filled by parseModeOne and parseModeTwo; unlike ScaleDeviceParser.ScaleInfo it
     * is static, so it needs no parser instance.
     */
    public static class DeviceInfo extends BleTypeBean {

        public int level;
        public int heartRate;
        public int calories;
        public int distance;
        public int sleepState;
        public int battery;
        public int mode;
        public int powerState;
        public int step;
    }
}
