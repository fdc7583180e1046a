package com.zenrelio.dllw.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean.LosingWeightDailyBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The body report the scale screen builds from a weighing (weight plus the raw resistance field). */
@RunWith(RobolectricTestRunner.class)
public class ScaleReportTest {
    private HealthScaleReport report;

    @Before
    public void signIn() {
        UserLosingweightInfo user = SignedIn.user(); // 170 cm, born 1990
        user.sex = UserLosingweightInfo.Gender.male;
        report = HealthScaleReport.getInstance(RuntimeEnvironment.getApplication());
    }

    private LosingWeightDailyBean weigh(String resistance, float weight) {
        // as LosingWeightDayEvaluationPresenter.onWeighData does for a full reading, with no earlier record
        return report.buildRecord(resistance, weight, 0, false, 2, 70f, 0, 1, 0, null);
    }

    @Test
    public void aWeighingWithResistanceGivesTheBodyComposition() {
        LosingWeightDailyBean earlier = new LosingWeightDailyBean(); // the user's base resistance comes from kept weighings
        earlier.userId = "1001";
        earlier.weight = 78.6f;
        earlier.resistance = 432;
        DataObjectDao.getInstance().saveNewObject(earlier);

        LosingWeightDailyBean day = weigh("1306", 78f);

        assertEquals(78f, day.weight, 0f);
        assertEquals(27.0f, day.bmi, 0.05f);
        assertEquals(487, day.resistance); // 0x1306 / 10
        assertTrue("body fat " + day.bodyFat, day.bodyFat > 20 && day.bodyFat < 32);
        assertTrue("water " + day.moisture, day.moisture > 40 && day.moisture < 70);
        assertEquals(day.bodyFat / 100 * 78f, day.fatContent, 0.06f);
        assertEquals(78f - day.fatContent, day.fatFreeWeight, 0.06f);
        assertTrue(day.score > 0);
    }

    @Test
    public void withoutResistanceOnlyTheFormulasApply() {
        LosingWeightDailyBean day = weigh("FFFF", 78f);

        int age = StringDateUtils.getAge(1990, 5);
        assertEquals(0f, day.bodyFat, 0f);
        assertEquals(66 + 13.7f * 78 + 5 * 170 - 6.8f * age, day.bmr, 0.5f);
        assertEquals(27.0f, day.bmi, 0f);
        assertEquals(65535, day.resistance);
    }
}
