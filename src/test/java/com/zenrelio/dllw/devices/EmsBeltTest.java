package com.zenrelio.dllw.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.device.CommonDeviceSettingActivity;
import com.zenrelio.dllw.activities.device.EmsBeltActivity;
import com.zenrelio.dllw.bean.device.BindInfoBean;
import com.zenrelio.dllw.db.DataObjectDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The EMS belt's commands as the phone advertises them to the belt. */
@RunWith(RobolectricTestRunner.class)
public class EmsBeltTest {

    @Before
    public void aBoundBeltAndBluetoothOn() {
        SignedIn.user();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BindInfoBean bind = new BindInfoBean(); // as CommonDeviceBindActivity saves the belt
        bind.bindType = 20;
        bind.deviceId = "6882";
        bind.deviceLabel = "6882_0202";
        bind.bindValue = "c8fd";
        DataObjectDao.getInstance().saveIfAbsent(bind);
    }

    private static String advertised() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser())
                .getLastAdvertisingData().getServiceUuids().get(0).toString();
    }

    @Test
    public void thePlansTenMinutesGoOutAsDurationCommand040a() {
        // LosingWeightPlanFragment's EMS entry: the plan's mode and its 600 s
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmsBeltActivity.class)
                .putExtra("modeIndex", 2).putExtra("plan_aim", 600);
        Robolectric.buildActivity(EmsBeltActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("040a", advertised().split("-")[2]);
    }

    @Test
    public void theCommonSettingsOfADeviceOfType18ShowItsReminder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonDeviceSettingActivity.class)
                .putExtra("deviceType", 18).putExtra("deviceName", "手环").putExtra("remindIndex", 2);
        TextView remind = Robolectric.buildActivity(CommonDeviceSettingActivity.class, intent).setup().get()
                .findViewById(R.id.tv_remind);

        assertEquals("1小时", remind.getText().toString());
    }
}
