package com.zenrelio.dllw.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.model.device.ScaleDeviceParser;
import com.zenrelio.dllw.model.device.Type02DeviceParser;
import com.zenrelio.dllw.utils.BluetoothPermissions;
import com.zenrelio.dllw.utils.ScanRecordParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Advertisements as the scanner hands them to the device parsers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdvertTest {

    /** A "drz" device's record: flags, then manufacturer data with type 07, model 01, data type 2 and the readings. */
    private static final byte[] DRZ_RECORD = {
            0x02, 0x01, 0x06,
            0x1c, (byte) 0xff, (byte) 0x82, 0x68,
            0x07, 0x01, 0x02, 0x05, // type, model, data type, ext flags
            0x31, 0x00, 0x48,       // mode 3 / power 1, heart rate 0x0048 (its low byte is also the distance)
            0x00, (byte) 0x96,      // calories 150
            0x0b, (byte) 0xb8,      // steps 3000
            0x00, 0x00, 0x5a,       // sleep state, battery 90
            (byte) 0xc8, (byte) 0xfd, 0x19, 0x12, // mac tail
            0x10, 0x01,             // user 100, manual flag 1
            0x00, 0x00, 0x00, 0x00, 0x00};

    private static BluetoothDevice device(String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:FD:19:12:34:56");
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void aDrzRecordGivesTheScalesReadings() {
        // BleAdvertiseScanner.parseDevice for an allowed name
        BluetoothDeviceC found = new BluetoothDeviceC();
        found.device = device("drz");
        found.deviceName = found.device.getName();
        BluetoothPermissions.parseScanRecord(found, DRZ_RECORD);
        // bound with deviceId "12", as DeviceConnectPresenter sets the parser up
        ScaleDeviceParser parser = new ScaleDeviceParser(RuntimeEnvironment.getApplication());
        parser.setDeviceInfo("1001", "C8FD19123456", "12", "000000000000");

        ScaleDeviceParser.ScaleInfo info = parser.parseDevice(found);
        assertEquals("07", info.devType);
        assertEquals(12, info.dataType);
        assertEquals(3, info.level);
        assertEquals(1, info.power);
        assertEquals(72, info.heartRate);
        assertEquals(150, info.calories);
        assertEquals(3000, info.step);
        assertEquals(90, info.battery);
        assertEquals("c8fd1912", info.macAddress.toLowerCase());
        assertEquals("100", info.userId);
        assertEquals(1, info.isManual);
        assertEquals(ScanRecordParser.format(DRZ_RECORD), info.scanRecordText);
        assertEquals("01:06;ff:826807010205310048", info.scanRecordText.substring(0, 27));
    }

    @Test
    public void aRecordOfAnotherDataTypeIsRefused() {
        byte[] record = DRZ_RECORD.clone();
        record[9] = 0x01; // data type 11
        BluetoothDeviceC found = new BluetoothDeviceC();
        found.device = device("drz");
        BluetoothPermissions.parseScanRecord(found, record);
        ScaleDeviceParser parser = new ScaleDeviceParser(RuntimeEnvironment.getApplication());
        parser.setDeviceInfo("1001", "C8FD19123456", "12", "000000000000");

        assertNull(parser.parseDevice(found));
    }

    private static BluetoothDeviceC type02(String uuid) {
        // BleAdvertiseScanner.parseDevice for a single "6882" service uuid
        BluetoothDeviceC found = new BluetoothDeviceC();
        found.device = device("band");
        found.uuid = uuid;
        found.devId = "0000";
        found.dataType = 1;
        found.devMark = uuid.substring(0, 4);
        found.devType = uuid.substring(4, 6);
        found.devModel = uuid.substring(6, 8);
        return found;
    }

    @Test
    public void aType02UuidGivesTheBandsReadingsAndItsBindState() {
        Type02DeviceParser parser = new Type02DeviceParser(RuntimeEnvironment.getApplication());

        Type02DeviceParser.DeviceInfo info = parser.parseByMode(type02("68820201-fff1-0348-1e3c-00a0c8fd0f00"));
        assertEquals(1, info.mode); // fff1: own device, mode 1
        assertEquals("fff0", info.userId);
        assertEquals(3, info.level);
        assertEquals(72, info.heartRate);
        assertEquals(30, info.calories);
        assertEquals(60, info.distance);
        assertEquals(160, info.sleepState);
        assertEquals("c8fd", info.macAddress);
        assertEquals(2, info.battery); // 0x0f is the low-battery mark

        assertNull(parser.parseByMode(type02("68820201-eeee-0348-1e3c-00a0c8fd0f00"))); // someone else's
    }
}
