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
            case "HealthFoodChartActivity": // LosingWeightNightEvaluationActivity: the report's recordTime
                return intent.putExtra("recordTime", "2026-12-13 21:40:00");
            case "LosingWeightCoachMeassageActivity": // LosingWeightCoachActivity: a UserMessageBoard's fields
                return intent.putExtra("titleStr", "第一周小结").putExtra("dateTimeStr", "2026-12-07 20:15:00")
                        .putExtra("headUrlStr", "").putExtra("meassageStr", "本周减重<b>1.6kg</b>，继续保持晚餐七分饱。");
            case "LosingWeightHealthEvaluateActivity": // the evaluation screens: five risk scores and the comment
                return intent.putExtra("tmpArray", new int[]{35, 20, 40, 15, 10}).putExtra("tvComment", "高血压风险偏高，请控制盐的摄入。");
            case "LosingWeightDayEvaluationActivity": // HealthScaleConnectActivity: the weighing result
                return intent.putExtra("reult", "0000").putExtra("weight", 78.4f).putExtra("type", 1).putExtra("resonable", 1);
            case "LosingWeightFirstEvaluationActivity": // LosingWeightReportDayFragment.openDetail: bundle of LosingWeightDailyPresenter
            case "LosingWeightMorningEvaluationActivity":
                return intent.putExtra("dailyBean", com.zenrelio.dllw.losingweight.LwBeans.daily(21, "2026-12-13 07:30:00", 78.4f, 27.5f)).putExtra("deviceType", 0);
            case "LosingWeightNightEvaluationActivity":
                return intent.putExtra("dailyBean", com.zenrelio.dllw.losingweight.LwBeans.daily(22, "2026-12-13 21:40:00", 79.1f, 27.8f)).putExtra("deviceType", 0);
            case "LosingWeightNoFatEvaluationActivity":
                return intent.putExtra("dailyBean", com.zenrelio.dllw.losingweight.LwBeans.daily(23, "2026-12-13 07:30:00", 78.4f, 0f)).putExtra("deviceType", 201);
            case "LosingWeightReportCompareActivity": // LosingWeightReportDayFragment: two reports, newest first
                return intent.putExtra("reportS", com.zenrelio.dllw.losingweight.LwBeans.daily(21, "2026-12-13 07:30:00", 78.4f, 27.5f))
                        .putExtra("reportE", com.zenrelio.dllw.losingweight.LwBeans.daily(11, "2026-12-06 07:30:00", 79.6f, 28.4f));
            case "LosingWeightWeekReportActivity": // LosingWeightReportFragment.openDetail: bundle of LosingWeightWeeklyPresenter
                return intent.putExtra("weeklyBean", com.zenrelio.dllw.losingweight.LwBeans.weekly());
            case "LosingweightImgCompareActivity": // LosingweightDiaryListActivity: the two picked diaries
                return intent.putExtra("img1", com.zenrelio.dllw.losingweight.LwBeans.diary(11, "2026-12-01 08:00:00", 80.2f))
                        .putExtra("img2", com.zenrelio.dllw.losingweight.LwBeans.diary(12, "2026-12-13 08:00:00", 78.4f));
            // resistive
            case "ResistiveStoreActivity": // ResistiveStoreMainActivity.startStoreList(1, "全部", 0)
                return intent.putExtra("queryType", 1).putExtra("queryTltle", "全部").putExtra("queryContent", 0);
            case "ResistiveMotionListActivity": { // ResistivePlanPresenter.openSysResult
                com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource m = new com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource();
                m.planId = 1; m.unitId = 1; m.unitSort = 1; m.motionId = 101; m.motionName = "深蹲"; m.measure = 1; m.motionNum = 12;
                com.zenrelio.dllw.bean.resistive.ResistiveMotionsBean motions = new com.zenrelio.dllw.bean.resistive.ResistiveMotionsBean();
                motions.setMotions(new ArrayList<>(java.util.Collections.singletonList(m)));
                return intent.putExtra("motions", motions).putExtra("title", "臀腿塑形");
            }
            case "ResistiveNewTrainingActivity": { // TrainingDownloader.buildTrainingArgs after buildSession
                com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean t = new com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean();
                t.planId = 1; t.unitId = 1; t.planName = "臀腿塑形"; t.plantType = 1; t.calorie = 120f; t.belong = "SYS";
                t.userId = Integer.valueOf(com.zenrelio.dllw.App.getUserId());
                com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean.ActionInfoPlayBean a = new com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean.ActionInfoPlayBean();
                a.actionId = 101; a.actionName = "深蹲"; a.actionNumber = 12; a.sectionActionIndex = 1;
                a.videoFileUrl = "http://example.com/m/squat.mp4"; a.videoFileName = a.previewFileName = "101_1_0.mp4";
                t.motionInfos = new ArrayList<>(java.util.Collections.singletonList(a));
                t.bgms = new ArrayList<>();
                return intent.putExtra("trainingBean", t).putExtra("startType", 0);
            }
            case "ResistiveReplaceActivity": { // ResistiveMotionPresenter.openUserMotionEditor
                com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion um = new com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion();
                um.planId = 1; um.unitId = 1; um.unitSort = 1; um.motionId = 101; um.motionNum = 12; um.motionSuite = 3; um.restDuration = 30; um.trainWay = 1;
                um.montionInfo = new com.zenrelio.dllw.bean.resistive.SysMotionLibrary();
                um.montionInfo.motionId = 101; um.montionInfo.motionName = "深蹲"; um.montionInfo.measure = 1;
                return intent.putExtra("motion", um);
            }
            // outdoor
            // devices
            case "GymPlayActivity": { // ResistivePlanPresenter.openGymPlay
                com.zenrelio.dllw.bean.gymnastics.GymPlayBean b = new com.zenrelio.dllw.bean.gymnastics.GymPlayBean();
                b.actionId = 7; b.actionName = "热身"; b.videoFileUrl = "http://example.com/gym/warmup.mp4"; b.videoFileName = "warmup.mp4"; b.videoFileSize = 1024;
                com.zenrelio.dllw.bean.gymnastics.GymPlayVideoBean v = new com.zenrelio.dllw.bean.gymnastics.GymPlayVideoBean();
                v.gymPlayBeens = new ArrayList<>(java.util.Collections.singletonList(b));
                v.courseName = "有氧操"; v.courseId = 3; v.poster = "http://example.com/gym/poster.jpg";
                return intent.putExtra("videos", v);
            }
            // community
            case "InviteRedpocketDetailActivity": // RedPocketTreeListAdapter
                return intent.putExtra("hbId", "1024").putExtra("hbType", "71").putExtra("hbStatus", "已发放");
            default:
                return intent;
        }
    }
}
