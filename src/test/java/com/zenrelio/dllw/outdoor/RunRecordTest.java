package com.zenrelio.dllw.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;
import android.os.SystemClock;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.Phone;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPlanActivity;
import com.zenrelio.dllw.activities.outdoorsports.OutdoorSportDataActivity;
import com.zenrelio.dllw.activities.outdoorsports.OutdoorSportMapActivity;
import com.zenrelio.dllw.activities.outdoorsports.SportDataActivity;
import com.zenrelio.dllw.activities.outdoorsports.SportModeActivity;
import com.zenrelio.dllw.activities.outdoorsports.SportResultMainActivity;
import com.zenrelio.dllw.activities.outdoorsports.SportUploadActivity;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuReturnItem;
import com.zenrelio.dllw.fragments.outdoorsports.SportPaceFragment;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.fragments.outdoorsports.SportResultPaceFragment;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.bean.outdoorsport.CustomLocation;
import com.zenrelio.dllw.model.outdoorsports.RunRecordModel;
import com.zenrelio.dllw.model.outdoorsports.SportTracker;
import com.zenrelio.dllw.presenter.outdoorsports.helper.PaceCalculator;
import com.zenrelio.dllw.service.RoutePointsRecordService;
import com.zenrelio.dllw.resistive.MotionDownloadTest;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.RunStatsUtils;
import com.zenrelio.dllw.utils.FileUtils;
import com.zenrelio.dllw.widgets.DLTjViewCanvas;

import app.dao.sport.PaoBuDao;
import app.dao.sport.RunPacerDao;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

/** A run: the phone's GPS fixes go through the record service, its location broadcasts feed the sport model. */
@RunWith(RobolectricTestRunner.class)
public class RunRecordTest {

    /** A GPS fix from the phone's LocationManager (ShadowLocationManager hands it to the listeners). */
    private static void gpsFix(LocationManager manager, double lat, double lng, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setSpeed(3.3f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle(); // the listener is called on the main looper
    }

    /** Fixes 3 s apart heading north, each step of lat 0.0001 degrees (about 11.1 m); with stray, a poor fix far east after each. */
    private static void recordRun(int fixes, boolean stray) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<RoutePointsRecordService> controller = Robolectric.buildService(RoutePointsRecordService.class,
                new Intent().putExtra("actionType", 0)).create().startCommand(0, 1);
        // the sport screen's status broadcast: started, not paused
        App.getAppContext().sendBroadcast(new Intent("com.zenrelio.dllw.PB_STATUS_CHANGE").putExtra("start", true).putExtra("pause", false));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < fixes; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            gpsFix(manager, 39.9000 + i * 0.0001, 116.4000, 5);
            if (stray) {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
                gpsFix(manager, 39.9000 + i * 0.0001, 116.4010, 45);
            }
        }
        controller.destroy(); // the service stops with the run
    }

    /** What the sport screen's receiver hands the model from each location broadcast. */
    private static SportTracker feedTracker() {
        SportTracker tracker = new SportTracker(0, null, 0);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if ("com.zenrelio.dllw.LOCATION_CHANGE".equals(intent.getAction())) {
                Location location = intent.getParcelableExtra("com.zenrelio.dllw.location");
                CustomLocation target = new CustomLocation(location);
                target.distance = intent.getFloatExtra("distance", 0F);
                target.totalDistance = intent.getFloatExtra("mTotalDistance", 0F);
                tracker.onLocationChanged(target);
            }
        }
        return tracker;
    }

    @Test
    public void fixesGiveTheRunsDistanceAndPace() {
        SignedIn.user();
        recordRun(31, false); // 30 steps of about 11.1 m over 90 s
        SportTracker tracker = feedTracker();

        assertTrue("distance " + tracker.totalDistance, Math.abs(tracker.totalDistance - 333.6f) < 10f);
        assertEquals(0, tracker.kilometers);
        assertTrue(tracker.speed > 0);
        // 90 s over about 333 m: 270 s per km
        assertEquals("4'30''", PaceCalculator.formatPace(90, Math.round(tracker.totalDistance)));
    }

    @Test
    public void gpsFixesPoorerThan20MetresAddNoDistance() {
        SignedIn.user();
        recordRun(31, true); // each good fix followed by one 85 m east with 45 m accuracy
        SportTracker tracker = feedTracker();

        assertTrue("distance " + tracker.totalDistance, Math.abs(tracker.totalDistance - 333.6f) < 10f);
    }

    @Test
    public void theResultPacePageListsTheRunsKilometres() {
        SignedIn.user();
        String start = "2026-12-10 07:00:00";
        for (int km = 1; km <= 2; km++) { // as SportTracker keeps a run's kilometres while it records
            RunPacerItem pace = new RunPacerItem();
            pace.setUserId(1001);
            pace.setStartTime(start);
            pace.setDistanceKM(km);
            pace.setDuration(300 * km);
            pace.setPace(300);
            new RunPacerDao().insert(pace, HnjcDbHelper.acquireWritableDb());
        }
        // the page with the arguments a run result screen hands its pages (its intent's extras)
        SportResultPaceFragment page = new SportResultPaceFragment();
        Bundle args = new Bundle();
        args.putString("start_time", start);
        args.putString("recordId", "");
        page.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ListView rows = page.getView().findViewById(R.id.list_data);
        assertEquals(2, rows.getAdapter().getCount());
    }

    /** The run screen as LosingWeightPlanFragment's outdoor card opens it (GPS allowed). */
    private static Activity runScreen(int actionType) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(OutdoorSportDataActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OutdoorSportDataActivity.class).putExtra("actionType", actionType)).setup().get();
    }

    /** The sport screen's mode screen: 自定, one bar's kind chosen and set, then back; returns the sport screen's mode label. */
    private static String chooseTarget(Activity sport, int kind, int bar, int progress) {
        sport.findViewById(R.id.sport_setting).performClick();
        Intent sent = shadowOf(sport).getNextStartedActivity();
        Activity mode = Robolectric.buildActivity(SportModeActivity.class, sent).setup().get();
        mode.findViewById(R.id.checkbox_three).performClick(); // 自定
        mode.findViewById(kind).performClick();
        ((SeekBar) mode.findViewById(bar)).setProgress(progress);
        mode.findViewById(R.id.create_plan_btn).performClick();
        shadowOf(sport).receiveResult(sent, Activity.RESULT_OK, shadowOf(mode).getResultIntent());
        return ((TextView) sport.findViewById(R.id.textview_run_mode)).getText().toString();
    }

    @Test
    public void aCustomTargetChosenOnTheModeScreenShowsAndReachesTheMap() throws Exception {
        SignedIn.user();
        Activity run = runScreen(0);
        Thread.sleep(500); // the user reads the screen while its plan tracker is set up

        assertEquals("目标5公里", chooseTarget(run, R.id.radio_distance, R.id.seekbar1, 5));
        run.findViewById(R.id.sport_setting).performClick(); // the mode screen opens on that choice
        Activity again = Robolectric.buildActivity(SportModeActivity.class, shadowOf(run).getNextStartedActivity()).setup().get();
        assertEquals("5", ((TextView) again.findViewById(R.id.txt_value)).getText().toString());
        run.findViewById(R.id.map_mode).performClick();
        assertEquals(5, shadowOf(run).getNextStartedActivity().getIntExtra("sportGoalDistance", 0));
    }

    @Test
    public void theModeScreenKeepsTheChosenTargetWhenItComesBackToTheFront() throws Exception {
        SignedIn.user();
        Activity run = runScreen(0);
        Thread.sleep(500); // the user reads the screen while its plan tracker is set up
        run.findViewById(R.id.sport_setting).performClick();
        Intent sent = shadowOf(run).getNextStartedActivity();
        ActivityController<SportModeActivity> mode = Robolectric.buildActivity(SportModeActivity.class, sent).setup();
        mode.get().findViewById(R.id.checkbox_three).performClick(); // 自定
        mode.get().findViewById(R.id.radio_distance).performClick();
        ((SeekBar) mode.get().findViewById(R.id.seekbar1)).setProgress(5);
        mode.pause().stop().restart().start().resume(); // the phone locked and unlocked
        mode.get().findViewById(R.id.create_plan_btn).performClick();
        shadowOf(run).receiveResult(sent, Activity.RESULT_OK, shadowOf(mode.get()).getResultIntent());
        assertEquals("目标5公里", ((TextView) run.findViewById(R.id.textview_run_mode)).getText().toString());
    }

    @Test
    public void aWalksTargetAndARunsSpeedOnlyTargetAreShown() throws Exception {
        SignedIn.user();
        assertEquals("目标2公里", chooseTarget(runScreen(4), R.id.radio_distance, R.id.seekbar1, 2));
        Activity run = runScreen(0);
        Thread.sleep(500); // the user reads the screen while its plan tracker is set up
        assertEquals("目标10公里/时", chooseTarget(run, R.id.radio_speed, R.id.seekbar2, 10));
    }

    @Test
    @Config(qualifiers = Phone.SIZE)
    public void theLockScreenPageShowsTheRunsFiguresReadably() {
        SignedIn.user();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity lock = Robolectric.buildActivity(SportDataActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SportDataActivity.class).putExtra("actionType", 0)).setup().get();
        for (int id : new int[]{R.id.text_total_distance, R.id.text_sport_time, R.id.text_pace}) {
            TextView figure = lock.findViewById(id);
            String text = Phone.read(figure);
            View behind = figure; // the first plain colour behind it
            while (!(behind.getBackground() instanceof ColorDrawable || behind.getBackground() instanceof GradientDrawable)) {
                behind = (View) behind.getParent();
            }
            int back = behind.getBackground() instanceof ColorDrawable ? ((ColorDrawable) behind.getBackground()).getColor()
                    : ((GradientDrawable) behind.getBackground()).getColor().getDefaultColor();
            double contrast = ColorUtils.calculateContrast(figure.getCurrentTextColor(), back | 0xFF000000);
            assertTrue(text + " has a contrast of " + contrast, contrast >= 3);
        }
    }

    @Test
    public void aWalksRouteServiceRunsAsAWalk() {
        SignedIn.user();
        runScreen(4);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!RoutePointsRecordService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        ServiceController<RoutePointsRecordService> service = Robolectric.buildService(RoutePointsRecordService.class, started).create().startCommand(0, 1);

        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("徒步进行中", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        service.destroy();
    }

    @Test
    public void aStatusOfOneAsksTheRouteServiceForAFixEverySecond() {
        SignedIn.user();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<RoutePointsRecordService> service = Robolectric.buildService(RoutePointsRecordService.class,
                new Intent().putExtra("actionType", 0)).create().startCommand(0, 1);
        App.getAppContext().sendBroadcast(new Intent("com.zenrelio.dllw.PB_GAME_STATUS_CHANGE").putExtra("com.zenrelio.dllw.PB_STATUS_CHANGE", 1));
        shadowOf(Looper.getMainLooper()).idle();

        List<LocationRequest> asked = shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER);
        assertEquals(1000L, asked.get(asked.size() - 1).getIntervalMillis());
        service.destroy();
    }

    @Test
    public void aSavedRunUnderAKilometreShowsItsPaceRow() {
        SignedIn.user();
        PaoBuItem item = new PaoBuItem(); // a finished 0.2 km run, as the run screen hands it to the upload screen
        item.setUser_id(1001);
        item.setStatus(1);
        item.setDistance(200);
        item.setDuration(72);
        item.setStart_time("2026-12-11 07:00:00");
        item.setEnd_time("2026-12-11 07:01:12");
        Activity upload = Robolectric.buildActivity(SportUploadActivity.class, new Intent(RuntimeEnvironment.getApplication(), SportUploadActivity.class)
                .putExtra("paoBuItem", item).putExtra("start_time", item.getStart_time()).putExtra("actionType", 0).putExtra("type", 0)).setup().get();
        upload.findViewById(R.id.linear_upload).performClick();
        SignedIn.waitFor(upload::isFinishing);

        FragmentActivity result = Robolectric.buildActivity(SportResultMainActivity.class, shadowOf(upload).getNextStartedActivity()).setup().get();
        ListView rows = result.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SportPaceFragment)
                .findFirst().get().getView().findViewById(R.id.list_data);
        SignedIn.waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount()); // the last part-kilometre
        View row = rows.getAdapter().getView(0, null, rows);
        row = rows.getAdapter().getView(0, row, rows); // drawn again, as when the list is scrolled back
        assertEquals("06'00''", ((TextView) row.findViewById(R.id.txt_peisuspeed)).getText().toString()); // 72 s for 0.2 km
    }

    @Test
    public void theModeScreenDrawsTodaysRunPlanAndAfterARunTellsItIsDone() throws Exception {
        LosingWeightPlanActivity page = MotionDownloadTest.planPage(); // the camp's plan page: today's run card
        ViewGroup plans = (ViewGroup) MotionDownloadTest.todaysPlan(page).getParent();
        View card = null;
        for (int i = 0; i < plans.getChildCount(); i++) {
            TextView name = plans.getChildAt(i).findViewById(R.id.tv_plan_name_run);
            card = name != null && "跑步计划".contentEquals(name.getText()) ? plans.getChildAt(i) : card;
        }
        card.findViewById(R.id.tv_plan_go_run).performClick(); // 开始
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity run = Robolectric.buildActivity(OutdoorSportDataActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        Thread.sleep(500); // its plan tracker keeps today's plan
        run.findViewById(R.id.sport_setting).performClick(); // 模式 opens on 按计划
        Activity mode = Robolectric.buildActivity(SportModeActivity.class, shadowOf(run).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        DLTjViewCanvas drawn = mode.findViewById(R.id.plan_view);
        assertTrue(drawn.isShown());
        assertEquals(1800, drawn.getTotalTime());
        List<Float> stages = new ArrayList<>(); // the widths of the stage blocks it draws
        drawn.layout(0, 0, 600, 60);
        drawn.draw(new Canvas(Bitmap.createBitmap(600, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                stages.add(right + 1 - left);
            }
        });
        assertEquals(List.of(100f, 400f, 100f), stages); // warm-up 300 s, run 1200 s, relax 300 s

        PaoBuItem done = new PaoBuItem(); // today's run, as the run screen keeps it when it ends
        done.setUser_id(1001);
        done.setStatus(1);
        done.setDuration(1800);
        done.setStart_time(DateUtils.getCurrentDateString() + " 07:00:00");
        new PaoBuDao().insert(done);
        Activity walk = runScreen(4); // a walk never draws the plan
        walk.findViewById(R.id.sport_setting).performClick();
        Activity walkMode = Robolectric.buildActivity(SportModeActivity.class, shadowOf(walk).getNextStartedActivity()).setup().get();
        walkMode.findViewById(R.id.checkbox_two).performClick(); // 按计划
        assertTrue(walkMode.findViewById(R.id.tip_today_plan).isShown()); // 今日计划已完成
    }

    /** The lock layer's slider dragged from its start to its end, as the user unlocks the run screen. */
    private static void slideToUnlock(Activity sport) {
        View slider = sport.findViewById(R.id.slideUnlockView);
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
    }

    @Test
    public void aRunPausedBeforeTheMapCountsItsDistanceAgainOnceResumed() {
        SignedIn.user();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity run = runScreen(0);
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!RoutePointsRecordService.class.getName().equals(route.getComponent().getClassName())) {
            route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        ServiceController<RoutePointsRecordService> service = Robolectric.buildService(RoutePointsRecordService.class, route).create().startCommand(0, 1);
        run.findViewById(R.id.linear_sport_start).performClick(); // 开始: a 5 s countdown, then the screen locks itself
        SignedIn.waitFor(() -> run.findViewById(R.id.relative_slide_unlock).isShown());
        slideToUnlock(run);
        run.findViewById(R.id.linear_sport_start).performClick(); // 暂停
        run.findViewById(R.id.map_mode).performClick(); // to the map and back
        Activity map = Robolectric.buildActivity(OutdoorSportMapActivity.class, shadowOf(run).getNextStartedActivity()).setup().get();
        map.findViewById(R.id.close_map).performClick();
        Activity again = Robolectric.buildActivity(OutdoorSportDataActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(() -> again.findViewById(R.id.text_sport_in_the_pause).isShown()); // the run comes back paused
        again.findViewById(R.id.linear_sport_start).performClick(); // 继续
        for (int i = 0; i < 11; i++) { // 10 steps of about 11.1 m
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            gpsFix(manager, 39.9000 + i * 0.0001, 116.4000, 5);
        }
        assertEquals("0.11", ((TextView) again.findViewById(R.id.text_total_distance)).getText().toString());
        service.destroy();
        FileUtils.deleteRawPoints(); // no unfinished run is left for the next screen to restore
    }

    @Test
    public void anUploadedRunsReplyKeepsItsBestKilometre() {
        SignedIn.user();
        PaoBuItem item = new PaoBuItem(); // a finished 2.1 km run with its two kilometres, as the run screen keeps it
        item.setUser_id(1001);
        item.setStatus(1);
        item.setDistance(2100);
        item.setDuration(630);
        item.setStart_time("2026-12-13 07:00:00");
        item.setEnd_time("2026-12-13 07:10:30");
        item.setId(new PaoBuDao().insert(item));
        for (int km = 1; km <= 2; km++) {
            RunPacerItem pace = new RunPacerItem();
            pace.setUserId(1001);
            pace.setStartTime(item.getStart_time());
            pace.setDistanceKM(km);
            pace.setDuration(300);
            pace.setPace(300);
            new RunPacerDao().insert(pace, HnjcDbHelper.acquireWritableDb());
        }
        PaoBuReturnItem[] saved = new PaoBuReturnItem[1];
        RunRecordModel model = new RunRecordModel(0, null, 0, new RunRecordModel.RunCallback() {
            @Override
            public void onRunSaved(PaoBuReturnItem resp) {
                saved[0] = resp;
            }

            @Override
            public void onRunError() {
            }
        });
        model.runItem = item;
        model.submitRecord(item);
        SignedIn.waitFor(() -> saved[0] != null);
        assertEquals(saved[0].getRunId(), RunStatsUtils.getBestRecord().runId1); // its 300 s kilometre is the best
    }
}
