package com.zenrelio.dllw.gymnastics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.RecordYunDongActivity;
import com.zenrelio.dllw.activities.gymnastics.GymPlayActivity;
import com.zenrelio.dllw.activities.gymnastics.GymRecordDetailActivity;
import com.zenrelio.dllw.bean.gymnastics.GymPlayBean;
import com.zenrelio.dllw.bean.gymnastics.GymPlayVideoBean;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.widgets.gymnastics.CameraPreview;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** A finished gymnastics course: saved from its record screen, then listed among the records and opened. */
@RunWith(RobolectricTestRunner.class)
public class GymRecordTest {

    @Test
    public void aSavedSessionIsListedAndOpens() {
        SignedIn.user();
        GymPlayVideoBean session = new GymPlayVideoBean(); // as GymPlayActivity.openRecordDetail hands a finished course on
        session.courseId = 3;
        session.courseName = "燃脂操";
        session.totalTimer = 600;
        session.startTime = DateUtils.getCurrentTime();
        session.endTime = session.startTime;
        session.gymPlayBeens = new ArrayList<GymPlayBean>();
        Activity saved = Robolectric.buildActivity(GymRecordDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GymRecordDetailActivity.class).putExtra("gymResult", session)).setup().get();
        SignedIn.waitFor(() -> saved.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));

        Activity list = Robolectric.buildActivity(RecordYunDongActivity.class).setup().get();
        ExpandableListView rows = list.findViewById(R.id.record_list);
        SignedIn.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
        rows.getExpandableListAdapter().getChildView(0, 0, false, null, rows).performClick(); // the newest: this session
        Activity opened = Robolectric.buildActivity(GymRecordDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(() -> "燃脂操".equals(((TextView) opened.findViewById(R.id.txt_name)).getText().toString()));
    }

    @Test
    public void aRecordingIsKeptUnderItsOwnNameAndTheScreenCloses() throws Exception {
        SignedIn.user();
        Camera.CameraInfo front = new Camera.CameraInfo(); // the phone's front camera, which the recording uses
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the countdown's sound
        GymPlayBean action = new GymPlayBean(); // the recordable action, as ResistivePlanPresenter marks it
        action.actionName = "开合跳";
        action.isRecord = true;
        action.recordFileName = "temp.mp4";
        GymPlayVideoBean session = new GymPlayVideoBean();
        session.courseName = "燃脂操";
        session.startTime = DateUtils.getCurrentTime();
        session.gymPlayBeens = new ArrayList<GymPlayBean>(Arrays.asList(action));
        session.recordIndex = 0;
        Activity detail = Robolectric.buildActivity(GymRecordDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GymRecordDetailActivity.class).putExtra("gymResult", session)).setup().get();
        detail.findViewById(R.id.btn_bottom).performClick();
        Activity play = Robolectric.buildActivity(GymPlayActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // record mode, the camera beside the video

        CheckBox record = play.findViewById(R.id.gym_control_record);
        record.performClick(); // 5 s countdown, then the recording
        SignedIn.waitFor(() -> play.findViewById(R.id.txt_count_down).getVisibility() == View.GONE);
        assertTrue(record.isChecked());
        assertFalse(shadowOf(((CameraPreview) play.findViewById(R.id.cameraPreview)).getCamera()).isLocked()); // handed to the recorder
        File clip = new File(GymPlayActivity.recordVideoDir, "temp.mp4");
        Files.write(clip.toPath(), "clip".getBytes()); // what the camera wrote (the shadow recorder writes none)
        record.performClick(); // stop
        ShadowToast.reset(); // the record screen said 保存成功 for the session
        play.findViewById(R.id.gym_control_tosave).performClick();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(play.isFinishing());
        assertFalse(clip.exists());
        File[] kept = new File(GymPlayActivity.recordVideoDir).listFiles(); // under its own name
        assertEquals(1, kept.length);
        assertArrayEquals("clip".getBytes(), Files.readAllBytes(kept[0].toPath()));
    }

    @Test
    public void aRecordOpenedFromTheListIgnoresTheRecordActionButton() {
        SignedIn.user();
        Activity opened = Robolectric.buildActivity(GymRecordDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GymRecordDetailActivity.class).putExtra("recordId", 1)).setup().get(); // as the records list opens it: no course result
        opened.findViewById(R.id.btn_bottom).performClick();
        assertNull(shadowOf(opened).getNextStartedActivity());
    }

    @Test
    public void theRecordActionReplaysTheRecordedActionAgainOnASecondTap() {
        SignedIn.user();
        GymPlayBean warmUp = new GymPlayBean();
        warmUp.actionName = "热身";
        GymPlayBean action = new GymPlayBean(); // the second action is the recordable one
        action.actionName = "开合跳";
        action.isRecord = true;
        GymPlayVideoBean session = new GymPlayVideoBean();
        session.courseName = "燃脂操";
        session.startTime = DateUtils.getCurrentTime();
        session.gymPlayBeens = new ArrayList<GymPlayBean>(Arrays.asList(warmUp, action));
        session.recordIndex = 1;
        Activity detail = Robolectric.buildActivity(GymRecordDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GymRecordDetailActivity.class).putExtra("gymResult", session)).setup().get();
        detail.findViewById(R.id.btn_bottom).performClick();
        shadowOf(detail).getNextStartedActivity();
        detail.findViewById(R.id.btn_bottom).performClick(); // back from the first replay, once more
        GymPlayVideoBean replay = (GymPlayVideoBean) shadowOf(detail).getNextStartedActivity().getSerializableExtra("videos");
        assertEquals("开合跳", replay.gymPlayBeens.get(0).actionName);
    }
}
