package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.LosingWeightCurveActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightReportActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightReportCompareActivity;
import com.zenrelio.dllw.devices.HealthPeriodReportTest;

import app.cache.RecordDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The report screen (day, week and health pages) and the comparison of two day reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreenTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void theReportScreenShowsItsTabsItsPagesAndTheCompareEntry() {
        SignedIn.user();
        Activity report = open();

        ViewGroup tabs = (ViewGroup) report.findViewById(R.id.two_title);
        assertEquals("[测评报告, 周报告, 健康报告]", texts(tabs).toString());
        assertTrue("the pages get the room below the tabs", report.findViewById(R.id.viewPager).getHeight() > tabs.getHeight());
        TextView compare = (TextView) report.findViewById(R.id.tv_compare);
        assertEquals("比一比", compare.getText().toString());
        assertTrue(compare.isShown() && compare.getHeight() > 0);

        compare.performClick();
        idle();

        assertEquals("取消", compare.getText().toString());
        assertTrue(report.findViewById(R.id.ll_next_step).isShown());
    }

    @Test
    public void theStandInsTwoReportsOneDayApartCompareAsOneDayAndTheChangeInJin() {
        SignedIn.user();
        final Activity report = open(); // the stand-in's day reports: yesterday 78.0 kg, the day before 78.6 kg

        report.findViewById(R.id.tv_compare).performClick();
        SignedIn.waitFor(() -> viewsWithId(report.getWindow().getDecorView(), R.id.check_selector).size() == 2);
        for (View box : viewsWithId(report.getWindow().getDecorView(), R.id.check_selector)) {
            box.performClick();
        }
        report.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        Activity compare = Robolectric.buildActivity(LosingWeightReportCompareActivity.class, next).setup().get();

        assertEquals("1天", text(compare, R.id.tv_change_msg));
        assertEquals("减重", text(compare, R.id.tv_state));
        TextView change = (TextView) compare.findViewById(R.id.tv_state_num);
        assertEquals("[1.2, 斤]", texts((ViewGroup) change.getParent()).toString());
    }

    @Test
    public void theWeightCurveGivesItsTotalInJin() {
        SignedIn.user();
        // As the evaluations' curve button opens it; it asks the stand-in for the last 7 days.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LosingWeightCurveActivity.class);
        Activity curve = Robolectric.buildActivity(LosingWeightCurveActivity.class, intent).setup().visible().get();
        final TextView days = (TextView) curve.findViewById(R.id.tv_lw_date1);
        SignedIn.waitFor(() -> !days.getText().toString().startsWith("0天")); // the empty curve's "0天共增重" until the reply

        // the stand-in's weighings: 78.6 kg the day before yesterday, 78.0 kg yesterday
        assertEquals("[2天共减重, 1.2, 斤]", texts((ViewGroup) days.getParent()).toString());
    }

    @Test
    public void theHealthReportsRangesPickItsFirstAndLastWeighing() {
        SignedIn.user();
        // a weighing kept after the stand-in's two (the day before yesterday 78.6 kg, yesterday 78.0 kg), though made before them
        RecordDao.getInstance().saveRecord(LwBeans.daily(403, LocalDate.now().minusDays(20) + " 07:30:00", 80.0f, 27.5f));
        Activity report = open();
        for (View tab : viewsWithId(report.findViewById(R.id.two_title), View.NO_ID)) {
            if (tab instanceof TextView && "健康报告".equals(((TextView) tab).getText().toString())) tab.performClick();
        }
        idle();
        View page = (View) viewsWithId(report.getWindow().getDecorView(), R.id.radiogroup).get(0).getParent();

        List<String> shown = new ArrayList<>();
        for (int range : new int[]{R.id.btn_week, R.id.btn_month, R.id.btn_quarter, R.id.btn_year}) {
            page.findViewById(range).performClick();
            shown.add(((TextView) page.findViewById(range)).getText() + " " + shown(page));
        }
        LocalDate today = LocalDate.now();
        assertEquals("[一周 " + today.minusDays(6) + " 78.6 → 78.0, 一月 " + today.minusDays(30) + " 80.0 → 78.0, 半年 "
                + today.minusMonths(6) + " 80.0 → 78.0, 一年 " + today.minusYears(1) + " 80.0 → 78.0]", shown.toString());

        page.findViewById(R.id.btn_week).performClick();
        HealthPeriodReportTest.customStartAYearEarlierOnThe1st(page);
        assertEquals(today.minusDays(6).minusYears(1).withDayOfMonth(1) + " 80.0 → 78.0", shown(page));
    }

    @Test
    public void theHealthReportsWeekHasADietBarForItsFirstDay() {
        SignedIn.user();
        String first = LocalDate.now().minusDays(6).toString(); // the week's first day: 80.0 kg in the morning, 81.2 kg at night
        RecordDao.getInstance().saveRecord(LwBeans.daily(404, first + " 07:30:00", 80.0f, 27.5f));
        RecordDao.getInstance().saveRecord(LwBeans.daily(405, first + " 21:00:00", 81.2f, 27.5f));
        Activity report = open();
        for (View tab : viewsWithId(report.findViewById(R.id.two_title), View.NO_ID)) {
            if (tab instanceof TextView && "健康报告".equals(((TextView) tab).getText().toString())) tab.performClick();
        }
        idle();
        View page = (View) viewsWithId(report.getWindow().getDecorView(), R.id.radiogroup).get(0).getParent();
        page.findViewById(R.id.btn_week).performClick();

        View bar = ((ViewGroup) page.findViewById(R.id.ll_foods)).getChildAt(0);
        assertEquals("1.2", ((TextView) bar.findViewById(R.id.bar_tv_value1)).getText().toString());
    }

    /** The start date and the weight row's first and last weighing. */
    private static String shown(View page) {
        View row = ((ViewGroup) page.findViewById(R.id.lw_items)).getChildAt(0);
        return ((TextView) page.findViewById(R.id.tv_date_1)).getText() + " " + ((TextView) row.findViewById(R.id.healthscalemainitem_value)).getText()
                + " → " + ((TextView) row.findViewById(R.id.healthscalemainitem_value2)).getText();
    }

    /** As MyWeightFragment opens the reports. */
    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LosingWeightReportActivity.class);
        Activity report = Robolectric.buildActivity(LosingWeightReportActivity.class, intent).setup().visible().get();
        idle();
        return report;
    }

    private static void idle() {
        for (int i = 0; i < 50; i++) { // the tab strip moves the pager from a worker thread, 200 ms later
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (View view : viewsWithId(group, View.NO_ID)) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The views below root with that id, in layout order (View.NO_ID: all of them). */
    private static List<View> viewsWithId(View root, int id) {
        List<View> found = new ArrayList<>();
        if (id == View.NO_ID || root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsWithId(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
