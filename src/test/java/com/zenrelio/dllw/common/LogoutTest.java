package com.zenrelio.dllw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.AppSettingActivity;
import com.zenrelio.dllw.activities.commons.InitiateActivity;
import com.zenrelio.dllw.activities.commons.LoginActivity;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Logging out from the settings screen, and the launcher it returns to. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private static Intent logout() {
        SpUtils.put(RuntimeEnvironment.getApplication(), "save_lwuser_item", "isFirst", 1);
        SignedIn.user();
        App.authorization = "bearer abc";
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_exit_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(settings.isFinishing());
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void logoutClearsTheUserAndReturnsToTheLauncher() {
        Intent next = logout();

        assertNull(App.getInstance().getUserInfo());
        assertNull(App.getUserId());
        assertNull(App.authorization);
        assertNull(DataObjectDao.getInstance().findOneById("1", UserLosingweightInfo.class));
        assertEquals(InitiateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("add", false));
    }

    private static InitiateActivity launcherBelowOthers(Intent intent) {
        ActivityController<InitiateActivity> controller = Robolectric.buildActivity(InitiateActivity.class, intent);
        shadowOf(controller.get()).setIsTaskRoot(false);
        return controller.setup().get();
    }

    @Test
    public void theLauncherOpenedByLogoutLeadsToLoginWhileAPlainOneBelowOthersCloses() {
        InitiateActivity launcher = launcherBelowOthers(logout());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        Intent plain = new Intent(RuntimeEnvironment.getApplication(), InitiateActivity.class);
        InitiateActivity dropped = launcherBelowOthers(plain);
        assertTrue(dropped.isFinishing());
        assertNull(shadowOf(dropped).getNextStartedActivity());
    }
}
