/*
 * Stores and reads bean records in SQLite, with one table per bean class; tableName turns the
 * class's simple name into the table name. Reads open a cursor on DbHelper's database and build
 * each row into a new instance of the requested class, using its no-argument constructor and
 * fillFromCursor. Many weight queries keep only rows with resonable=1, and some also keep only
 * rows for App.getUserId(). Writes go through upsert, which updates, replaces or inserts by
 * looking for the entity's id and then its recordTime. Each single write is followed by
 * DbHelper.resetTransactionDepth, and the batch saves run their upserts inside one DbHelper
 * transaction.
 */
package app.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordDao {
    /**
     * Column names that upsert and fillFromCursor use when they edit ContentValues or read the id
     * back from a cursor.
     */
    public static final String idColumn = "id";
    public static final String uploadStatusColumn = "uploadStatus";
    public static final String recordTimeColumn = "recordTime";

    // Table name is derived from the simple name of the (possibly inner) bean class
    public static String tableName(String c) {
        if (StringUtils.isBlank(c))
            return "";
        // Keeps only the text after the last "$", so "LosingWeightBean$LosingWeightDailyBean"
        // becomes "LosingWeightDailyBean". With no "$", lastIndexOf gives -1, the substring starts
        // at 0 and the whole string is kept before StringUtils.camelToSnake runs.
        c = c.substring(c.lastIndexOf("$") + 1);
        return StringUtils.camelToSnake(c);
    }

    /**
     * Returns the id of the first row whose id equals objId, which is objId itself when that row
     * exists. It returns 0 when there is no such row or the cursor is null, and upsert reads 0 as
     * "not found".
     */
    private int findIdInTable(int objId, String tableName) {
        int id = 0;
        String sql = "select * from " + tableName + " where id=?";
        Cursor c = DbHelper.getReadableDb().rawQuery(sql, new String[]{String.valueOf(objId)});
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                id = c.getInt(c.getColumnIndex("id"));
                break;
            }
        }
        if (c != null)
            c.close();
        return id;
    }

    /**
     * Like findIdInTable, but it also matches on recordTime when recordTime is not blank. Without
     * an ORDER BY, when both an id match and a time match exist, the first row SQLite yields
     * decides the result. It returns 0 if nothing matches.
     */
    private int findIdByIdOrTime(int objId, String recordTime, String tableName) {
        int id = 0;
        Cursor c;
        if (StringUtils.isBlank(recordTime))
            c = DbHelper.getReadableDb().rawQuery("select * from " + tableName + " where id=? ", new String[]{String.valueOf(objId)});
        else
            c = DbHelper.getReadableDb().rawQuery("select * from " + tableName + " where id=? or recordTime=?", new String[]{String.valueOf(objId), recordTime});
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                id = c.getInt(c.getColumnIndex("id"));
                break;
            }
        }
        if (c != null)
            c.close();
        return id;
    }

    /**
     * Lazily created shared instance returned by getInstance; it is built on the first call and
     * reused after that.
     */
    private static RecordDao self;

    public static RecordDao getInstance() {
        if (self == null)
            self = new RecordDao();
        return self;
    }

    public float[] getWeightAndFatLastWeek(Date curDate, Class c) {
        float weight = 0;
        float bodyFat = 0;

        // The window runs from 13 days before curDate to the end of the day 7 days before it. For
        // a curDate on the 20th, that is the 7th through the end of the 13th: the week before
        // last.
        String dayStart = ScaleUtils.addDaysFormatDate(curDate, -13);
        String dayEnd = ScaleUtils.addDaysDayEnd(curDate, -7);
        // Rows are newest first and limited to one, so the returned pair is the latest reasonable
        // reading for the current user in that window. It stays {0, 0} when no row matches or
        // reading throws.
        String sql = "select weight,bodyFat from " + RecordDao.tableName(c.getSimpleName()) + " where userId=? and resonable=1 and datetime(recordTime) Between ? and ? order by datetime(recordTime) DESC limit 0,1";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{App.getUserId(), dayStart, dayEnd});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    weight = cursor.getFloat(0);
                    bodyFat = cursor.getFloat(1);
                    break;
                }
            }
        } catch (Exception e) {
        }
        if (cursor != null)
            cursor.close();
        float[] fs = new float[2];
        fs[0] = weight;
        fs[1] = bodyFat;
        return fs;
    }

    /**
     * Returns every row of the class's table, newest recordTime first. If instantiation or filling
     * throws, the loop stops and the rows already added are returned.
     */
    public ArrayList<? extends BaseDataObject> queryAll(Class cls) {
        ArrayList list = new ArrayList();
        String sql = "select * from " + tableName(cls.getSimpleName()) + " order by recordTime DESC";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() >= 0) {
            try {
                while (cursor.moveToNext()) {
                    BaseDataObject obj = (BaseDataObject) cls.newInstance();
                    fillFromCursor(obj, cursor);
                    list.add(obj);
                }
            } catch (Exception e) {
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    public ArrayList<? extends BaseDataObject> queryBetween(Class cls, String xColumn, String xt1, String xt2) {
        ArrayList list = new ArrayList();
        // xColumn is placed straight into the SQL. BETWEEN includes both bounds, and rows come
        // back in ascending xColumn order.
        String sql = "select * from " + tableName(cls.getSimpleName()) + " where " + xColumn + " between ? and ? order by " + xColumn;
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{xt1, xt2});
        if (cursor != null && cursor.getCount() >= 0) {
            try {
                while (cursor.moveToNext()) {
                    BaseDataObject obj = (BaseDataObject) cls.newInstance();
                    fillFromCursor(obj, cursor);
                    list.add(obj);
                }
            } catch (Exception e) {
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Pages are zero-based with 20 rows each. For page 2 the bound offset is 40, so the rows are
     * the 41st to 60th newest by recordTime. Only the runtime class of e is used; its field values
     * are ignored.
     */
    public ArrayList<? extends BaseDataObject> queryPage(BaseDataObject e, int page) {
        ArrayList list = new ArrayList();
        String sql = "select * from " + tableName(e.getClass().getSimpleName()) + " order by recordTime DESC LIMIT ?,?";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{String.valueOf(page * 20), String.valueOf(20)});
        if (cursor != null && cursor.getCount() >= 0) {
            try {
                while (cursor.moveToNext()) {
                    BaseDataObject obj = (BaseDataObject) e.getClass().newInstance();
                    fillFromCursor(obj, cursor);
                    list.add(obj);
                }
            } catch (Exception ex) {
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Same paging as queryPage, but it takes the Class directly and prints the stack trace when a
     * row cannot be built.
     */
    public ArrayList<? extends BaseDataObject> queryPageOf(Class cls, int page) {
        ArrayList list = new ArrayList();
        String sql = "select * from " + RecordDao.tableName(cls.getSimpleName()) + " order by recordTime DESC LIMIT ?,?";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{String.valueOf(page * 20), String.valueOf(20)});
        if (cursor != null && cursor.getCount() >= 0) {
            try {
                while (cursor.moveToNext()) {
                    BaseDataObject obj = (BaseDataObject) cls.newInstance();
                    fillFromCursor(obj, cursor);
                    list.add(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * There is no ORDER BY, so rows come in whatever order SQLite returns them. Callers find
     * records by their uploadStatus value this way.
     */
    public ArrayList<? extends BaseDataObject> queryByUploadStatus(int uploadStatus, Class cls) {
        ArrayList list = new ArrayList();
        String sql = "select * from " + RecordDao.tableName(cls.getSimpleName()) + " where uploadStatus=?";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{String.valueOf(uploadStatus)});
        if (cursor != null && cursor.getCount() >= 0) {
            try {
                while (cursor.moveToNext()) {
                    BaseDataObject obj = (BaseDataObject) cls.newInstance();
                    fillFromCursor(obj, cursor);
                    list.add(obj);
                }
            } catch (Exception e) {
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    public int countAll(Class cls) {
        int id = 0;
        // count(*) always yields one row, so an empty table returns 0 rather than leaving the
        // default.
        String sql = "select count(*) from " + RecordDao.tableName(cls.getSimpleName());
        Cursor c = DbHelper.getReadableDb().rawQuery(sql, null);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                id = c.getInt(0);
                break;
            }
        }
        if (c != null)
            c.close();
        return id;
    }

    /**
     * Always reads the daily-bean table, with strict bounds at both ends and no userId or
     * resonable filter, and picks the lightest weight. It returns 0 when no row falls inside.
     */
    public float getMinWeightBetween(String t1, String t2) {
        String sql = "select weight from " + RecordDao.tableName(LosingWeightBean.LosingWeightDailyBean.class.getSimpleName()) + " where datetime(recordTime)>? and datetime(recordTime)<? order by weight ASC limit 0,1";
        Cursor cursor = DbHelper.getDatabase().rawQuery(sql, new String[]{t1, t2});
        float f = 0;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                f = cursor.getFloat(0);
                break;
            }
        }
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
        }
        return f;
    }

    public float getWeightToday(Class c) {
        float weight = 0;
        String sql;
        // There is no ORDER BY and no userId filter: if several reasonable readings fall within
        // today, the first row SQLite yields supplies the weight. It returns 0 when there are
        // none.
        sql = "select weight from " + RecordDao.tableName(c.getSimpleName()) + " where resonable=1 and datetime(recordTime) Between ? and ? limit 0,1";
        Date date = new Date();
        String dayStart = ScaleUtils.formatDayStart(date);
        String dayEnd = ScaleUtils.formatDayEnd(date);
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{dayStart, dayEnd});
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    weight = cursor.getFloat(0);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cursor != null)
            cursor.close();
        return weight;
    }

    public float getWeightInLastWeek(Date date, Class c) {
        float weight = 0;

        // The window runs from 7 days before date to the end of date itself, so a reading taken on
        // date counts. The newest reading in it wins.
        String dayStart = ScaleUtils.addDaysFormatDate(date, -7);
        String dayEnd = ScaleUtils.addDaysDayEnd(date, 0);
        String sql = "select weight from " + RecordDao.tableName(c.getSimpleName()) + " where userId=? and resonable=1 and datetime(recordTime) Between ? and ? order by datetime(recordTime) DESC limit 0,1";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{App.getUserId(), dayStart, dayEnd});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                weight = cursor.getFloat(0);
                break;
            }
        }
        if (cursor != null)
            cursor.close();
        return weight;
    }

    public BaseDataObject findLatestBefore(String recordTime, Class cls, String column) {
        BaseDataObject bean = null;
        // column is placed into the SQL, and recordTime is compared with it using a strict
        // less-than. The result is the reasonable row with the largest column value below that
        // bound, or null when none exists or instantiation fails.
        String sql = "select * from " + RecordDao.tableName(cls.getSimpleName()) + " where " + column + "<? and resonable=1 order by " + column + " DESC limit 0,1";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{recordTime});
        if (cursor != null && cursor.getCount() > 0) {
            try {
                bean = (BaseDataObject) cls.newInstance();
                while (cursor.moveToNext()) {
                    fillFromCursor(bean, cursor);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cursor != null)
            cursor.close();
        return bean;
    }

    public boolean hasRecordInRange(String t1, String t2, Class c) {
        int count = 0;
        // Unlike most queries here, this one tests startDay, not recordTime, and does not require
        // resonable=1. Both bounds are inclusive.
        String sql = "select count(*) from " + RecordDao.tableName(c.getSimpleName()) + " where userId=? and datetime(startDay) between ? and ? ";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{App.getUserId(), t1, t2});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
                break;
            }
        }
        if (cursor != null)
            cursor.close();
        return count > 0;
    }

    public boolean hasRecordToday(Class c) {
        int count = 0;
        String sql;
        Cursor cursor = null;
        // Any failure in the query or the read leaves count at 0, so the method answers false
        // rather than throwing. The finally block closes the cursor on every path.
        sql = "select count(*) from " + RecordDao.tableName(c.getSimpleName()) + " where resonable=1 and datetime(recordTime) between ? and ?";
        Date date = new Date();
        String dayStart = ScaleUtils.formatDayStart(date);
        String dayEnd = ScaleUtils.formatDayEnd(date);
        try {
            cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{dayStart, dayEnd});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count > 0;
    }

    public boolean updateRecordById(int id, ContentValues values, BaseDataObject entity) {
        String update = "id=?";
        // SQLiteDatabase.update returns the number of rows changed, so true means at least one row
        // with this id existed. The table comes from the runtime class of entity.
        boolean isSuccess = DbHelper.getWritableDb().update(RecordDao.tableName(entity.getClass().getSimpleName()), values, update, new String[]{String.valueOf(id)}) > 0;
        DbHelper.resetTransactionDepth();
        return isSuccess;
    }

    public boolean updateRecordByIdOf(int id, ContentValues values, Class cls) {
        String update = "id=?";
        boolean isSuccess = DbHelper.getWritableDb().update(RecordDao.tableName(cls.getSimpleName()), values, update, new String[]{String.valueOf(id)}) > 0;
        DbHelper.resetTransactionDepth();
        return isSuccess;
    }

    /**
     * Changes only the uploadStatus column of the row with this id. It returns false when no row
     * has that id.
     */
    public boolean updateUploadStatus(int uploadStatus, int id, BaseDataObject entity) {
        ContentValues values = new ContentValues();
        values.put(uploadStatusColumn, uploadStatus);
        boolean isSuccess = DbHelper.getWritableDb().update(RecordDao.tableName(entity.getClass().getSimpleName()), values, "id=?", new String[]{id + ""}) > 0;
        DbHelper.resetTransactionDepth();
        return isSuccess;
    }

    public boolean updateUploadStatusOf(int uploadStatus, int id, Class cls) {
        ContentValues values = new ContentValues();
        values.put(uploadStatusColumn, uploadStatus);
        boolean isSuccess = DbHelper.getWritableDb().update(RecordDao.tableName(cls.getSimpleName()), values, "id=?", new String[]{id + ""}) > 0;
        DbHelper.resetTransactionDepth();
        return isSuccess;
    }

    /**
     * When the entity has no positive id, the id is copied from reportId or diaryId for the three
     * losing-weight bean types. A blank recordTime gets the current time. The save then goes
     * through upsert in mode 0, which always writes.
     */
    public int saveWithDatabase(SQLiteDatabase db, BaseDataObject entity) {
        int result = -1;
        if (entity.getId() <= 0) {
            if (entity instanceof LosingWeightBean.LosingWeightDailyBean)
                entity.setId(((LosingWeightBean.LosingWeightDailyBean) entity).reportId);
            else if (entity instanceof LosingWeightBean.LosingWeightWeeklyReportBean)
                entity.setId(((LosingWeightBean.LosingWeightWeeklyReportBean) entity).reportId);
            else if (entity instanceof LosingWeightBean.LosingWeightDiaryBean)
                entity.setId(((LosingWeightBean.LosingWeightDiaryBean) entity).diaryId);
        }
        if (StringUtils.isBlank(entity.recordTime))
            entity.recordTime = DateUtils.getCurrentDateTime();
        result = upsert(db, entity, 0);
        return result;
    }

    /**
     * db may be null, in which case the writable database is used. If the database is closed,
     * nothing is written and -1 is returned. With saveNonexistentId equal to 1, an existing
     * matching row is left unchanged and its id is returned; any other value overwrites or
     * replaces it.
     */
    public synchronized int upsert(SQLiteDatabase db, BaseDataObject entity, int saveNonexistentId) {
        int f = -1;
        if (db == null)
            db = DbHelper.getWritableDb();
        if (db.isOpen()) {
            //设置 重复数据 如果weekOrder 小于0的话 赋值为0
            if (entity instanceof LosingWeightBean.LosingWeightWeeklyReportBean) {
                if (((LosingWeightBean.LosingWeightWeeklyReportBean) entity).weekOrder < 0) {
                    ((LosingWeightBean.LosingWeightWeeklyReportBean) entity).weekOrder = 0;
                }
            }

            // The values hold the bean's fields, and recordTime is set explicitly so it is always
            // present for the time match and the insert.
            ContentValues values = BeanUtils.toContentValues(entity);
            values.put(recordTimeColumn, entity.recordTime);
            if (entity.getId() > 0) {
                // A row with the entity's own id is preferred. Otherwise, matching on "id=? or
                // recordTime=?" may find a different record that merely shares the timestamp; the
                // branch below handles that case.
                int objId = findIdInTable(entity.getId(), RecordDao.tableName(entity.getClass().getSimpleName()));
                if (objId <= 0)
                    objId = findIdByIdOrTime(entity.getId(), entity.recordTime, RecordDao.tableName(entity.getClass().getSimpleName()));
                // Example: entity id 5 with time T, where the table has no row 5 but row 9 also
                // has time T. Row 9 is deleted, a row is inserted with the entity's values
                // including id 5, and 9 is returned.
                if (objId > 0) {
                    if (saveNonexistentId == 1) {
                        DbHelper.resetTransactionDepth();
                        return objId;
                    }
                    // When the bean carries an uploadStatus column, an overwrite or replacement of
                    // an existing record always stores 1.
                    if (values.containsKey(uploadStatusColumn))
                        values.put(uploadStatusColumn, 1);
                    // A match found by recordTime alone is replaced rather than updated, so the
                    // stored row ends up with the entity's id. The return value is still objId,
                    // the id of the deleted row, not the insert result held in f.
                    if (entity.getId() != objId) {
                        deleteById(objId, entity);
                        f = Long.valueOf(db.insert(RecordDao.tableName(entity.getClass().getSimpleName()), null, values)).intValue();
                    } else {
                        // On an update by the same id, id and recordTime are taken out of the
                        // values, so the row keeps its id and its original timestamp.
                        values.remove(idColumn);
                        values.remove(recordTimeColumn);
                        updateRecordById(objId, values, entity);
                    }
                    DbHelper.resetTransactionDepth();
                    return objId;
                }
            }
            // Removing id 0 lets SQLite assign the row id. A negative id is not removed here, so
            // if the values carry an id column, the insert uses that negative value.
            if (entity.getId() == 0)
                values.remove(idColumn);
            // SQLiteDatabase.insert returns the new row id, or -1 on failure. The long is cut to
            // an int, and the entity's id is set to that result when it was not positive.
            f = Long.valueOf(db.insert(RecordDao.tableName(entity.getClass().getSimpleName()), null, values)).intValue();
            if (entity.getId() <= 0) {
                entity.setId(f);
            }
        }
        DbHelper.resetTransactionDepth();
        return f;
    }

    /**
     * Passes a null database, so upsert falls back to DbHelper.getWritableDb().
     */
    public int save(BaseDataObject entity) {
        return saveWithDatabase(null, entity);
    }

    /**
     * Calls upsert directly, without filling the id from reportId or diaryId and without setting a
     * default recordTime. saveRecord does both before calling this.
     */
    public synchronized int saveWithMode(BaseDataObject entity, int saveNonexistentId) {
        return upsert(null, entity, saveNonexistentId);
    }

    /**
     * Saves a batch in one DbHelper transaction. Unlike saveWithDatabase, the id of each
     * losing-weight bean is always overwritten from reportId or diaryId, even when already set,
     * and uploadStatus is set to 1.
     */
    public void saveAll(List<? extends BaseDataObject> beans) {
        try {
            DbHelper.beginTransation();
            int s = beans.size();
            SQLiteDatabase db = DbHelper.getWritableDb();
            for (int i = 0; i < s; i++) {
                if (beans.get(i) instanceof LosingWeightBean.LosingWeightDailyBean) {
                    beans.get(i).setId(((LosingWeightBean.LosingWeightDailyBean) beans.get(i)).reportId);
                    ((LosingWeightBean.LosingWeightDailyBean) beans.get(i)).uploadStatus = 1;
                } else if (beans.get(i) instanceof LosingWeightBean.LosingWeightWeeklyReportBean) {
                    beans.get(i).setId(((LosingWeightBean.LosingWeightWeeklyReportBean) beans.get(i)).reportId);
                    ((LosingWeightBean.LosingWeightWeeklyReportBean) beans.get(i)).uploadStatus = 1;
                } else if (beans.get(i) instanceof LosingWeightBean.LosingWeightDiaryBean) {
                    beans.get(i).setId(((LosingWeightBean.LosingWeightDiaryBean) beans.get(i)).diaryId);
                    // Diary beans take recordTime from crateDate before the blank check, so the
                    // current time is used only when crateDate is blank too.
                    beans.get(i).recordTime = ((LosingWeightBean.LosingWeightDiaryBean) beans.get(i)).crateDate;
                    ((LosingWeightBean.LosingWeightDiaryBean) beans.get(i)).uploadStatus = 1;
                }
                if (StringUtils.isBlank(beans.get(i).recordTime))
                    beans.get(i).recordTime = DateUtils.getCurrentDateTime();
                saveWithDatabase(db, beans.get(i));
            }
            // Reached only if every bean saved without throwing. An exception skips this call and
            // is swallowed, and endTransation in finally runs either way.
            DbHelper.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            DbHelper.endTransation();
        }
    }

    /**
     * Same preparation as saveAll, but each bean goes straight to upsert with the given mode. With
     * mode 1, beans whose id or recordTime is already stored are left as they are.
     */
    public void saveAllWithMode(List<? extends BaseDataObject> beans, int saveNonexistentId) {
        try {
            DbHelper.beginTransation();
            int s = beans.size();
            SQLiteDatabase db = DbHelper.getWritableDb();
            for (int i = 0; i < s; i++) {
                if (beans.get(i) instanceof LosingWeightBean.LosingWeightDailyBean) {
                    beans.get(i).setId(((LosingWeightBean.LosingWeightDailyBean) beans.get(i)).reportId);
                    ((LosingWeightBean.LosingWeightDailyBean) beans.get(i)).uploadStatus = 1;
                } else if (beans.get(i) instanceof LosingWeightBean.LosingWeightWeeklyReportBean) {
                    beans.get(i).setId(((LosingWeightBean.LosingWeightWeeklyReportBean) beans.get(i)).reportId);
                    ((LosingWeightBean.LosingWeightWeeklyReportBean) beans.get(i)).uploadStatus = 1;
                } else if (beans.get(i) instanceof LosingWeightBean.LosingWeightDiaryBean) {
                    beans.get(i).setId(((LosingWeightBean.LosingWeightDiaryBean) beans.get(i)).diaryId);
                    beans.get(i).recordTime = ((LosingWeightBean.LosingWeightDiaryBean) beans.get(i)).crateDate;
                    ((LosingWeightBean.LosingWeightDiaryBean) beans.get(i)).uploadStatus = 1;
                }
                if (StringUtils.isBlank(beans.get(i).recordTime))
                    beans.get(i).recordTime = DateUtils.getCurrentDateTime();
                upsert(db, beans.get(i), saveNonexistentId);
            }
            DbHelper.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            DbHelper.endTransation();
        }
    }

    /**
     * Same id and recordTime preparation as saveWithDatabase, but the write goes through the
     * synchronized saveWithMode with mode 0.
     */
    public int saveRecord(BaseDataObject entity) {
        int result = -1;
        if (entity.getId() <= 0) {
            if (entity instanceof LosingWeightBean.LosingWeightDailyBean)
                entity.setId(((LosingWeightBean.LosingWeightDailyBean) entity).reportId);
            else if (entity instanceof LosingWeightBean.LosingWeightWeeklyReportBean)
                entity.setId(((LosingWeightBean.LosingWeightWeeklyReportBean) entity).reportId);
            else if (entity instanceof LosingWeightBean.LosingWeightDiaryBean)
                entity.setId(((LosingWeightBean.LosingWeightDiaryBean) entity).diaryId);
        }
        if (StringUtils.isBlank(entity.recordTime))
            entity.recordTime = DateUtils.getCurrentDateTime();
        result = saveWithMode(entity, 0);
        return result;
    }

    public boolean deleteAll(Class cls) {
        // An empty where clause makes SQLiteDatabase.delete remove every row. The result is false
        // for a table that was already empty.
        boolean issuc = DbHelper.getWritableDb().delete(RecordDao.tableName(cls.getSimpleName()), "", null) > 0;
        DbHelper.resetTransactionDepth();
        return issuc;
    }

    public boolean deleteTable(String table) {
        // Clears any table by its literal name, without passing it through tableName.
        boolean issuc = DbHelper.getWritableDb().delete(table, "", null) > 0;
        DbHelper.resetTransactionDepth();
        return issuc;
    }

    public void deleteById(int objId, BaseDataObject entity) {
        // Removes the row with objId from the table of entity's runtime class. upsert calls this
        // to drop a row that matched only by recordTime.
        DbHelper.getWritableDb().delete(tableName(entity.getClass().getSimpleName()), "id=? ", new String[]{String.valueOf(objId)});
        DbHelper.resetTransactionDepth();
    }

    /**
     * After BeanUtils.copyFromCursor, the id is set explicitly through setId whenever the cursor
     * has an id column.
     */
    public void fillFromCursor(BaseDataObject entity, Cursor cursor) {
        BeanUtils.copyFromCursor(entity, cursor);
        if (StringUtils.containsString(cursor.getColumnNames(), idColumn)) {
            entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
        }
    }

    public int getAverage(Class cls, String attr) {
        ArrayList list = new ArrayList();
        int avg = 0;
        // attr is placed into the SQL. avg returns a real number that is read with getInt, so an
        // average of 70.75 comes back as 70, and an empty table's null average reads as 0.
        String sql = "select avg(" + attr + ") from " + RecordDao.tableName(cls.getSimpleName());
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    avg = cursor.getInt(0);
                }
            } catch (Exception e) {
            }
        }
        if (cursor != null)
            cursor.close();
        return avg;
    }

    /**
     * Turns the int id into a string and delegates. entity only supplies the class whose table is
     * searched.
     */
    public BaseDataObject findById(int id, BaseDataObject entity) {
        return findByIdValue(String.valueOf(id), entity);
    }

    /**
     * Returns a new instance filled from the first row with this id. It returns null when no row
     * matches or the class cannot be instantiated.
     */
    public BaseDataObject findByIdValue(String id, BaseDataObject entity) {
        BaseDataObject bean = null;
        String sql = "select * from " + tableName(entity.getClass().getSimpleName()) + " where id=? ";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{id});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                try {
                    bean = (BaseDataObject) entity.getClass().newInstance();
                } catch (Exception e) {
                    return null;
                }
                fillFromCursor(bean, cursor);
                break;
            }
        }
        if (cursor != null)
            cursor.close();
        return bean;
    }

    /**
     * The instance is created before the cursor is checked. When no row matches, the caller gets
     * an unfilled instance rather than null; null comes back only if instantiation failed.
     */
    public BaseDataObject findByColumn(String value, Class c, String column) {
        BaseDataObject b = null;
        String sql = "select * from " + tableName(c.getSimpleName()) + " where " + column + "=? ";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{value});
        try {
            b = (BaseDataObject) c.newInstance();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                fillFromCursor(b, cursor);
                break;
            }
        }
        if (cursor != null)
            cursor.close();
        return b;
    }

    /**
     * Counts the current user's reasonable rows with this dietStatus whose recordTime lies within
     * both inclusive bounds.
     */
    public int countByDietStatusBetween(String dayStart, String dayEnd, Class c, int dietStatus) {
        int count = 0;
        String sql = "select count(*) from " + RecordDao.tableName(c.getSimpleName()) + " where userId=? and resonable=1 and dietStatus=? and datetime(recordTime) Between ? and ? ";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{App.getUserId(), String.valueOf(dietStatus), dayStart, dayEnd});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
                break;
            }
        }
        if (cursor != null)
            cursor.close();
        return count;
    }

    /**
     * The window runs from 7 days before curDate to the end of the day before it, so for a curDate
     * on the 20th it covers the 13th through the 19th and leaves out curDate.
     */
    public int countDietStatus(Date curDate, Class c, int dietStatus) {
        int count = 0;
        String dayStart = ScaleUtils.addDaysFormatDate(curDate, -7);
        String dayEnd = ScaleUtils.addDaysDayEnd(curDate, -1);
        String sql = "select count(*) from " + RecordDao.tableName(c.getSimpleName()) + " where userId=? and resonable=1 and dietStatus=? and datetime(recordTime) Between ? and ? ";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{App.getUserId(), String.valueOf(dietStatus), dayStart, dayEnd});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
                break;
            }
        }
        if (cursor != null)
            cursor.close();
        return count;
    }

    /**
     * Same window as countDietStatus. It returns the lightest reasonable weight of the current
     * user, or 0 when there is none.
     */
    public float getMinWeightLastWeek(Date date, Class c) {
        float weight = 0;

        String dayStart = ScaleUtils.addDaysFormatDate(date, -7);
        String dayEnd = ScaleUtils.addDaysDayEnd(date, -1);//明天减一，如果包括今天的话，定义今天之内的重为今日体重
        String sql = "select weight from " + RecordDao.tableName(c.getSimpleName()) + " where userId=? and resonable=1 and datetime(recordTime) Between ? and ? order by weight ASC limit 0,1";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{App.getUserId(), dayStart, dayEnd});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                weight = cursor.getFloat(0);
                break;
            }
        }
        if (cursor != null)
            cursor.close();
        return weight;
    }

    /**
     * Returns the reasonable row with the largest value in column; column is placed into the SQL.
     * It returns null when the table has no reasonable rows.
     */
    public BaseDataObject findTopOrderedBy(Class c, String column) {
        BaseDataObject b = null;
        String sql = "select * from " + RecordDao.tableName(c.getSimpleName()) + " where resonable=1 order by " + column + " DESC limit 0,1";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                b = (BaseDataObject) c.newInstance();
                while (cursor.moveToNext()) {
                    fillFromCursor(b, cursor);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cursor != null)
            cursor.close();
        return b;
    }

    public float[] getLastWeightAndDays(String recordDateTime, Class c) {
        float weight = 0;
        float days = 0;
        // No userId filter is applied. The latest reasonable reading strictly before
        // recordDateTime is used.
        String sql = "select weight,recordTime from " + RecordDao.tableName(c.getSimpleName()) + " where resonable=1 and datetime(recordTime)<? order by datetime(recordTime) DESC limit 0,1";
        Cursor cursor = DbHelper.getDatabase().rawQuery(sql, new String[]{recordDateTime});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                weight = cursor.getFloat(0);
                // The first 11 characters of a "yyyy-MM-dd HH:mm:ss" value keep the date and the
                // space, so adding "00:00:00" gives midnight of that reading's day. The day count
                // is measured from there.
                String begin = cursor.getString(1).substring(0, 11) + "00:00:00";//当天开始时间
                days = ScaleUtils.daysBetweenDateTimes(begin, recordDateTime);
                break;
            }
        }
        try {
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
        }
        float[] fs = new float[2];
        fs[0] = weight;
        fs[1] = days;
        return fs;
    }

    /**
     * Returns four values: {latest weight in the past week, days since that reading, minimum
     * weight over the last three days, latest weight in the last three days with dietStatus other
     * than 2}. Indexes 2 and 3 are in the reverse order of the variable names. Each value is 0
     * when its query finds nothing.
     */
    public float[] getWeightStats(Date curDate, Class c) {
        float weight1 = 0;
        float weight2 = 0;
        float weight3 = 0;
        float days1 = 0;
        String dayStart = ScaleUtils.addDaysFormatDate(curDate, -7);
        String dayEnd = ScaleUtils.addDaysDayEnd(curDate, -1);
        Cursor cursor;
        String sql;
        Cursor countCursor;
        //7,-1 获取距离开始时间一周内的最新一个重量
        sql = "select weight,recordTime from " + RecordDao.tableName(c.getSimpleName()) + " where userId=? and resonable=1 and datetime(recordTime) Between ? and ? order by datetime(recordTime) DESC limit 0,1";
        cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{App.getUserId(), dayStart, dayEnd});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    weight1 = cursor.getFloat(0);//体重 历史重量
                    String begin = cursor.getString(1).substring(0, 11) + "00:00:00";//当天开始时间
                    // Days are measured to the current date and time, not to curDate, so for a
                    // past curDate the count includes the time since then.
                    days1 = ScaleUtils.daysBetweenDateTimes(begin, DateUtils.getCurrentDateTime());//最后录入的减重天数
                    break;
                }
            }
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        // From here on, dayStart is 3 days before curDate while dayEnd still ends the day before
        // curDate, so both later queries cover those three days.
        dayStart = ScaleUtils.addDaysFormatDate(curDate, -3);//3,-1 获取三天内的最新一个重量
        sql = "select weight from " + RecordDao.tableName(c.getSimpleName()) + " where userId=? and resonable=1 and dietStatus!=2 and datetime(recordTime) Between ? and ? order by datetime(recordTime) DESC limit 0,1";
        cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{App.getUserId(), dayStart, dayEnd});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    weight2 = cursor.getFloat(0);//体重 近期重量
                    break;
                }
            }
        } catch (Exception e) {
        }
        if (cursor != null) {
            cursor.close();
        }

        // This minimum uses the same userId and resonable filters as the two queries above it.
        sql = "select min(weight) from " + RecordDao.tableName(c.getSimpleName()) + " where userId=? and resonable=1 and datetime(recordTime) Between ? and ? ";
        countCursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{App.getUserId(), dayStart, dayEnd});
        try {
            if (countCursor != null && countCursor.getCount() > 0) {
                while (countCursor.moveToNext()) {
                    // min() returns one row even when no row matches; its null value reads as 0.
                    weight3 = countCursor.getFloat(0);//最低体重 历史重量
                    break;
                }
            }
        } catch (Exception e) {
        }
        if (countCursor != null) {
            countCursor.close();
        }
        float[] fs = new float[4];
        fs[0] = weight1;
        fs[1] = days1;
        fs[2] = weight3;
        fs[3] = weight2;
        return fs;
    }

    /**
     * Finds the current user's latest startDay before curDate and returns how many whole weeks
     * have passed since it. For 20 days, 20 / 7 gives "2".
     */
    public String getWeeksSinceStart(String curDate, int weekStartDay, Class c) {
        String result = "";
        Date startDate = null;
        String sql = "select * from " + RecordDao.tableName(c.getSimpleName()) + " where userId=? and datetime(startDay)<? order by datetime(startDay) Desc limit 0,1";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{App.getUserId(), curDate});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int valindex = cursor.getColumnIndex("startDay");
                if (valindex > -1)
                    startDate = DateUtils.parseDate(cursor.getString(valindex), "yyyy-MM-dd HH:mm:ss");
                break;
            }
        }
        if (cursor != null)
            cursor.close();
        if (startDate != null) {
            Date curDateTime = DateUtils.parseDate(curDate, "yyyy-MM-dd HH:mm:ss");
            if (curDateTime != null) {
                long week = (curDateTime.getTime() - startDate.getTime()) / android.text.format.DateUtils.WEEK_IN_MILLIS;
                // An empty string is returned when there is no start record, either date fails to
                // parse, or less than a full week has passed, because week 0 is not turned into
                // text.
                if (week > 0)
                    result = String.valueOf(week);
            }
        }

        return result;
    }

    /**
     * Returns the current user's weekly report with the highest weekOrder not above the one given,
     * or null when none exists. Since upsert stores negative weekOrder as 0, a query with 0 also
     * finds those reports.
     */
    public LosingWeightBean.LosingWeightWeeklyReportBean findLatestWeeklyReport(int weekOrder) {
        LosingWeightBean.LosingWeightWeeklyReportBean bean = null;
        String sql = "select * from " + RecordDao.tableName(LosingWeightBean.LosingWeightWeeklyReportBean.class.getSimpleName()) + " where userId=? and weekOrder<=? order by weekOrder Desc limit 0,1";
        Cursor cursor = DbHelper.getReadableDb().rawQuery(sql, new String[]{App.getUserId(), String.valueOf(weekOrder)});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bean = new LosingWeightBean.LosingWeightWeeklyReportBean();
                fillFromCursor(bean, cursor);
                break;
            }
        }
        if (cursor != null)
            cursor.close();
        return bean;
    }
}
