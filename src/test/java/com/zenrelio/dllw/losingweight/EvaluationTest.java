package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.HealthScaleSingleActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightDayEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMorningEvaluationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The day and morning evaluations: distance to the target, the summary's BMI and the body-fat state. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    @Before
    public void signIn() {
        SignedIn.user(); // the stand-in's user: a woman born 1990-05-20, 170 cm, aim 70 kg
    }

    @Test
    public void aUserAboveTargetIsToldHowMuchHeStillHasToLose() {
        // As HealthScaleConnectActivity.onMeasureResult hands on a weighing of 78.4 kg.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LosingWeightDayEvaluationActivity.class)
                .putExtra("reult", "0000").putExtra("weight", 78.4f).putExtra("type", 1).putExtra("resonable", 1);
        Activity report = Robolectric.buildActivity(LosingWeightDayEvaluationActivity.class, intent).setup().get();

        assertEquals("距目标还需减", text(report, R.id.tv_aim_label));
        assertEquals("8.4", text(report, R.id.lw_tv_range));
    }

    @Test
    public void theSummaryBmiIsTheBmiAndOpensTheBmiPage() {
        Activity report = openMorning(LwBeans.daily(21, "2026-12-13 07:30:00", 78.4f, 27.5f));

        assertEquals("27.1", text(report, R.id.tv_bmi));

        report.findViewById(R.id.index_bmi).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(HealthScaleSingleActivity.class, next).setup().get();
        assertEquals("BMI", text(page, R.id.txt_header));
    }

    @Test
    public void aWomanOf36At25PercentBodyFatReadsTheGreenStateTheCodeGives() {
        Activity report = openMorning(LwBeans.daily(21, "2026-12-13 07:30:00", 78.4f, 25.1f));

        assertEquals("25.1%", text(report, R.id.tv_bodyfat));
        assertEquals("正常", text(report, R.id.tv_state2));
        ViewGroup bodyFatRow = (ViewGroup) ((ViewGroup) report.findViewById(R.id.lw_items)).getChildAt(1);
        assertEquals("体脂率", text(bodyFatRow, R.id.healthscalemainitem_type));
        assertEquals("正常", text(bodyFatRow, R.id.healthscalemainitem_state));
        assertEquals(R.drawable.round_green_bg,
                shadowOf(bodyFatRow.findViewById(R.id.healthscalemainitem_state).getBackground()).getCreatedFromResId());
    }

    /** As LosingWeightReportDayFragment.openDetail opens a stored morning report. */
    private static Activity openMorning(com.zenrelio.dllw.bean.losingweight.LosingWeightBean.LosingWeightDailyBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LosingWeightMorningEvaluationActivity.class)
                .putExtra("dailyBean", bean).putExtra("deviceType", bean.deviceType);
        return Robolectric.buildActivity(LosingWeightMorningEvaluationActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
