package com.zenrelio.dllw.common;

import static com.zenrelio.dllw.common.AccountTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.AccountDeleteActivity;
import com.zenrelio.dllw.activities.commons.MyAccountSettingActivity;
import com.zenrelio.dllw.activities.commons.MyAssociatedPhoneActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account screens of a user logged in on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Before
    public void logIn() throws Exception {
        AccountTest.logIn();
    }

    @Test
    public void deletingTheAccountTellsThatTheCodeWasSent() throws Exception {
        AccountDeleteActivity screen = Robolectric.buildActivity(AccountDeleteActivity.class).setup().get();
        screen.findViewById(R.id.delete_account).performClick();
        until(() -> screen.findViewById(R.id.btn_get_identifyCode) != null);
        screen.findViewById(R.id.btn_get_identifyCode).performClick();
        until(() -> "验证码已发送到手机".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码已发送到手机", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatIsUnboundAfterThePhoneBindScreenWasOpen() throws Exception {
        MyAccountSettingActivity account = Robolectric.buildActivity(MyAccountSettingActivity.class).setup().get();
        TextView weChat = account.findViewById(R.id.goto_link_wechat);
        String unlink = account.getString(R.string.relieve_link);
        until(() -> unlink.equals(weChat.getText().toString()));
        assertEquals(unlink, weChat.getText().toString());

        Robolectric.buildActivity(MyAssociatedPhoneActivity.class,
                new Intent(account, MyAssociatedPhoneActivity.class)).setup().pause().stop().destroy();
        account.findViewById(R.id.linear_link_wechat).performClick();
        until(() -> !unlink.equals(weChat.getText().toString()));
        assertEquals(account.getString(R.string.goto_link), weChat.getText().toString());
        assertEquals("已解除绑定", ShadowToast.getTextOfLatestToast());
    }
}
