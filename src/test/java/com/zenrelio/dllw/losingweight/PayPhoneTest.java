package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.commons.WebShareActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pay screen: opened with an order, it shows the goods and how to pay; the contact phone is checked before paying. */
@RunWith(RobolectricTestRunner.class)
public class PayPhoneTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    /** The pay screen opened with an order, once the order has arrived. */
    private static LosingWeightPayActivity payScreen(Intent order) {
        LosingWeightPayActivity pay = Robolectric.buildActivity(LosingWeightPayActivity.class, order).setup().visible().get();
        TextView serial = pay.findViewById(R.id.tv_goods_serial);
        SignedIn.waitFor(() -> serial.length() > 0);
        return pay;
    }

    /** The order as WebActivity.defaultPay hands it on. */
    private static Intent order(String params) {
        return new Intent(RuntimeEnvironment.getApplication(), LosingWeightPayActivity.class).putExtra("params", params.split("___"));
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

    @Test
    public void aWebPagesPayLinkOpensItsOrderOnThePayScreen() {
        SignedIn.user();
        Application app = RuntimeEnvironment.getApplication();
        String page = fitserver.FitServer.start() + "/lossweight/immunitytest/html?from=app";
        Activity web = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class).putExtra("urlStr", page)).setup().get();
        Activity share = Robolectric.buildActivity(WebShareActivity.class, new Intent(app, WebShareActivity.class) // as HealthReportListActivity opens it
                .putExtra("urlStr", page).putExtra("nameStr", app.getString(R.string.immunity_report_title))).setup().get();
        for (Activity screen : new Activity[]{web, share}) {
            WebView view = screen.findViewById(R.id.web_view);
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.example/apppayto:LOSSWEIGHT___1001___3");
            LosingWeightPayActivity pay = payScreen(shadowOf(screen).getNextStartedActivity());

            assertTrue(((TextView) pay.findViewById(R.id.tv_goods_serial)).getText().toString().startsWith("TN")); // the order made
            assertEquals("减脂营（30天）", ((TextView) pay.findViewById(R.id.tv_goods_info)).getText().toString());
            assertEquals("299.00", ((TextView) pay.findViewById(R.id.tv_actual_money)).getText().toString());
        }
    }

    @Test
    public void thePayChoicesShowAndTheAddressRowOnlyForGoodsSentByPost() {
        SignedIn.user();
        LosingWeightPayActivity pay = payScreen(order("LOSSWEIGHT___1001___3"));
        RadioButton wechat = pay.findViewById(R.id.checkbox_wechat);
        RadioButton alipay = pay.findViewById(R.id.checkbox_zhifubao);
        assertEquals("微信", wechat.getText().toString());
        assertEquals("支付宝", alipay.getText().toString());
        assertTrue(wechat.isShown() && wechat.getHeight() > 0 && alipay.isShown() && alipay.getHeight() > 0);
        assertEquals("确定", ((TextView) pay.findViewById(R.id.tv_sure)).getText().toString());
        assertEquals(View.GONE, pay.findViewById(R.id.linear_place_receipt).getVisibility()); // the camp is not posted

        pay.findViewById(R.id.ll_wechat).performClick();
        pay.findViewById(R.id.ll_zhifubao).performClick();
        assertTrue(alipay.isChecked() && !wechat.isChecked());

        LosingWeightPayActivity posted = payScreen(order("SCALE___1001___1")); // no address saved yet
        assertEquals(View.VISIBLE, posted.findViewById(R.id.linear_place_receipt).getVisibility());
        assertEquals("请选择收货地址", shown(posted.findViewById(R.id.tv_user_address)));
        EditText phone = posted.findViewById(R.id.edit_phone_num);
        phone.setText(""); // the user clears the phone filled in for them
        assertEquals("请填写手机号", shown(phone));
    }

    /** What a text view shows: its text, or its hint while empty. */
    private static String shown(TextView view) {
        return String.valueOf(view.length() > 0 ? view.getText() : view.getHint());
    }
}
