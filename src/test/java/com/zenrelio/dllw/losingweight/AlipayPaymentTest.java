package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.zenrelio.dllw.App;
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

/** Paying a camp order with Alipay: the signed order goes to Alipay's pay call, whose answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class AlipayPaymentTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void anOrderLeftUnpaidInAlipayIsShownAsCancelled() {
        SignedIn.user();
        // as the sign-up page's defaultPay hands the order on: tradeFor, userId, param
        Intent order = new Intent(RuntimeEnvironment.getApplication(), LosingWeightPayActivity.class)
                .putExtra("params", new String[]{"LOSSWEIGHT", "1001", "3"});
        LosingWeightPayActivity pay = Robolectric.buildActivity(LosingWeightPayActivity.class, order).setup().get();
        TextView serial = pay.findViewById(R.id.tv_goods_serial);
        TextView phone = pay.findViewById(R.id.edit_phone_num);
        SignedIn.waitFor(() -> serial.length() > 0 && phone.length() > 0);

        pay.findViewById(R.id.ll_zhifubao).performClick();
        pay.findViewById(R.id.tv_sure).performClick();
        SignedIn.waitFor(() -> "支付已取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertFalse(pay.isFinishing());
        assertEquals("IN", App.getInstance().getUserInfo().lossweightUserStatus);
    }
}
