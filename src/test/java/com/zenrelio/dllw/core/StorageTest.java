package com.zenrelio.dllw.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.config.ConfigWriter;
import app.config.SecureConfigStore;

import com.zenrelio.dllw.bean.losingweight.LosingWeightBean.LosingWeightDailyBean;
import com.zenrelio.dllw.db.DataObjectDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A weighing kept through DataObjectDao over HnjcDbHelper's tables, and config kept encrypted. */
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

    @Test
    public void configIsStoredEncryptedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        SecureConfigStore.putSecureValue(context, "app_config", "serverToken", "tk-12345");
        String stored = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getString("serverToken", null);
        assertFalse(stored.contains("tk-12345"));
        assertEquals("tk-12345", SecureConfigStore.getSecureValue(context, "app_config", "serverToken"));

        ConfigWriter.saveConfig(context, "app_config", "channel", "jiancheng");
        assertEquals("jiancheng", SecureConfigStore.getSecureValue(context, "app_config", "channel"));
    }

    @Test
    public void aMissingOrAlteredConfigValueReadsAsNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(SecureConfigStore.getSecureValue(context, "app_config", "never"));

        SecureConfigStore.putSecureValue(context, "app_config", "serverToken", "tk-12345");
        String stored = context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getString("serverToken", null);
        char last = stored.charAt(stored.length() - 3);
        String altered = stored.substring(0, stored.length() - 3) + (last == 'A' ? 'B' : 'A') + stored.substring(stored.length() - 2);
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("serverToken", altered).commit();
        assertNull(SecureConfigStore.getSecureValue(context, "app_config", "serverToken"));
    }
}
