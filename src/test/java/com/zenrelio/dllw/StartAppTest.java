package com.zenrelio.dllw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.widget.EditText;

import com.zenrelio.dllw.activities.commons.LoginActivity;
import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.utils.SpUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the stand-in server (fitserver.FitServer), then the app pointed at it, as a person would:
 * the manifest's launcher activity under the real App, then each screen it hands on to, and prints
 * what the last screen shows (its visible texts, and a screenshot in target/screen-<screen>.png).
 * The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    /** The next test starts as on a fresh install: no saved user (App's database helper outlives each test's app). */
    @After
    public void forgetTheUser() {
        DataObjectDao.getInstance().deleteAll(UserLosingweightInfo.class);
        DataObjectDao.getInstance().deleteAll(LoginResponseBean.AccessBean.class);
        App.authorization = null;
    }

    @Test
    public void firstRunOpensTheBootGuide() throws Exception {
        assertEquals("BootPageActivity", start().getClass().getSimpleName());
    }

    @Test
    public void withNoSavedUserOpensTheLogin() throws Exception {
        SpUtils.put(RuntimeEnvironment.getApplication(), "save_lwuser_item", "isFirst", 1);
        assertEquals("LoginActivity", start().getClass().getSimpleName());
    }

    @Test
    public void aUserWithAnAccountLogsInAndReachesTheMainScreen() throws Exception {
        SpUtils.put(RuntimeEnvironment.getApplication(), "save_lwuser_item", "isFirst", 1);
        Activity login = start();
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        ((EditText) login.findViewById(R.id.edit_username)).setText(SignedIn.PHONE);
        ((EditText) login.findViewById(R.id.edit_password)).setText(SignedIn.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        SignedIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Activity main = follow(shadowOf(login).getNextStartedActivity());
        assertEquals("LosingWeightMainActivity", main.getClass().getSimpleName());
        assertTrue(texts(main).toString(), texts(main).contains("减肥第 14 天")); // the stand-in's camp began 13 days ago
    }

    @Test
    public void aSavedUserGoesToTheMainScreen() throws Exception {
        SpUtils.put(RuntimeEnvironment.getApplication(), "save_lwuser_item", "isFirst", 1);
        SignedIn.user();
        assertEquals("LosingWeightMainActivity", start().getClass().getSimpleName());
    }

    /** Starts the launcher and follows the screens it starts; returns the one that stays. */
    static Activity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        return follow(main.setClassName(app, launchers.get(0).activityInfo.name));
    }

    /** Starts the screen of the intent and those it hands on to; shows and returns the one that stays. */
    static Activity follow(Intent intent) throws Exception {
        Activity screen = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screen = controller.get();
            System.out.println("screen: " + type.getName());
            intent = shadowOf(screen).getNextStartedActivity();
        }
        show(screen);
        return screen;
    }

    static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    static void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("shows: " + texts(screen));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
