/*
 * Keeps chart series in health_curve_table, where each row stores its dates and values as
 * comma-separated text, plus a second pair of strings for entries flagged empty. Rows come back
 * through readItem, which reads columns by position and turns the strings into Date and float
 * arrays with parseDates and parseValues. Writers insert whole rows, append to the strings in SQL,
 * or replace one string by ID, while the range checks read only the date string of the first row
 * for a health type. getStudyGraph instead sums calorie and duration per day across four sport
 * record tables. Every method gets its database from DatabaseHelper.acquireWritableDb.
 */
package app.dao.sport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.ChartItem;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 图形数据操作
 *
 */
public class HealthCurveDao {

    // 创建数据表SQL
    public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS health_curve_table("
            + "ID INTEGER PRIMARY KEY,"
            + "chart_title varchar(20),"
            + "y_title varchar(20),"
            + "x_dates_str text,"
            + "y_values_str text,"
            + "y_max_num INTEGER,"
            + "y_min_num INTEGER,"
            + "sortId INTEGER,"
            + "picName varchar(20),"
            + "scale varchar(20),"
            + "unit varchar(20),"
            + "healthType varchar(20)"
            + ",userId varchar(20)"
            + ",colorString varchar(20)"
            + ", x_empty_dates_str text"
            + ",y_empty_values_str text"
            + ")";

    /**
     * Formatter used by parseDates; each call replaces it with a new yyyy-MM-dd instance before
     * parsing.
     */
    private SimpleDateFormat sdf;

    /**
     * 根据游标，获取数据
     */
    private void readItem(ChartItem item, Cursor cursor) {
        // Indexes follow the column order of CREATE_TABLE_SQL, which the select * queries in
        // getByUser and getByUserAndTypes return, so adding or reordering columns needs the same
        // change here. scale is declared varchar, and getDouble relies on SQLite converting its
        // text to a number.
        item.ID = cursor.getInt(0);
        item.chart_title = cursor.getString(1);
        item.y_title = cursor.getString(2);
        item.x_dates_str = cursor.getString(3);
        item.y_values_str = cursor.getString(4);
        item.y_max_num = cursor.getInt(5);
        item.y_min_num = cursor.getInt(6);
        item.sortId = cursor.getInt(7);
        item.picName = cursor.getString(8);
        item.scale = cursor.getDouble(9);
        item.unit = cursor.getString(10);
        item.healthType = cursor.getString(11);
        item.userId = cursor.getString(12);
        item.colorString = cursor.getString(13);
        item.x_empty_dates_str = cursor.getString(14);
        item.y_empty_values_str = cursor.getString(15);
        // The arrays are built only when the date string is non-blank, and the empty-entry arrays
        // only when both the main and the empty date strings are present; otherwise x_dates,
        // y_value and their empty counterparts are left untouched.
        if (!StringDateUtils.isBlank(item.x_dates_str)) {
            item.x_dates = parseDates(item.x_dates_str);
            item.y_value = parseValues(item.y_values_str);
            if (!StringDateUtils.isBlank(item.x_empty_dates_str)) {
                item.x_empty_dates = parseDates(item.x_empty_dates_str);
                item.y_empty_value = parseValues(item.y_empty_values_str);
            }
        }
    }

    /**
     * 保存数据
     *
     * @param item 要保存的数据
     */
    public boolean insert(ChartItem item) {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        // ID is left out so SQLite assigns it as the INTEGER PRIMARY KEY; the bound array follows
        // the column list one to one.
        db.execSQL("insert into health_curve_table (chart_title,y_title,x_dates_str,y_values_str,y_max_num,y_min_num,sortId,picName,scale,unit,healthType,userId,colorString, x_empty_dates_str, y_empty_values_str) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{item.chart_title, item.y_title, item.x_dates_str,
                        item.y_values_str, item.y_max_num, item.y_min_num,
                        item.sortId, item.picName, item.scale, item.unit, item.healthType, item.userId,
                        item.colorString, item.x_empty_dates_str, item.y_empty_values_str});
        // Failures surface as an SQLException from execSQL, so the result is true whenever the
        // method returns.
        return true;
    }

    /**
     * 删除所有记录
     */
    public boolean deleteAll() {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        // An empty where clause deletes every row; the result is false when the table was already
        // empty.
        int cout = db.delete("health_curve_table", "", null);
        return cout > 0;
    }

    /**
     * Builds one healthType=? per argument joined by or, so ("01", "02") gives healthType=? or
     * healthType=? with the array itself as bind arguments. A null or empty argument list deletes
     * the whole table instead.
     */
    public boolean deleteByHealthTypes(String... healthTypes) {
        if (healthTypes == null || healthTypes.length == 0) {
            return deleteAll();
        }
        StringBuilder whereClause = new StringBuilder("");
        for (int i = 0; i < healthTypes.length; i++) {
            whereClause.append("healthType=?");
            if (i < healthTypes.length - 1) {
                whereClause.append(" or ");
            }
        }
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        int cout = db.delete("health_curve_table", whereClause.toString(), healthTypes);
        return cout > 0;
    }

    /**
     * 获取指定时间内的用户运动图数据
     */
    public ArrayList<ChartItem.StudyGraphItem> getStudyGraph(String startDate, String endDate, String userId) {
        ArrayList<ChartItem.StudyGraphItem> tList = new ArrayList<ChartItem.StudyGraphItem>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
            // Each branch yields calorie, a constant 0 for num, start_time and duration, so
            // totalnum is always 0. Only paobu_table rows (by userid, status 1, rankFlag 0) and
            // user_indoor_record rows (by user_id) are limited to the user; the other two sources
            // contribute all their rows. between compares text, so the bounds must use the stored
            // start_time format, and substr(start_time,1,10) groups by the first ten characters,
            // one group per day when start_time begins with the date.
            String sql = "SELECT sum(aa.calorie) AS calorie,sum(aa.num) AS totalnum, count(*) as cnum, sum(aa.duration) as duration, start_time from (" +
                    "SELECT calorie , 0 as num, start_time,duration FROM  paobu_table WHERE userid=? and status=1 and rankFlag=0 " +
                    "UNION ALL " +
                    "SELECT calorie , 0 as num, startTime as start_time,duration FROM  aerobics_user_course_record " +
                    "UNION ALL " +
                    "SELECT calorie, 0 as num, start_time, duration from  record_sport_mode " +
                    "UNION ALL " +
                    "SELECT calorie, 0 as num, start_time,duration  from  user_indoor_record WHERE user_id=?" +
                    ") aa where start_time between ? and ? group by substr(start_time,1,10) order by start_time";
            // Bind order matches the placeholders: userId for paobu_table, userId for
            // user_indoor_record, then the two range bounds.
            cursor = db.rawQuery(sql, new String[]{userId, userId,startDate, endDate});

            // getCount() is never negative, so only the null check can skip the loop.
            if (cursor != null && cursor.getCount() >= 0) {
                ChartItem.StudyGraphItem item;
                while (cursor.moveToNext()) {
                    item = new ChartItem.StudyGraphItem();
                    // Columns map to the calorie sum, totalnum, the record count and the duration
                    // sum; date is parsed from the start_time SQLite reports for the group, which
                    // comes from one of its rows.
                    item.valueSub = cursor.getFloat(0);
                    item.valueSub2 = cursor.getInt(1);
                    item.valueSub3 = cursor.getInt(2);
                    item.valueSub4 = cursor.getInt(3);
                    item.date = DateUtils.parseDateTime(DateUtils.dateTimeFormat, cursor.getString(4));
                    tList.add(item);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the rows collected so far are returned.
            AppLog.logDefault(e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tList;
    }

    /**
     * 验证某时间段内是否有曲线数据
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    public int isWithinCurve(String startDate, String endDate) {
        /*
        查询healthType为01的曲线日期区间，startDate和endDate都在该区间内时返回1，
        否则返回0
         */
        return isWithinCurveByType(startDate, endDate, "01");
    }

    /**
     * Returns 1 when the first matching row's date list contains both startDate and endDate, both
     * bounds inclusive, and 0 otherwise or on any error.
     */
    public int isWithinCurveByType(String startDate, String endDate, String healthType) {
        // Stays 0 unless the first row passes the range test, so an unknown type or a blank date
        // string yields 0.
        int isWithinCurve = 0;
        Cursor cursor = null;
        try {
            DateFormat format = DateUtils.dateFormat;
            // Both bounds are moved to the start of their day so the time of day does not affect
            // the comparison.
            Date startD = DateUtils.startOfDay(DateUtils.parseDate(startDate, format));
            Date endD = DateUtils.startOfDay(DateUtils.parseDate(endDate, format));
            if (startD == null || endD == null) {
                return 0;
            }
            SQLiteDatabase db = DatabaseHelper.acquireWritableDb();

            String sql = "select x_dates_str from health_curve_table where healthType=?";
            cursor = db.rawQuery(sql, new String[]{healthType});

            if (cursor != null && cursor.getCount() >= 0) {
                while (cursor.moveToNext()) {
                    String string = cursor.getString(0);
                    if (StringDateUtils.isNotBlank(string)) {
                        String[] split = string.split(",");
                        if (split.length > 0) {
                            // The last entry, moved to the end of its day, is the upper limit and
                            // the first entry the lower one; entries in between are not checked,
                            // so the list is taken to run in ascending order and a gap inside it
                            // still counts as covered.
                            Date checkEndDate = DateUtils.endOfDay(DateUtils.parseDate(split[split.length - 1], format));

                            // Both bounds are inclusive. For a curve from 2020-01-01 to
                            // 2020-01-31, startDate 2020-01-01 and 2020-01-02 both give 1.
                            if (!startD.before(DateUtils.parseDate(split[0], format))
                                    &&
                                    endD.before(checkEndDate)
                                    ) {
                                isWithinCurve = 1;
                            } else {
                                isWithinCurve = 0;
                            }

                        } else {

                            isWithinCurve = 0;
                        }

                    } else {
                        isWithinCurve = 0;
                    }

                    // Only the first row returned for the type is examined; the query has no
                    // userId filter, so with rows for several users the outcome depends on which
                    // one SQLite returns first.
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception is logged; since the result is set only after both comparisons, it is
            // still 0 if they did not finish.
            AppLog.logDefault(e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isWithinCurve;
    }

    /**
     * 获取某个用户的数据
     */
    public ArrayList<ChartItem> getByUser(String userId) {
        // Unlike the other readers, this one has no try block, so exceptions from the query or
        // from readItem reach the caller.
        ArrayList<ChartItem> tList = new ArrayList<ChartItem>();
        Cursor cursor = null;

        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        String sql = "select * from health_curve_table where userId=?";
        // select * keeps the column order that readItem depends on.
        cursor = db.rawQuery(sql, new String[]{userId});

        if (cursor != null && cursor.getCount() >= 0) {
            ChartItem item;
            // 遍历游标中的数据
            while (cursor.moveToNext()) {
                item = new ChartItem();
                readItem(item, cursor);
                tList.add(item);
            }
        }
        if (cursor != null)
            cursor.close();
        return tList;
    }

    /**
     * 第一个参数为userId，其后的参数为要查询的healthType
     */
    public ArrayList<ChartItem> getByUserAndTypes(String... healthTypes) {
        // The first argument binds to userId=? and each further one to a healthType=? placeholder,
        // so the whole array serves as bind arguments. With (userId, "01", "02") the query ends in
        // userId=? and (healthType=? or healthType=?); with only a userId no type filter is added.
        ArrayList<ChartItem> list = new ArrayList<>();
        StringBuilder whereClause = new StringBuilder();
        if (healthTypes.length > 1) {
            whereClause.append(" and (");
            for (int i = 1; i < healthTypes.length; i++) {
                whereClause.append("healthType=?");
                if (i < healthTypes.length - 1) {
                    whereClause.append(" or ");
                }
            }
            whereClause.append(")");
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
            cursor = db.rawQuery("select * from health_curve_table where userId=? " + whereClause, healthTypes);
            if (cursor != null && cursor.getCount() >= 0) {
                ChartItem item;
                while (cursor.moveToNext()) {
                    item = new ChartItem();
                    readItem(item, cursor);
                    list.add(item);
                }
            }
        } catch (Exception e) {
            // Errors are logged and whatever rows were read are returned.
            AppLog.logDefault(e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Returns 1 when the first row for the type holds a date strictly between startDate and
     * endDate, else 0. Both bounds are exclusive: with bounds at the start of day 1 and day 3, an
     * entry at the start of day 2 matches, one at the start of day 1 does not, and equal bounds
     * never match.
     */
    public int hasDateBetween(String startDate, String endDate, String healthType) {
        int result = 0;
        Cursor cursor = null;
        try {
            DateFormat format = DateUtils.dateFormat;
            Date start = DateUtils.startOfDay(DateUtils.parseDate(startDate, format));
            Date end = DateUtils.startOfDay(DateUtils.parseDate(endDate, format));
            if (start == null || end == null) {
                return 0;
            }
            SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
            String sql = "select x_dates_str from health_curve_table where healthType=?";
            cursor = db.rawQuery(sql, new String[]{healthType});
            if (cursor != null && cursor.getCount() >= 0) {
                while (cursor.moveToNext()) {
                    String string = cursor.getString(0);
                    if (StringDateUtils.isNotBlank(string)) {
                        String[] split = string.split(",");
                        if (split.length > 0) {
                            for (String dateStr : split) {
                                Date date = DateUtils.parseDate(dateStr, DateUtils.dateFormat);
                                if (start.before(date) && end.after(date)) {
                                    result = 1;
                                    // Stops at the first match; the outer break then limits the
                                    // check to the first row returned, whatever its user.
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            AppLog.logDefault(e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public boolean hasRecord(String userId, String healthType) {
        Cursor cursor = null;
        try {
            // count(*) always yields one row, so the result is true exactly when some row has this
            // user and type; any exception gives false.
            cursor = DatabaseHelper.acquireWritableDb().rawQuery("select count(*) from health_curve_table where userId=? and healthType=?", new String[]{userId, healthType});
            if (cursor != null && cursor.getCount() >= 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(0) > 0) return true;
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * String 转 Date数组
     */
    public Date[] parseDates(String dates) {

        // Produces one Date per comma-separated part, and a part that fails to parse is left null.
        // String.split drops trailing empty parts, so a,b, gives two entries, while a leading
        // comma gives an empty first part that fails and stays null.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String[] datesString = dates.split(",");
        Date[] datesDate = new Date[datesString.length];
        for (int i = 0; i < datesString.length; i++) {
            try {
                datesDate[i] = sdf.parse(datesString[i]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return datesDate;
    }

    /**
     * String 转 float数组
     */
    public float[] parseValues(String values) {
        // Each part is trimmed and stripped of inner spaces, so " 3. 5 " becomes 3.5, and an empty
        // part stays 0. A part that is not a number makes Float.valueOf throw
        // NumberFormatException to the caller. Values line up with dates from parseDates only when
        // both strings split into the same number of parts.
        String[] valuesString = values.split(",");
        float[] valuesFloat = new float[valuesString.length];
        for (int i = 0; i < valuesString.length; i++) {
            String ystr = valuesString[i].trim();
            if (ystr.contains(" ")) {
                ystr = ystr.replace(" ", "");
            }
            if (!"".equals(ystr))
                valuesFloat[i] = Float.valueOf(ystr);
        }
        return valuesFloat;
    }

    /**
     * 修改方法
     */
    public boolean updateDates(int id, String dates) {
        // Replaces the whole date string for one row and leaves y_values_str alone, so callers
        // must keep the two lists the same length; updateValues is the counterpart. Returns false
        // when no row has that ID.
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        ContentValues values = new ContentValues();
        values.put("x_dates_str", dates);

        int cout = db.update("health_curve_table", values, "ID=?",
                new String[]{"" + id});

        return cout > 0;
    }

    /**
     * SQL || appends the text with no separator, so dataStr and timeStr must carry their own
     * comma: a y_values_str of 1,2 with dataStr ,3 becomes 1,2,3. Every row of the type for
     * App.getUserId() is changed, and the empty columns get the same text only when isEmpty,
     * otherwise an empty string. In SQLite a NULL column stays NULL after ||, so a row inserted
     * with null strings never grows this way.
     */
    public void appendValues(String healthType, String dataStr, String timeStr, boolean isEmpty) {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        String sql = "update health_curve_table set y_values_str=y_values_str||?, x_dates_str=x_dates_str||?, y_empty_values_str=y_empty_values_str||?, x_empty_dates_str=x_empty_dates_str||? where healthType=? and userId=?";
        db.execSQL(sql, new String[]{dataStr, timeStr, isEmpty ? dataStr : "", isEmpty ? timeStr : "", healthType, App.getUserId()});
    }

    /**
     * Replaces y_values_str of one row; returns false when no row has that ID.
     */
    public boolean updateValues(int id, String values) {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        ContentValues values1 = new ContentValues();
        values1.put("y_values_str", values);
        int result = db.update("health_curve_table", values1, "ID=?", new String[]{"" + id});
        return result > 0;
    }
}
