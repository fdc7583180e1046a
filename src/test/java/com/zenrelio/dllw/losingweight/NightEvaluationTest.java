package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.LosingWeightNightEvaluationActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;

import app.cache.RecordDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The night report shows the day's intake as the gain over that day's first reasonable morning weighing. */
@RunWith(RobolectricTestRunner.class)
public class NightEvaluationTest {

    @Before
    public void signIn() {
        SignedIn.user();
    }

    @Test
    public void theNightWeighingIsComparedWithThatMorning() {
        saveMorning(21, "2026-12-13 07:30:00", 78.4f, 1);

        Activity report = open(LwBeans.daily(22, "2026-12-13 21:40:00", 79.6f, 27.8f));

        assertEquals("1.2kg", text(report, R.id.tv_day_food));
        assertEquals("偏多", text(report, R.id.tv_state));
    }

    @Test
    public void beforeFourAmItCountsForTheDayBeforeAndSkipsUnreasonableWeighings() {
        saveMorning(11, "2026-12-12 06:10:00", 61.0f, 0);
        saveMorning(12, "2026-12-12 07:30:00", 78.4f, 1);
        saveMorning(13, "2026-12-13 07:30:00", 79.9f, 1);

        Activity report = open(LwBeans.daily(14, "2026-12-13 02:30:00", 80.0f, 27.8f));

        assertEquals("1.6kg", text(report, R.id.tv_day_food));
        assertEquals("暴饮暴食", text(report, R.id.tv_state));
    }

    @Test
    public void theFirstRowIsTheWeightAndTheSecondTheDayGain() {
        saveMorning(21, "2026-12-13 07:30:00", 78.4f, 1);

        Activity report = open(LwBeans.daily(22, "2026-12-13 21:40:00", 79.6f, 27.8f));

        ViewGroup rows = (ViewGroup) report.findViewById(R.id.lw_items);
        assertEquals("体重", rowText(rows, 0, R.id.healthscalemainitem_type));
        assertEquals("79.6", rowText(rows, 0, R.id.healthscalemainitem_value));
        assertEquals("日间增重", rowText(rows, 1, R.id.healthscalemainitem_type));
    }

    private static String rowText(ViewGroup rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void saveMorning(int reportId, String recordTime, float weight, int resonable) {
        LosingWeightBean.LosingWeightDailyBean bean = LwBeans.daily(reportId, recordTime, weight, 27.5f);
        bean.resonable = resonable;
        RecordDao.getInstance().saveRecord(bean);
    }

    /** As LosingWeightReportDayFragment.openDetail opens a stored night report. */
    private static Activity open(LosingWeightBean.LosingWeightDailyBean night) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LosingWeightNightEvaluationActivity.class)
                .putExtra("dailyBean", night).putExtra("deviceType", night.deviceType);
        return Robolectric.buildActivity(LosingWeightNightEvaluationActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
