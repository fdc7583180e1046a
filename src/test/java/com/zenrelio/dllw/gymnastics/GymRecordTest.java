package com.zenrelio.dllw.gymnastics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.RecordYunDongActivity;
import com.zenrelio.dllw.activities.gymnastics.GymRecordDetailActivity;
import com.zenrelio.dllw.bean.gymnastics.GymPlayBean;
import com.zenrelio.dllw.bean.gymnastics.GymPlayVideoBean;
import com.zenrelio.dllw.utils.DateUtils2;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        session.startTime = DateUtils2.getCurrentTime();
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
}
