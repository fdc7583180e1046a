/*
 * Base for parsers that turn a scanned BluetoothDeviceC into a BleTypeBean, with subclasses
 * supplying the device-state bean. Each parser also holds one device's advertising identity:
 * service, model and type codes, default id, version code and advertising key. setDeviceId splits
 * an id string into these codes, and setDeviceInfo calls it before deriving the version code,
 * default id and key. parseBleType accepts a scan only when its devType is contained in this
 * parser's devType, and uses parseMacAddress to pick the MAC part.
 */
package com.zenrelio.dllw.model.device;

import android.content.Context;

import com.zenrelio.dllw.bean.device.BleDeviceStateBean;
import com.zenrelio.dllw.bean.device.BleTypeBean;
import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.StringUtils;

/**
 * 设备解析
 */
public abstract class BleDeviceParser {
    /**
     * Matched with contains against the scanned devType in parseBleType, so an empty scanned
     * devType always matches. It also selects the slicing rule in parseMacAddress.
     */
    public String devType = "01";
    public int devIndex = 0;
    private String defaultDeviceId = "1230";//默认设备id
    private String deviceIdValue = "";//设备id
    protected String macPrefix = "000000000000";//MAC地址前缀
    private String deviceName = "";//设备名称
    private String serviceCode = "6882";
    private String modelCode = "01";
    private String typeCode = "01";
    private int versionCode = 1;
    private String advertiseKey = "68830601";
    public Context context;
    public String keyPrefix = "drz";
    /**
     * Recomputed from typeCode as hex, with 1 as the fallback argument, whenever typeCode changes.
     */
    private int protocolVersion = 1;

    public abstract BleDeviceStateBean parseDeviceState(BluetoothDeviceC scanResult);

    /**
     * 根据广播码获得保持的数据类型
     */
    public int parseDataType(String uuid) {
        // A blank code gives type 1.
        if (StringUtils.isBlank(uuid)) {
            return 0x01; // 默认
        }

        if (uuid.length() < 4) {
            // Codes shorter than four characters go through ConvertUtils.parseIntOr, with 11 as
            // the other argument.
            return ConvertUtils.parseIntOr(uuid, 11);
        }

        // Only exact four-character codes match, so a longer string such as "68830601" falls to
        // the default of 1.
        switch (uuid) {
            case "6882":
                // For "6882", ScaleDeviceParser instances get 2 and all other parsers get 1.
                return (this instanceof ScaleDeviceParser) ? 2 : 1;
            case "6883":
                return 2;
            case "6884":
                return 3;
            case "6885":
                return 4;
            default:
                return 0x01;
        }
    }

    /**
     * 根据设备类型码获得mac地址
     */
    public String parseMacAddress(String devCode, int dataType, String address, String uuid) {
        // The uuid part is the result unless the device code picks a slice of it or of the address
        // with its colons removed. Slicing cases need a uuid of at least 12 characters;
        // parseBleType passes the 12-character last group.
        String macAddress = uuid;
        switch (devCode) {
            case "01":
                if (dataType == 1)
                    macAddress = address.replaceAll(":", "");
                break;
            case "02":
                if (dataType == 1)
                    macAddress = uuid.substring(4, 8);
                break;
            case "03":
            case "07":
            case "14":
                 // A uuid group "0123456789ab" gives "6789ab".
                 macAddress = uuid.substring(6, 12);
                break;
            case "04":
                // With an address "AA:BB:CC:DD:EE:FF", stripping colons gives "AABBCCDDEEFF", and
                // characters 6 to 12 give "DDEEFF".
                if (dataType == 1) {
                    macAddress = address.replaceAll(":", "").substring(6, 12);
                }else {
                    macAddress = uuid.substring(6, 12);
                }
                break;
            case "05":
            case "06":
            case "09":
            // Hex letters in the case labels are lower case, so "0A" falls to the default slice.
            case "0c":
                break;
            case "08":
                macAddress = address.replaceAll(":", "");
                break;
            case "10":
            case "11":
            case "0a":
            case "0b":
            case "0e":
            case "0f":
                macAddress = uuid.substring(2, 12);
                break;
            case "12":
            case "13":
            case "0d":
                macAddress = uuid.substring(4, 12);
                break;
            default:
                macAddress = uuid.substring(2, 12);
                break;
        }

        return macAddress;
    }

    /**
     * 解析设备信息
     *
     * @param scanResult 扫描返回的设备
     * @return BleTypeBean
     */
    public BleTypeBean parseBleType(BluetoothDeviceC scanResult) {
        // Stays null when neither branch matches or the uuid has fewer than five groups.
        BleTypeBean result = null;

        // Types above 10 build a Type02DeviceParser.DeviceInfo from the already parsed fields.
        // userId must have at least four characters: "1231" gives userId "123" and the hex value
        // of "1" as isManual.
        if (scanResult.dataType > 10 && devType.contains(scanResult.devType)) {
            result = new Type02DeviceParser.DeviceInfo();
            result.devMark = result.deviceName = scanResult.devMark;
            result.devModel = scanResult.devModel;
            result.devType = scanResult.devType;
            result.devId = scanResult.devId;
            result.isBind = scanResult.userId.equalsIgnoreCase("EEEE");
            result.userId = scanResult.userId.substring(0, 3);
            result.isManual = ConvertUtils.hexToInt(scanResult.userId.substring(3, 4));
            result.macAddress = scanResult.macAddress;
            result.dataType = scanResult.dataType;
            // devMark "6883", devType "06" and devModel "01" give "6883_0601".
            result.serviceId = result.deviceName + "_" + result.devType + result.devModel;
            result.extData = scanResult.extData;
        } else if (scanResult.dataType > 0 && devType.contains(scanResult.devType)) {
            // The uuid must be a dashed UUID string; its first group becomes serviceId and its
            // last group the MAC source.
            String[] codes = scanResult.uuid.split("-");
            if (codes.length >= 5) {
                result = new BleTypeBean();
                result.serviceId = codes[0];

                result.devMark = scanResult.devMark;
                result.devModel = scanResult.devModel;
                result.devType = scanResult.devType;
                result.devId = scanResult.devId;
                // Passes this parser's own devType, not the scanned one, to choose the MAC slice.
                result.macAddress = parseMacAddress(devType, scanResult.dataType, scanResult.device.getAddress(), codes[4]);
                if (scanResult.dataType == 1) {
                    // For type 1, devices of type 01 or 04 count as bound when the second group is
                    // "0000"; every other case counts as bound when it is "EEEE".
                    if (result.devType.equals("01")
                            || result.devType.equals("04")) {
                        result.isBind = codes[1].equals("0000");
                    } else {
                        result.isBind = codes[1].equalsIgnoreCase("EEEE");
                    }
                    } else {
                        result.isBind = codes[1].equalsIgnoreCase("EEEE");
                    }
                }
            }
        return result;
    }

    //获取扩展广播码的类型
    public int getVersionCode() {
        return versionCode;
    }

    //获取设备名称
    public String getDeviceName() {
        return deviceName;
    }

    //获取服务码
    public String getServiceCode() {
        return serviceCode;
    }

    //获取类型码
    public String getTypeCode() {
        return typeCode;
    }

    //获取设备id
    public String getDeviceId() {
        return deviceIdValue;
    }

    //获取型号码
    public String getModelCode() {
        return modelCode;
    }

    //获取广播名
    public String getAdvertiseName() {
        // Service code followed by devType: "6882" and "01" give "688201".
        return serviceCode + devType;
    }

    //获取mac地址前缀
    public String getMacPrefix() {
        return macPrefix;
    }

    //获取广播码
    public String getAdvertiseKey() {
        return advertiseKey;
    }

    //下一个序号，超过255时回到1
    public int nextIndex(int currentIndex) {
        // Counts up and wraps 255 to 1, so 254 becomes 255, 255 becomes 1, and 0 appears only as
        // an input.
        int index = currentIndex + 1;
        if (index > 255) {
            index = 1;
        }

        return index;
    }

    //获取默认设备id
    public String getDefaultDeviceId() {
        return defaultDeviceId;
    }

    //设置扩展广播码的类型
    public void setVersionCode(int value) {
        versionCode = value;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceInfo(String deviceId, String mac, String devName, String macPrefix) {
        // Order matters: the mac string sets the service, model and type codes first. versionCode
        // is set before setDefaultDeviceId because that method appends "0" when versionCode is 1.
        setDeviceId(mac);
        this.versionCode = parseDataType(devName);
        setDefaultDeviceId(deviceId);
        this.deviceName = devName;
        this.macPrefix = macPrefix;

        // Built from the codes just split out of mac: "6882_0601" gives model "06", type "01" and
        // key "68830601".
        advertiseKey = "6883" + modelCode + typeCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
        protocolVersion = ConvertUtils.hexToIntOr(typeCode, 1);
    }

    //设置设备id
    public void setDeviceId(String deviceId) {
        deviceIdValue = deviceId;
        if (StringUtils.isNotBlank(deviceId)) {
            // Three formats. "6882_0601" splits at the underscore into service "6882", model "06"
            // and type "01", and needs at least four characters after it. "68820601" splits the
            // same way by position. "0601" sets only the model and type codes.
            if (deviceId.indexOf("_") > 0) {
                int index = deviceId.indexOf("_");
                this.serviceCode = deviceId.substring(0, index);
                this.modelCode = deviceId.substring(index + 1, index + 3);
                this.typeCode = deviceId.substring(index + 3, index + 5);
            } else if (deviceId.length() > 7) {
                this.serviceCode = deviceId.substring(0, 4);
                this.modelCode = deviceId.substring(4, 6);
                this.typeCode = deviceId.substring(6, 8);
            } else if (deviceId.length() > 3) {
                this.modelCode = deviceId.substring(0, 2);
                this.typeCode = deviceId.substring(2, 4);
            }

            // Runs for any non-blank id, even one too short to change typeCode. A blank id leaves
            // all codes as they were.
            protocolVersion = ConvertUtils.hexToIntOr(typeCode, 1);
        }
    }

    //设置设备型号码
    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    //设置蓝牙mac地址前缀
    public void setMacPrefix(String macPrefix) {
        this.macPrefix = macPrefix;
    }

    //设置广播码
    public void setAdvertiseKey(String advertiseKey) {
        this.advertiseKey = advertiseKey;
    }

    //设置默认设备id
    public void setDefaultDeviceId(String defaultDeviceId) {
        String deviceId;
        // A blank value gives "123". Otherwise up to the last three characters are parsed with
        // NumberUtils.parseIntOrDefault (fallback 0) and zero-padded: "12345" gives "345", and "7"
        // gives "007".
        if (StringUtils.isBlank(defaultDeviceId)) {
            deviceId = "123";
        } else {
            int len = defaultDeviceId.length();
            if (len > 3) {
                int v = NumberUtils.parseIntOrDefault(defaultDeviceId.substring(len - 3, len),0);
                deviceId = String.format("%03d", v);
            } else {
                int v = NumberUtils.parseIntOrDefault(defaultDeviceId, 0);
                deviceId = String.format("%03d",  v);
            }
        }

        // Version 1 appends "0", so "123" becomes "1230".
        if (this.versionCode == 1)
            deviceId += "0";
        this.defaultDeviceId = deviceId;
    }
}
