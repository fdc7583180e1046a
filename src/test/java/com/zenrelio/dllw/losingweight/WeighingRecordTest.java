package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.cache.RecordDao;
import app.diary.model.WeightRecordPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Weighings saved the way the report screen saves them, read back for today and the last days. */
@RunWith(RobolectricTestRunner.class)
public class WeighingRecordTest {

    @Before
    public void signIn() {
        SignedIn.user();
    }

    @Test
    public void todaysWeightAndTheWeekStatsComeFromTheStoredWeighings() {
        save(1, daysAgo(5), 80.1f, 1, 1);
        save(2, daysAgo(3), 78.7f, 1, 1);
        save(3, daysAgo(2), 79.2f, 1, 1);
        save(4, daysAgo(1), 78.9f, 2, 1);
        save(5, daysAgo(0), 78.4f, 1, 1);

        assertEquals(78.4f, RecordDao.getInstance().getWeightToday(LosingWeightBean.LosingWeightDailyBean.class), 0.001f);
        // {latest of the week before today, days since it, lowest of the last 3 days, latest of
        // them that was not an overeating day}
        float[] stats = new WeightRecordPresenter(null).getTimeRange();
        assertArrayEquals(new float[]{78.9f, 1f, 78.7f, 79.2f}, stats, 0.001f);
    }

    @Test
    public void anUnreasonableWeighingIsNotTodaysWeight() {
        save(6, daysAgo(0), 52.0f, 1, 0);
        assertEquals(0f, RecordDao.getInstance().getWeightToday(LosingWeightBean.LosingWeightDailyBean.class), 0f);

        save(7, daysAgo(0), 78.4f, 1, 1);
        assertEquals(78.4f, RecordDao.getInstance().getWeightToday(LosingWeightBean.LosingWeightDailyBean.class), 0.001f);
    }

    @Test
    public void anUnreasonableWeighingIsNotTheLowestOfTheLastDays() {
        save(8, daysAgo(3), 78.7f, 1, 1);
        save(9, daysAgo(2), 52.0f, 1, 0);

        assertEquals(78.7f, new WeightRecordPresenter(null).getTimeRange()[2], 0.001f);
    }

    /** A morning weighing (07:30) the given number of days ago. */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L)) + " 07:30:00";
    }

    private static void save(int reportId, String recordTime, float weight, int dietStatus, int resonable) {
        LosingWeightBean.LosingWeightDailyBean bean = LwBeans.daily(reportId, recordTime, weight, 27.5f);
        bean.dietStatus = dietStatus;
        bean.resonable = resonable;
        RecordDao.getInstance().saveRecord(bean);
    }
}
