package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.utils.DateUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying for a camp on the sign-up page, then back on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SignUpPaymentTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    /** Sets the signed-in user's service end on the server, as the camp's records have it. */
    private static void serviceEnds(String day) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(fitserver.FitServer.start() + "/lossweight/user").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.setRequestProperty("Authorization", App.authorization);
        post.getOutputStream().write(("{\"endTime\":\"" + day + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    @After
    public void restore() throws Exception {
        serviceEnds(DateUtils.getDateOffset(17));
    }

    @Test
    public void theExpiryReminderTellsTheDaysLeft() throws Exception {
        SignedIn.user();
        serviceEnds(DateUtils.getDateOffset(1)); // the camp's last day is tomorrow
        SignedIn.user();

        LosingWeightMainActivity main = Robolectric.buildActivity(LosingWeightMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小林，减脂营还剩2天就结束了", ((TextView) main.findViewById(R.id.txt_xuying_msg)).getText().toString());
        TextView renew = main.findViewById(R.id.btn_xuying);
        assertEquals("续费减脂营", renew.getText().toString());
        renew.performClick(); // opens the sign-up page
        assertEquals(AppConstants.ApiUrls.signListUrl, shadowOf(main).getNextStartedActivity().getStringExtra("urlStr"));
    }

    @Test
    public void aCampPaidTodayIsNotRemindedOfItsExpiry() throws Exception {
        SignedIn.user();
        serviceEnds(DateUtils.getDateOffset(1)); // the current service ends tomorrow
        SignedIn.user();

        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("urlStr", fitserver.FitServer.start() + "/join");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.example/apppayto:order-1");
        Intent pay = shadowOf(web).getNextStartedActivity();
        shadowOf(web).receiveResult(pay, 2, null); // the pay screen's "paid" result
        shadowOf(Looper.getMainLooper()).idle();

        LosingWeightMainActivity main = Robolectric.buildActivity(LosingWeightMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.rl_xuying_main).getVisibility());
    }
}
