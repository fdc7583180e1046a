package com.zenrelio.dllw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.InitiateActivity;
import com.zenrelio.dllw.activities.commons.LoginActivity;
import com.zenrelio.dllw.activities.commons.RegistActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyInfoActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.presenter.common.LoginPresenter;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.SpUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and registration as their screens and presenters handle them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    /** Runs the main looper until done holds (the stand-in's replies come on other threads). */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen the given one hands on to, once the stand-in's replies have come back. */
    static Intent next(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs the stand-in's seeded user in from the login screen. */
    static Intent logIn() throws InterruptedException {
        SpUtils.put(RuntimeEnvironment.getApplication(), "save_lwuser_item", "isFirst", 1);
        LoginActivity activity = login();
        ((EditText) activity.findViewById(R.id.edit_username)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.edit_password)).setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        return next(activity);
    }

    @Test
    public void aLoginIsKeptAcrossARestart() throws Exception {
        assertEquals(LosingWeightMainActivity.class.getName(), logIn().getComponent().getClassName());

        App.getInstance().clearUserData();  // the process ends; the app starts again
        App.getInstance().onCreate();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), InitiateActivity.class);
        InitiateActivity start = Robolectric.buildActivity(InitiateActivity.class, launcher).setup().get();
        assertEquals(LosingWeightMainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", App.getUserId());
    }

    @Test
    public void aLoginAgainOfTheSameUserIsTheOneKeptAcrossARestart() throws Exception {
        logIn();
        logIn(); // the same user logs in again (as after the login ran out) and gets a new token
        String token = App.authorization;

        App.getInstance().clearUserData();  // the process ends; the app starts again
        App.getInstance().onCreate();
        assertEquals(token, App.authorization);
    }

    /** The user-info reply as AccountModel parses it before handing it to the presenter. */
    private static UserLosingweightInfo reply(String member, int height, int weightNow) {
        return JsonUtils.fromJson("{\"resultCode\":\"SUCCESS\",\"userId\":1001,\"userName\":\"13800000000\","
                + "\"lossweightUser\":\"" + member + "\",\"height\":" + height + ",\"birthYear\":1990,"
                + "\"birthMonth\":5,\"weightInitial\":0,\"weightNow\":" + weightNow + "}", UserLosingweightInfo.class);
    }

    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void loginRefusesAnEmptyPhoneOrPassword() {
        LoginActivity activity = login();
        ((EditText) activity.findViewById(R.id.edit_username)).setText("   ");
        ((EditText) activity.findViewById(R.id.edit_password)).setText("secret1");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.login_input_tip), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_username)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.edit_password)).setText("");
        activity.findViewById(R.id.btn_login).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aMemberWithBodyInfoEntersTheMainScreen() {
        LoginActivity activity = login();
        new LoginPresenter(activity).onUserInfo(reply("Y", 170, 78000));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LosingWeightMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNonMemberIsOfferedToJoin() {
        LoginActivity activity = login();
        new LoginPresenter(activity).onUserInfo(reply("N", 170, 78000));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("showJoinVip", 0));
    }

    @Test
    public void aMemberWithoutHeightOrWeightFillsInBodyInfoAndAFailedReplyStaysOnLogin() {
        LoginActivity activity = login();
        new LoginPresenter(activity).onUserInfo(reply("Y", 170, 0));
        assertEquals(LosingWeightBodyInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LoginActivity again = login();
        UserLosingweightInfo failed = reply("Y", 170, 78000);
        failed.resultCode = "FAIL";
        new LoginPresenter(again).onUserInfo(failed);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(again.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    /** The member fills in body info after a login that has no height, then logs in again. */
    private static void fillInBodyInfo() throws Exception {
        SignedIn.user();
        LoginActivity activity = login();
        new LoginPresenter(activity).onUserInfo(reply("Y", 0, 0)); // the member's reply: no height yet
        LosingWeightBodyInfoActivity body = Robolectric.buildActivity(LosingWeightBodyInfoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        for (int field : new int[]{R.id.edt_height, R.id.edt_birthday_year, R.id.edt_current_weight}) {
            body.findViewById(field).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        }
        body.findViewById(R.id.btn_sure).performClick();
        assertEquals(LosingWeightMainActivity.class.getName(), next(body).getComponent().getClassName());

        assertEquals(LosingWeightMainActivity.class.getName(), logIn().getComponent().getClassName()); // next time
    }

    @Test
    public void aMemberWhoFillsInBodyInfoKeepsTheClassDaysAndTarget() throws Exception {
        fillInBodyInfo();
        LosingWeightMainActivity main = Robolectric.buildActivity(LosingWeightMainActivity.class).setup().get();
        TextView target = main.findViewById(R.id.text_aim_kcal);
        until(() -> target.length() > 0);
        assertEquals("目标消耗1050千卡", target.getText().toString());
        assertEquals("减肥第 14 天", ((TextView) main.findViewById(R.id.tv_jfdjt)).getText().toString());
    }

    @Test
    public void anImmunityMemberWhoFillsInBodyInfoKeepsTheImmunityHome() throws Exception {
        Field users = Class.forName("fitserver.Store").getDeclaredField("users");
        users.setAccessible(true);
        JsonObject member = ((Map<Integer, JsonObject>) users.get(null)).get(1001);
        member.addProperty("serviceType", 2); // the server holds the member as an immunity member
        try {
            fillInBodyInfo();
            assertEquals(2, App.getInstance().getUserInfo().serviceType);
            LosingWeightMainActivity main = Robolectric.buildActivity(LosingWeightMainActivity.class).setup().get();
            assertNotNull(main.findViewById(R.id.waveBallYj));
        } finally {
            member.addProperty("serviceType", 1);
        }
    }

    private static String register(String phone, String password, String code) {
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        ((EditText) activity.findViewById(R.id.edit_code)).setText(code);
        ShadowToast.reset();
        activity.findViewById(R.id.btn_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registrationChecksItsInputsInOrder() {
        assertEquals("请填写手机号码、密码、验证码", register("13800000000", "secret1", ""));
        assertEquals("请输入6至20的密码", register("11000000000", "12345", "8888"));
        assertEquals("请输入6至20的密码", register("13800000000", "123456789012345678901", "8888"));
        assertEquals("请填写有效的手机号码", register("11000000000", "secret1", "8888"));
        assertEquals("请填写有效的手机号码", register("1380000000", "secret1", "8888"));
    }
}
