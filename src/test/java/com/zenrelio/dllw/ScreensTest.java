package com.zenrelio.dllw;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Each screen in the manifest opens under the real App, from the intent that the app sends it
 * (the extras its callers put, where it needs them), without a crash.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        Matcher m = Pattern.compile("<activity android:name=\"([\\w.]+)\"").matcher(manifest);
        Pattern only = Pattern.compile(System.getProperty("screens", ".*")); // -Dscreens=REGEX: some of them
        List<Object[]> screens = new ArrayList<>();
        while (m.find()) {
            if (only.matcher(m.group(1)).find()) {
                screens.add(new Object[]{m.group(1)});
            }
        }
        return screens;
    }

    private final String screen;

    public ScreensTest(String screen) {
        this.screen = screen;
    }

    @Test
    public void opens() throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
        SignedIn.user();
        Intent intent = intentFor(new Intent(RuntimeEnvironment.getApplication(), type));
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        assertNotNull(activity.getWindow().getDecorView());
    }

    /** The extras that the app's callers put for the screens that need them. */
    static Intent intentFor(Intent intent) {
        switch (intent.getComponent().getShortClassName().replaceAll(".*\\.", "")) {
            // common
            // losingweight
            // resistive
            // outdoor
            // devices
            // community
            default:
                return intent;
        }
    }
}
