/*
 * Stores one summary row per training unit of a plan, holding its name, times, duration, calorie,
 * motion counts and a flag, and coordinates saving a whole plan. replaceAll is the main write
 * path. In one transaction it clears the plan's motion rows through UnitMotionDao and upserts each
 * unit keyed by plan_id and unit_id. It then re-inserts each unit's motions and saves its lessons
 * through DataObjectDao. findByPlanId reverses this by loading each unit and attaching its motions
 * from UnitMotionDao, and isFinished and updateFlag read and set the per-unit flag column.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.losingweight.PlanLessons;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import java.util.ArrayList;
import java.util.List;

public class UnitPlanDao {
	public static final String TABLE_NAME = "user_indoor_unit_plan";
	public static final String COLUMN_ADD_TIME = "add_time";
	
	// 创建健身训练安排主表
	public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
			"_id                  INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"user_id              INTEGER not null ," +
			"plan_id              INTEGER ," +
			"unit_id              INTEGER not null default 1," +
			"unit_name            varchar(100) ," +
			"start_time           datetime ," +
			"end_time             datetime ," +
			"duration             INTEGER," +
            "calorie              INTEGER," +
            "motion_num           INTEGER," +
            "motion_suite         INTEGER," +
			"train_way            INTEGER," +
			"flag                 INTEGER default 0" +
			");";

	/**
	 * Columns copied from a bean by BeanUtils.fillContentValues; the order differs from
	 * CREATE_SQL, which doesn't matter because values are keyed by name.
	 */
	public static final String[] COLUMNS = new String[]{
			"_id",
            "user_id",
            "plan_id",
            "unit_id",
            "unit_name",
			"start_time",
			"end_time",
            "duration",
            "calorie",
			"motion_num",
			"motion_suite",
            "flag",
            "train_way"
	};
	
	/**
	 * Passed on to the UnitMotionDao instances this class creates; it stays null when the
	 * no-argument constructor is used.
	 */
	private HnjcDbHelper dbManager;

	public UnitPlanDao(HnjcDbHelper dbManager) {
		this.dbManager = dbManager;
	}

	/**
	 * Upserts one unit keyed by plan_id and unit_id, just like UnitMotionDao.save. It returns -1
	 * if the database is closed, the existing _id after an update, or the new row id (-1 on
	 * failure) after an insert. The unit's motions and lessons are not written here.
	 */
	public synchronized int save(UserIndoorUnitPlan plan) {
		int m_ID = -1;
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		if (!db.isOpen()) {
			return m_ID;
		}

		ContentValues values = new ContentValues();
		BeanUtils.fillContentValues(plan, values, COLUMNS);
		m_ID = queryId(plan.planId, plan.unitId);
		if (m_ID > 0) {
			values.remove("_id");
			updateById(m_ID, values);
		} else {
			m_ID = Long.valueOf(
					db.insert(TABLE_NAME, null, values)).intValue();
		}
		return m_ID;
	}

	/**
	 * 删除指定计划Id的动作记录，再保存各单元计划及其动作和训练课程
	 * @param list
	 * @param planId
	 * @return int 最后保存的单元记录Id
	 */
	public synchronized int replaceAll(List<UserIndoorUnitPlan> list,
			int planId) {
		int result = -1;
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		try {
			if (db.isOpen()) {
				// 保存动作信息
				UnitMotionDao motionDao=new UnitMotionDao(dbManager);
				ContentValues cv = new ContentValues();
				db.beginTransaction();
				// Motions are only inserted below, never upserted, so the plan's old motion rows
				// are removed first to keep a re-save from duplicating them.
				motionDao.deleteByPlanId(planId);
				for (UserIndoorUnitPlan unitPlan : list) {
					// Forces every unit onto the given planId, whatever the bean held, so the
					// lookup, motions and lessons below all use it.
					unitPlan.planId=planId;
					BeanUtils.fillContentValues(unitPlan, cv, COLUMNS);
					// Units are matched by plan_id and unit_id. For planId 5 with units 1 and 2
					// already stored, those two rows are updated, while a new unit 3 is inserted.
					result = queryId(unitPlan.planId, unitPlan.unitId);
					if (result > 0) {
						// update
						cv.remove("_id");
						// Writes through the same db on which the transaction was begun, rather
						// than through updateById.
						updateUsing(result, cv, db);
					} else {
						// insert
						result = (int) db.insert(TABLE_NAME,
								null, cv);
					}
					// Each motion takes the plan and unit ids before insertion, so findByPlanId
					// can later find it by those two keys.
					for (UserIndoorUnitMotion motion : unitPlan.getUnitMontion()) {
						motion.planId=planId;
						motion.unitId=unitPlan.unitId;
						motionDao.insertUsing(motion, db);
					}
					// 保存训练课程
					List<PlanLessons> lessons = unitPlan.lessons;
					if (lessons != null) {
						for (PlanLessons plans : lessons) {
							plans.planId = unitPlan.planId;
							plans.unitId = unitPlan.unitId;
							DataObjectDao.getInstance().saveIfAbsent(plans);
						}
					}
				}
				// Reached only if every step succeeded; any exception skips it so endTransaction
				// rolls back the deletes and inserts, and the catch resets result to -1.
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			result = -1;
		} finally {
			try {
				// Any exception from endTransaction is ignored, including on the path where the
				// database was closed and no transaction was begun.
				db.endTransaction();
			} catch (Exception e) {
			}
		}
		// Id of the last unit written, or -1 if the list is empty, the database was closed or a
		// step failed.
		return result;
	}
	
	public boolean deleteAll() {
		boolean result = false;
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		// An empty where clause deletes every unit row of every plan.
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
	 * Unlike UnitMotionDao.readCursor, the id is left entirely to BeanUtils.
	 */
	public void readCursor(UserIndoorUnitPlan plan, Cursor cursor) {
		BeanUtils.readFromCursor(plan, cursor);
	}

	/**
	 * Each matching row replaces plan, so the last row read is returned, and null when none match.
	 */
	public UserIndoorUnitPlan findByPlanAndUnit(int planId, int unitId) {
		UserIndoorUnitPlan plan = null;
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where plan_id=? and unit_id=?",
                new String[]{String.valueOf(planId), String.valueOf(unitId)});
		if (cursor != null && cursor.getCount() >= 0) {
            while (cursor.moveToNext()) {
				plan = new UserIndoorUnitPlan();
				readCursor(plan, cursor);
			}
		}
		if (cursor != null)
			cursor.close();
		return plan;
	}

	public ArrayList<UserIndoorUnitPlan> findAll() {
		ArrayList<UserIndoorUnitPlan> list = new ArrayList<UserIndoorUnitPlan>();
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		// Returns units of all plans together, ordered only by unit_id.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by unit_id ASC", null);
		if (cursor != null && cursor.getCount() >= 0) {
			UserIndoorUnitPlan plan;
            while (cursor.moveToNext()) {
				plan = new UserIndoorUnitPlan();
				readCursor(plan, cursor);
				list.add(plan);
			}
		}
		if (cursor != null)
			cursor.close();
		return list;
	}

    /**
     * Each unit row triggers a UnitMotionDao query for its motions, which are ordered by unit_sort
     * and carry library info. This means one motion query per unit plus one library lookup per
     * motion.
     */
    public ArrayList<UserIndoorUnitPlan> findByPlanId(String planId) {
        ArrayList<UserIndoorUnitPlan> list = new ArrayList<UserIndoorUnitPlan>();
        SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where plan_id=? order by unit_id ASC", new String[]{planId});
        if (cursor != null && cursor.getCount() >= 0) {
            UserIndoorUnitPlan plan;
            while (cursor.moveToNext()) {
                plan = new UserIndoorUnitPlan();
                readCursor(plan, cursor);
				plan.setUnitMontion(new UnitMotionDao(dbManager).findByPlanAndUnit(planId, String.valueOf(plan.unitId)));
                list.add(plan);
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

	/**
	 * Returns the first matching row's _id, or 0 when none match, which save and replaceAll treat
	 * as "insert".
	 */
	public int queryId(int planId,int unitId) {
		int _id = 0;
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where plan_id=? and unit_id=? ",new String[]{String.valueOf(planId),String.valueOf(unitId)});
		if (cursor != null && cursor.getCount() > 0){
			cursor.moveToNext();
			_id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		if (cursor != null)
			cursor.close();
		return _id;
	}

	/**
	 * True when the plan has no unit with flag 0. Units flagged 1 and 1 give true, 1 and 0 give
	 * false, and a plan with no unit rows also gives true.
	 */
	public boolean isFinished(int planId) {
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where plan_id=? and flag=0", new String[]{String.valueOf(planId)});
		boolean result = false;
		if (cursor == null || cursor.getCount() <= 0)
			result = true;
		if (cursor != null)
			cursor.close();
		return result;
	}

	public boolean updateById(int id, ContentValues values) {
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		int i = db.update(TABLE_NAME, values, "_id=?", new String[] { id + "" });
		return i > 0;
	}

	/**
	 * Same as updateById but on the caller's handle, which is how replaceAll keeps the update
	 * inside its transaction.
	 */
	public boolean updateUsing(int id, ContentValues values,SQLiteDatabase db) {
		int i = db.update(TABLE_NAME, values, "_id=?", new String[] { id + "" });
		return i > 0;
	}

	/**
	 * Sets flag on every row matching both plan and unit, and returns whether any row changed.
	 */
	public boolean updateFlag(int flag, int planId, int unitId) {
		ContentValues vaules = new ContentValues();
		vaules.put("flag", flag);
		SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
		int i = db.update(TABLE_NAME, vaules, "plan_id=? and unit_id=?", new String[] {
				String.valueOf(planId), String.valueOf(unitId)});
		return i > 0;
	}

	public boolean updateStatus(int status, int id) {
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("status", status);
		result = updateById(id, values);
		return result;
	}

	public UnitPlanDao() {
	}

}
