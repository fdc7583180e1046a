package com.zenrelio.dllw.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.RecordYunDongActivity;
import com.zenrelio.dllw.activities.device.CommonDeviceBindActivity;
import com.zenrelio.dllw.activities.device.DeviceRecordDetailActivity;
import com.zenrelio.dllw.activities.device.SkipRopeMainActivity;
import com.zenrelio.dllw.bean.device.BindInfoBean;
import com.zenrelio.dllw.bean.device.BluetoothDeviceC;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.model.device.ScaleDeviceParser;
import com.zenrelio.dllw.model.device.Type02DeviceParser;
import com.zenrelio.dllw.utils.BluetoothPermissions;
import com.zenrelio.dllw.utils.ScanRecordParser;
import com.zenrelio.dllw.utils.receiver.NetStateReceiver;

import app.dao.sport.PaoBuDao;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    /** Bluetooth and location on, the app's permissions granted, as on a phone ready to scan. */
    static void readyToScan() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A rope's advertisement (one 128-bit service uuid) to the app's running scan, as the phone's scanner hands it on. */
    static void advertise(String uuid) {
        UUID u = UUID.fromString(uuid);
        byte[] record = new byte[20];
        record[0] = 17;
        record[1] = 0x07; // complete list of 128-bit service uuids, little-endian
        for (int i = 0; i < 8; i++) {
            record[2 + i] = (byte) (u.getLeastSignificantBits() >>> (8 * i));
            record[10 + i] = (byte) (u.getMostSignificantBits() >>> (8 * i));
        }
        ScanResult result = new ScanResult(device("rope"), ScanRecord.parseFromBytes(record), -60, 0);
        SignedIn.waitFor(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        SignedIn.waitFor(() -> true);
    }

    @Test
    public void aRopeBoundFromItsFirstAdvertisementCountsAndKeepsItsCount() {
        SignedIn.user();
        readyToScan();
        Activity rope = Robolectric.buildActivity(SkipRopeMainActivity.class).setup().get();
        rope.findViewById(R.id.btn_binding).performClick();
        Intent sent = shadowOf(rope).getNextStartedActivity();
        Activity bind = Robolectric.buildActivity(CommonDeviceBindActivity.class, sent).setup().get();

        advertise("68820701-eeee-0000-0000-000010c8fd0f"); // type 07, bind state EEEE, MAC 0010c8fd0f

        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        BindInfoBean bound = (BindInfoBean) shadowOf(bind).getResultIntent().getSerializableExtra("bindData");
        assertEquals("0010c8fd0f", bound.bindValue);
        assertEquals(2, bound.bindType);
        assertEquals(rope.getString(R.string.hnjc_text_binding_success), ShadowToast.getTextOfLatestToast());

        // back on the rope screen, started: it counts and its record keeps the count
        shadowOf(rope).receiveResult(sent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        rope.findViewById(R.id.btn_start).performClick();
        advertise("68820701-0000-0000-0000-006430c8fd0f"); // running total 100
        advertise("68820701-0000-0000-0000-008230c8fd0f"); // 130
        assertEquals("30", ((TextView) rope.findViewById(R.id.tv_count)).getText().toString());
        rope.findViewById(R.id.btn_start).performClick(); // stop
        Activity record = Robolectric.buildActivity(DeviceRecordDetailActivity.class, shadowOf(rope).getNextStartedActivity()).setup().get();
        assertEquals("30", ((TextView) record.findViewById(R.id.txt_number)).getText().toString());
        // online, the app sends the record it kept (NetStateReceiver); the records list shows the count
        new NetStateReceiver().onReceive(record, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String start = record.getIntent().getStringExtra("startTime");
        SignedIn.waitFor(() -> new PaoBuDao().findByStartTime(start, "1001", HnjcDbHelper.acquireWritableDb()).getScore_sended() == 1);
        Activity list = Robolectric.buildActivity(RecordYunDongActivity.class).setup().get();
        ExpandableListView rows = list.findViewById(R.id.record_list);
        SignedIn.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
        View newest = rows.getExpandableListAdapter().getChildView(0, 0, false, null, rows);
        assertEquals("30", ((TextView) newest.findViewById(R.id.text_distance_child)).getText().toString());
    }

    @Test
    public void aBoundRopesCountsReachTheScreen() {
        SignedIn.user();
        readyToScan();
        BindInfoBean bound = new BindInfoBean(); // as CommonDeviceBindActivity saves the rope above
        bound.bindType = 2;
        bound.bindValue = "0010c8fd0f";
        DataObjectDao.getInstance().saveIfAbsent(bound);
        Activity rope = Robolectric.buildActivity(SkipRopeMainActivity.class).setup().get();
        rope.findViewById(R.id.btn_start).performClick();

        advertise("68820701-0000-0000-0000-006430c8fd0f"); // running total 100 (0x64), MAC tail c8fd0f
        advertise("68820701-0000-0000-0000-008230c8fd0f"); // 130

        assertEquals("30", ((TextView) rope.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(rope.getString(R.string.already_connected), ((TextView) rope.findViewById(R.id.tv_label_bluetooth)).getText().toString());
    }

    @Test
    public void withLocationOffTheBindScreenAsksToTurnItOn() {
        SignedIn.user();
        readyToScan();
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Activity rope = Robolectric.buildActivity(SkipRopeMainActivity.class).setup().get();
        rope.findViewById(R.id.btn_binding).performClick();
        Activity bind = Robolectric.buildActivity(CommonDeviceBindActivity.class, shadowOf(rope).getNextStartedActivity()).setup().get();

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(bind.getString(R.string.android_6_up), message.getText().toString());
    }
}
