/*
 * Persists pace records in run_pacer_table and reads them back by user and start time. The static
 * save helpers build a RunPacerItem from the current user id and the current time, then pass it to
 * insert, retrying when insert reports failure. The query methods filter on user_id and start_time
 * and map rows through fillItem. Each data method takes the SQLiteDatabase from the caller;
 * getDatabase separately caches one writable handle from the helper in the instance field.
 */
package app.dao.sport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.ArrayList;

/**
 * 配速Dao
 */
public class RunPacerDao {
    public static final String TABLE_NAME = "run_pacer_table";

    public static final String ID = "id";

    public static final String USER_ID = "user_id";

    public static final String ACT_TYPE = "act_type";

    public static final String ACT_ID = "act_id";

    public static final String START_TIME = "start_time";

    public static final String DISTANCE_KM = "distanceKM";

    public static final String PACE = "pace";

    public static final String PLAN_PACE = "plan_pace";

    public static final String DURATION = "duration";

    public static final String END_TIME = "end_time";

    public static final String STEP = "step";

    /**
     * Column names here must match the constants above, because insert and fillItem address
     * columns by those names. start_time is text, so the queries match it as an exact string.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS run_pacer_table ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "user_id INTEGER, "
            + "act_type INTEGER, "
            + "act_id INTEGER, "
            + "start_time VARCHAR(20), "
            + "distanceKM INTEGER, "
            + "pace INTEGER, "
            + "plan_pace INTEGER, "
            + "end_time VARCHAR(20), "
            + "step INTEGER, "
            + "duration INTEGER); ";

    /**
     * Filled only by getDatabase; the other methods ignore it and use the database argument they
     * are given.
     */
    private SQLiteDatabase database;

    private DatabaseHelper dbHelper;

    public RunPacerDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Same as saveRecordWithStep with step 0.
     */
    public static void saveRecord(int avgPace, String startTime, int distance, int time, int planPace, RunPacerDao dao) {
        saveRecordWithStep(avgPace, startTime, distance, time, planPace, dao, 0);
    }

    /**
     * Saves only when a user id is present and distance is at least 1, so a distance of 0 is
     * dropped silently. The end time is stamped here at save time, not passed in. A null dao skips
     * saving.
     */
    public static void saveRecordWithStep(int avgPace, String startTime, int distance, int time, int planPace, RunPacerDao dao, int step) {
        if (!StringDateUtils.isBlank(App.getUserId()) && distance >= 1) {
            RunPacerItem runningPaceHistory = new RunPacerItem();
            runningPaceHistory.setPace(avgPace);
            runningPaceHistory.setStartTime(startTime);
            runningPaceHistory.setEnd_time(DateUtils.getCurrentDateTime());
            runningPaceHistory.setDistanceKM(distance);
            runningPaceHistory.setDuration(time);
            runningPaceHistory.setPlanPace(planPace);
            // Integer.valueOf throws NumberFormatException if the user id is not numeric.
            runningPaceHistory.setUserId(Integer.valueOf(App.getUserId()));
            runningPaceHistory.step = step;
            if (dao != null) {
                // insert returns a negative value on failure, so the loop makes up to three more
                // attempts (four in total), each with a freshly acquired writable database, and
                // stops as soon as one succeeds.
                int len = dao.insert(runningPaceHistory, DatabaseHelper.acquireWritableDb());
                int times = 3;
                while (len < 0 && times > 0) {
                    len = dao.insert(runningPaceHistory, DatabaseHelper.acquireWritableDb());
                    times--;
                }
            }
        }
    }

    /**
     * Synchronized on this dao so concurrent saves through one instance do not interleave. It
     * returns -1 when the database is closed; SQLiteDatabase.insert also returns -1 on error, and
     * that negative value is what the retry loop checks. The row id is narrowed to int by the
     * cast.
     */
    public synchronized Integer insert(RunPacerItem item, SQLiteDatabase database) {
        long result = -1L;
        if (database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(RunPacerDao.USER_ID, item.getUserId());
            values.put(RunPacerDao.ACT_TYPE, item.getActType());
            values.put(RunPacerDao.ACT_ID, item.getActid());
            values.put(RunPacerDao.START_TIME, item.getStartTime());
            values.put(RunPacerDao.DISTANCE_KM, item.getDistanceKM());
            values.put(RunPacerDao.PACE, item.getPace());
            values.put(RunPacerDao.PLAN_PACE, item.getPlanPace());
            values.put(RunPacerDao.DURATION, item.getDuration());
            values.put(RunPacerDao.END_TIME, item.getEnd_time());
            values.put(RunPacerDao.STEP, item.step);
            result = database.insert(RunPacerDao.TABLE_NAME, null, values);
        }

        return (int) result;
    }

    /**
     * The empty where clause deletes every row; the result is true only when at least one row was
     * removed.
     */
    public boolean deleteAll(SQLiteDatabase database) {
        return database.delete(TABLE_NAME, "", null) > 0;
    }

    public SQLiteDatabase getDatabase() {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * If either argument is blank, an empty list comes back without touching the database.
     * Otherwise the list holds every row with exactly that user and start time.
     */
    public ArrayList<RunPacerItem> queryList(String userId, String startTime, SQLiteDatabase database) {
        ArrayList<RunPacerItem> list = new ArrayList<>();
        if (!StringDateUtils.isBlank(userId) && !StringDateUtils.isBlank(startTime)) {
            String sql = "select * from run_pacer_table where user_id=? and start_time=?";
            Cursor cursor = database.rawQuery(sql, new String[]{userId, startTime});
            if (cursor != null && cursor.getCount() >= 0) {
                while (cursor.moveToNext()) {
                    RunPacerItem item = new RunPacerItem();
                    fillItem(item, cursor);
                    list.add(item);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            AppLog.logDebug("zgzg", "list.size---------------=" + list.size());
        }
        return list;
    }

    /**
     * Looks up each column by name, so the mapping does not depend on the column order in
     * CREATE_TABLE_SQL.
     */
    public void fillItem(RunPacerItem item, Cursor cursor) {
        item.setId(cursor.getInt(cursor.getColumnIndex(RunPacerDao.ID)));
        item.setUserId(cursor.getInt(cursor.getColumnIndex(RunPacerDao.USER_ID)));
        item.setActType(cursor.getInt(cursor.getColumnIndex(RunPacerDao.ACT_TYPE)));
        item.setActid(cursor.getInt(cursor.getColumnIndex(RunPacerDao.ACT_ID)));
        item.setStartTime(cursor.getString(cursor.getColumnIndex(RunPacerDao.START_TIME)));
        item.setDistanceKM(cursor.getInt(cursor.getColumnIndex(RunPacerDao.DISTANCE_KM)));
        item.setPace(cursor.getInt(cursor.getColumnIndex(RunPacerDao.PACE)));
        item.setPlanPace(cursor.getInt(cursor.getColumnIndex(RunPacerDao.PLAN_PACE)));
        item.setDuration(cursor.getInt(cursor.getColumnIndex(RunPacerDao.DURATION)));
        item.setEnd_time(cursor.getString(cursor.getColumnIndex(RunPacerDao.END_TIME)));
    }

    /**
     * Returns the first row whose user, start time and distance all match, or null when none does.
     * The distance is bound as text, e.g. 3 becomes "3".
     */
    public RunPacerItem findByDistance(String userId, String startTime, SQLiteDatabase database, int distance) {
        RunPacerItem item = null;
        String sql = "select * from run_pacer_table where user_id=? and start_time=? and " + DISTANCE_KM + "=?";
        Cursor cursor = database.rawQuery(sql, new String[]{userId, startTime, String.valueOf(distance)});
        if (cursor != null && cursor.getCount() >= 0) {
            if (cursor.moveToNext()) {
                item = new RunPacerItem();
                fillItem(item, cursor);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * Ordering by distance descending with limit 1 yields the row with the largest distance for
     * that user and start time, or null when there are no rows.
     */
    public RunPacerItem findTopByDistance(String userId, String startTime, SQLiteDatabase database) {
        RunPacerItem item = null;
        String sql = "select * from run_pacer_table where user_id=? and start_time=? order by " + DISTANCE_KM + " desc limit 1";
        Cursor cursor = database.rawQuery(sql, new String[]{userId, startTime});
        if (cursor != null && cursor.getCount() >= 0) {
            if (cursor.moveToNext()) {
                item = new RunPacerItem();
                fillItem(item, cursor);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * Returns 0 for blank arguments. max() always yields one row, and that row holds NULL when no
     * rows match.
     */
    public int queryMaxDuration(String userId, String startTime, SQLiteDatabase database) {
        int duration = 0;
        if (StringDateUtils.isBlank(startTime) || StringDateUtils.isBlank(userId))
            return duration;
        String sql = "select max(duration) from run_pacer_table where user_id=? and start_time=?";
        Cursor cursor = database.rawQuery(sql, new String[]{userId, startTime});
        if (cursor != null && cursor.getCount() >= 0) {
            if (cursor.moveToNext())
                duration = cursor.getInt(0);
        }

        if (cursor != null) {
            cursor.close();
        }
        return duration;
    }

    /**
     * Leaves dbHelper null, so on this instance only the methods that take a database argument can
     * run; getDatabase needs the helper.
     */
    public RunPacerDao() {
    }
}
