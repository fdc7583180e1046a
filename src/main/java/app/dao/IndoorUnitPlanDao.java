/*
 * Stores and reads plan unit rows in sys_indoor_unit_plan, where a unit is identified by its
 * plan_id and unit_id pair. save and saveWithChildren look that pair up with findIdByPlanAndUnit,
 * then either update the found row by its id or insert a new one stamped with the current
 * add_time. IndoorPlanDao calls saveWithChildren for each unit of a plan. When the unit row is
 * newly inserted, saveWithChildren also passes the unit's motions to IndoorUnitMotionDao.save and
 * its lessons to DataObjectDao. The query methods fill SysIndoorUnitPlan beans with
 * BeanUtils.readFromCursor and do not catch exceptions.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.losingweight.PlanLessons;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitPlan;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import java.util.ArrayList;

/**
 * 阻力训练课程单元（系统默认）Dao
 *
 */
public class IndoorUnitPlanDao {

    /**
     * Only passed on to the IndoorUnitMotionDao that saveWithChildren builds; the queries here use
     * DatabaseHelper.acquireWritableDb.
     */
    private DatabaseHelper dbHelper = null;

    //sys_indoor_unit_plan表名
    public static final String TABLE_NAME = "sys_indoor_unit_plan";

    //创建的默认的表和字段
    public static final String COLUMN_ADD_TIME = "add_time";
    /**
     * id is the autoincrement key. The plan_id and unit_id pair that the DAO uses as a unit's
     * identity is not declared unique in the table.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS sys_indoor_unit_plan(id                   INTEGER PRIMARY KEY AUTOINCREMENT, plan_id              INTEGER ,unit_id              INTEGER not null default 1,unit_name            varchar(100) ,duration             INTEGER,motion_num           INTEGER,motion_suite         INTEGER,train_way            INTEGER,calorie              DOUBLE,add_time LONG );";
    /**
     * Names the columns BeanUtils.putColumnValues fills in both save methods; it has to match
     * CREATE_TABLE_SQL.
     */
    public static String[] ALL_COLUMNS = {"id", "plan_id", "unit_id", "unit_name", "duration", "motion_num", "motion_suite", "train_way", "calorie", "add_time"};

    /**
     * This helper is handed to the motion DAO that saveWithChildren creates.
     */
    public IndoorUnitPlanDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Default uses the application-context helper from DatabaseHelper.getInstance.
     */
    public IndoorUnitPlanDao() {
        this.dbHelper = DatabaseHelper.getInstance(App.getAppContext());
    }

    /**
     * 保存单元计划，如果该计划ID和单元ID存在，则更新
     *
     * @param up
     * @return
     */
    public synchronized int save(SysIndoorUnitPlan up) {
        // -1 if the database is not open or the insert fails; otherwise the existing row id on
        // update, or the new id on insert.
        int re = -1;
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        boolean isOpen = db.isOpen();
        if (isOpen) {
            ContentValues values = new ContentValues();
            BeanUtils.putColumnValues(up, values, ALL_COLUMNS);
            int id = findIdByPlanAndUnit(up.planId, up.unitId);
            if (id > 0) {
                // id is removed so the update, matched by the looked-up id, does not write the
                // bean's id over the key.
                values.remove("id");
                updateById(id, values);
                re = id;
            } else {
                // add_time is set explicitly only on insert; on update its value comes from the
                // bean like the other columns.
                values.put(COLUMN_ADD_TIME, System.currentTimeMillis());
                re = Long.valueOf(db.insert(TABLE_NAME, null, values)).intValue();
                // The generated id is written back to the bean.
                up.setId(re);
            }

        }
        return re;
    }

    /**
     * 保存单元计划，如果该计划ID和单元ID存在，则更新
     * 并且保存该信息下的动作等数据
     *
     * @param up
     * @param subItems 1
     * @return
     */
    public synchronized int saveWithChildren(SysIndoorUnitPlan up, int subItems) {
        // The result is the unit row id, existing or new, or -1 when the database is not open or
        // the insert fails.
        int re = -1;
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        boolean isOpen = db.isOpen();
        if (isOpen) {
            // Motion DAO built on the same helper this DAO was given.
            IndoorUnitMotionDao iuDao = new IndoorUnitMotionDao(dbHelper);
            ContentValues values = new ContentValues();
            BeanUtils.putColumnValues(up, values, ALL_COLUMNS);
            int id = findIdByPlanAndUnit(up.planId, up.unitId);
            // An existing unit is updated in place, and its motions and lessons are left alone
            // because the child loops sit only in the insert branch.
            if (id > 0) {
                values.remove("id");
                updateById(id, values);
                re = id;

            } else {
                values.remove("id");
                values.put(COLUMN_ADD_TIME, System.currentTimeMillis());
                re = Long.valueOf(db.insert(TABLE_NAME, null, values)).intValue();
                //保存单元计划（动作数据）
                if (subItems == 1 && up.motions != null) {
                    for (SysIndoorUnitMotion unitMotion : up.motions) {
                        unitMotion.planId = up.planId;
                        unitMotion.unitId = up.unitId;
                        iuDao.save(unitMotion);
                    }
                }
                // Lessons get the same plan and unit ids and are passed to
                // DataObjectDao.saveIfAbsent.
                if (subItems == 1 && up.lessons != null) {
                    for (PlanLessons planLessons : up.lessons) {
                        planLessons.planId = up.planId;
                        planLessons.unitId = up.unitId;
                        DataObjectDao.getInstance().saveIfAbsent(planLessons);
                    }
                }
            }
        }

        return re;
    }

    /**
     * 删除所有阻力训练课程（系统）
     *
     * @return
     */
    public boolean deleteAll() {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        // The empty where clause removes every unit row; the result is true only if any row was
        // removed.
        int row = db.delete(TABLE_NAME, "", null);
        return (row > 0) ? true : false;
    }

    /**
     * 删除该计划下的所有单元课程
     *
     * @param planId 计划Id
     */
    public void deleteByPlanId(String planId) {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        // Removes every unit of the given plan; motion rows in sys_indoor_unit_motion are not
        // touched by this call.
        String condition = "plan_id=? ";
        db.delete(TABLE_NAME, condition, new String[]{planId});
    }

    public void fillFromCursor(SysIndoorUnitPlan up, Cursor cursor) {
        BeanUtils.readFromCursor(up, cursor);
    }

    /**
     * 查找计划下的某一个单元课程
     *
     * @return
     */
    public SysIndoorUnitPlan findByPlanAndUnit(int planId, int unitId) {
        SysIndoorUnitPlan up = null;
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();

        String sql = "select * from " + TABLE_NAME + " where plan_id=? and unit_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(planId), String.valueOf(unitId)});
        if (cursor != null && cursor.getCount() >= 0) {
            // The loop keeps replacing up, so if several rows share the plan and unit pair, the
            // last one read is returned. It returns null when there is none.
            while (cursor.moveToNext()) {
                up = new SysIndoorUnitPlan();
                fillFromCursor(up, cursor);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return up;
    }

    /**
     * 查询所有单元计划信息
     *
     * @return 所有信息
     */
    public ArrayList<SysIndoorUnitPlan> listAll() {
        ArrayList<SysIndoorUnitPlan> array = new ArrayList<SysIndoorUnitPlan>();
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();

        // Newest add_time first.
        String sql = "select * from " + TABLE_NAME + " order by " + COLUMN_ADD_TIME + " DESC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() >= 0) {
            while (cursor.moveToNext()) {
                SysIndoorUnitPlan up = new SysIndoorUnitPlan();
                fillFromCursor(up, cursor);
                array.add(up);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return array;

    }

    /**
     * 查询计划所有的单元课程
     *
     * @return 所有信息
     */
    public ArrayList<SysIndoorUnitPlan> listByPlanId(int planId) {
        ArrayList<SysIndoorUnitPlan> array = new ArrayList<SysIndoorUnitPlan>();
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();

        // Returns one plan's units in ascending unit_id order, for example 1, 2, 3, regardless of
        // when they were saved.
        String sql = "select * from " + TABLE_NAME + " where plan_id=? order by unit_id ASC";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(planId)});
        if (cursor != null && cursor.getCount() >= 0) {
            while (cursor.moveToNext()) {
                SysIndoorUnitPlan up = new SysIndoorUnitPlan();
                fillFromCursor(up, cursor);
                array.add(up);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return array;

    }

    /**
     * Returns the id of the first row for the plan and unit pair, or 0 if there is none. Both save
     * methods treat 0 as a new unit to insert.
     */
    public int findIdByPlanAndUnit(int planId, int unitId) {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        Cursor cursor = null;
        int re = 0;
        cursor = db.rawQuery("select * from " + TABLE_NAME + " where plan_id=? and unit_id=? ", new String[]{String.valueOf(planId), String.valueOf(unitId)});
        if (cursor != null && cursor.getCount() > 0) {
            // 有数据则更新
            while (cursor.moveToNext()) {
                // id is fetched by name because the query selects all columns.
                re = cursor.getInt(cursor.getColumnIndex("id"));
                break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return re;
    }

    /**
     * 根据ID来更新
     *
     * @param id
     * @param values
     * @return
     */
    public boolean updateById(int id, ContentValues values) {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        int count = db.update(TABLE_NAME, values, "id=?", new String[]{id + ""});
        // Returns true when a row with this id was changed.
        return count > 0 ? true : false;
    }

    /**
     * 更新状态
     *
     * @param status
     * @param id
     * @return
     */
    public boolean updateStatus(int status, int id) {
        ContentValues values = new ContentValues();
        // Writes only the status value of the row with this id and reports whether a row was
        // changed.
        values.put("status", status);
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        int count = db.update(TABLE_NAME, values, "id=?", new String[]{id + ""});

        return count > 0 ? true : false;
    }

}
