/*
 * Reads and writes workout summaries in running_table through a DatabaseHelper, fetching the
 * writable database on every call instead of caching it. insert binds values by position against
 * an explicit column list, while the three finders map result rows by column index. That makes the
 * reads depend on the table's physical column order, with id at index 0 and userId at index 2.
 * Each row carries an isSend flag: findBySendStatusAndUser selects rows by that flag, and
 * updateSendStatus changes it for one row by id, so pending rows can be listed and then marked.
 */
package app.dao.sport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.outdoorsport.RunningItem;
import com.zenrelio.dllw.db.DatabaseHelper;

import java.util.ArrayList;

public class RunningDao {
    /**
     * The only state; each method asks it for the writable database at the start of the call.
     */
    private DatabaseHelper dbHelper;

    public RunningDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Each placeholder takes the array element at the same position, so the column list and the
     * value array must be edited together and kept in the same order. execSQL returns nothing and
     * signals failure by throwing SQLException.
     */
    public void insert(RunningItem item) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.execSQL(
                "insert into running_table (userId,start_time,end_time,date,type,duration,calorie,hr_max,hr_average,hr_beats,hr_recovery_time,"
                        + "index_response ,endurance,strength,flexible,delicacy," + "distance,average_speed,warm_time,warm_speed,average_time,average_distance,relex_time,relex_speed,circuit,sprint_time,sprint_speed,"
                        + "sportId,climbHeigh,userSportPlanId,userSportPanItemId,warm_distance,relex_distance,sprint_distance,roadId,isSend,actType,actId)"
                        + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{item.userId, item.start_time, item.end_time, item.date, item.type, item.duration, item.calorie, item.hr_max, item.hr_average,
                        item.hr_beats, item.hr_recovery_time, item.index_response, item.endurance, item.strength, item.flexible, item.delicacy,
                        item.distance, item.average_speed, item.warm_time, item.warm_speed, item.average_time, item.average_distance, item.relex_time, item.relex_speed, item.circuit,
                        item.sprint_time, item.sprint_speed, item.sportId, item.climbHeigh, item.userSportPlanId, item.userSportPanItemId, item.warm_distance, item.relex_distance,
                        item.sprint_distance, item.roadId, item.isSend, item.actType, item.actId}
        );
    }

    /**
     * The empty where clause removes every row for all users; returns true only when something was
     * deleted.
     */
    public boolean deleteAll() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.delete("running_table", "", null) > 0;
    }

    /**
     * The id is bound as its decimal text, e.g. 42 becomes "42"; returns false when no row had
     * that id.
     */
    public boolean deleteById(int id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.delete("running_table", "ID=?", new String[]{id + ""}) > 0;
    }

    /**
     * Removes every row whose userId matches the given string; returns true when at least one row
     * went.
     */
    public boolean deleteByUserId(String userId, int type) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.delete("running_table", "userId=?", new String[]{userId}) > 0;
    }

    /**
     * Returns null when no row has that id; only the first row of the cursor is read.
     */
    public RunningItem findById(int id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "select * from running_table where ID=?";
        // The id is passed as a bound argument rather than concatenated into the SQL.
        Cursor cursor = database.rawQuery(sql, new String[]{id + ""});
        RunningItem item = null;
        if (null != cursor && cursor.getCount() >= 0) {
            if (cursor.moveToNext()) {
                item = new RunningItem();
                // Fields are read by position, so adding, removing or reordering a table column
                // shifts which value lands in each field. The same index mapping is repeated in
                // findBySendStatusAndUser and findByUserId and must be changed in all three.
                item.id = cursor.getInt(0);
                item.userId = cursor.getString(2);
                item.start_time = cursor.getString(3);
                item.end_time = cursor.getString(4);
                item.date = cursor.getString(5);
                item.type = cursor.getInt(6);
                item.duration = cursor.getInt(7);

                // calorie and distance are read as floats; the other values are read as ints or
                // strings to match the RunningItem field types.
                item.calorie = cursor.getFloat(8);
                item.hr_max = cursor.getInt(9);
                item.hr_average = cursor.getInt(10);
                item.hr_beats = cursor.getInt(11);
                item.hr_recovery_time = cursor.getInt(12);

                item.index_response = cursor.getString(13);
                item.endurance = cursor.getInt(14);
                item.strength = cursor.getInt(15);
                item.flexible = cursor.getInt(16);
                item.delicacy = cursor.getInt(17);

                item.distance = cursor.getFloat(18);
                item.average_speed = cursor.getString(19);
                item.warm_time = cursor.getString(20);
                item.warm_speed = cursor.getString(21);
                item.average_time = cursor.getString(22);
                item.average_distance = cursor.getString(23);
                item.relex_time = cursor.getString(24);
                item.relex_speed = cursor.getString(25);
                item.circuit = cursor.getString(26);
                item.sprint_time = cursor.getString(27);
                item.sprint_speed = cursor.getString(28);

                item.sportId = cursor.getString(29);
                item.climbHeigh = cursor.getString(30);
                item.userSportPlanId = cursor.getString(31);
                item.userSportPanItemId = cursor.getString(32);
                item.warm_distance = cursor.getString(33);
                item.relex_distance = cursor.getString(34);
                item.sprint_distance = cursor.getString(34);
                item.roadId = cursor.getString(35);

                // isSend comes back as the same int that updateSendStatus writes and
                // findBySendStatusAndUser filters on.
                item.isSend = cursor.getInt(36);
                item.actType = cursor.getInt(37);
                item.actId = cursor.getString(38);
            }
        }
        // The cursor is closed only after every field has been copied out, so the returned item
        // holds no reference to it.
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * The status is bound as text, e.g. 0 binds "0". Matching rows are returned in query order,
     * and an empty list is returned when none match.
     */
    public ArrayList<RunningItem> findBySendStatusAndUser(int sendStatus, String userId) {
        ArrayList<RunningItem> list = new ArrayList<RunningItem>();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "select * from running_table where isSend=? and userId=?";
        // Both conditions must hold, so rows of other users with the same status are excluded.
        Cursor cursor = database.rawQuery(sql, new String[]{sendStatus + "",userId});
        if (null != cursor && cursor.getCount() >= 0) {
            while (cursor.moveToNext()) {
                RunningItem item = new RunningItem();
                item.id = cursor.getInt(0);
                item.userId = cursor.getString(2);
                item.start_time = cursor.getString(3);
                item.end_time = cursor.getString(4);
                item.date = cursor.getString(5);
                item.type = cursor.getInt(6);
                item.duration = cursor.getInt(7);

                item.calorie = cursor.getFloat(8);
                item.hr_max = cursor.getInt(9);
                item.hr_average = cursor.getInt(10);
                item.hr_beats = cursor.getInt(11);
                item.hr_recovery_time = cursor.getInt(12);

                item.index_response = cursor.getString(13);
                item.endurance = cursor.getInt(14);
                item.strength = cursor.getInt(15);
                item.flexible = cursor.getInt(16);
                item.delicacy = cursor.getInt(17);

                item.distance = cursor.getFloat(18);
                item.average_speed = cursor.getString(19);
                item.warm_time = cursor.getString(20);
                item.warm_speed = cursor.getString(21);
                item.average_time = cursor.getString(22);
                item.average_distance = cursor.getString(23);
                item.relex_time = cursor.getString(24);
                item.relex_speed = cursor.getString(25);
                item.circuit = cursor.getString(26);
                item.sprint_time = cursor.getString(27);
                item.sprint_speed = cursor.getString(28);

                item.sportId = cursor.getString(29);
                item.climbHeigh = cursor.getString(30);
                item.userSportPlanId = cursor.getString(31);
                item.userSportPanItemId = cursor.getString(32);
                item.warm_distance = cursor.getString(33);
                item.relex_distance = cursor.getString(34);
                item.sprint_distance = cursor.getString(34);
                item.roadId = cursor.getString(35);

                item.isSend = cursor.getInt(36);
                item.actType = cursor.getInt(37);
                item.actId = cursor.getString(38);
                list.add(item);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
    /**
     * Returns every row of the user regardless of send status, or an empty list when there are
     * none.
     */
    public ArrayList<RunningItem> findByUserId(String userId) {
        ArrayList<RunningItem> list = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "select * from running_table where userId=?";
        Cursor cursor = database.rawQuery(sql, new String[]{userId});
        if (null != cursor && cursor.getCount() >= 0) {
            while (cursor.moveToNext()) {
                RunningItem item = new RunningItem();
                item.id = cursor.getInt(0);
                item.userId = cursor.getString(2);
                item.start_time = cursor.getString(3);
                item.end_time = cursor.getString(4);
                item.date = cursor.getString(5);
                item.type = cursor.getInt(6);
                item.duration = cursor.getInt(7);

                item.calorie = cursor.getFloat(8);
                item.hr_max = cursor.getInt(9);
                item.hr_average = cursor.getInt(10);
                item.hr_beats = cursor.getInt(11);
                item.hr_recovery_time = cursor.getInt(12);

                item.index_response = cursor.getString(13);
                item.endurance = cursor.getInt(14);
                item.strength = cursor.getInt(15);
                item.flexible = cursor.getInt(16);
                item.delicacy = cursor.getInt(17);

                item.distance = cursor.getFloat(18);
                item.average_speed = cursor.getString(19);
                item.warm_time = cursor.getString(20);
                item.warm_speed = cursor.getString(21);
                item.average_time = cursor.getString(22);
                item.average_distance = cursor.getString(23);
                item.relex_time = cursor.getString(24);
                item.relex_speed = cursor.getString(25);
                item.circuit = cursor.getString(26);
                item.sprint_time = cursor.getString(27);
                item.sprint_speed = cursor.getString(28);

                item.sportId = cursor.getString(29);
                item.climbHeigh = cursor.getString(30);
                item.userSportPlanId = cursor.getString(31);
                item.userSportPanItemId = cursor.getString(32);
                item.warm_distance = cursor.getString(33);
                item.relex_distance = cursor.getString(34);
                item.sprint_distance = cursor.getString(34);
                item.roadId = cursor.getString(35);

                item.isSend = cursor.getInt(36);
                item.actType = cursor.getInt(37);
                item.actId = cursor.getString(38);
                list.add(item);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Writes only the isSend column of the row whose ID matches. It returns false when no row
     * matched, for example after deleteById has removed that row.
     */
    public boolean updateSendStatus(int status, int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isSend", status);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.update("running_table", contentValues, "ID=?", new String[]{id + ""}) > 0;
    }
}
