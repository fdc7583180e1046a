package com.zenrelio.dllw.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrelio.dllw.bean.losingweight.LosingWeightBean.LosingWeightDailyBean;
import com.zenrelio.dllw.db.DataObjectDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A weighing kept through DataObjectDao over HnjcDbHelper's tables. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final DataObjectDao dao = DataObjectDao.getInstance();

    private static LosingWeightDailyBean weighing(String userId, float weight) {
        LosingWeightDailyBean day = new LosingWeightDailyBean();
        day.userId = userId;
        day.weight = weight;
        day.bodyFat = 28.5f;
        day.resonable = 1;
        return day;
    }

    @Test
    public void aWeighingIsSavedFoundListedAndUpdated() {
        LosingWeightDailyBean day = weighing("1001", 78.4f);
        int id = dao.saveNewObject(day);
        assertTrue(id > 0);
        assertEquals(id, day.getId());

        LosingWeightDailyBean read = (LosingWeightDailyBean) dao.findById(id, new LosingWeightDailyBean());
        assertEquals(78.4f, read.weight, 0.001f);
        assertEquals(day.recordTime, read.recordTime);
        List<?> mine = dao.listByField("userId", "1001", LosingWeightDailyBean.class);
        assertEquals(1, mine.size());
        assertEquals(0, dao.listByField("userId", "2002", LosingWeightDailyBean.class).size());

        day.weight = 77.9f;
        assertEquals(id, dao.saveWithMode(day, 0));
        assertEquals(77.9f, ((LosingWeightDailyBean) dao.findById(id, day)).weight, 0.001f);
    }

    @Test
    public void overwritingKeepsRecordTimeAndMarksUploadedWhileSaveIfAbsentKeepsTheRow() {
        LosingWeightDailyBean day = weighing("1002", 80f);
        int id = dao.saveNewObject(day);
        String firstTime = day.recordTime;

        LosingWeightDailyBean again = weighing("1002", 79f);
        again.setId(id);
        again.recordTime = "2030-01-01 00:00:00";
        dao.saveWithMode(again, 0);
        LosingWeightDailyBean read = (LosingWeightDailyBean) dao.findById(id, day);
        assertEquals(79f, read.weight, 0.001f);
        assertEquals(firstTime, read.recordTime);
        assertEquals(1, read.uploadStatus);

        LosingWeightDailyBean third = weighing("1002", 60f);
        third.setId(id);
        assertEquals(id, dao.saveIfAbsent(third));
        assertEquals(79f, ((LosingWeightDailyBean) dao.findById(id, day)).weight, 0.001f);
        assertEquals(1, dao.listByField("userId", "1002", LosingWeightDailyBean.class).size());
    }
}
