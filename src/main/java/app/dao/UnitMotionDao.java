/*
 * Stores the motions of each indoor training unit in SQLite, one row per motion, identified in
 * practice by plan, unit and position within the unit. Writes go through save or through insert
 * and insertUsing. save looks up an existing row with queryId and either updates it or inserts
 * one, while insert and insertUsing always add a row. Reads return rows ordered by unit_sort, and
 * the plan-and-unit lookups also attach the matching motion library record to each motion. Methods
 * that touch the database get their handle from HnjcDbHelper.acquireWritableDb, except
 * insertUsing, which writes to the handle it is passed.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import java.util.ArrayList;

public class UnitMotionDao {
	public static final String TABLE_NAME = "user_indoor_unit_motion";
	
	// 创建室内健身计划动作表
	public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
			"_id                  INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"user_id              INTEGER not null ," +
			"plan_id              INTEGER ," +
			"unit_id              INTEGER not null default 1 ," +
			"unit_sort            INTEGER not null ," +
			"motion_id            INTEGER ," +
			"motion_num           INTEGER ," +
			"motion_suite         INTEGER ," +
			"motion_duration      INTEGER ," +
			"suite_duration       INTEGER ," +
			"train_way            INTEGER ," +
			"flag                 INTEGER default 0 ," +
			"rest_duration        INTEGER " +
			");";
	
	/**
	 * A separate table of ignored motions per user, with a text record time; this class defines
	 * only its creation statement.
	 */
	public static final String CREATE_IGNORE_SQL = "CREATE TABLE IF NOT EXISTS motion_ignore(" +
			"id                  INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"userId              INTEGER ," +
			"motionId            INTEGER ," +
			"recordTime          varchar(20) " +
			");";

	/**
	 * Column names handed to BeanUtils.fillContentValues, so only these fields are copied from a
	 * bean into ContentValues.
	 */
	public static final String[] COLUMNS = new String[]{
		    "_id",
            "user_id",
            "plan_id",
            "unit_id",
            "unit_sort",
            "motion_id",
            "motion_num",
            "motion_suite",
            "motion_duration",
            "suite_duration",
            "train_way",
            "flag",
            "rest_duration"
	};
	
	private HnjcDbHelper dbManager;

	public UnitMotionDao(HnjcDbHelper dbManager) {
		this.dbManager = dbManager;
	}

	/**
	 * Upserts one motion keyed by plan_id, unit_id and unit_sort. It returns -1 when the database
	 * is closed, and otherwise a row id. For plan 3, unit 1, sort 2 with an existing row 17, it
	 * updates row 17 and returns 17. With no match, it inserts and returns the new row id, or -1
	 * if SQLite's insert fails. synchronized stops two saves on this instance from both seeing no
	 * row and inserting twice.
	 */
	public synchronized int save(UserIndoorUnitMotion motion) {
		int m_ID = -1;
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		if (!db.isOpen()) {
			return m_ID;
		}

		ContentValues values = new ContentValues();
		BeanUtils.fillContentValues(motion, values, COLUMNS);
		// queryId answers 0 for no match, so any positive id means the row already exists.
		m_ID = queryId(motion.planId, motion.unitId, motion.unitSort);
		if (m_ID > 0) {
			// Drops any _id taken from the bean so the update keeps the existing row's key.
			values.remove("_id");
			updateById(m_ID, values);
		} else {
			m_ID = Long.valueOf(
					db.insert(TABLE_NAME, null, values)).intValue();
		}
		return m_ID;
	}

	public boolean deleteAll() {
		boolean result = false;
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		// An empty where clause deletes every row; the result is true only if at least one row was
		// removed.
		int i = db.delete(TABLE_NAME, "", null);
		if (i > 0)
			result = true;
		return result;
	}

	public void deleteById(String id) {
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		db.delete(TABLE_NAME, "_id=? ", new String[]{id});
	}
	
	public void deleteByPlanId(int planId) {
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		db.delete(TABLE_NAME, "plan_id=? ", new String[]{String.valueOf(planId)});
	}

	/**
	 * Copies the mapped columns into the bean, then sets its id from the _id column.
	 */
	public void readCursor(UserIndoorUnitMotion motion, Cursor cursor) {
		BeanUtils.readFromCursor(motion, cursor);
		motion.setId(cursor.getInt(cursor.getColumnIndex("_id")));
	}

	public ArrayList<UserIndoorUnitMotion> findAll() {
		ArrayList<UserIndoorUnitMotion> list = new ArrayList<UserIndoorUnitMotion>();
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		// Returns motions of all plans and units together, sorted only by unit_sort.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by unit_sort ASC", null);
		if (cursor != null && cursor.getCount() >= 0) {
			UserIndoorUnitMotion motion;
			while (cursor.moveToNext()) {
				motion = new UserIndoorUnitMotion();
				readCursor(motion, cursor);
				list.add(motion);
			}
		}
		if (cursor != null)
			cursor.close();
		return list;
	}

    public ArrayList<UserIndoorUnitMotion> findByPlanAndUnit(String planId, String unitId) {
        ArrayList<UserIndoorUnitMotion> list = new ArrayList<UserIndoorUnitMotion>();
        SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
        // Both ids are bound as text parameters, and rows come back in unit_sort order.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where plan_id=? and unit_id=? order by unit_sort ASC", new String[] { planId, unitId });
        if (cursor != null && cursor.getCount() >= 0) {
            UserIndoorUnitMotion motion;
            while (cursor.moveToNext()) {
                motion = new UserIndoorUnitMotion();
                readCursor(motion, cursor);
                // Each row opens a MotionLibraryDao on DbHelper, not HnjcDbHelper, to attach the
                // motion's library entry, so this costs one extra lookup per motion.
                motion.montionInfo = new MotionLibraryDao(DbHelper.getInstance(App.getAppContext())).findByMotionId(motion.motionId);
                list.add(motion);
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    public ArrayList<UserIndoorUnitMotion> findByUserPlanUnit(String userId,String planId, String unitId) {
        ArrayList<UserIndoorUnitMotion> list = new ArrayList<UserIndoorUnitMotion>();
        SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
        // Same as findByPlanAndUnit, but also filtered by user_id.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where user_id=? and plan_id=? and unit_id=? order by unit_sort ASC", new String[] {userId, planId, unitId });
        if (cursor != null && cursor.getCount() >= 0) {
            UserIndoorUnitMotion motion;
            while (cursor.moveToNext()) {
                motion = new UserIndoorUnitMotion();
                readCursor(motion, cursor);
                motion.montionInfo = new MotionLibraryDao(DbHelper.getInstance(App.getAppContext())).findByMotionId(motion.motionId);
                list.add(motion);
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

	/**
	 * Returns the _id of the first row matching plan, unit and sort, or 0 when none match, which
	 * save treats as "insert".
	 */
	public int queryId(int planId, int unitId, int unitSort) {
		int _id = 0;
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where plan_id=? and unit_id=? and unit_sort=? ", new String[]{String.valueOf(planId), String.valueOf(unitId), String.valueOf(unitSort)});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			_id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		if (cursor != null)
			cursor.close();
		return _id;
	}

	public void insert(UserIndoorUnitMotion info) {
		insertUsing(info, HnjcDbHelper.acquireWritableDb());
	}

	/**
	 * Always appends a row and never updates, so callers that re-save a unit's motions must clear
	 * the old rows first, as UnitPlanDao.replaceAll does. It does nothing if db is closed.
	 */
	public void insertUsing(UserIndoorUnitMotion info, SQLiteDatabase db) {
		if (!db.isOpen()) {
			return;
		}
		ContentValues values = new ContentValues();

		BeanUtils.fillContentValues(info, values, COLUMNS);
		db.insert(TABLE_NAME, null, values);
	}

	/**
	 * Updates the single row with this _id and reports whether anything changed.
	 */
	public boolean updateById(int id, ContentValues values) {
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		int i = db.update(TABLE_NAME, values, "_id=?", new String[] { id + "" });
		return i > 0;
	}

	public boolean updateStatus(int status, int id) {
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("status", status);
		result = updateById(id, values);
		return result;
	}

}
