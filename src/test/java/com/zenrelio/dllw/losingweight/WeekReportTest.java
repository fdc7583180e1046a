package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.LosingWeightWeekReportActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.RecordChartsBean;

import com.zenrelio.dllw.utils.DateUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A weekly report opened from the reports list: its score ring and its week's weight curve. */
@RunWith(RobolectricTestRunner.class)
public class WeekReportTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    /** A weighing kept on the server, as the scale screen posts it. */
    private static void weigh(String day, float kg) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(fitserver.FitServer.start() + "/lossweight/report/day").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.setRequestProperty("Authorization", App.authorization);
        post.getOutputStream().write(("{\"weight\":" + kg + ",\"recordTime\":\"" + day + " 07:00:00\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    private static LosingWeightWeekReportActivity open() {
        SignedIn.user();
        LosingWeightBean.LosingWeightWeeklyReportBean week = new LosingWeightBean.LosingWeightWeeklyReportBean();
        week.reportId = 1;
        week.startDay = DateUtils.getDateOffset(-6);
        week.endDay = DateUtils.getDateOffset(0);
        week.weekRealReduce = 1.2f;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LosingWeightWeekReportActivity.class)
                .putExtra("weeklyBean", week);
        return Robolectric.buildActivity(LosingWeightWeekReportActivity.class, intent).setup().get();
    }

    @Test
    public void theScoreRingHasRoomOnTheScreen() {
        View ring = open().findViewById(R.id.HealthScaleAppraisal_score);
        assertTrue("ring height " + ring.getHeight(), ring.getHeight() > 0);
    }

    @Test
    public void theWeeksWeightCurveIsDrawn() throws Exception {
        SignedIn.user();
        weigh(DateUtils.getDateOffset(-4), 78.9f);
        View chart = open().findViewById(R.id.recordChart0);
        List<RecordChartsBean.RecordChartsItem> points = null;
        for (int i = 0; i < 300 && points == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            points = ReflectionHelpers.getField(chart, "records");
        }
        assertNotNull("no curve drawn", points);
        assertEquals(7, points.size()); // one point a day of the week
        assertEquals(DateUtils.getDateOffset(-6).substring(5), points.get(0).dateDesc);
        assertEquals(78.9f, points.get(2).num, 0.01f);
    }
}
