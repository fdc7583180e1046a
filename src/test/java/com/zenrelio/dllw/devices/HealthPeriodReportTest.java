package com.zenrelio.dllw.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.health.HealthPeriodReportActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.losingweight.LwBeans;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;

import app.cache.RecordDao;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public void theWeightRowComparesTheFirstAndLastWeighingOfTheMonth() throws Exception {
        SignedIn.user().weighToday = "Y";
        // their server ids follow those of the stand-in's own two weighings (the last two days),
        // though the first was made a month ago
        weigh(DateUtils.getDateOffset(-30) + " 00:00:00", 80.0f);
        weigh(DateUtils.getDateOffset(0) + " 23:59:59", 77.5f);

        LosingWeightMainActivity main = Robolectric.buildActivity(LosingWeightMainActivity.class).setup().get();
        // the main screen keeps the server's day reports
        String last = DateUtils.getDateOffset(0) + " 23:59:59";
        SignedIn.waitFor(() -> ((LosingWeightBean.LosingWeightDailyBean) RecordDao.getInstance()
                .findByColumn(last, LosingWeightBean.LosingWeightDailyBean.class, "recordTime")).weight == 77.5f);
        ((ViewGroup) main.findViewById(R.id.bottomTabBar)).getChildAt(4).performClick(); // 我的
        main.findViewById(R.id.relative_evaluation_period).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        HealthPeriodReportActivity screen = Robolectric.buildActivity(HealthPeriodReportActivity.class, report).setup().get();
        SignedIn.waitFor(() -> true);

        View weightRow = ((ViewGroup) screen.findViewById(R.id.lw_items)).getChildAt(0);
        assertEquals("80.0", ((TextView) weightRow.findViewById(R.id.healthscalemainitem_value)).getText().toString());
        assertEquals("77.5", ((TextView) weightRow.findViewById(R.id.healthscalemainitem_value2)).getText().toString());
        assertEquals("-2.5", ((TextView) weightRow.findViewById(R.id.tv_compare_D_value)).getText().toString());
    }
}
