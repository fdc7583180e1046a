package com.zenrelio.dllw.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.AboutMeActivity;
import com.zenrelio.dllw.activities.commons.AppSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's version as the settings and about screens show it. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAndAboutShowTheVersion() {
        SignedIn.user();
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertEquals("1.0", text(settings, R.id.text_atpresent_version));

        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        assertEquals("1.0", text(about, R.id.text_version));
    }

    @Test
    public void beforeAnUpdateIsFoundSettingsSayTheAppIsUpToDate() {
        SignedIn.user();
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已是最新版本", text(settings, R.id.tv_version_neworold));
    }
}
