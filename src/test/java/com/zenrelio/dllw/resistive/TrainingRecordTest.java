package com.zenrelio.dllw.resistive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.dao.IndoorRecordDao;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.resistive.ResistiveRecordActivity;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecordMotion;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A training record opened from the records list. */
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
}
