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
import com.zenrelio.dllw.activities.commons.MyPersonalDataActivity;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.presenter.common.MyAccountSettingActivityPresenter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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

    /** The platform SDKs' login callbacks (played here: their stand-ins refuse) bind, and each reply shows on its own row. */
    @Test
    public void eachPlatformsBindReplyShowsOnItsOwnRow() throws Exception {
        MyAccountSettingActivity account = Robolectric.buildActivity(MyAccountSettingActivity.class).setup().get();
        TextView weChat = account.findViewById(R.id.text_link_wechat);
        TextView weibo = account.findViewById(R.id.text_link_weibo);
        TextView qq = account.findViewById(R.id.text_link_qq);
        TextView weChatLink = account.findViewById(R.id.goto_link_wechat);
        String unlink = account.getString(R.string.relieve_link);
        until(() -> unlink.equals(weChatLink.getText().toString()));
        account.findViewById(R.id.linear_link_wechat).performClick();
        until(() -> !unlink.equals(weChatLink.getText().toString()));
        MyAccountSettingActivityPresenter presenter = ReflectionHelpers.getField(account, "presenter");
        UserLosingweightInfo login = new UserLosingweightInfo();
        login.nickName = "微博林";
        presenter.onUserLogin(login, "token", "wb1", 5);
        until(() -> weibo.getText().toString().contains("微博林"));
        login.nickName = "企鹅林";
        presenter.onUserLogin(login, "token", "qq1", 2);
        until(() -> qq.getText().toString().contains("企鹅林"));
        presenter.onToken("wxcode");
        until(() -> unlink.equals(weChatLink.getText().toString()));
        assertEquals("小林", weChat.getText().toString().replaceAll("[()（）]", ""));
        assertEquals("微博林", weibo.getText().toString().replaceAll("[()（）]", ""));
        assertEquals("企鹅林", qq.getText().toString().replaceAll("[()（）]", ""));
    }

    @Test
    public void thePhotoSheetOfThePersonalDataScreenOutlivesARotation() {
        ActivityController<MyPersonalDataActivity> personal = Robolectric.buildActivity(MyPersonalDataActivity.class).setup();
        personal.get().findViewById(R.id.linear_user_head).performClick(); // 选择图片, 拍照, 查看大头像
        personal.recreate(); // the phone turned while the sheet is shown
        personal.pause().stop().destroy(); // back: the screen closes
    }
}
