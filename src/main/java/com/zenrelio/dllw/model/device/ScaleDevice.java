/*
 * Turns Bluetooth scan results into ScaleInfo readings and builds hyphen-grouped hex identifier
 * strings for a scale device. Both the parse and the build entry points pick a variant by
 * getVersionCode(), so one instance serves several protocol versions. Nearly every builder first
 * advances the shared devIndex, so each string carries a new rolling index. Most builders start
 * with the advertise key, which refreshUuidFromKeys or refreshUuidFromType sets. The parsers
 * accept a record only when the device name equals keyPrefix and byte 7 matches devType.
 */
package com.zenrelio.dllw.model.device;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.utils.ConvertUtils;

public class ScaleDevice extends ScaleDeviceParser {

    /**
     * Shared instance handed out by getInstance2; it is created once and reused by every later
     * call.
     */
    public static ScaleDevice instance2;

    /**
     * devType and keyPrefix set here form the filter that every parseScanRecord method checks
     * before it reads any bytes.
     */
    public ScaleDevice(Context aContext) {
        super(aContext);
        this.context = aContext;
        this.devType = "97";
        this.keyPrefix = "drz";

    }

    /**
     * The instance is created only on the first call, so the context passed on later calls is
     * ignored. Each call re-derives the advertise key and sets devType back to "97", so a caller
     * always gets the key and type this class expects.
     */
    public static ScaleDevice getInstance2(Context aContext) {
        if (instance2 == null) {
            instance2 = new ScaleDevice(aContext);
        }
        instance2.refreshUuidFromKeys();
        instance2.devType = "97";
        return instance2;
    }

    @Override
    public String buildUuidDefault(int scanRecordStrType, int strLen, int strIndex) {
        // The two extra zero arguments are passed to buildUuidWithParams, the wider builder.
        return buildUuidWithParams(scanRecordStrType, strLen, strIndex, 0, 0);
    }

    @Override
    public String buildUuid(int scanRecordStrType, int strLen, int strIndex,
                            int strType, int strClass, int strCode, int strAction) {
        // Versions 11, 12 and 13 each have their own builder. Version 2 and any unknown version
        // use buildUuidTypeOne, which takes only the first three arguments.
        switch (getVersionCode()) {
            case 11:
                return buildUuidTypeTwo(scanRecordStrType, strLen, strIndex);
            case 12:
                return buildUuidTypeThree(scanRecordStrType, strLen, strIndex,
                        strType, strClass, strCode, strAction);
            case 13:
                return buildUuidVariant13(scanRecordStrType, strLen, strIndex,
                        strType, strClass, strCode, strAction);
            case 2:
            default:
                return buildUuidTypeOne(scanRecordStrType, strLen, strIndex);

        }
    }

    /**
     * 构建类型三UUID（多参数变体）
     */
    @Override
    public String buildUuidTypeThree(int scanRecordStrType, int strLen,
                                     int strIndex, int strType, int strClass,
                                     int strCode, int strAction) {
        // devIndex advances before the string is built, so two calls never share an index unless
        // nextIndex wraps.
        devIndex = nextIndex(devIndex);
        String uuid;
        // When strLen is 8 or 9, the fourth group carries strAction after "00". For any other
        // length it is a fixed "0000" and strAction is not used.
        if (strLen != 8 && strLen != 9) {
            // Integer.toHexString does not pad, so this group varies in width. strCode 3 with
            // strLen 12 gives "3c", but strCode 16 with strLen 12 gives "10c", and negative values
            // expand to eight digits.
            uuid = this.getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex)
                    + Integer.toHexString(strCode) + Integer.toHexString(strLen)
                    + "-" + ConvertUtils.toHexPadded(strIndex, 4) + "-0000-"
                    + ConvertUtils.toHex2(strType)
                    + ConvertUtils.toHex2(strClass) + getMacPrefix();
        } else {
            uuid = this.getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex)
                    + Integer.toHexString(strCode) + Integer.toHexString(strLen)
                    + "-" + ConvertUtils.toHexPadded(strIndex, 4) + "-00"
                    + ConvertUtils.toHex2(strAction) + "-"
                    + ConvertUtils.toHex2(strType)
                    + ConvertUtils.toHex2(strClass) + getMacPrefix();
        }
        return uuid;
    }

    /**
     * 构建简单UUID
     */
    @Override
    public String buildUuidSimple(int scanRecordStrType, int strLen) {
        devIndex = nextIndex(devIndex);
        // scanRecordStrType follows the index in the second group, strLen opens the third group,
        // and the rest is fixed zeros before the MAC prefix.
        String uuid = this.getAdvertiseKey() + "-"
                + ConvertUtils.toHex2(devIndex)
                + ConvertUtils.toHex2(scanRecordStrType) + "-"
                + ConvertUtils.toHex2(strLen) + "00-0000-0000"
                + getMacPrefix();
        return uuid;
    }

    /**
     * 按版本解析设备信息
     */
    @Override
    public ScaleInfo parseDevice(BluetoothDeviceC displayScale) {
        // Unlike buildUuid, an unknown version falls back to no parser and returns null, so
        // callers must check for null.
        switch (getVersionCode()) {
            case 11:
                return parseTypeB(displayScale);
            case 12:
                return parseTypeC(displayScale);
            case 13:
                return parseScanRecordB(displayScale);
            case 2:
                return parseTypeA(displayScale);
            default:
                return null;
        }
    }

    /**
     * 按版本解析（仅支持版本12、13）
     */
    @Override
    public ScaleInfo parseByMode(BluetoothDeviceC displayScale) {
        // Only versions 12 and 13 have a second parse mode. Every other version returns null.
        switch (getVersionCode()) {
            case 12:
                return parseTypeD(displayScale);
            case 13:
                return parseScanRecordC(displayScale);
            default:
                return null;
        }
    }

    /**
     * 根据时间构建UUID（仅版本13）
     */
    @Override
    public String buildUuidFromTime(long time) {
        // The index advances before the version check, so a call on a version other than 13 uses
        // up an index even though it returns null.
        devIndex = nextIndex(devIndex);
        String fullUuid = ConvertUtils.toHexFixed(time, 8);
        String uuid;
        switch (getVersionCode()) {
            case 13:
                // The fixed-width time string is split into two four-character groups, so it must
                // be at least 8 characters long or substring throws.
                uuid = this.getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex)
                        + "0f-" + fullUuid.substring(0, 4) + "-" + fullUuid.substring(4, 8)
                        + "-0000" + getMacPrefix();
                break;
            default:
                return null;
        }
        return uuid;
    }

    /**
     * 根据名称和参数构建UUID
     */
    public String buildUuidWithName(String deviceName, int cmd,
                                    int scanRecordStrType, int strLen, String deviceTimeStr) {
        devIndex = nextIndex(devIndex);
        // deviceName and deviceTimeStr are inserted verbatim, so the caller must supply hex text
        // of the right width for the groups to line up.
        return this.getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex) + deviceName
                + "-" + deviceTimeStr + "-0000-"
                + ConvertUtils.toHex2(scanRecordStrType)
                + ConvertUtils.toHex2(strLen) + getMacPrefix();
    }

    /**
     * 根据签名构建短UUID
     */
    public String buildUuidShort(int signature) {
        devIndex = nextIndex(devIndex);
        // The signature directly follows the index, and the remaining groups are fixed zeros.
        return this.getAdvertiseKey() + "-"
                + ConvertUtils.toHex2(devIndex) + ConvertUtils.toHex2(signature)
                + "-0000-0000-0000" + getMacPrefix();
    }

    /**
     * 构建UUID变体13
     */
    public String buildUuidVariant13(int scanRecordStrType, int strLen,
                                     int strIndex, int strType, int strClass,
                                     int strCode, int strAction) {
        devIndex = nextIndex(devIndex);
        // Only strLen, strIndex and strClass reach the string. strIndex is padded to four hex
        // digits and forms its own group.
        return this.getAdvertiseKey() + "-"
                + ConvertUtils.toHex2(devIndex) + ConvertUtils.toHex2(strLen) + "-"
                + ConvertUtils.toHexPadded(strIndex, 4) + "-0000-00"
                + ConvertUtils.toHex2(strClass) + getMacPrefix();
    }

    /**
     * 根据字符串构建UUID
     */
    public String buildUuidWithString(String deviceMarkStr, int strCode,
                                      int strIndex, int strLen) {
        devIndex = nextIndex(devIndex);
        // strCode fills a whole four-digit group, strLen is followed by "00", and strIndex closes
        // the last group after "00".
        return this.getAdvertiseKey() + "-"
                + ConvertUtils.toHex2(devIndex)
                + deviceMarkStr + "-"
                + ConvertUtils.toHexPadded(strCode, 4) + "-"
                + ConvertUtils.toHex2(strLen) + "00-00"
                + ConvertUtils.toHex2(strIndex)
                + getMacPrefix();
    }

    /**
     * 根据类型和时间构建UUID
     */
    public String buildUuidWithSuffix(int cmd, String deviceTimeStr) {
        devIndex = nextIndex(devIndex);
        // This builder starts with a fixed leading group instead of getAdvertiseKey(). cmd appears
        // twice, once after the index and once padded in the fourth group.
        return "68839701-"
                + ConvertUtils.toHex2(devIndex)
                + ConvertUtils.toHex2(cmd) + "-"
                + deviceTimeStr + "-00"
                + ConvertUtils.toHexPadded(cmd, 2) + "-0000"
                + getMacPrefix();
    }

    /**
     * 根据类型和设备标记构建UUID
     */
    public String buildUuidWithPrefix(int cmd, String deviceMarkStr,
                                      int scanRecordStrType) {
        devIndex = nextIndex(devIndex);
        // Same layout as buildUuidWithSuffix, except that deviceMarkStr fills the third group and
        // scanRecordStrType comes before the second copy of cmd.
        return "68839701-"
                + ConvertUtils.toHex2(devIndex)
                + ConvertUtils.toHex2(cmd) + "-"
                + deviceMarkStr + "-"
                + ConvertUtils.toHex2(scanRecordStrType)
                + ConvertUtils.toHexPadded(cmd, 2) + "-0000"
                + getMacPrefix();
    }

    /**
     * 构建完整UUID
     */
    public String buildUuidFull(String deviceMarkStr, String dataPairStr,
                                int cmd, int strCode, String subStr, long time) {
        devIndex = nextIndex(devIndex);
        // No MAC prefix is appended here. The string ends with subStr converted from binary text
        // and the time as eight hex digits.
        String uuid = this.getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex)
                + deviceMarkStr + "-" + dataPairStr + "-"
                + ConvertUtils.toHexPadded(cmd, 4) + "-"
                + ConvertUtils.toHex2(strCode)
                + ConvertUtils.binaryToHex(subStr)
                + ConvertUtils.toHexFixed(time, 8);
        return uuid;
    }

    /**
     * 构建超长UUID
     */
    public String buildUuidLong(String deviceMarkStr, String dataPairStr,
                                String s1, String s2, String s3, String s4, String s5,
                                String s6, String s7, String s8, int strCode) {
        devIndex = nextIndex(devIndex);
        // Ten binary strings are each converted and joined, then strCode closes the string. No MAC
        // prefix is added.
        String uuid = this.getAdvertiseKey() + "-" + ConvertUtils.toHex2(devIndex)
                + deviceMarkStr + "-"
                + ConvertUtils.binaryToHex(dataPairStr) + ConvertUtils.binaryToHex(s1) + "-"
                + ConvertUtils.binaryToHex(s2) + ConvertUtils.binaryToHex(s3) + "-"
                + ConvertUtils.binaryToHex(s4) + ConvertUtils.binaryToHex(s5)
                + ConvertUtils.binaryToHex(s6) + ConvertUtils.binaryToHex(s7)
                + ConvertUtils.binaryToHex(s8)
                + ConvertUtils.toHex2(strCode);
        return uuid;
    }

    @SuppressLint("MissingPermission")
    public ScaleInfo parseScanRecordA(BluetoothDeviceC bluetoothDevice) {
        // A record that fails the filter still returns an empty ScaleInfo rather than null, so
        // callers see default field values.
        ScaleInfo displayScale = new ScaleInfo();
        byte[] scanRecordStr = bluetoothDevice.scanRecordStr;
        // The length check of more than 30 bytes covers every index read below. Byte 7 must
        // convert to the same text as devType.
        if (bluetoothDevice.device.getName() != null && bluetoothDevice.device.getName().equals(keyPrefix) && scanRecordStr != null && scanRecordStr.length > 30 &&
                ConvertUtils.byteToHex(scanRecordStr[7]).equals(devType)) {
            displayScale.deviceName = bluetoothDevice.device.getName();
            displayScale.devMark = displayScale.deviceName;
            displayScale.macAddress = bluetoothDevice.macAddress;
            // Byte 10 goes through a hex-string round trip to become mainState, and resultState
            // mirrors it.
            displayScale.mainState = ConvertUtils.hexToInt(ConvertUtils.byteToHex(
                    scanRecordStr[10]));
            displayScale.resultState = displayScale.mainState;

            // Only the first three characters of userId are kept, so userId must be non-null and
            // at least three characters long.
            displayScale.userId = bluetoothDevice.userId.substring(0, 3);
            displayScale.dataType = ConvertUtils.unsignedByte(scanRecordStr[16]);

            // Bytes 12 to 15 are combined into secondReading. Byte 16 gives dataType, and byte 17
            // is kept as binary text in extData.
            byte[] b5 = {scanRecordStr[12], scanRecordStr[13],
                    scanRecordStr[14], scanRecordStr[15]};

            displayScale.secondReading = ConvertUtils.bytesToInt(b5);
            displayScale.extData = ConvertUtils.bytesToBinary(new byte[]{scanRecordStr[17]});
        }
        return displayScale;
    }

    @SuppressLint("MissingPermission")
    public ScaleInfo createEmptyData(BluetoothDeviceC bluetoothDevice) {
        // The device argument is not read. The result is always a fresh ScaleInfo.
        return new ScaleInfo();
    }


    @SuppressLint("MissingPermission")
    public ScaleInfo parseScanRecordB(BluetoothDeviceC bluetoothDevice) {
        ScaleInfo displayScale = new ScaleInfo();
        byte[] scanRecordStr = bluetoothDevice.scanRecordStr;
        if (bluetoothDevice.device.getName() != null && bluetoothDevice.device.getName().equals(keyPrefix) && scanRecordStr != null && scanRecordStr.length > 30 &&
                ConvertUtils.byteToHex(scanRecordStr[7]).equals(devType)) {
            displayScale.deviceName = bluetoothDevice.device.getName();
            displayScale.devMark = displayScale.deviceName;
            displayScale.macAddress = bluetoothDevice.macAddress;
            // Only the second character of the byte's hex text is kept, so for "3a" only "a"
            // becomes mainState. subState is taken from byte 11 the same way.
            String type = ConvertUtils.byteToHex(scanRecordStr[10]).substring(1, 2);
            displayScale.mainState = ConvertUtils.hexToInt(type);
            displayScale.subState = ConvertUtils.hexToInt(ConvertUtils.byteToHex(scanRecordStr[11]).substring(1, 2));
            displayScale.userId = bluetoothDevice.userId.substring(0, 3);
            // Four two-byte readings follow in pairs from byte 12 to 19, and displayReading copies
            // the first one.
            displayScale.firstReading = ConvertUtils.twoBytesToInt(scanRecordStr[12], scanRecordStr[13]);
            displayScale.displayReading = displayScale.firstReading;
            displayScale.secondReading = ConvertUtils.twoBytesToInt(scanRecordStr[14], scanRecordStr[15]);
            displayScale.thirdReading = ConvertUtils.twoBytesToInt(scanRecordStr[16], scanRecordStr[17]);
            displayScale.fourthReading = ConvertUtils.twoBytesToInt(scanRecordStr[18], scanRecordStr[19]);
            displayScale.statusValue = ConvertUtils.unsignedByte(scanRecordStr[20]);
            displayScale.resultState = displayScale.mainState;
        }
        return displayScale;

    }

    @SuppressLint("MissingPermission")
    public ScaleInfo parseScanRecordC(BluetoothDeviceC bluetoothDevice) {
        ScaleInfo displayScale = new ScaleInfo();
        byte[] scanRecordStr = bluetoothDevice.scanRecordStr;
        if (bluetoothDevice.device.getName() != null && bluetoothDevice.device.getName().equals(keyPrefix) && scanRecordStr != null && scanRecordStr.length > 30 &&
                ConvertUtils.byteToHex(scanRecordStr[7]).equals(devType)) {
            displayScale.deviceName = bluetoothDevice.device.getName();
            displayScale.devMark = displayScale.deviceName;
            // The colons are stripped from the address, and then characters 4 to 11 are kept. For
            // a standard six-octet address this drops the first two octets and keeps the last four
            // as eight hex digits.
            displayScale.macAddress = bluetoothDevice.device.getAddress().replaceAll(":", "");
            displayScale.macAddress = displayScale.macAddress.substring(4, 12);

            displayScale.mainState = ConvertUtils.hexToInt(ConvertUtils     .byteToHex(scanRecordStr[10]));
            // resultState is first copied from mainState, then overwritten from byte 19 below, so
            // byte 19 decides its final value.
            displayScale.resultState = displayScale.mainState;
            displayScale.userId = bluetoothDevice.userId.substring(0, 3);
            // This layout differs from parseScanRecordB. Byte 11 is a one-byte display value, and
            // bytes 14 to 15 hold the first reading while bytes 12 to 13 hold the second.
            displayScale.displayReading =ConvertUtils.unsignedByte(scanRecordStr[11]);
            displayScale.secondReading = ConvertUtils.twoBytesToInt(scanRecordStr[12], scanRecordStr[13]);
            displayScale.firstReading = ConvertUtils.twoBytesToInt(scanRecordStr[14], scanRecordStr[15]);
            displayScale.fourthReading = ConvertUtils.twoBytesToInt(scanRecordStr[16], scanRecordStr[17]);
            displayScale.statusValue = ConvertUtils.unsignedByte(scanRecordStr[18]);
            displayScale.resultState = ConvertUtils.unsignedByte(scanRecordStr[19]);
            displayScale.thirdReading = ConvertUtils.twoBytesToInt(scanRecordStr[20], scanRecordStr[21]);
            // Byte 22 is skipped, and bytes 23 to 26 form the timestamp. Index 26 stays within the
            // more-than-30-byte guard.
            byte[] timestampBytes = {scanRecordStr[23],
                    scanRecordStr[24], scanRecordStr[25], scanRecordStr[26]};
            displayScale.timestamp = ConvertUtils.bytesToLong(timestampBytes);


        }
        return displayScale;

    }


    public void refreshUuidFromKeys() {
        // The advertise key is rebuilt from the model and type codes. getInstance2 calls this on
        // every access.
        String deviceType = "6883" + this.getModelCode() + this.getTypeCode();
        this.setAdvertiseKey(deviceType);
    }

    public void refreshUuidFromType() {
        // Uses the first two characters of devType, so devType must be at least two characters
        // long or substring throws.
        String deviceType = "9883" + this.devType.substring(0, 2) + this.getTypeCode();
        this.setAdvertiseKey(deviceType);
    }

}
