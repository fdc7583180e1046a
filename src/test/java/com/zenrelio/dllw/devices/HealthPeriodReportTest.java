package com.zenrelio.dllw.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.Phone;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.health.HealthPeriodReportActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightReportActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.losingweight.LwBeans;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.widgets.WheelPickerView;

import app.cache.RecordDao;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The period report (我的 → 阶段报告) compares the period's first and last weighing kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class HealthPeriodReportTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    /** A weighing kept on the server, as the app posts it (the whole day report). */
    private static void weigh(String recordTime, float kg) throws Exception {
        LosingWeightBean.LosingWeightDailyBean bean = LwBeans.daily(0, recordTime, kg, 27.5f);
        HttpURLConnection post = (HttpURLConnection) new URL(fitserver.FitServer.start() + "/lossweight/report/day").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.setRequestProperty("Authorization", App.authorization);
        post.getOutputStream().write(JsonUtils.toJson(bean).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    @Test
    @Config(qualifiers = Phone.SIZE)
    public void theWeightRowComparesTheFirstAndLastWeighingOfTheMonth() throws Exception {
        SignedIn.user().weighToday = "Y";
        // their server ids follow those of the stand-in's own two weighings (the last two days),
        // though the first was made a month ago
        weigh(DateUtils.getDateOffset(-30) + " 00:00:00", 80.0f);
        weigh(DateUtils.getDateOffset(0) + " 23:59:59", 77.5f);

        HealthPeriodReportActivity screen = open(DateUtils.getDateOffset(0) + " 23:59:59", 77.5f);

        ViewGroup sportBars = screen.findViewById(R.id.ll_sport);
        Phone.seen(sportBars.getChildAt(sportBars.getChildCount() - 1)); // today's sport bar
        View weightRow = ((ViewGroup) screen.findViewById(R.id.lw_items)).getChildAt(0);
        assertEquals("80.0", Phone.read(weightRow.findViewById(R.id.healthscalemainitem_value)));
        assertEquals("77.5", Phone.read(weightRow.findViewById(R.id.healthscalemainitem_value2)));
        assertEquals("-2.5", ((TextView) weightRow.findViewById(R.id.tv_compare_D_value)).getText().toString());
    }

    @Test
    public void theRangeButtonsAndTheCustomDatesSetThePeriod() throws Exception {
        SignedIn.user().weighToday = "Y";
        LocalDate today = LocalDate.now();
        weigh(today.minusDays(400) + " 07:30:00", 81.0f);
        HealthPeriodReportActivity screen = open(today.minusDays(400) + " 07:30:00", 81.0f);

        List<String> shown = new ArrayList<>();
        for (int range : new int[]{R.id.btn_week, R.id.btn_month, R.id.btn_quarter, R.id.btn_year}) {
            screen.findViewById(range).performClick();
            shown.add(((TextView) screen.findViewById(range)).getText() + " " + ((TextView) screen.findViewById(R.id.tv_date_1)).getText());
        }
        assertEquals("[一周 " + today.minusDays(6) + ", 一月 " + today.minusDays(30) + ", 半年 " + today.minusMonths(6)
                + ", 一年 " + today.minusYears(1) + "]", shown.toString());

        customStartAYearEarlierOnThe1st(screen.getWindow().getDecorView());
        View weightRow = ((ViewGroup) screen.findViewById(R.id.lw_items)).getChildAt(0);
        assertEquals(today.minusYears(2).withDayOfMonth(1) + " 81.0",
                ((TextView) screen.findViewById(R.id.tv_date_1)).getText() + " " + ((TextView) weightRow.findViewById(R.id.healthscalemainitem_value)).getText());
    }

    @Test
    public void bothReportsDrawTheWeightCurveInDateOrderThoughTheWeighingsCameNewestFirst() throws Exception {
        SignedIn.user().weighToday = "Y";
        LocalDate today = LocalDate.now();
        // posted newest first, as another phone's weighings: the sync brings them against their dates
        weigh(today.minusDays(5) + " 07:30:00", 78.4f);
        weigh(today.minusDays(10) + " 07:30:00", 79.0f);
        weigh(today.minusDays(15) + " 07:30:00", 79.6f);
        LosingWeightMainActivity main = mine(today.minusDays(15) + " 07:30:00", 79.6f);
        List<String> days = new ArrayList<>(); // theirs and the stand-in's own two (the last two days)
        for (int ago : new int[]{15, 10, 5, 2, 1}) {
            days.add(today.minusDays(ago).format(DateTimeFormatter.ofPattern("MM/dd")));
        }

        main.findViewById(R.id.relative_evaluation_period).performClick(); // 阶段报告
        Activity period = Robolectric.buildActivity(HealthPeriodReportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(() -> dates(period, days).size() == days.size());
        assertEquals(days, dates(period, days));

        main.findViewById(R.id.relative_evaluation_report).performClick(); // 对比报告
        Activity report = Robolectric.buildActivity(LosingWeightReportActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        ((ViewGroup) ((ViewGroup) report.findViewById(R.id.two_title)).getChildAt(2)).getChildAt(0).performClick(); // 健康报告
        SignedIn.waitFor(() -> report.findViewById(R.id.chart_weight_line) != null && dates(report, days).size() == days.size());
        assertEquals(days, dates(report, days));
    }

    /** Those of the days that the weight curve writes below its x-axis, left to right. */
    private static List<String> dates(Activity screen, List<String> days) {
        List<String> drawn = new ArrayList<>();
        View chart = screen.findViewById(R.id.chart_weight_line);
        chart.layout(0, 0, 1080, 600);
        chart.draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (days.contains(text)) {
                    drawn.add(text);
                }
            }
        });
        return drawn;
    }

    /** 自定义, then the start date a year earlier, on the 1st. */
    public static void customStartAYearEarlierOnThe1st(View screen) {
        screen.findViewById(R.id.btn_all).performClick();
        screen.findViewById(R.id.tv_date_1).performClick();
        WheelPickerView year = ShadowDialog.getLatestDialog().findViewById(R.id.picker1);
        year.setValue(year.getValue() - 1);
        ((WheelPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.picker3)).setValue(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
    }

    /** 我的 → 阶段报告, once the main screen keeps the server's day report of that time. */
    private static HealthPeriodReportActivity open(String recordTime, float kg) {
        LosingWeightMainActivity main = mine(recordTime, kg);
        main.findViewById(R.id.relative_evaluation_period).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        HealthPeriodReportActivity screen = Robolectric.buildActivity(HealthPeriodReportActivity.class, report).setup().get();
        SignedIn.waitFor(() -> true);
        return screen;
    }

    /** The main screen on 我的, once it keeps the server's day report of that time. */
    private static LosingWeightMainActivity mine(String recordTime, float kg) {
        LosingWeightMainActivity main = Robolectric.buildActivity(LosingWeightMainActivity.class).setup().get();
        SignedIn.waitFor(() -> ((LosingWeightBean.LosingWeightDailyBean) RecordDao.getInstance()
                .findByColumn(recordTime, LosingWeightBean.LosingWeightDailyBean.class, "recordTime")).weight == kg);
        ((ViewGroup) main.findViewById(R.id.bottomTabBar)).getChildAt(4).performClick(); // 我的
        return main;
    }
}
