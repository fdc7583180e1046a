package com.zenrelio.dllw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.RegistActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyInfoActivity;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.common.PhoneRegisterModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A new user registers on the registration screen against the stand-in server, which prints the phone code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void aNewUserRegistersWithThePrintedCodeAndIsSignedIn() {
        RegistActivity screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit_phone)).setText("13900000001");

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            screen.findViewById(R.id.btn_get_identifyCode).performClick();
            SignedIn.waitFor(() -> printed.toString().contains("phone code for 13900000001"));
            SignedIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setOut(out);
        }
        assertEquals("验证码已发送到手机", ShadowToast.getTextOfLatestToast());
        Matcher code = Pattern.compile("phone code for 13900000001: (\\d+)").matcher(printed.toString());
        assertEquals(true, code.find());

        ((EditText) screen.findViewById(R.id.edit_code)).setText(code.group(1));
        ((EditText) screen.findViewById(R.id.edit_password)).setText("abc123");
        screen.findViewById(R.id.btn_submit).performClick();
        SignedIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LosingWeightBodyInfoActivity.class.getName(), next.getComponent().getClassName()); // no body info yet
        assertNotNull(App.authorization);
        assertEquals("13900000001", App.getInstance().getUserInfo().userName);
    }

    @Test
    public void aCodeReplyNamingAnElevenDigitUserIdStartsTheCountdown() {
        RegistActivity screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
        PhoneRegisterModel model = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "presenter"), "registModel");
        // the server's reply to the code request, for a user id past the int range
        model.onJsonSuccess("{\"resultCode\":\"SUCCESS\",\"id\":13800000001,\"smsId\":\"S7\"}", AppConstants.ApiUrls.phoneRegistCodeUrl, null);
        assertEquals("验证码已发送到手机", ShadowToast.getTextOfLatestToast());
    }
}
