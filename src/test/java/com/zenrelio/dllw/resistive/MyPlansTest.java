package com.zenrelio.dllw.resistive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dao.SysApparatusDao;
import app.dao.UserIndoorPlanDao;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.resistive.ResistiveDetailActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveMainActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveNewTrainingActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveStoreActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveStoreMainActivity;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.dialogs.LoadingDialog;
import com.zenrelio.dllw.share.ShareDialog;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "我的健身": the user's plans as the screen lists them. */
@RunWith(RobolectricTestRunner.class)
public class MyPlansTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void theStoredPlansFillTheScreen() {
        SignedIn.user();
        UserIndoorPlan plan = new UserIndoorPlan();
        plan.planId = 31;
        plan.planName = "全身燃脂";
        plan.userId = 1001;
        new UserIndoorPlanDao(DbHelper.getInstance(RuntimeEnvironment.getApplication())).save(plan);

        ResistiveMainActivity screen = Robolectric.buildActivity(ResistiveMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PullRecyclerView list = screen.findViewById(R.id.listview_pull);
        RecyclerView rows = list.getRecycler();
        assertTrue("list height " + list.getHeight(), list.getHeight() > 0);
        assertEquals(3, rows.getChildCount()); // the list's header, the plan and the list's footer
        assertEquals("全身燃脂", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_plan_name)).getText().toString());
        Button more = screen.findViewById(R.id.btn_find_plan_more); // the list's footer: more plans from the store
        assertTrue(more != null && more.isShown());
        assertEquals("查找更多计划", more.getText().toString());
        more.performClick();
        assertEquals(ResistiveStoreMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startOnAPlanAddedFromTheStoreOpensThePlayerWithItsCurrentUnit() throws Exception {
        MotionDownloadTest.signedInWithoutFiles(); // its files are downloaded first
        ResistiveDetailActivity store = Robolectric.buildActivity(ResistiveDetailActivity.class, new Intent().putExtra("planId", 11)).setup().get();
        Button add = store.findViewById(R.id.btn_bottom);
        SignedIn.waitFor(() -> "添加到我的计划".equals(add.getText().toString()));
        add.performClick();
        SignedIn.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        ResistiveMainActivity screen = Robolectric.buildActivity(ResistiveMainActivity.class).setup().get();
        RecyclerView rows = ((PullRecyclerView) screen.findViewById(R.id.listview_pull)).getRecycler();
        SignedIn.waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(1).findViewById(R.id.start).performClick(); // the first plan, under the list's header
        Intent[] next = new Intent[1];
        MotionDownloadTest.runUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertEquals("下载完毕!", ShadowToast.getTextOfLatestToast());
        assertEquals(ResistiveNewTrainingActivity.class.getName(), next[0].getComponent().getClassName());
        IndoorSportTrainingBean training = (IndoorSportTrainingBean) next[0].getSerializableExtra("trainingBean");
        assertEquals(111, training.unitId);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        new UserIndoorPlanDao().deleteById(String.valueOf(training.planId)); // the app keeps its database for the other test
    }

    @Test
    public void theShareIconOfAPlansDetailOpensTheShareSheet() {
        SignedIn.user();
        ResistiveDetailActivity detail = Robolectric.buildActivity(ResistiveDetailActivity.class, new Intent().putExtra("planId", 11)).setup().get();
        SignedIn.waitFor(() -> "添加到我的计划".equals(((Button) detail.findViewById(R.id.btn_bottom)).getText().toString()));

        detail.findViewById(R.id.img_menu_indoor_share).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();

        assertEquals(ShareDialog.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void theStoreFiltersByTheApparatusCodesTheScreenLoaded() {
        SignedIn.user();
        SysApparatusDao apparatus = new SysApparatusDao(DbHelper.getInstance(RuntimeEnvironment.getApplication()));
        apparatus.deleteAll(); // a first load, as on a new install
        Robolectric.buildActivity(ResistiveMainActivity.class).setup();
        SignedIn.waitFor(() -> apparatus.findAll().size() > 0);

        Intent all = new Intent().putExtra("queryType", 1).putExtra("queryTltle", "全部").putExtra("queryContent", 0);
        ResistiveStoreActivity store = Robolectric.buildActivity(ResistiveStoreActivity.class, all).setup().get();
        RadioGroup tools = store.findViewById(R.id.params_tool);
        RadioButton bare = (RadioButton) tools.getChildAt(1); // after "不限"
        assertEquals("徒手", bare.getText().toString());
        assertEquals(0, bare.getId()); // the stand-in's apparatus code, sent as the filter
        new UserIndoorPlanDao().deleteAll(); // the screen stored the stand-in's user plans; the app keeps its database for the other tests
    }
}
