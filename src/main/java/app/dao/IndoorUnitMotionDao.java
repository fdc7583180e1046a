/*
 * Stores and reads unit motion rows in the sys_indoor_unit_motion table. save treats the plan_id,
 * unit_id and unit_sort triple as a row's identity: findId looks the triple up, then save either
 * writes the bean over the matching row by id or inserts it and copies the generated id back.
 * IndoorUnitPlanDao.saveWithChildren calls save after setting the motion's plan and unit ids.
 * listAll and listByPlanAndUnit return beans filled by BeanUtils.readFromCursor, and give an empty
 * list when the query throws.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import java.util.ArrayList;

/**
 * 阻力训练课程单元动作（系统默认）Dao
 *
 */
public class IndoorUnitMotionDao {

    /**
     * Used only by save to get the database it inserts into; the other methods use
     * DatabaseHelper.acquireWritableDb.
     */
    private DatabaseHelper dbHelper = null;

    //sys_indoor_unit_motion表名
    public static final String TABLE_NAME = "sys_indoor_unit_motion";

    //创建的默认的表和字段
    public static final String COLUMN_PLAN_ID = "plan_id";//计划id
    /**
     * unit_id defaults to 1 when an insert leaves it out. unit_sort is NOT NULL with no default,
     * so an insert lacking it fails and insert returns -1.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS sys_indoor_unit_motion(id                   INTEGER PRIMARY KEY AUTOINCREMENT, plan_id              INTEGER ,unit_id              INTEGER not null default 1,unit_sort            INTEGER not null ,motion_id            INTEGER, motion_num           INTEGER ,motion_suite         INTEGER ,motion_duration      INTEGER ,suite_duration       INTEGER ,train_way            INTEGER ,rest_duration        INTEGER  );";

    public IndoorUnitMotionDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * 保存动作数据，如果该计划、单元及排序已存在，则更新
     *
     * @param up
     * @return 插入数据库数据的id
     */
    public synchronized int save(SysIndoorUnitMotion up) {
        // -1 when the database is not open or the insert fails; otherwise the existing row id on
        // update, or the new id on insert.
        int re = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            // Unlike the other DAOs, the values come from putAllValues rather than from a column
            // list.
            BeanUtils.putAllValues(up, values);
            // Example: a motion with plan 3, unit 2 and sort 5 whose row already has id 17 is
            // written into row 17, and save returns 17. With no such row, findId gives 0 and a new
            // row is inserted.
            int id = findId(up.planId, up.unitId, up.unitSort);
            if (id > 0) {
                updateById(id, values);
                re = id;
            } else {
                // id is dropped before insert so that the autoincrement key is generated.
                values.remove("id");
                re = Long.valueOf(db.insert(TABLE_NAME, null, values)).intValue();
                up.setId(re);
            }
        }

        return re;
    }

    /**
     * 删除所有动作
     *
     * @return
     */
    public boolean deleteAll() {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        // Clears the whole table through an empty where clause and returns true only if something
        // was removed.
        int row = db.delete(TABLE_NAME, "", null);
        return (row > 0) ? true : false;
    }

    /**
     * 删除动作
     *
     * @param id 动作表的Id
     */
    public void deleteById(String id) {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        // Deletes by the row's own id, not by plan or unit.
        String condition = "id=? ";
        db.delete(TABLE_NAME, condition, new String[]{id});
    }

    public void fillFromCursor(SysIndoorUnitMotion up, Cursor cursor) {
        BeanUtils.readFromCursor(up, cursor);
    }

    /**
     * 获取所有动作信息
     *
     * @return 所有信息
     */
    public ArrayList<SysIndoorUnitMotion> listAll() {
        ArrayList<SysIndoorUnitMotion> array = new ArrayList<SysIndoorUnitMotion>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.acquireWritableDb();

            // No filter and no ORDER BY, so rows come in whatever order SQLite returns them.
            String sql = "select * from " + TABLE_NAME;
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() >= 0) {
                while (cursor.moveToNext()) {
                    SysIndoorUnitMotion up = new SysIndoorUnitMotion();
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
     * 根据计划id和单元id来获取动作信息
     *
     * @return 所有信息
     */
    public ArrayList<SysIndoorUnitMotion> listByPlanAndUnit(int planId, int unitId) {
        ArrayList<SysIndoorUnitMotion> array = new ArrayList<SysIndoorUnitMotion>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.acquireWritableDb();

            // unit_sort is neither filtered nor ordered on here, so the list holds every sort
            // position of the unit in SQLite's own order.
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_PLAN_ID + "=? and unit_id=? ";
            String[] selectionArgs = new String[]{String.valueOf(planId), String.valueOf(unitId)};
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null && cursor.getCount() >= 0) {
                while (cursor.moveToNext()) {
                    SysIndoorUnitMotion up = new SysIndoorUnitMotion();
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
     * Returns the id of the first row matching the plan, unit and sort triple. It returns 0 when
     * none matches or the query throws, and save then treats the motion as new.
     */
    public int findId(int planId, int unitId, int unitSort) {
        Cursor cursor = null;
        int re = 0;

        try {
            SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_PLAN_ID + "=? and unit_id=? and unit_sort=? ";
            String[] selectionArgs = new String[]{String.valueOf(planId), String.valueOf(unitId), String.valueOf(unitSort)};
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                // 有数据则更新
                while (cursor.moveToNext()) {
                    // The index is looked up by name because the query selects every column.
                    re = cursor.getInt(cursor.getColumnIndex("id"));
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return re;
    }

    /**
     * 根据ID来更新
     *
     * @return
     */
    public boolean updateById(int id, ContentValues values) {
        SQLiteDatabase db = DatabaseHelper.acquireWritableDb();
        // Returns true when a row with this id was changed.
        int count = db.update(TABLE_NAME, values, "id=?", new String[]{id + ""});
        return count > 0 ? true : false;
    }


}
