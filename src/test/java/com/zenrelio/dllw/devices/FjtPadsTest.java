package com.zenrelio.dllw.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelio.dllw.Phone;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.RecordYunDongActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.device.FjtDeviceBindingActivity;
import com.zenrelio.dllw.activities.device.FjtDeviceBindingThreeActivity;
import com.zenrelio.dllw.activities.device.FjtDeviceBindingTwoActivity;
import com.zenrelio.dllw.activities.device.FjtDeviceNumActivity;
import com.zenrelio.dllw.activities.device.FjtDevicePartActivity;
import com.zenrelio.dllw.activities.device.FjtDeviceSettingActivity;
import com.zenrelio.dllw.activities.device.FjtDeviceSportsActivity;
import com.zenrelio.dllw.activities.device.SmartDevicesActivity;
import com.zenrelio.dllw.service.BTScanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Adding FJT pads from the device list and training with them. */
@RunWith(RobolectricTestRunner.class)
public class FjtPadsTest {

    @Test
    public void aBoundPadPlacedOnItsPartOpensTrainingAndItsSettings() {
        SignedIn.user();
        DeviceAdvertTest.readyToScan();
        // one pad chosen on an earlier visit, which the count screen loads
        RuntimeEnvironment.getApplication().getSharedPreferences("add_device_FjtNub", 0).edit()
                .putInt("device_FjtNub", 1).commit();
        Activity list = Robolectric.buildActivity(SmartDevicesActivity.class).setup().get();
        list.findViewById(R.id.relative_device_fjt).performClick();
        Intent toCount = shadowOf(list).getNextStartedActivity();
        assertEquals(FjtDeviceNumActivity.class.getName(), toCount.getComponent().getClassName());

        Activity count = Robolectric.buildActivity(FjtDeviceNumActivity.class, toCount).setup().get();
        count.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent toPairing = shadowOf(count).getNextStartedActivity();
        assertEquals(FjtDeviceBindingTwoActivity.class.getName(), toPairing.getComponent().getClassName());
        assertEquals(0, toPairing.getIntExtra("mode", -1));

        // through the two guide steps to binding: tap pad A, the pad advertises, go on
        Activity two = Robolectric.buildActivity(FjtDeviceBindingTwoActivity.class, toPairing).setup().get();
        two.findViewById(R.id.btn_next_step).performClick();
        Activity three = Robolectric.buildActivity(FjtDeviceBindingThreeActivity.class, shadowOf(two).getNextStartedActivity()).setup().get();
        three.findViewById(R.id.btn_next_step).performClick();
        Activity bind = Robolectric.buildActivity(FjtDeviceBindingActivity.class, shadowOf(three).getNextStartedActivity()).setup().get();
        bind.findViewById(R.id.check_binding_a).performClick();
        DeviceAdvertTest.advertise("68820201-eeee-0000-0000-000010c8fd0f");
        bind.findViewById(R.id.btn_next_step).performClick();

        // pad A on the middle of the front, then on to training
        Activity part = Robolectric.buildActivity(FjtDevicePartActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
        part.findViewById(R.id.fpv_middle).performClick();
        part.findViewById(R.id.btn_sure).performClick();
        Intent toTraining = shadowOf(part).getNextStartedActivity();
        assertEquals(FjtDeviceSportsActivity.class.getName(), toTraining.getComponent().getClassName());

        // the scan service the training screen binds, as the system starts it
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(part, BTScanService.class),
                Robolectric.setupService(BTScanService.class).onBind(null));
        Activity training = Robolectric.buildActivity(FjtDeviceSportsActivity.class, toTraining).setup().get();
        assertFalse(training.isFinishing());
        training.findViewById(R.id.btn_header_right).performClick();
        assertEquals(FjtDeviceSettingActivity.class.getName(), shadowOf(training).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = Phone.SIZE)
    public void onAPhoneTheFjtRowAndItsHelpAreSeenWithTheirWords() {
        SignedIn.user();
        Activity list = Robolectric.buildActivity(SmartDevicesActivity.class).setup().get();
        ViewGroup fjtRow = list.findViewById(R.id.relative_device_fjt);
        assertEquals(list.getString(R.string.fujitie), Phone.read((TextView) fjtRow.getChildAt(0)));
        fjtRow.performClick();
        assertEquals(FjtDeviceNumActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(FjtDeviceSettingActivity.class,
                new Intent().putExtra("mode", 0)).setup().get();
        Phone.seen(settings.findViewById(R.id.tv_use_help)).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsHistoryEntryOpensTheSportRecords() {
        SignedIn.user();
        Activity settings = Robolectric.buildActivity(FjtDeviceSettingActivity.class,
                new Intent().putExtra("mode", 0)).setup().get();
        settings.findViewById(R.id.tv_history_record).performClick();

        assertEquals(RecordYunDongActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
