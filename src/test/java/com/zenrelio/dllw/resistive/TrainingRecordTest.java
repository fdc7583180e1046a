package com.zenrelio.dllw.resistive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import app.dao.IndoorRecordDao;
import app.dao.sport.PaoBuDao;
import app.dao.sport.RunPacerDao;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.RecordYunDongActivity;
import com.zenrelio.dllw.activities.device.DeviceRecordDetailActivity;
import com.zenrelio.dllw.activities.gymnastics.GymRecordDetailActivity;
import com.zenrelio.dllw.activities.outdoorsports.SportResultMainActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveRecordActivity;
import com.zenrelio.dllw.bean.common.RecordSportMode;
import com.zenrelio.dllw.bean.gymnastics.GymDatas;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecordMotion;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.common.ServerRequests;
import com.zenrelio.dllw.model.common.SportRecordModel;
import com.zenrelio.dllw.utils.receiver.NetStateReceiver;

import gym.GymUploadApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The records list ("运动记录" on the 我的 tab) and a training record opened from it. */
@RunWith(RobolectricTestRunner.class)
public class TrainingRecordTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    private static UserIndoorRecordMotion motion(int motionId, int numbers) {
        UserIndoorRecordMotion m = new UserIndoorRecordMotion();
        m.motionId = motionId;
        m.numbers = numbers;
        return m;
    }

    private static int uploaded;

    private static PaoBuItem outdoor(int actType, String start, int metres, int count) {
        PaoBuItem item = new PaoBuItem();
        item.setAct_type(actType);
        item.setStart_time(start);
        item.setEnd_time(start.replace("07:00", "07:10"));
        item.setDuration(600);
        item.setDistance(metres);
        item.setCalorie(88);
        item.num = count;
        return item;
    }

    private static RunPacerItem pace(int km, int seconds) {
        RunPacerItem pace = new RunPacerItem();
        pace.setDistanceKM(km);
        pace.setDuration(seconds);
        pace.setPace(seconds);
        return pace;
    }

    private static <T extends Activity> T open(Activity list, ExpandableListView rows, int row, Class<T> screen) {
        rows.getExpandableListAdapter().getChildView(0, row, false, null, rows).performClick();
        return Robolectric.buildActivity(screen, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theRecordsListShowsAndOpensEachKindTheServerHolds() throws Exception {
        SignedIn.user();
        // a run, a rope session, a training and a gymnastics session, uploaded as the app uploads them, none kept here
        NetStateReceiver.UploadSyncTask upload = new NetStateReceiver.UploadSyncTask(RuntimeEnvironment.getApplication()) {
            @Override
            public void onJsonSuccess(String json, String url, String method) {
                uploaded++;
            }
        };
        uploaded = 0;
        File road = File.createTempFile("road", ".zip"); // the run's route file
        road.deleteOnExit();
        ServerRequests.getInstance().uploadRun(upload.client, outdoor(0, "2030-01-01 07:00:00", 2100, 0), "", 0, "", "0",
                new ArrayList<>(Arrays.asList(pace(1, 300), pace(2, 290))), road);
        ServerRequests.getInstance().uploadRun(upload.client, outdoor(205, "2030-01-02 07:00:00", 0, 321), "", 0, "", "205", new ArrayList<>(), null);
        UserIndoorRecord training = new UserIndoorRecord();
        training.planName = "燃脂入门";
        training.startTime = "2030-01-03 07:00:00";
        training.duration = 600;
        training.calorie = 60;
        training.recordList = new ArrayList<>(Arrays.asList(motion(101, 12)));
        upload.client.postObjectAsync(AppConstants.ApiUrls.indoorSysRecordUrl, training, null, true, 0);
        GymDatas.AerobicsRecordUpload gym = new GymDatas.AerobicsRecordUpload();
        gym.record = new GymDatas.AerobicsUserCourseRecord();
        gym.record.courseName = "燃脂操";
        gym.record.startTime = "2030-01-04 07:00:00";
        gym.record.duration = 1200;
        gym.record.calorie = 99;
        GymUploadApi.getInstance().uploadAerobicsRecord(upload.client, gym);
        SignedIn.waitFor(() -> uploaded == 4);

        RecordYunDongActivity list = Robolectric.buildActivity(RecordYunDongActivity.class).setup().get();
        ExpandableListView rows = list.findViewById(R.id.record_list);
        SignedIn.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);

        assertEquals("2030-01", rows.getExpandableListAdapter().getGroup(0));
        assertEquals(4, rows.getExpandableListAdapter().getChildrenCount(0)); // newest first
        assertEquals("99.00", text(rows.getExpandableListAdapter().getChildView(0, 0, false, null, rows), R.id.text_calories_child));
        assertEquals("60.00", text(rows.getExpandableListAdapter().getChildView(0, 1, false, null, rows), R.id.text_calories_child));
        assertEquals("321", text(rows.getExpandableListAdapter().getChildView(0, 2, false, null, rows), R.id.text_distance_child));
        assertEquals("2.10", text(rows.getExpandableListAdapter().getChildView(0, 3, false, null, rows), R.id.text_distance_child));

        TextView course = open(list, rows, 0, GymRecordDetailActivity.class).findViewById(R.id.txt_name);
        SignedIn.waitFor(() -> course.length() > 0);
        assertEquals("燃脂操", course.getText().toString());
        ResistiveRecordActivity trained = open(list, rows, 1, ResistiveRecordActivity.class);
        TextView done = trained.findViewById(R.id.tv_finish_motion);
        SignedIn.waitFor(() -> done.length() > 0);
        assertEquals("你已完成 1 个动作", done.getText().toString());
        assertEquals(1, new IndoorRecordDao().findRecordById(trained.getIntent().getStringExtra("recordId")).getRecordList().size()); // the kept copy too
        assertEquals("321", text(open(list, rows, 2, DeviceRecordDetailActivity.class).getWindow().getDecorView(), R.id.txt_number));
        SportResultMainActivity run = open(list, rows, 3, SportResultMainActivity.class);
        ListView paces = run.findViewById(R.id.list_data);
        SignedIn.waitFor(() -> paces.getAdapter() != null && paces.getAdapter().getCount() == 3); // km 1, km 2 and the last 100 m
        assertEquals(2, new RunPacerDao().queryList(App.getUserId(), "2030-01-01 07:00:00", HnjcDbHelper.acquireWritableDb()).size()); // both kilometres kept here
        PaoBuItem kept = new PaoBuDao().findByActId(run.getIntent().getStringExtra("recordId"), App.getUserId());
        assertTrue(kept.getUpload_path(), kept.getUpload_path().endsWith(".zip")); // the route file on the server
    }

    @Test
    public void aRecordTheServerCannotGiveShowsTheKeptCopy() throws Exception {
        SignedIn.user();
        UserIndoorRecord kept = new UserIndoorRecord();
        kept.planId = 31;
        kept.planName = "全身燃脂";
        kept.startTime = "2026-12-10 07:00:00";
        kept.duration = 600;
        kept.calorie = 60;
        kept.recordList = new ArrayList<>(Arrays.asList(motion(101, 12), motion(102, 10)));
        int id = new IndoorRecordDao().save(kept);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ResistiveRecordActivity.class)
                .putExtra("recordId", id + "").putExtra("actionType", 9);
        ResistiveRecordActivity screen = Robolectric.buildActivity(ResistiveRecordActivity.class, open).setup().get();
        TextView finished = screen.findViewById(R.id.tv_finish_motion);
        for (int i = 0; i < 300 && finished.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("你已完成 2 个动作", finished.getText().toString());
        assertEquals("60", ((TextView) screen.findViewById(R.id.tv_record_kcal)).getText().toString());
    }

    @Test
    public void aSyncedTrainingWithoutAnIdAtAKeptStartTimeIsNotKeptTwice() {
        SignedIn.user();
        UserIndoorRecord kept = new UserIndoorRecord();
        kept.startTime = "2026-12-11 07:00:00";
        kept.duration = 600;
        new IndoorRecordDao().save(kept);
        RecordSportMode synced = new RecordSportMode(); // a training record with no id, at the kept one's start
        synced.setType(9);
        synced.setActType(3);
        synced.setStartTime(kept.startTime);
        boolean[] done = {false};
        SportRecordModel.syncSportRecords(new ArrayList<>(Arrays.asList(synced)), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done[0] = true;
            }
        });
        SignedIn.waitFor(() -> done[0]);

        assertEquals(1, new IndoorRecordDao().getAllRecords().stream().filter(r -> kept.startTime.equals(r.startTime)).count());
    }
}
