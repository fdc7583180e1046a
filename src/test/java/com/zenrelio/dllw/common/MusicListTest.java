package com.zenrelio.dllw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.MusicSettingActivity;
import com.zenrelio.dllw.bean.common.MusicBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.resistive.MotionDownloadTest;
import com.zenrelio.dllw.widgets.UISwitchButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The skipping-rope music list, loaded again from the server with a track already downloaded. */
@RunWith(RobolectricTestRunner.class)
public class MusicListTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void aDownloadedTrackStaysDownloadedAndSelected() throws Exception {
        SignedIn.user();
        MusicBean kept = new MusicBean("轻快节奏", "/sdcard/dllw/music/1.mp3", 1, 1, 1); // server resource 1
        kept.resFun = "ROPE_SKIP";
        DataObjectDao.getInstance().saveWithMode(kept, 0);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MusicSettingActivity.class).putExtra("resType", "ROPE_SKIP");
        MusicSettingActivity screen = Robolectric.buildActivity(MusicSettingActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        List<MusicBean> shown = ReflectionHelpers.getField(screen, "musicList");
        for (int i = 0; i < 300 && shown.get(shown.size() - 1).resUrl == null; i++) { // until the server's list is in
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shown.get(1).resUrl);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("轻快节奏", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertNotEquals(R.drawable.btn_downloadl, shadowOf(((ImageView) row.findViewById(R.id.img_play)).getDrawable()).getCreatedFromResId());
        assertEquals(screen.getResources().getColor(R.color.main_color), ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());
        List<MusicBean> stored = (List<MusicBean>) DataObjectDao.getInstance().listByField("resFun", "ROPE_SKIP", MusicBean.class);
        assertEquals(1, stored.size());
        assertEquals("/sdcard/dllw/music/1.mp3", stored.get(0).localPath);
    }

    /** The server offers two more tracks; the user taps the download of one, then of the other before the first is in. */
    @Test
    public void twoTracksDownloadingTogetherAreBothMarkedDownloaded() throws Exception {
        Field data = Class.forName("fitserver.Store").getDeclaredField("data");
        data.setAccessible(true);
        JsonArray resources = ((JsonObject) data.get(null)).getAsJsonArray("resources");
        for (int id = 2; id <= 3; id++) {
            JsonObject track = resources.get(0).getAsJsonObject().deepCopy();
            track.addProperty("id", id);
            track.addProperty("resUrl", "/res/music" + id + ".mp3");
            resources.add(track);
        }
        try {
            MotionDownloadTest.downloadServiceOnBind(RuntimeEnvironment.getApplication());
            SignedIn.user();
            Intent open = new Intent(RuntimeEnvironment.getApplication(), MusicSettingActivity.class).putExtra("resType", "ROPE_SKIP");
            MusicSettingActivity screen = Robolectric.buildActivity(MusicSettingActivity.class, open).setup().get();
            ListView list = screen.findViewById(R.id.listview);
            List<MusicBean> shown = ReflectionHelpers.getField(screen, "musicList");
            for (int i = 0; i < 300 && shown.size() < 4; i++) { // until the server's list is in
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            list.getAdapter().getView(2, null, list).findViewById(R.id.img_play).performClick();
            list.getAdapter().getView(3, null, list).findViewById(R.id.img_play).performClick();
            for (int i = 0; i < 500 && (shown.get(2).downloadStatus == 0 || shown.get(3).downloadStatus == 0); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // FileDownloader hands its events on with a delay
            }
            assertEquals(1, shown.get(2).downloadStatus);
            assertEquals(1, shown.get(3).downloadStatus);
        } finally {
            resources.remove(2);
            resources.remove(1);
        }
    }

    @Test
    public void aLongPressOnTheMusicSwitchLeavesItOn() {
        SignedIn.user();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MusicSettingActivity.class).putExtra("resType", "ROPE_SKIP");
        MusicSettingActivity screen = Robolectric.buildActivity(MusicSettingActivity.class, open).setup().get();
        UISwitchButton musicSwitch = screen.findViewById(R.id.switch_scale_yuyin);
        assertTrue(musicSwitch.isChecked()); // on by default
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0); // held for a second, not moved
        musicSwitch.dispatchTouchEvent(down);
        musicSwitch.dispatchTouchEvent(up);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(musicSwitch.isChecked());
        assertTrue(screen.findViewById(R.id.listview).isEnabled());
    }
}
