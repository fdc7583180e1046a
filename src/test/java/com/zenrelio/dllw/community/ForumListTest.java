package com.zenrelio.dllw.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.community.MyPunchCardActivity;
import com.zenrelio.dllw.activities.immunity.HealthCardActivity;
import com.zenrelio.dllw.activities.losingweight.RedpocketRecordActivity;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The day's breakfast card and weighing on the health card: 我的打卡 lists the user's own cards, 红包记录 names their red pockets. */
@RunWith(RobolectricTestRunner.class)
public class ForumListTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void aBreakfastCardAndAWeighingAreMyCardAndTwoNamedRedPockets() {
        SignedIn.user(); // 小林; the stand-in's class mates 阿芳 and 大伟 have cards of today
        Intent health = new Intent(RuntimeEnvironment.getApplication(), HealthCardActivity.class);
        HealthCardActivity card = Robolectric.buildActivity(HealthCardActivity.class, health).setup().get();
        SignedIn.waitFor(() -> ((TextView) card.findViewById(R.id.tv_hongbao)).length() > 0);
        ((RadioButton) card.findViewById(R.id.img_breakfast_1_type1)).setChecked(true); // both breakfast rows answered
        ((RadioButton) card.findViewById(R.id.img_breakf_2_type1)).setChecked(true);
        SignedIn.waitFor(() -> "打卡已保存".equals(ShadowToast.getTextOfLatestToast()));
        card.findViewById(R.id.tv_input_weight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        SignedIn.waitFor(() -> card.findViewById(R.id.tv_status_weight).getVisibility() == View.VISIBLE);

        MyPunchCardActivity mine = Robolectric.buildActivity(MyPunchCardActivity.class).setup().get();
        RecyclerView cards = ((PullRecyclerView) mine.findViewById(R.id.list_account)).getRecycler();
        SignedIn.waitFor(() -> cards.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            names.add(((TextView) cards.getChildAt(i).findViewById(R.id.tv_name_punch_card)).getText().toString());
        }
        assertEquals("[小林]", names.toString());

        RedpocketRecordActivity record = Robolectric.buildActivity(RedpocketRecordActivity.class).setup().get();
        ExpandableListView list = record.findViewById(R.id.list_redpocket);
        ExpandableListAdapter pockets = list.getExpandableListAdapter();
        SignedIn.waitFor(() -> pockets.getGroupCount() > 0);
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < pockets.getChildrenCount(0); i++) {
            kinds.add(((TextView) pockets.getChildView(0, i, false, null, list).findViewById(R.id.tv_hb_explain)).getText().toString());
        }
        assertTrue(kinds.toString(), kinds.contains("早餐打卡红包") && kinds.contains("称重红包") && kinds.size() == 2);
    }
}
