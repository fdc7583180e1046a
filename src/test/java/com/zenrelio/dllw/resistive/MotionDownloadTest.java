package com.zenrelio.dllw.resistive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dao.MotionLibraryDao;
import app.dao.SysSoundDao;
import app.dao.UserIndoorPlanDao;

import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zenrelio.dllw.Phone;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.RecordYunDongActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPlanActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveDetailActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveMainActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveMotionListActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveNewMotionPreviewActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveNewTrainingActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveRecordActivity;
import com.zenrelio.dllw.activities.outdoorsports.OutdoorSportDataActivity;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.model.common.LosingWeightModel;
import com.zenrelio.dllw.model.resistive.IndoorPlanModel;
import com.zenrelio.dllw.utils.AppStorage;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The camp's plan page: a plan's "go" and a motion preview's "下载" (the motions' files come from the server), its lessons, its walk, a training's record; a store plan added to the user's plans started from its page. */
@RunWith(RobolectricTestRunner.class)
public class MotionDownloadTest {

    @BeforeClass
    public static void startServer() {
        fitserver.FitServer.start();
    }

    /** FileDownloader's service, which the system starts (here in this process) when the app binds it. */
    public static void downloadServiceOnBind(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), new Binder() {
            IInterface service;

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                if (service == null) {
                    // in one process the service's messages go straight to the app's side, not back to the service
                    MessageSnapshotFlow.MessageReceiver app = ReflectionHelpers.getField(MessageSnapshotFlow.getImpl(), "receiver");
                    service = (IInterface) Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent());
                    MessageSnapshotFlow.getImpl().setReceiver(app);
                }
                return service;
            }
        });
    }

    /** Signed in, with no motion files yet. */
    static void signedInWithoutFiles() {
        downloadServiceOnBind(RuntimeEnvironment.getApplication());
        File[] kept = new File(AppStorage.get().getPath() + "/Move/").listFiles(); // none from an earlier test (the app keeps its storage)
        for (int i = 0; kept != null && i < kept.length; i++) {
            kept[i].delete();
        }
        SignedIn.user();
    }

    /** Signed in, the main screen has synced the plans and motions, and the plan page shows today's plans. */
    public static LosingWeightPlanActivity planPage() {
        Application app = RuntimeEnvironment.getApplication();
        signedInWithoutFiles();
        Robolectric.buildActivity(LosingWeightMainActivity.class).setup();
        MotionLibraryDao motions = new MotionLibraryDao(DbHelper.getInstance(app));
        SignedIn.waitFor(() -> motions.findByMotionId(101) != null);
        LosingWeightPlanActivity page = Robolectric.buildActivity(LosingWeightPlanActivity.class).setup().get();
        SignedIn.waitFor(() -> todaysPlan(page) != null);
        return page;
    }

    /** Runs the main looper (FileDownloader hands its events on with a delay) until done, for up to 10 s. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void goOnTodaysPlanFetchesItsMotionFilesAndOpensTheTrainer() throws Exception {
        LosingWeightPlanActivity page = planPage();

        todaysPlan(page).findViewById(R.id.tv_plan_go).performClick();
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);

        assertTrue(new File(AppStorage.get().getPath() + "/Move/101_1_0.mp4").length() > 0);
        assertEquals("下载完毕!", ShadowToast.getTextOfLatestToast());
        assertEquals(ResistiveNewTrainingActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void previewDownloadFetchesTheMotionsFiles() throws Exception {
        LosingWeightPlanActivity page = planPage();
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the phone plays the clips

        // the plan opens its motions, the first of them its preview
        todaysPlan(page).performClick();
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        ResistiveMotionListActivity list = Robolectric.buildActivity(ResistiveMotionListActivity.class, next[0]).setup().get();
        shadowOf((ListView) list.findViewById(R.id.lv_edit_motion)).performItemClick(0);
        ResistiveNewMotionPreviewActivity preview = Robolectric.buildActivity(ResistiveNewMotionPreviewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Button download = preview.findViewById(R.id.video_preview_sure_btn);
        assertTrue(download.isShown()); // not on Wi-Fi: the preview asks before it downloads
        assertEquals("下载", download.getText().toString());
        download.performClick();
        File video = new File(AppStorage.get().getPath() + "/Move/101_1_0.mp4");
        runUntil(() -> video.length() > 0 && !preview.findViewById(R.id.video_preview_text).isShown());

        assertTrue(video.length() > 0);
        assertEquals(false, preview.findViewById(R.id.video_preview_text).isShown());
        assertEquals("全身", ((TextView) preview.findViewById(R.id.tv_motion_aim)).getText().toString()); // the motion's part, by its id
    }

    @Test
    public void aLessonRowListsTheMotionsOfItsSection() throws Exception {
        LosingWeightPlanActivity page = planPage();
        ViewGroup lesson = (ViewGroup) ((ViewGroup) todaysPlan(page).findViewById(R.id.ll_plan_item_part_container)).getChildAt(1);
        assertEquals("第二节：力量燃脂", ((TextView) lesson.findViewById(R.id.tv_part_name)).getText().toString());

        lesson.findViewById(R.id.ll_plan_part_item).performClick();
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        ListView motions = Robolectric.buildActivity(ResistiveMotionListActivity.class, next[0]).setup().get().findViewById(R.id.lv_edit_motion);

        assertEquals(2, motions.getAdapter().getCount());
        assertEquals("深蹲", ((TextView) motions.getAdapter().getView(1, null, motions).findViewById(R.id.tv_today_plan_action)).getText().toString());
    }

    @Test
    public void theWalkCardOpensAWalk() {
        LosingWeightPlanActivity page = planPage();
        ViewGroup plans = (ViewGroup) todaysPlan(page).getParent();
        View walk = null;
        for (int i = 0; i < plans.getChildCount(); i++) {
            TextView name = plans.getChildAt(i).findViewById(R.id.tv_plan_name_run);
            walk = name != null && name.isShown() ? plans.getChildAt(i) : walk;
        }
        assertEquals("徒步计划", ((TextView) walk.findViewById(R.id.tv_plan_name_run)).getText().toString());

        walk.findViewById(R.id.tv_plan_go_run).performClick();
        OutdoorSportDataActivity sport = Robolectric.buildActivity(OutdoorSportDataActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        assertEquals("徒步模式", ((TextView) sport.findViewById(R.id.mode_tip)).getText().toString());
    }

    @Test
    @Config(qualifiers = Phone.SIZE)
    public void theRunCardStandsAboveTheWalkCardAndItsStartOpensTheRunWithItsPlan() {
        LosingWeightPlanActivity page = planPage();
        ViewGroup plans = (ViewGroup) todaysPlan(page).getParent();
        View run = null;
        View walk = null;
        for (int i = 0; i < plans.getChildCount(); i++) {
            TextView name = plans.getChildAt(i).findViewById(R.id.tv_plan_name_run);
            run = name != null && "跑步计划".contentEquals(name.getText()) ? plans.getChildAt(i) : run;
            walk = name != null && "徒步计划".contentEquals(name.getText()) ? plans.getChildAt(i) : walk;
        }
        Phone.seen(run);
        Phone.seen(walk);
        assertTrue(walk.getTop() >= run.getBottom()); // one under the other

        TextView start = run.findViewById(R.id.tv_plan_go_run);
        assertEquals("开始", Phone.read(start));
        start.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();

        assertEquals(OutdoorSportDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1800, next.getIntExtra("planTotalTime", 0)); // the run's 30 minutes
    }

    @Test
    public void aFinishedTrainingKeepsTheKcalOfItsTimeAndWeightAndTheRecordsListOpensIt() throws Exception {
        LosingWeightPlanActivity page = planPage();
        todaysPlan(page).findViewById(R.id.tv_plan_go).performClick();
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        trainedKeptAndListed(next[0]);
    }

    @Test
    public void aStorePlanAddedToMyPlansStartsTodaysTrainingOnceItsFilesAreDownloaded() throws Exception {
        signedInWithoutFiles();
        Robolectric.buildActivity(ResistiveMainActivity.class).setup(); // 我的健身 fetches the training's sounds
        SignedIn.waitFor(() -> !new SysSoundDao().findAll().isEmpty());
        ResistiveDetailActivity detail = Robolectric.buildActivity(ResistiveDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResistiveDetailActivity.class).putExtra("planId", 11)).setup().get();
        Button start = detail.findViewById(R.id.btn_bottom);
        SignedIn.waitFor(() -> "添加到我的计划".contentEquals(start.getText()));
        start.performClick();
        SignedIn.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        start.performClick(); // 开始今日训练
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);

        assertTrue(new File(AppStorage.get().getPath() + "/Move/101_1_0.mp4").length() > 0);
        assertEquals(ResistiveNewTrainingActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("USER", ((IndoorSportTrainingBean) next[0].getSerializableExtra("trainingBean")).belong);
        trainedKeptAndListed(next[0]);
    }

    @Test
    public void startOnAnAdvertisedPlanAddedBeforeAnySoundsAreKeptFetchesThemAndOpensTheTrainer() throws Exception {
        signedInWithoutFiles();
        Robolectric.buildActivity(LosingWeightMainActivity.class).setup(); // its sync keeps the motions and their parts, and no sounds
        MotionLibraryDao motions = new MotionLibraryDao(DbHelper.getInstance(RuntimeEnvironment.getApplication()));
        SignedIn.waitFor(() -> motions.findByMotionId(101) != null && !LosingWeightModel.syncing);
        ReflectionHelpers.setStaticField(IndoorPlanModel.class, "sounds", null); // none read yet, as in a new process
        ResistiveDetailActivity detail = Robolectric.buildActivity(ResistiveDetailActivity.class, // as the main screen's plan advert opens it
                new Intent(RuntimeEnvironment.getApplication(), ResistiveDetailActivity.class).putExtra("planId", 11)).setup().get();
        Button start = detail.findViewById(R.id.btn_bottom);
        SignedIn.waitFor(() -> "添加到我的计划".contentEquals(start.getText()));
        start.performClick();
        SignedIn.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        start.performClick(); // 开始今日训练, once
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);

        assertEquals(ResistiveNewTrainingActivity.class.getName(), next[0] == null ? null : next[0].getComponent().getClassName());
        int added = ((IndoorSportTrainingBean) next[0].getSerializableExtra("trainingBean")).planId;
        new UserIndoorPlanDao().deleteById(String.valueOf(added)); // the app keeps its database, and the stand-in the user's plans, for the other tests
        java.lang.reflect.Method stored = Class.forName("fitserver.Store").getDeclaredMethod("list", String.class);
        stored.setAccessible(true);
        ((java.util.List<?>) stored.invoke(null, "userPlans")).removeIf(p -> ((com.google.gson.JsonObject) p).get("planId").getAsInt() == added);
    }

    @Test
    public void aMotionWithoutVoiceOpensItsPreview() throws Exception {
        signedInWithoutFiles();
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the phone plays the clips
        new File(AppStorage.get().getPath() + "/Move/").mkdirs();
        java.nio.file.Files.write(new File(AppStorage.get().getPath() + "/Move/101_1_0.mp4").toPath(), new byte[]{1}); // its video, downloaded before
        com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource squat = new com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource();
        squat.planId = 1; squat.unitId = 1; squat.motionId = 101; squat.motionName = "深蹲"; squat.measure = 1; squat.motionNum = 12;
        squat.video_url = "http://example.com/m/squat.mp4"; // and no sound_url or psound_url
        com.zenrelio.dllw.bean.resistive.ResistiveMotionsBean motions = new com.zenrelio.dllw.bean.resistive.ResistiveMotionsBean(); // as ResistivePlanPresenter.openSysResult
        motions.setMotions(new java.util.ArrayList<>(java.util.Collections.singletonList(squat)));
        ResistiveMotionListActivity list = Robolectric.buildActivity(ResistiveMotionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResistiveMotionListActivity.class).putExtra("motions", motions).putExtra("title", "臀腿塑形")).setup().get();
        shadowOf((ListView) list.findViewById(R.id.lv_edit_motion)).performItemClick(0);
        ResistiveNewMotionPreviewActivity preview = Robolectric.buildActivity(ResistiveNewMotionPreviewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        assertEquals("深蹲", ((TextView) preview.findViewById(R.id.txt_header)).getText().toString());
    }

    @Test
    public void theNextMotionPictureOfARestThatEndsTheTrainingOpensNothing() {
        SignedIn.user();
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the phone plays the clips
        IndoorSportTrainingBean training = new IndoorSportTrainingBean(); // as TrainingDownloader.buildTrainingArgs, a unit that ends with a rest
        training.planId = 97; training.unitId = 1; training.planName = "臀腿塑形"; training.plantType = 1; training.belong = "SYS";
        training.userId = Integer.valueOf(com.zenrelio.dllw.App.getUserId());
        IndoorSportTrainingBean.ActionInfoPlayBean squat = new IndoorSportTrainingBean.ActionInfoPlayBean();
        squat.actionId = 101; squat.actionName = "深蹲"; squat.actionNumber = 12; squat.sectionActionIndex = 1;
        IndoorSportTrainingBean.ActionInfoPlayBean rest = new IndoorSportTrainingBean.ActionInfoPlayBean();
        rest.actionType = IndoorSportTrainingBean.ActionType.REST; rest.actionTimeMode = true; rest.actionNumber = 30;
        training.motionInfos = new java.util.ArrayList<>(java.util.Arrays.asList(squat, rest));
        training.bgms = new java.util.ArrayList<>();
        ResistiveNewTrainingActivity trainer = Robolectric.buildActivity(ResistiveNewTrainingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResistiveNewTrainingActivity.class).putExtra("trainingBean", training).putExtra("startType", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        trainer.findViewById(R.id.indoor_training_port_roll).performClick(); // landscape
        trainer.findViewById(R.id.indoor_training_land_control_next).performClick(); // the closing rest
        shadowOf(Looper.getMainLooper()).idle();
        View next = trainer.findViewById(R.id.iv_rest_next_motion_name_img);
        assertTrue(next.isShown());
        next.performClick();

        assertEquals(null, shadowOf(trainer).getNextStartedActivity()); // no motion follows the rest
    }

    /** The trainer's training played to its end (2'44"), its record screen, and the record as the records list opens it. */
    private static void trainedKeptAndListed(Intent trainer) {
        IndoorSportTrainingBean training = (IndoorSportTrainingBean) trainer.getSerializableExtra("trainingBean");
        training.startTime = new Date(System.currentTimeMillis() - 164000);
        training.endTime = new Date();
        training.duration = 164;
        for (IndoorSportTrainingBean.ActionInfoPlayBean action : training.motionInfos) action.actionDoNumber = action.actionNumber;
        Intent ended = new Intent(RuntimeEnvironment.getApplication(), ResistiveRecordActivity.class).putExtra("planRecord", training)
                .putExtra("type", trainer.getIntExtra("startType", 0)).putExtra("complete", true).putExtra("duration", 164).putExtra("calorie", training.calorie);
        ResistiveRecordActivity record = Robolectric.buildActivity(ResistiveRecordActivity.class, ended).setup().get();

        assertEquals("21", ((TextView) record.findViewById(R.id.tv_record_kcal)).getText().toString()); // 0.1 kcal per minute and kg, 164 s, 78 kg
        assertEquals("10分钟", ((TextView) record.findViewById(R.id.tv_record_avg2)).getText().toString()); // the plan's minutes
        SignedIn.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())); // uploaded
        long[] idleSince = {System.currentTimeMillis()}; // the plan page's saves done: the list's sync skips while one holds the flag
        SignedIn.waitFor(() -> LosingWeightModel.syncing ? (idleSince[0] = System.currentTimeMillis()) < 0 : System.currentTimeMillis() - idleSince[0] > 300);
        RecordYunDongActivity list = Robolectric.buildActivity(RecordYunDongActivity.class).setup().get();
        ExpandableListView rows = list.findViewById(R.id.record_list);
        SignedIn.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
        rows.getExpandableListAdapter().getChildView(0, 0, false, null, rows).performClick();
        ResistiveRecordActivity opened = Robolectric.buildActivity(ResistiveRecordActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView done = opened.findViewById(R.id.tv_finish_motion);
        SignedIn.waitFor(() -> done.length() > 0);

        assertEquals("10分钟", ((TextView) opened.findViewById(R.id.tv_record_avg2)).getText().toString());
    }

    /** Today's indoor plan on the plan page (the row that names the plan). */
    public static View todaysPlan(LosingWeightPlanActivity page) {
        ViewPager days = page.findViewById(R.id.ll_plan_viewPager);
        View today = ((Fragment) days.getAdapter().instantiateItem(days, days.getCurrentItem())).getView();
        ViewGroup plans = today == null ? null : today.findViewById(R.id.ll_plan_container);
        for (int i = 0; plans != null && i < plans.getChildCount(); i++) {
            TextView name = plans.getChildAt(i).findViewById(R.id.tv_plan_name);
            if (name != null && name.length() > 0) {
                return plans.getChildAt(i);
            }
        }
        return null;
    }
}
