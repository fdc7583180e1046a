package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pay screen: the contact phone is typed in and checked before paying. */
@RunWith(RobolectricTestRunner.class)
public class PayPhoneTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void aMistypedPhoneIsRefused() {
        SignedIn.user();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LosingWeightPayActivity.class);
        intent.putExtra("params", "LOSSWEIGHT___1001___3".split("___")); // as WebActivity.defaultPay hands it on
        LosingWeightPayActivity pay = Robolectric.buildActivity(LosingWeightPayActivity.class, intent).setup().get();

        ((EditText) pay.findViewById(R.id.edit_phone_num)).setText("1380000");
        pay.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
    }
}
