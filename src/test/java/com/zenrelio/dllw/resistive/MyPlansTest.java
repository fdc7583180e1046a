package com.zenrelio.dllw.resistive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dao.UserIndoorPlanDao;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.resistive.ResistiveMainActivity;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals(1, rows.getChildCount());
        assertEquals("全身燃脂", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_plan_name)).getText().toString());
    }
}
