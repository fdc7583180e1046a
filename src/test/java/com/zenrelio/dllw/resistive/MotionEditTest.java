package com.zenrelio.dllw.resistive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dao.UnitMotionDao;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.resistive.ResistiveDetailActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveEditActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveMainActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveReplaceActivity;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A motion of the user's plan swapped, with a new count: "我的健身", the plan, edit its motions, one of them, another, type, 保存; each row's settings. */
@RunWith(RobolectricTestRunner.class)
public class MotionEditTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The store's plan 11 (3 motions in unit 111) added as the user's plan, as the plan page adds it. */
    private static void addPlan() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(fitserver.FitServer.start() + "/sport/indoor/establishUserPlanFromSys.do").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", App.authorization);
        post.getOutputStream().write("userId=1001&planId=11&createType=0".getBytes(StandardCharsets.UTF_8));
        post.getInputStream().readAllBytes();
    }

    /** "我的健身", its first plan, the plan's page (its motions come from the server and are stored meanwhile). */
    private static ResistiveDetailActivity openPlan() throws Exception {
        ResistiveMainActivity main = Robolectric.buildActivity(ResistiveMainActivity.class).setup().get();
        RecyclerView plans = ((PullRecyclerView) main.findViewById(R.id.listview_pull)).getRecycler();
        await(() -> plans.getChildCount() > 0);
        plans.getChildAt(1).findViewById(R.id.plan_div).performClick(); // the first plan, under the list's header
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        ResistiveDetailActivity detail = Robolectric.buildActivity(ResistiveDetailActivity.class, next[0]).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** The plan page's edit icon: the list of its motions. */
    private static ResistiveEditActivity editList(ResistiveDetailActivity detail) {
        detail.findViewById(R.id.img_my_plan_edit).performClick();
        return Robolectric.buildActivity(ResistiveEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    private static String name(ListView motions, int row) {
        return ((TextView) motions.getAdapter().getView(row, null, motions).findViewById(R.id.tv_today_plan_action)).getText().toString();
    }

    @Test
    public void aMotionIsSwappedForAnotherOfItsMeasureWithATypedCount() throws Exception {
        SignedIn.user();
        addPlan();

        ResistiveDetailActivity detail = openPlan();
        int planId = ((UserIndoorPlan) detail.getIntent().getSerializableExtra("item")).planId;
        assertEquals("70千卡", ((TextView) detail.findViewById(R.id.tv_how_calorie)).getText().toString()); // 0.1 kcal/min/kg, 10 min, 70 kg
        ResistiveEditActivity edit = editList(detail);
        ListView motions = edit.findViewById(R.id.lv_edit_motion);

        motions.getAdapter().getView(3, null, motions).findViewById(R.id.img_today_plan_edit).performClick(); // 卷腹, 15次, after two sections and 开合跳
        Intent replaceIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(ResistiveReplaceActivity.class.getName(), replaceIntent.getComponent().getClassName());
        ResistiveReplaceActivity replace = Robolectric.buildActivity(ResistiveReplaceActivity.class, replaceIntent).setup().get();
        GridView others = replace.findViewById(R.id.gv_replace);
        await(() -> others.getCount() > 1); // the counted motions it can be swapped for: 卷腹, 深蹲
        others.getAdapter().getView(1, null, others).findViewById(R.id.checkbox_replace).performClick();
        ((TextView) replace.findViewById(R.id.edit_indoorsport)).setText("20");
        replace.findViewById(R.id.btn_header_right).performClick();
        await(replace::isFinishing);
        shadowOf(edit).receiveResult(replaceIntent, shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(replace).getResultCode());
        View row = motions.getAdapter().getView(3, null, motions);
        assertEquals("深蹲", ((TextView) row.findViewById(R.id.tv_today_plan_action)).getText().toString());
        assertEquals("20次", ((TextView) row.findViewById(R.id.tv_today_plan_number)).getText().toString());
        List<UserIndoorUnitMotion> stored = new UnitMotionDao(DatabaseHelper.getInstance(App.getAppContext())).findByPlanAndUnit(planId + "", "111");
        assertEquals(5, stored.size());
        assertEquals(103, stored.get(3).motionId);
        assertEquals(20, stored.get(3).motionNum);

        ListView reopened = editList(openPlan()).findViewById(R.id.lv_edit_motion); // the plan again, from the server
        assertEquals("深蹲", name(reopened, 3));
        HttpURLConnection get = (HttpURLConnection) new URL(fitserver.FitServer.start() + "/sport/indoor/getIndoorPlanDetail.do?planType=0&planId=" + planId).openConnection();
        JsonObject slot = JsonParser.parseString(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                .getAsJsonArray("indoorUnitPlanDetail").get(0).getAsJsonObject().getAsJsonArray("motions").get(3).getAsJsonObject();
        assertEquals(103, slot.get("motionId").getAsInt()); // kept on the server too
    }

    @Test
    public void everyRowOfTheAddedPlanOpensItsSettings() throws Exception {
        SignedIn.user();
        addPlan();
        ResistiveEditActivity edit = editList(openPlan());
        ListView motions = edit.findViewById(R.id.lv_edit_motion);

        for (int row = 0; row < motions.getAdapter().getCount(); row++) { // the sections 热身激活 and 力量燃脂 too
            motions.getAdapter().getView(row, null, motions).findViewById(R.id.img_today_plan_edit).performClick();
            ResistiveReplaceActivity replace = Robolectric.buildActivity(ResistiveReplaceActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
            assertEquals(name(motions, row), ((TextView) replace.findViewById(R.id.tv_motion_name_old)).getText().toString());
            GridView others = replace.findViewById(R.id.gv_replace);
            await(() -> others.getCount() > 0);
            assertEquals(row < 3 ? 1 : 2, others.getCount()); // motions only: 开合跳 for a timed row (no 热身激活, 力量燃脂), 卷腹 and 深蹲 for a counted one
        }
    }

    @Test
    public void aMotionOnlyLookedAtIsNotSavedInPlaceOfTheRowsOwn() throws Exception {
        SignedIn.user();
        addPlan();
        ResistiveDetailActivity detail = openPlan();
        int planId = ((UserIndoorPlan) detail.getIntent().getSerializableExtra("item")).planId;
        ListView shown = detail.findViewById(R.id.lv_all_plan);
        await(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 3); // the plan's motions are in
        ResistiveEditActivity edit = editList(detail);
        ListView motions = edit.findViewById(R.id.lv_edit_motion);

        motions.getAdapter().getView(3, null, motions).findViewById(R.id.img_today_plan_edit).performClick(); // 卷腹, 15次
        Intent replaceIntent = shadowOf(edit).getNextStartedActivity();
        ResistiveReplaceActivity replace = Robolectric.buildActivity(ResistiveReplaceActivity.class, replaceIntent).setup().get();
        GridView others = replace.findViewById(R.id.gv_replace);
        await(() -> others.getCount() > 1);
        others.performItemClick(null, 1, 1); // 深蹲's picture: its detail, not a pick
        ((TextView) replace.findViewById(R.id.edit_indoorsport)).setText("20");
        replace.findViewById(R.id.btn_header_right).performClick();
        await(replace::isFinishing);
        shadowOf(edit).receiveResult(replaceIntent, shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("卷腹", name(motions, 3));
        List<UserIndoorUnitMotion> stored = new UnitMotionDao(DatabaseHelper.getInstance(App.getAppContext())).findByPlanAndUnit(planId + "", "111");
        assertEquals(102, stored.get(3).motionId);
        assertEquals(20, stored.get(3).motionNum);
    }

}
