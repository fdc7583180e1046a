package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.BodyGirthRankingActivity;
import com.zenrelio.dllw.activities.losingweight.LosingweightClassActivity;
import com.zenrelio.dllw.model.common.LosingWeightModel;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camp's class members screen and its girth ranking, as the camp tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class ClassMembersTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void theFirstOpenShowsTheMembersAndTheCoach() throws InterruptedException {
        SignedIn.user();
        // a weighing sync holds the flag while the class reply comes in, so the members are saved
        // after it, as on a device where the save's thread runs later than the screen's read
        LosingWeightModel.syncing = true;
        LosingweightClassActivity screen = Robolectric.buildActivity(LosingweightClassActivity.class).setup().get();
        View coachRow = screen.findViewById(R.id.relative_list_coach);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LosingWeightModel.syncing = false;
        // the screen's own text_name, beside the coach row (the member rows have one too)
        ViewGroup screenViews = (ViewGroup) coachRow.getParent();
        TextView coachName = null;
        for (int i = 0; i < screenViews.getChildCount(); i++) {
            if (screenViews.getChildAt(i).getId() == R.id.text_name) coachName = (TextView) screenViews.getChildAt(i);
        }
        for (int i = 0; i < 500 && coachName.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("减脂七班", ((TextView) screen.findViewById(R.id.text_group_name)).getText().toString());
        assertEquals(View.VISIBLE, coachRow.getVisibility());
        assertEquals("王教练", coachName.getText().toString());
        RecyclerView list = ((PullRecyclerView) screen.findViewById(R.id.listview_pull)).getRecycler();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_name)).getText().toString());
        }
        assertEquals("[阿芳, 大伟, 小林]", names.toString());
    }

    @Test
    public void theGirthRankingShowsTheWaistLostOverTheCampBiggestFirst() {
        SignedIn.user();
        BodyGirthRankingActivity screen = Robolectric.buildActivity(BodyGirthRankingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_rank);
        SignedIn.waitFor(() -> list.getAdapter().getCount() == 3);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.text_name)).getText() + " " + ((TextView) row.findViewById(R.id.text_total_losing_weight)).getText());
        }
        // the stand-in's members lost 4 and 2 cm of waist over the camp; the user has no girths yet
        assertEquals("[阿芳 4.0cm, 大伟 2.0cm, 小林 0.0cm]", rows.toString());
    }
}
