/*
 * Stores and reads plan rows in the sys_indoor_plan table. Every save path copies a SysIndoorPlan
 * bean into ContentValues through BeanUtils using ALL_COLUMNS. It then asks findPlanId whether the
 * bean's plan id already has a row, and either updates that row or inserts a new one and writes
 * the generated id back into the bean. The batch and with-units variants run inside a transaction
 * on the database from DatabaseHelper.acquireWritableDb. The with-units variants give each unit
 * the plan's id and pass it to IndoorUnitPlanDao.saveWithChildren. The query methods
 * queryPlanById, findPlanById, listAll and listByLabel build beans with BeanUtils.readFromCursor
 * and swallow exceptions.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitPlan;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 阻力训练课程（系统默认）Dao
 *
 */
public class IndoorPlanDao {

    /**
     * Used only by findPlanId and to build the IndoorUnitPlanDao in the two with-units saves.
     * Every other method goes to DatabaseHelper.acquireWritableDb instead.
     */
    private DatabaseHelper dbHelper = null;

    //sys_indoor_plan表名
    public static final String TABLE_NAME = "sys_indoor_plan";

    //创建的默认的表和字段
    public static final String COLUMN_PLAN_ID = "plan_id";//计划id
    public static final String COLUMN_PLAN_NAME = "plan_name";//计划名称
    public static final String COLUMN_PIC_PATH = "pic_path";//图片路径
    public static final String COLUMN_PIC_NAME = "pic_name";//图片名称
    public static final String COLUMN_PRE_PIC_PATH = " pre_pic_path";//预览图片路径
    public static final String COLUMN_PRE_PIC_NAME = "pre_pic_name";//预览图片名称
    public static final String COLUMN_UNIT = "unit";//单元数量
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_APPARATUS = "apparatus";//适用器械
    public static final String COLUMN_LEVELS = "levels";//等级
    public static final String COLUMN_AIM = "aim";//健身目的
    public static final String COLUMN_DURATION = "duration";//计划持续时间
    public static final String COLUMN_AVG_DURATION = "avg_duration";//单元平均时间
    public static final String COLUMN_MOTION_NUM = "motion_num";//动作数量
    public static final String COLUMN_SEX = "sex";//性别
    public static final String COLUMN_AGE1 = "age1";//面对年龄上
    public static final String COLUMN_AGE2 = "age2";//面对年龄下
    public static final String COLUMN_ALL_PERSON = "all_person";//推荐人数
    public static final String COLUMN_CURR_PERSON = "curr_person";//当前人数
    public static final String COLUMN_PLAN_TYPE = "plan_type";//计划类型
    public static final String COLUMN_PLAN_LABLE = "plan_lable";//计划标签
    public static final String COLUMN_DIFFICULTY = "difficulty";//难度系数
    public static final String COLUMN_RECOMMEND_FLAG = "recommend_flag";//是否推荐
    public static final String COLUMN_AIM_DESCRIBLE = "aim_describle";//目标描述
    public static final String COLUMN_TIME_DESCRIBLE = "time_describle";//时间描述
    public static final String COLUMN_REQUIRE_DESCRIBLE = "require_describle";//要求描述
    public static final String COLUMN_APPLY_DESCRIBLE = "apply_describle";//适用人群描述
    public static final String COLUMN_ATTEN_DESCRIBLE = "atten_describle";//注意事项描述
    public static final String COLUMN_STATUS_FLAG = "status_flag";//状态标志
    public static final String COLUMN_TRAIN_PARTS = "trainParts";//训练部位
    public static final String COLUMN_SUMMARY = "summary";//计划概要
    public static final String COLUMN_COMMENTS = "comments";//评论
    public static final String COLUMN_ADD_TIME = "add_time";
    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a column added only here
     * does not appear in databases that already hold the table. user_plan_tag, calorie and muscles
     * have no constant and are named by literal in ALL_COLUMNS. recommend_flag becomes 0 when an
     * insert leaves it out.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS sys_indoor_plan(plan_id  INTEGER PRIMARY KEY AUTOINCREMENT ,plan_name  varchar(60),pic_path  varchar(100) ,pic_name  varchar(60), pre_pic_path  varchar(100) ,pre_pic_name  varchar(60) ,unit  INTEGER,amount  INTEGER ,apparatus  varchar(20) ,levels  INTEGER ,aim  INTEGER ,duration  INTEGER ,avg_duration  INTEGER ,motion_num  INTEGER ,sex  INTEGER ,age1  INTEGER,age2  INTEGER,all_person  INTEGER ,curr_person  INTEGER ,plan_type  INTEGER ,plan_lable  INTEGER ,difficulty  INTEGER ,recommend_flag  INTEGER default 0 ,aim_describle  varchar(100) ,time_describle  varchar(100) ,require_describle varchar(100) ,apply_describle varchar(100) ,atten_describle varchar(100) ,status_flag INTEGER ,summary varchar(100),comments varchar(400), user_plan_tag      INTEGER ,calorie            DOUBLE ,trainParts  varchar(60) ,muscles             varchar(60) ,add_time LONG );";

    /**
     * Names the columns BeanUtils.putColumnValues fills in every save path here, so it has to stay
     * in step with CREATE_TABLE_SQL. The update branches remove plan_id from the filled values
     * afterwards so the key is not rewritten.
     */
    public static final String[] ALL_COLUMNS = {COLUMN_PLAN_ID, COLUMN_PLAN_NAME, COLUMN_PIC_PATH, COLUMN_PIC_NAME, "pre_pic_path", COLUMN_PRE_PIC_NAME, COLUMN_UNIT,
            COLUMN_AMOUNT, COLUMN_APPARATUS, COLUMN_LEVELS, COLUMN_AIM, COLUMN_DURATION, COLUMN_AVG_DURATION, COLUMN_MOTION_NUM, COLUMN_SEX, COLUMN_AGE1,
            COLUMN_AGE2, COLUMN_ALL_PERSON, COLUMN_CURR_PERSON, COLUMN_PLAN_TYPE, COLUMN_PLAN_LABLE, COLUMN_DIFFICULTY, COLUMN_RECOMMEND_FLAG, COLUMN_AIM_DESCRIBLE,
            COLUMN_TIME_DESCRIBLE, COLUMN_REQUIRE_DESCRIBLE, COLUMN_APPLY_DESCRIBLE, COLUMN_ATTEN_DESCRIBLE, COLUMN_STATUS_FLAG, COLUMN_SUMMARY, COLUMN_COMMENTS, COLUMN_ADD_TIME, "user_plan_tag",
            "calorie", COLUMN_TRAIN_PARTS, "muscles"};

    /**
     * Lets a caller choose the helper that findPlanId and the unit DAOs built in the with-units
     * saves will use.
     */
    public IndoorPlanDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Falls back to the helper DatabaseHelper.getInstance returns for the application context.
     */
    public IndoorPlanDao() {
        this.dbHelper = DatabaseHelper.getInstance(App.getAppContext());
    }

    /**
     * 保存计划
     *
     * @param up
     * @return 计划ID
     */
    public synchronized int save(SysIndoorPlan up) {
        // re is set only on the insert branch. Updating an existing plan therefore returns -1, the
        // same as a database that is not open, and an insert returns the new row id.
        int re = -1;
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        boolean isOpen = db.isOpen();
        if (isOpen) {
            ContentValues values = new ContentValues();
            // The time stamp is refreshed on every save, updates included, before the bean is
            // copied into values. This is the add_time that listAll and listByLabel sort on.
            up.add_time = System.currentTimeMillis();
            BeanUtils.putColumnValues(up, values, ALL_COLUMNS);
            // findPlanId returns 0 when no row has this id, and plan_id is an autoincrement key,
            // so id > 0 means the row exists. For example, a fresh bean with planId 0 finds
            // nothing and goes to insert.
            int id = findPlanId(up.planId);
            if (id > 0) {
                // plan_id is dropped so the update rewrites every other column of the matched row
                // and leaves its key alone.
                values.remove(COLUMN_PLAN_ID);
                updateById(up.planId, values);
            } else {
                // SQLiteDatabase.insert returns the new rowid as a long, or -1 on failure. It is
                // narrowed to int and written back to the bean, so a failed insert also leaves
                // planId at -1.
                re = Long.valueOf(db.insert(TABLE_NAME, null, values)).intValue();
                up.planId = (re);
            }
        }
        return re;
    }

    /**
     * 保存计划及该计划下的所有子数据
     *
     * @param up
     * @param subItems 1
     * @return
     */
    public synchronized int saveWithUnits(SysIndoorPlan up, int subItems) {
        // Holds the id of a newly inserted plan, and -1 otherwise. The update branch leaves it at
        // -1 and any exception resets it to -1.
        int re = -1;
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        try {
            boolean isOpen = db.isOpen();
            if (isOpen) {
                IndoorUnitPlanDao iuDao = new IndoorUnitPlanDao(dbHelper);
                // The plan row and the loop over its units are written between beginTransaction
                // and setTransactionSuccessful. If anything throws, setTransactionSuccessful is
                // skipped and endTransaction rolls back what was written in this transaction.
                db.beginTransaction();
                ContentValues values = new ContentValues();
                up.add_time = System.currentTimeMillis();
                BeanUtils.putColumnValues(up, values, ALL_COLUMNS);
                int id = findPlanId(up.planId);
                if (id > 0) {
                    values.remove(COLUMN_PLAN_ID);
                    // Unlike save, the update goes through updateInTransaction with this db so it
                    // is part of the open transaction.
                    updateInTransaction(up.planId, values, db);
                } else {
                    re = Long.valueOf(db.insert(TABLE_NAME, null, values)).intValue();
                    up.planId = (re);
                }
                // 保存子数据
                if (subItems == 1 && up.units != null) {
                    for (SysIndoorUnitPlan iup : up.units) {
                        iup.planId = (up.planId);
                        iuDao.saveWithChildren(iup, 1);
                    }
                }
                // Reached only if the plan and every unit were written without an exception.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Any exception, including one thrown while saving a unit, turns the result into -1,
            // and the transaction ends without being marked successful.
            re = -1;
        } finally {
            // endTransaction sits in finally, so the transaction begun above is ended whether the
            // body finishes or throws.
            db.endTransaction();
        }
        return re;
    }

    /**
     * 事务中保存所有的计划
     *
     * @param list
     * @return 计划ID
     */
    public synchronized int saveAll(List<? extends SysIndoorPlan> list) {
        // Ends as the id of the last plan inserted in list order. It is -1 if no plan in the list
        // was new, if the list is empty, or if an exception occurred. For [new A, existing B] it
        // is A's new id.
        int re = -1;
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        try {
            if (db.isOpen()) {
                // All plans of the list are written in one transaction, so a failure on any one of
                // them rolls back the whole batch.
                db.beginTransaction();
                for (SysIndoorPlan up : list) {
                    ContentValues values = new ContentValues();
                    up.add_time = System.currentTimeMillis();
                    BeanUtils.putColumnValues(up, values, ALL_COLUMNS);
                    int id = findPlanId(up.planId);
                    if (id > 0) {
                        values.remove(COLUMN_PLAN_ID);
                        updateInTransaction(up.planId, values, db);
                    } else {
                        re = Long.valueOf(db.insert(TABLE_NAME, null, values)).intValue();
                        up.planId = (re);
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // On any exception the batch is not committed and -1 is returned.
            re = -1;
        } finally {
            db.endTransaction();
        }
        return re;
    }

    /**
     * 事务中保存所有的计划，及计划下所有的单元计划
     *
     * @param list
     * @param subItems 1
     * @return 计划ID
     */
    public synchronized int saveAllWithUnits(List<? extends SysIndoorPlan> list, int subItems) {
        // As in saveAll, the result is the id of the last newly inserted plan. Unit saves do not
        // change it, except that an exception from one resets it to -1.
        int re = -1;
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        try {
            if (db.isOpen()) {
                // One IndoorUnitPlanDao, built on this DAO's helper, is reused for every plan in
                // the list.
                IndoorUnitPlanDao iuDao = new IndoorUnitPlanDao(dbHelper);
                db.beginTransaction();
                for (SysIndoorPlan up : list) {
                    ContentValues values = new ContentValues();
                    up.add_time = System.currentTimeMillis();
                    BeanUtils.putColumnValues(up, values, ALL_COLUMNS);
                    int id = findPlanId(up.planId);
                    if (id > 0) {
                        values.remove(COLUMN_PLAN_ID);
                        updateInTransaction(up.planId, values, db);
                    } else {
                        re = Long.valueOf(db.insert(TABLE_NAME, null, values)).intValue();
                        up.planId = (re);
                    }

                    // 保存子数据
                    if (subItems == 1 && up.units != null) {
                        for (SysIndoorUnitPlan iup : up.units) {
                            iup.planId = (up.planId);
                            iuDao.saveWithChildren(iup, 1);
                        }
                    }
                }
                // Commits the plans and their units together.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            re = -1;
        } finally {
            db.endTransaction();
        }
        return re;
    }

    /**
     * 删除所有计划信息
     *
     * @return
     */
    public boolean deleteAll() {
        // An empty where clause makes SQLiteDatabase.delete remove every row of the table.
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        int row = db.delete(TABLE_NAME, "", null);
        // Returns true only when at least one row was removed, so clearing an already empty table
        // gives false.
        return (row > 0) ? true : false;
    }

    /**
     * 删除计划
     */
    public void deleteById(String planId) {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        // The id arrives as a String and is bound as a selection argument, and an id with no row
        // deletes nothing without error. Only sys_indoor_plan is touched;
        // IndoorUnitPlanDao.deleteByPlanId removes unit rows by plan id.
        String condition = COLUMN_PLAN_ID + "=? ";
        db.delete(TABLE_NAME, condition, new String[]{planId});
    }

    /**
     * Shared by the query methods so every plan bean is filled the same way from the cursor's
     * current row. The cursor must already be positioned on a row.
     */
    public void fillFromCursor(SysIndoorPlan up, Cursor cursor) {
        BeanUtils.readFromCursor(up, cursor);
    }

    /**
     * Returns the plan with this id, or null when there is none or the query throws. The exception
     * is swallowed, so null does not tell these two cases apart.
     */
    public SysIndoorPlan queryPlanById(int id) {
        SysIndoorPlan up = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.acquireWritableDb();

            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_PLAN_ID + "=?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
            if (cursor != null && cursor.getCount() > 0) {
                // 只取第一条
                cursor.moveToNext();
                up = new SysIndoorPlan();
                fillFromCursor(up, cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return up;
    }

    /**
     * Gives the same result as queryPlanById, reached through a loop that breaks after the first
     * row. With no match the loop body never runs and null is returned.
     */
    public SysIndoorPlan findPlanById(int id) {
        SysIndoorPlan up = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.acquireWritableDb();

            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_PLAN_ID + "=?";
            cursor = db.rawQuery(sql, new String[]{"" + id});
            // getCount() is never negative, so this check only guards against a null cursor. The
            // empty case is handled by moveToNext returning false.
            if (cursor != null && cursor.getCount() >= 0) {
                while (cursor.moveToNext()) {
                    up = new SysIndoorPlan();
                    fillFromCursor(up, cursor);
                    // 默认只取第一个
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return up;
    }

    /**
     * 查询所有计划信息
     *
     * @return 所有信息
     */
    public ArrayList<SysIndoorPlan> listAll() {
        // The list is returned even when the query fails, so an error looks the same as an empty
        // table.
        ArrayList<SysIndoorPlan> array = new ArrayList<SysIndoorPlan>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.acquireWritableDb();

            // Newest add_time first. Because the save paths refresh add_time, the most recently
            // saved plans lead.
            String sql = "select * from " + TABLE_NAME + " order by " + COLUMN_ADD_TIME + " DESC";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() >= 0) {
                while (cursor.moveToNext()) {
                    SysIndoorPlan up = new SysIndoorPlan();
                    fillFromCursor(up, cursor);
                    array.add(up);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;

    }

    /**
     * Returns the plans whose plan_lable equals flag, oldest add_time first since no direction is
     * given. The list is empty when none match or the query throws.
     */
    public ArrayList<SysIndoorPlan> listByLabel(int flag) {
        ArrayList<SysIndoorPlan> array = new ArrayList<SysIndoorPlan>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.acquireWritableDb();

            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_PLAN_LABLE + "=? order by " + COLUMN_ADD_TIME + "";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(flag)});
            if (cursor != null && cursor.getCount() >= 0) {
                while (cursor.moveToNext()) {
                    SysIndoorPlan up = new SysIndoorPlan();
                    fillFromCursor(up, cursor);
                    array.add(up);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;

    }

    /**
     * Goes through the helper given to the constructor (the app's DatabaseHelper by default).
     */
    public int findPlanId(int planId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns planId itself when a row with that key exists and 0 otherwise; every save path
        // uses this as its existence test.
        return findPlanIdInDatabase(db, planId);
    }

    /**
     * Works on whichever database handle the caller passes. Only plan_id is selected, so column 0
     * is that key.
     */
    public int findPlanIdInDatabase(SQLiteDatabase database, int planId) {
        Cursor cursor = null;
        int re = 0;
        // Unlike the query methods above, nothing here catches exceptions. A failure in this query
        // reaches the caller, and the transactional saves turn it into a -1 result.
        cursor = database.rawQuery("select " + COLUMN_PLAN_ID + " from " + TABLE_NAME + " where " + COLUMN_PLAN_ID + "=? ", new String[]{"" + planId});
        // With plan_id as the primary key the cursor holds at most one row. The loop leaves re at
        // that row's value, and an empty cursor leaves it at 0.
        if (cursor != null && cursor.getCount() > 0) {
            // 有数据则更新
            while (cursor.moveToNext()) {
                if (StringUtils.containsString(cursor.getColumnNames(), COLUMN_PLAN_ID)) {
                    re = cursor.getInt(0);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return re;
    }

    /**
     * 根据计划id来更新
     *
     * @return
     */
    public boolean updateById(int planId, ContentValues values) {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        // Returns true when at least one row matched planId. The plain save uses it with no
        // transaction of its own.
        int count = db.update(TABLE_NAME, values, COLUMN_PLAN_ID + "=?", new String[]{planId + ""});
        return count > 0 ? true : false;
    }

    /**
     * 在事务中根据计划id来更新
     *
     * @param planId
     * @param values
     * @param db
     * @return
     */
    public boolean updateInTransaction(int planId, ContentValues values, SQLiteDatabase db) {
        // Runs the same update as updateById, but on the handle the caller passes. The
        // transactional save methods use it so the update joins their open transaction.
        int count = db.update(TABLE_NAME, values, COLUMN_PLAN_ID + "=?", new String[]{planId + ""});
        return count > 0 ? true : false;
    }

}
