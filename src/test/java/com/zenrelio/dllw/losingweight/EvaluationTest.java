package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelio.dllw.Phone;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.health.HealthPeriodReportActivity;
import com.zenrelio.dllw.activities.losingweight.HealthScaleSingleActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightDayEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightDiaryDetailsActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightInputActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMorningEvaluationActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightReportActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean.LosingWeightDailyBean;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.widgets.WheelPickerView;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;

import app.cache.RecordDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The day and morning evaluations: distance to the target, the summary's BMI and the body-fat state; the evaluation a day
 * report opens; a scale weighing in the period report.
 */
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

    @Test
    @Config(qualifiers = Phone.SIZE)
    public void onAPhoneTheMorningEvaluationShowsTheWeightRowAndOpensTheDiaryOfThatWeighing() {
        Activity report = openMorning(LwBeans.daily(21, "2026-12-13 07:30:00", 78.4f, 27.5f));

        ViewGroup weightRow = (ViewGroup) ((ViewGroup) report.findViewById(R.id.lw_items)).getChildAt(0);
        assertEquals("体重", Phone.read(weightRow.findViewById(R.id.healthscalemainitem_type)));
        assertEquals("78.4", Phone.read(weightRow.findViewById(R.id.healthscalemainitem_value)));

        Phone.seen(report.findViewById(R.id.losing_weight_diary)).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(LosingWeightDiaryDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(78.4f, next.getFloatExtra("weight", 0), 0.001f);
    }

    @Test
    public void theDaysWeighingsOpenFromTheReportListAsMorningOrNightEvaluations() {
        // the home screen's 记录体重: today's weight saved (the camp's first weighing was made long ago)
        Activity input = Robolectric.buildActivity(LosingWeightInputActivity.class).setup().get();
        input.findViewById(R.id.edt_weight).performClick();
        ((WheelPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.picker2)).setValue(7); // 078.0 kg
        ((WheelPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.picker3)).setValue(8);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        input.findViewById(R.id.btn_header_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick(); // 确定
        SignedIn.waitFor(input::isFinishing);

        Activity reports = Robolectric.buildActivity(LosingWeightReportActivity.class).setup().visible().get();
        RecyclerView rows = ((PullRecyclerView) reports.findViewById(R.id.listview_pull)).getRecycler();
        SignedIn.waitFor(() -> rows.getChildCount() >= 3); // today's and the stand-in's two
        for (int i = 0; i < rows.getChildCount(); i++) { // none of them is the camp's first weighing
            rows.getChildAt(i).performClick();
            String opened = shadowOf(reports).getNextStartedActivity().getComponent().getClassName();
            assertTrue(opened, opened.endsWith(".LosingWeightMorningEvaluationActivity") || opened.endsWith(".LosingWeightNightEvaluationActivity"));
        }
    }

    @Test
    public void aScaleWeighingsMuscleMassComparesWithTheStandInsInThePeriodReport() {
        // the main screen keeps the stand-in's weighings (the last two days) on the phone
        LosingWeightMainActivity main = Robolectric.buildActivity(LosingWeightMainActivity.class).setup().get();
        String seeded = DateUtils.getDateOffset(-2) + " 07:30:00";
        SignedIn.waitFor(() -> RecordDao.getInstance().findByColumn(seeded, LosingWeightDailyBean.class, "recordTime") != null);
        // then a weighing on the scale (78 kg, 487 Ω), as HealthScaleConnectActivity hands it on
        Robolectric.buildActivity(LosingWeightDayEvaluationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LosingWeightDayEvaluationActivity.class).putExtra("reult", "1306").putExtra("weight", 78f).putExtra("type", 1)
                .putExtra("resonable", 1).putExtra("deviceId", "F1").putExtra("deviceType", 1).putExtra("deviceBrand", "drz")).setup();
        SignedIn.waitFor(() -> true);

        ((ViewGroup) main.findViewById(R.id.bottomTabBar)).getChildAt(4).performClick(); // 我的
        main.findViewById(R.id.relative_evaluation_period).performClick(); // 阶段报告
        Activity report = Robolectric.buildActivity(HealthPeriodReportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(() -> true);
        ViewGroup items = report.findViewById(R.id.lw_items);
        String change = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if ("肌肉量".equals(text((ViewGroup) row, R.id.tv_report_compare_type))) change = text((ViewGroup) row, R.id.tv_compare_D_value);
        }
        assertTrue("肌肉量 " + change, Math.abs(Float.parseFloat(change)) < 3); // two days apart, the same body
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
