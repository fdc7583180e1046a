/*
 * Stores motion-library records in the sys_motion_library table of the app's SQLite database and
 * reads them back, keeping each motion's resource rows in a separate table through
 * MotionResourceDao. Writes are keyed by motion_id: a lookup of the local row id decides between
 * update and insert, so repeated saves of one motion_id change the same row. Bulk saving runs in
 * one transaction that can first empty both tables, then writes each motion and hands its resource
 * list, with the same database handle, to the resource DAO. Single-motion lookups attach that
 * motion's resources; list queries do not.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.bean.resistive.SysMotionResource;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动作库Dao
 */
public class MotionLibraryDao {
	/**
	 * Passed on to each MotionResourceDao this class creates; database handles come from the
	 * static DbHelper.acquireWritableDb.
	 */
	private DbHelper dbHelper;

	public static final String TABLE_NAME = "sys_motion_library";

	/**
	 * recordTime is a table column but not in COLUMNS, so bean-to-row copies in this class never
	 * write it.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS sys_motion_library (" +
			"id            \t\tINTEGER PRIMARY KEY AUTOINCREMENT ," +
			"motion_id            INTEGER ," +
			"motion_name          varchar(60) ," + // 动作名称
			"motion_full_name     varchar(80) ," + // 动作全称
			"phase                varchar(20) ," + // 动作阶段
			"parts                varchar(20) ," + // 部位
			"leves                INTEGER ," + // 等级
			"apparatus            INTEGER ," + // 器械
			"muscle               varchar ," + // 肌肉
			"aim                  INTEGER ," + // 动作目的
			"motion_type          INTEGER ," + // 动作分类
			"breathe              varchar ," + // 呼吸方法
			"duration             INTEGER ," + // 时长
			"sex                  INTEGER ," + // 性别
			"age1                 INTEGER," +
			"age2                 INTEGER," +
			"difficulty           INTEGER ," + // 难度
			"measure              INTEGER ," + // 度量类型
			"essentials           varchar(400) ," + // 动作要领
			"summary              varchar(100) ," + // 一句话说明
			"comments             varchar(400) ," + // 注意事项
			"exe_flag             INTEGER ," + // 执行标识
			"recordTime           varchar(20) ," + // 更新时间
			"exe_detail           varchar(1024)  " +
			");";

	/**
	 * id is left out, so inserts get a fresh AUTOINCREMENT key and updates keep the existing one.
	 */
	private static final String[] COLUMNS = new String[] { "motion_id", "motion_name", "motion_full_name", "phase", "parts", "leves", "apparatus",
			"muscle", "aim", "motion_type", "breathe", "duration", "sex", "age1", "age2", "difficulty", "measure", "essentials", "summary",
			"comments", "exe_flag", "exe_detail" };

	public MotionLibraryDao(DbHelper dbHelpert) {
		this.dbHelper = dbHelpert;
	}

	/**
	 * 保存一行
	 */
	public synchronized int save(SysMotionLibrary bean) {
		// Returns the row id of the updated or inserted row, or -1 when the database is not open
		// or the insert fails, since SQLiteDatabase.insert returns -1 on error.
		int id = -1;
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			BeanUtils.beanToContentValues(bean, values, COLUMNS);
			// getIdByMotionId returns 0 when no row has this motion_id, so only a positive id
			// means an existing row; e.g. motionId 12 stored as row 4 gives 4, and row 4 is
			// updated in place.
			int actionId = getIdByMotionId(bean.motionId);
			if (actionId > 0) {
				updateById(actionId, values);
				return actionId;
			} else {
				long row = db.insert(TABLE_NAME, null, values);
				// The long row id is narrowed to int; the bean receives an id only on insert, the
				// update path leaves its id field as it was.
				id = Long.valueOf(row).intValue();
				bean.setId(id);
			}
		}
		return id;
	}

	/**
	 * 保存多行
	 */
	public synchronized int saveAll(List<SysMotionLibrary> footInfos, boolean isUpdate) {
		// Ends up as the row id of the last inserted motion; updates do not change it. E.g. new
		// bean A inserted as row 9, then existing bean B updated, returns 9; a batch where every
		// motion already exists returns -1.
		int id = -1;
		// Beans that received a new id, so the catch block can reset them to -1 when the batch
		// fails.
		List<SysMotionLibrary> inserted = new ArrayList<SysMotionLibrary>();
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		try {
			if (db.isOpen()) {
				MotionResourceDao resourceDao = new MotionResourceDao(dbHelper);
				// Everything up to setTransactionSuccessful, including the resource writes below
				// that receive db, commits or rolls back together in the finally block.
				db.beginTransaction();
				// In replace mode both tables are emptied first, so resources of motions missing
				// from the list are removed too.
				if (!isUpdate) {
					deleteAll();
					resourceDao.deleteAll();
				}
				for (SysMotionLibrary bean : footInfos) {
					ContentValues values = new ContentValues();
					BeanUtils.beanToContentValues(bean, values, COLUMNS);
					if (isUpdate) {
						int actionId = getIdByMotionId(bean.motionId);
						if (actionId > 0) {
							// Uses the transaction's handle, unlike updateById, which acquires its
							// own.
							updateByIdInTransaction(actionId, values, db);
						} else {
							long row = db.insert(TABLE_NAME, null, values);
							id = Long.valueOf(row).intValue();
							bean.setId(id);
							inserted.add(bean);
						}

					} else {
						long row = db.insert(TABLE_NAME, null, values);
						id = Long.valueOf(row).intValue();
						bean.setId(id);
						inserted.add(bean);
					}

					// resources, when set, takes precedence over montionResource; either way the
					// list saved below is the one held in montionResource.
					if (bean.resources != null) {
						bean.montionResource = bean.resources;
					}
					if (bean.montionResource != null) {
						// Resources are tied to the motion by motionId, not by the local row id;
						// saveAllForMotion stamps that id on each resource.
						resourceDao.saveAllForMotion(bean.montionResource, db, bean.motionId, isUpdate);
					}
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			// Failures are logged; since the transaction has been rolled back, the caller sees -1
			// and inserted beans lose their row ids.
			e.printStackTrace();
			id = -1;
			for (SysMotionLibrary b : inserted) {
				b.setId(-1);
			}
		} finally {
			try {
				// When setTransactionSuccessful was not reached, e.g. after an exception, this
				// rolls the whole batch back; the inner try swallows errors such as ending when no
				// transaction was begun because the database was not open.
				db.endTransaction();
			} catch (Exception e) {
			}
		}
		return id;
	}

	/**
	 * Returns true only if at least one row was removed, so an already empty table gives false.
	 */
	public boolean deleteAll() {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		int result = db.delete(TABLE_NAME, "", null);
		return result > 0 ? true : false;
	}

	/**
	 * Deletes only the motion rows; resource rows with this motion_id stay in their table.
	 */
	public void deleteByMotionId(String motionid) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		db.delete(TABLE_NAME, "motion_id=? ", new String[] { motionid });
	}

	public void fromCursor(SysMotionLibrary bean, Cursor cursor) {
		BeanUtils.cursorToBean(bean, cursor);
	}

	public SysMotionLibrary findByMotionId(String motionid) {
		// Returns null when no row matches or when any exception is swallowed by the empty catch;
		// with several matching rows only the first is used.
		SysMotionLibrary bean = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DbHelper.acquireWritableDb();
			cursor = db.rawQuery("select * from " + TABLE_NAME + " where  motion_id=?", new String[] { motionid });
			if (cursor != null && cursor.getCount() >= 0) {
				if (cursor.moveToNext()) {
					bean = new SysMotionLibrary();
					fromCursor(bean, cursor);
					// The motionId read from the row selects the resources, which replace
					// montionResource on the bean.
					MotionResourceDao resourceDao = new MotionResourceDao(dbHelper);
					ArrayList<SysMotionResource> list = resourceDao.findByMotionId(bean.motionId);
					bean.montionResource = list;
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}

	public ArrayList<SysMotionLibrary> findAll() {
		// Unlike the single lookups, resources are not attached to the returned beans.
		ArrayList<SysMotionLibrary> clubbers = new ArrayList<SysMotionLibrary>();
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SysMotionLibrary bean = new SysMotionLibrary();
				fromCursor(bean, cursor);
				clubbers.add(bean);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return clubbers;
	}

	public SysMotionLibrary findByMotionId(int id) {
		// Same lookup as the String overload, with the int converted to the query argument.
		SysMotionLibrary action = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DbHelper.acquireWritableDb();
			cursor = db.rawQuery("select * from " + TABLE_NAME + " where motion_id=?", new String[] { String.valueOf(id) });
			if (cursor != null && cursor.getCount() >= 0) {
				if (cursor.moveToNext()) {
					action = new SysMotionLibrary();
					fromCursor(action, cursor);
					MotionResourceDao resourceDao = new MotionResourceDao(dbHelper);
					ArrayList<SysMotionResource> list = resourceDao.findByMotionId(action.motionId);
					action.montionResource = list;
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return action;
	}

	public ArrayList<SysMotionLibrary> findByMotionIds(String[] ids) {
		ArrayList<SysMotionLibrary> clubbers = new ArrayList<SysMotionLibrary>();
		// Returning here keeps the query below from ending in a bare where with no condition.
		if (ids.length == 0) {
			return clubbers;
		}
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		StringBuilder buff = new StringBuilder("select * from " + TABLE_NAME + " where ");
		// One OR term per id, e.g. {"3","7"} gives "where  motion_id=? or motion_id=? " with the
		// array bound in order; a repeated id still yields its row once, results follow the
		// query's row order, and resources are not attached.
		for (int i = 0; i < ids.length; i++) {
			buff.append(" motion_id=? ");
			if (i < ids.length - 1) {
				buff.append("or");
			}
		}
		Cursor cursor = db.rawQuery(buff.toString(), ids);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SysMotionLibrary bean = new SysMotionLibrary();
				fromCursor(bean, cursor);
				clubbers.add(bean);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return clubbers;
	}

	/**
	 * Returns the local id of the first row with this motion_id, or 0 when none exists;
	 * AUTOINCREMENT ids start at 1, so 0 never matches a real row.
	 */
	public int getIdByMotionId(int motionid) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where motion_id=?", new String[] { String.valueOf(motionid) });
		int id = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return id;
	}

	/**
	 * Matches the local id column, not motion_id; true when at least one row changed.
	 */
	public boolean updateById(int id, ContentValues values) {
		boolean flag = false;
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		int result = db.update(TABLE_NAME, values, "id=?", new String[] { id + "" });
		if (result > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Same update on the caller's handle, so it joins a transaction already open on it.
	 */
	public boolean updateByIdInTransaction(int id, ContentValues values, SQLiteDatabase db) {
		boolean flag = false;
		int result = db.update(TABLE_NAME, values, "id=?", new String[] { id + "" });
		if (result > 0) {
			flag = true;
		}
		return flag;
	}

}
