/*
 * Turns Bluetooth advertisements from devices whose type is listed in "07,97,96" into ScaleInfo
 * records, and builds UUID strings in matching layouts. The inherited version code picks the
 * layout: parseDevice, buildUuid, parseByMode and buildUuidFromTime each switch on it, reading
 * either dash-separated uuid fields or fixed byte offsets of the raw scan record. Every UUID
 * builder first advances the inherited devIndex counter, so each built string carries a fresh
 * index. One instance is cached in a static field by getInstance.
 */
package com.zenrelio.dllw.model.device;

import android.content.Context;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.device.BleDeviceStateBean;
import com.zenrelio.dllw.bean.device.BleTypeBean;
import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.ScanRecordParser;
import com.zenrelio.dllw.utils.StringUtils;

public class ScaleDeviceParser extends BleDeviceParser {
    /**
     * Filled lazily by getInstance; the constructor is also public, so separate instances can
     * still exist.
     */
    public static ScaleDeviceParser instance;

    public ScaleDeviceParser(Context context) {
        this.context = context;
        // Matched with String.contains, so any substring of this list, such as "97" or just "7",
        // passes the type checks below.
        devType = "07,97,96";
        // parseTypeC and parseTypeD accept a device only when its name equals this exactly, case
        // included.
        keyPrefix = "drz";
    }

    public static ScaleDeviceParser getInstance(Context context) {
        // The first caller's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new ScaleDeviceParser(context);
        }

        return instance;
    }

    public ScaleInfo parseDevice(BluetoothDeviceC mDevice) {
        // Versions 1 and 2 read the uuid (parseTypeA), 11, 14 and 15 read broadcast bytes
        // (parseTypeB), 12 uses the offsets of parseTypeC; any other version yields null.
        switch (getVersionCode()) {
            case 1:
            case 2:
                return parseTypeA(mDevice);
            case 11:
                return parseTypeB(mDevice);
            case 12:
                return parseTypeC(mDevice);
            case 14:
            case 15:
                return parseTypeB(mDevice);
            default:
                break;
        }
        return null;
    }

    public String buildUuid(int data1, int data2, int data3, int data4, int data5, int data6, int data7) {
        // Arguments pass by position: versions 1, 2 and unknown ones send data1..data3 to TypeOne,
        // 11 to TypeTwo, 14 and 15 to TypeFour, whose parameters are named step, userId, level in
        // that order; only 12 uses all seven values.
        switch (getVersionCode()) {
            case 1:
            case 2:
                return buildUuidTypeOne(data1, data2, data3);
            case 11:
                return buildUuidTypeTwo(data1, data2, data3);
            case 12:
                return buildUuidTypeThree(data1, data2, data3, data4, data5, data6, data7);
            case 14:
            case 15:
                return buildUuidTypeFour(data1, data2, data3);
            default:
                break;

        }
        // Unknown versions still get a UUID in the first layout instead of null.
        return buildUuidTypeOne(data1, data2, data3);
    }

    public String buildUuidTypeOne(int level, int userId, int step) {
        // Advances the inherited counter before formatting, so each call embeds the next index
        // returned by nextIndex.
        devIndex = nextIndex(devIndex);
        // userId goes through Integer.toHexString without padding, so that group's width grows
        // with the value, while step is padded by toHexPadded(step, 4).
        return getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex) + ConvertUtils.toHex2(level) + "-" + Integer.toHexString(userId) + "000-"
                + ConvertUtils.toHexPadded(step, 4) + "-000000" + getMacPrefix();
    }

    public String buildUuidTypeTwo(int level, int userId, int step) {
        devIndex = nextIndex(devIndex);
        return getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex) + ConvertUtils.toHex2(userId) + "-" + ConvertUtils.toHexPadded(step, 4)
                + "-0000-0000" + getMacPrefix();
    }

    public String buildUuidTypeThree(int dataType, int userId, int step, int mode, int heart, int level, int simpleLevel) {
        devIndex = nextIndex(devIndex);
        String addr = null;
        // User ids 8 and 9 also carry simpleLevel in the third group; every other id leaves that
        // group as "0000".
        if (userId == 8 || userId == 9) {
            // level and userId are appended unpadded, giving one hex digit each only while they
            // are below 16.
            addr = getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex) + Integer.toHexString(level) + Integer.toHexString(userId) + "-"
                    + ConvertUtils.toHexPadded(step, 4) + "-00" + ConvertUtils.toHex2(simpleLevel) + "-" + ConvertUtils.toHex2(mode) + ConvertUtils.toHex2(heart)
                    + getMacPrefix();
        } else {
            addr = getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex) + Integer.toHexString(level) + Integer.toHexString(userId) + "-"
                    + ConvertUtils.toHexPadded(step, 4) + "-0000" + "-" + ConvertUtils.toHex2(mode) + ConvertUtils.toHex2(heart) + getMacPrefix();
        }
        return addr;
    }

    public String buildUuidTypeFour(int step, int userId, int level) {
        devIndex = nextIndex(devIndex);
        // The current weight is truncated to an int (72.9 becomes 72) before hex formatting, so
        // the fraction is dropped.
        String weightStr = ConvertUtils.toHexPadded(Float.valueOf((App.getCurrentWeight())).intValue(), 2);// 十进制转成16进制
        return getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex) + ConvertUtils.toHex2(userId) + "-" + ConvertUtils.toHexPadded(level, 4) + "-" + weightStr
                + "00-0000" + getMacPrefix();
    }

    public String buildUuidDefault(int data1, int data2, int data3) {
        // Shorthand chain: this zero-fills data4 and data5, buildUuidWithParams zero-fills data6
        // and data7, and both end in the version switch of buildUuid.
        return buildUuidWithParams(data1, data2, data3, 0, 0);
    }

    public String buildUuidWithParams(int data1, int data2, int data3, int data4, int data5) {
        return buildUuid(data1, data2, data3, data4, data5, 0, 0);
    }

    public String buildUuidSimple(int data1, int data2) {
        // Ignores the version code and always uses this layout, with a zero step group and data2
        // in the third group.
        devIndex = nextIndex(devIndex);
        return getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex) + ConvertUtils.toHex2(data1) + "-" + ConvertUtils.toHexPadded(0, 4) + "-00"
                + ConvertUtils.toHex2(data2) + "-0000" + getMacPrefix();
    }

    /**
     * 方式一：从uuid解析
     */
    public ScaleInfo parseTypeA(BluetoothDeviceC mDevice) {
        ScaleInfo res = null;
        // A non-positive dataType, a blank uuid or a devType not found in the list returns null.
        if (mDevice.dataType <= 0 || !StringUtils.isNotBlank(mDevice.uuid) || !devType.contains(mDevice.devType)) {
            return res;
        }
        String[] temp = mDevice.uuid.split("-");
        // Requires at least five segments, the second at least 4 characters and the fifth at least
        // 12, because the substrings below read up to those lengths; shorter input returns null.
        if (!(temp.length >= 5) || temp[1].length() < 4 || temp[4].length() < 12) {
            return res;
        }
        // 绑定信息为EEEE时，不是自己的
        if (temp[1].equalsIgnoreCase("EEEE")) {
            return null;
        }
        res = new ScaleInfo();
        res.serviceId = temp[0];
        // The second segment holds distance in its first two characters, mode in the third and
        // powerState in the fourth.
        res.distance = ConvertUtils.hexToInt(temp[1].substring(0, 2));
        res.mode = ConvertUtils.hexToInt(temp[1].substring(2, 3));
        res.powerState = ConvertUtils.hexToInt(temp[1].substring(3, 4));
        res.calories = ConvertUtils.hexToInt(temp[2]);
        res.heartRate = ConvertUtils.hexToInt(temp[3]);
        // Fifth segment: step in characters 0–3, level at 4, MAC part in 6–11; character 5 is not
        // read.
        res.step = ConvertUtils.hexToInt(temp[4].substring(0, 4));
        res.level = ConvertUtils.hexToInt(temp[4].substring(4, 5));
        res.macAddress = temp[4].substring(6, 12);
        res.devMark = mDevice.devMark;
        res.devModel = mDevice.devModel;
        res.devType = mDevice.devType;
        res.devId = mDevice.devId;
        // Without a userId of at least 4 characters the record is returned with userId and
        // isManual left unset.
        if (!StringUtils.isNotBlank(mDevice.userId) || mDevice.userId.length() < 4) {
            return res;
        }
        // The first three characters are the user id and the fourth is the manual flag.
        res.userId = mDevice.userId.substring(0, 3);
        res.isManual = ConvertUtils.hexToInt(mDevice.userId.substring(3, 4));

        return res;
    }

    /**
     * 方式二：从广播数据解析
     */
    public ScaleInfo parseTypeB(BluetoothDeviceC mDevice) {
        ScaleInfo res = new ScaleInfo();
        // Unlike parseTypeA, rejected input here yields an empty ScaleInfo, not null; dataType
        // must also exceed 10 rather than 0.
        if (mDevice.dataType <= 10 || !devType.contains(mDevice.devType)) {
            return res;
        }
        byte[] scanRecord = mDevice.scanRecordStr;
        // At least 18 bytes are required because step reads indexes 16 and 17; a missing or short
        // userId also rejects.
        if (scanRecord == null || scanRecord.length < 18 || mDevice.userId == null || mDevice.userId.length() < 4) {
            return res;
        }
        res.devMark = res.deviceName = mDevice.deviceName;
        res.devType = mDevice.devType;
        res.devModel = mDevice.devModel;
        res.devId = mDevice.devId;
        res.dataType = mDevice.dataType;
        // 绑定信息为EEEE时，不是自己的
        res.isBind = mDevice.userId.equalsIgnoreCase("EEEE");
        res.userId = mDevice.userId.substring(0, 3);
        res.isManual = ConvertUtils.hexToInt(mDevice.userId.substring(3, 4));
        res.serviceId = mDevice.serviceId;

        res.extData = mDevice.extData;
        res.macAddress = mDevice.macAddress;

        // Byte 11 as hex: the high digit is mode and the low digit is powerState.
        res.mode = ConvertUtils.hexToInt(ConvertUtils.byteToHex(scanRecord[11]).substring(0, 1));
        res.powerState = ConvertUtils.hexToInt(ConvertUtils.byteToHex(scanRecord[11]).substring(1, 2));
        res.distance = ConvertUtils.unsignedByte(scanRecord[13]);
        res.calories = ConvertUtils.twoBytesToInt(scanRecord[14], scanRecord[15]);
        res.heartRate = ConvertUtils.twoBytesToInt(scanRecord[12], scanRecord[13]);
        res.step = ConvertUtils.twoBytesToInt(scanRecord[16], scanRecord[17]);
        // Sleep state and battery are read only when extData's character at index 4 is "1" and the
        // record has more than 20 bytes, since byte 20 is read.
        if (mDevice.extData != null && mDevice.extData.length() > 5 && mDevice.extData.substring(4, 5).equals("1") && scanRecord.length > 20) {
            res.sleepState = ConvertUtils.twoBytesToInt(scanRecord[18], scanRecord[19]);
            res.battery = ConvertUtils.unsignedByte(scanRecord[20]);
        }
        // 模式值大于10时，减去10为级位
        if (res.mode > 10) {
            res.level = res.mode - 10;
            res.mode = 2;
        } else {
            res.level = res.mode;
            res.mode = 1;
        }
        return res;
    }

    public ScaleInfo parseTypeC(BluetoothDeviceC mDevice) {
        ScaleInfo res = new ScaleInfo();
        byte[] scanRecord = mDevice.scanRecordStr;
        // Requires the exact name keyPrefix, a record longer than 30 bytes and byte 7 (as hex) in
        // devType; otherwise an empty ScaleInfo is returned.
        if (!(mDevice.device.getName() != null && mDevice.device.getName().equals(keyPrefix) && scanRecord != null && scanRecord.length > 30 && devType.contains(ConvertUtils.byteToHex(scanRecord[7])))) {
            return res;
        }
        res.devMark = res.deviceName = mDevice.device.getName();

        res.devType = ConvertUtils.byteToHex(scanRecord[7]);
        res.devModel = ConvertUtils.byteToHex(scanRecord[8]);
        // Bytes 25 and 26 form a four-character hex string, split like the uuid form into a
        // three-character user id and one manual-flag character.
        String userId = ConvertUtils.byteToHex(scanRecord[25]) + ConvertUtils.byteToHex(scanRecord[26]);
        res.userId = userId.substring(0, 3);
        res.isManual = ConvertUtils.hexToInt(userId.substring(3, 4));
        res.serviceId = "68820701";

        // The MAC part is the hex of bytes 21 to 24 joined in order.
        res.macAddress = ConvertUtils.byteToHex(scanRecord[21]) + ConvertUtils.byteToHex(scanRecord[22]) + ConvertUtils.byteToHex(scanRecord[23]) + ConvertUtils.byteToHex(scanRecord[24]);
        // Byte 10 is masked to 0–255 and kept as an 8-character bit string.
        res.extType = ConvertUtils.toBinaryPadded(scanRecord[10] & 0xFF, 8);

        // Byte 9 is offset by 10 to line up with the broadcast data types; only a byte 9 of 2
        // gives 12 and passes the check below.
        res.dataType = ConvertUtils.unsignedByte(scanRecord[9]) + 10;
        // level and mode share byte 11's high hex digit; the low digit goes to power, not
        // powerState as in parseTypeB.
        res.level = res.mode = ConvertUtils.hexToInt(ConvertUtils.byteToHex(scanRecord[11]).substring(0, 1));
        res.power = ConvertUtils.hexToInt(ConvertUtils.byteToHex(scanRecord[11]).substring(1, 2));
        res.scanRecordText = ScanRecordParser.format(scanRecord);
        res.distance = ConvertUtils.unsignedByte(scanRecord[13]);
        res.calories = ConvertUtils.twoBytesToInt(scanRecord[14], scanRecord[15]);
        res.heartRate = ConvertUtils.twoBytesToInt(scanRecord[12], scanRecord[13]);
        res.step = ConvertUtils.twoBytesToInt(scanRecord[16], scanRecord[17]);
        res.sleepState = ConvertUtils.twoBytesToInt(scanRecord[18], scanRecord[19]);
        res.battery = ConvertUtils.unsignedByte(scanRecord[20]);
        // Every field is filled before this check, yet any data type other than 12 discards the
        // record and returns null.
        if (res.dataType != 12)
        {
            return null;
        }
        return res;
    }

    public ScaleInfo parseTypeD(BluetoothDeviceC mDevice) {
        ScaleInfo res = new ScaleInfo();
        byte[] scanRecord = mDevice.scanRecordStr;
        //是否为DRZ前缀
        boolean isDRZ = mDevice.device.getName() != null && mDevice.device.getName().equals(keyPrefix);
        //数据是否合法
        boolean isDataValid = scanRecord != null && scanRecord.length > 30;
        //设备类型，Hex字符串
        String devType = isDataValid ? ConvertUtils.byteToHex(scanRecord[7]) : null;
        //设备类型是否匹配
        boolean isDevTypeMatch = devType != null && this.devType.contains(devType);
        // Rejected input returns an empty ScaleInfo, not null.
        if (!(isDRZ && isDataValid && isDevTypeMatch)) {
            return res;
        }
        res.devMark = res.deviceName = mDevice.device.getName();
        res.macAddress = mDevice.macAddress;

        // Offsets differ from parseTypeC: distance at byte 12, calories 13–14, heart rate 15–16,
        // sleep 17–18, battery 19, then fat 20–21, weight 22–23, water 24–25 and muscle 26.
        res.level = res.mode = ConvertUtils.hexToInt(ConvertUtils.byteToHex(scanRecord[11]).substring(0, 1));
        res.distance = ConvertUtils.unsignedByte(scanRecord[12]);
        res.calories = ConvertUtils.twoBytesToInt(scanRecord[13], scanRecord[14]);
        res.heartRate = ConvertUtils.twoBytesToInt(scanRecord[15], scanRecord[16]);
        res.sleepState = ConvertUtils.twoBytesToInt(scanRecord[17], scanRecord[18]);
        res.battery = ConvertUtils.unsignedByte(scanRecord[19]);

        res.fat = ConvertUtils.twoBytesToInt(scanRecord[20], scanRecord[21]);
        res.weight = ConvertUtils.twoBytesToInt(scanRecord[22], scanRecord[23]);
        res.water = ConvertUtils.twoBytesToInt(scanRecord[24], scanRecord[25]);
        res.muscle = ConvertUtils.unsignedByte(scanRecord[26]);
        return res;
    }

    public ScaleInfo parseByMode(BluetoothDeviceC mDevice) {
        ScaleInfo res = null;
        // Only version 12 has a parser here (parseTypeD); every other version returns null.
        switch (getVersionCode()) {

            case 12:
                res = parseTypeD(mDevice);
                break;
        }
        return res;
    }

    /**
     * 以时间戳作为初始化参数
     */
    public String buildUuidFromTime(long mSynTime) {
        // The counter advances even when the version is not 12 and null is returned.
        devIndex = nextIndex(devIndex);
        // The timestamp is formatted to 8 characters and then split into two 4-character groups.
        String tempStr1 = ConvertUtils.toHexFixed(mSynTime, 8);
        if (getVersionCode() == 12) {
            return getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex) + "0f" + "-" + tempStr1.substring(0, 4) + "-" + tempStr1.substring(4, 8) + "-0000"
                    + getMacPrefix();
        }
        return null;
    }

    @Override
    public BleDeviceStateBean parseDeviceState(
            BluetoothDeviceC mDevice) {
        // No separate state is parsed for these devices; the result is always null.
        return null;
    }

    /**
     * Inner, non-static class, so instances are tied to a parser instance; the parse methods fill
     * its public fields directly.
     */
    public class ScaleInfo extends BleTypeBean {
        public int level;
        public int heartRate;
        public int calories;
        public int distance;
        public int sleepState;
        public int step;
        public int battery;
        public int mode;
        public int powerState;
        public String scanRecordText;
        public int weight;
        public int fat;
        public int water;
        public int muscle;
        public long timestamp;
        public int mainState, subState, resultState, statusValue;
        public int displayReading, firstReading, secondReading, thirdReading, fourthReading;

        public ScaleInfo() {
        }

        public ScaleInfo(String serviceId, String macAddress, int mode, int power, int level, int step, int heartRate, int calories, int distance, int sleepState) {
            super();
            this.serviceId = serviceId;
            this.macAddress = macAddress;
        }

    }
}
