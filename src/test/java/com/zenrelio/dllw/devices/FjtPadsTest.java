package com.zenrelio.dllw.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.device.FjtDeviceBindingTwoActivity;
import com.zenrelio.dllw.activities.device.FjtDeviceNumActivity;
import com.zenrelio.dllw.activities.device.SmartDevicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding FJT pads from the device list. */
@RunWith(RobolectricTestRunner.class)
public class FjtPadsTest {

    @Test
    public void theDeviceListsPadsEntryGoesOnToPairing() {
        SignedIn.user();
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
    }
}
