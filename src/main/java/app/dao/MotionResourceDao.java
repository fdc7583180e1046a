/*
 * Stores the media resources of motions in sys_motion_resource, one row per resource carrying the
 * motion_id of its motion. For upserts a resource is identified by the triple motion_id, flag and
 * tag: getIdByMotionFlagTag returns a row id, and a positive id selects an update, otherwise an
 * insert. The batch writers take a database handle from the caller and neither begin nor end a
 * transaction, so they run inside whatever transaction the caller, such as
 * MotionLibraryDao.saveAll, has open. Reads return one row by local id or lists by motion id.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.resistive.SysMotionResource;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 动作库资源Dao
 * 
 */
public class MotionResourceDao {
	private DbHelper dbHelper;

	public static final String TABLE_NAME = "sys_motion_resource";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS sys_motion_resource(" +
			"id                   INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"motion_id            INTEGER ," +
			"resource_type        INTEGER not null ," + // 动作资源类型
			"resource_path        varchar(100) ," + // 动作资源路径
			"resource_name        varchar(60) ," + // 动作资源名称
			"title                varchar(60)," + // 资源标题
			"duration             INTEGER," + // 资源播放时长
			"rnum                 INTEGER ," + // 动作数量
			"flag                 INTEGER not null default 0 ," + // flag标识
			"tag                  INTEGER," + // 资源标识
			"resource_size        INTEGER," + // 资源大小
			"resource_md5         varchar " + // MD5校验码
			");";

	/**
	 * id is left out, so inserts get a new key and updates keep the existing one.
	 */
	public static final String[] COLUMNS = new String[] { "motion_id", "resource_type", "resource_path", "resource_name", "title", "duration",
			"rnum", "flag", "tag", "resource_size", "resource_md5" };

	public MotionResourceDao(DbHelper dbHelpert) {
		this.dbHelper = dbHelpert;
	}

	/**
	 * 保存一行
	 */
	public synchronized int save(SysMotionResource bean) {
		// Returns the existing row id on update, the new row id on insert, or -1 when the database
		// is not open or the insert fails.
		int id = -1;
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			BeanUtils.beanToContentValues(bean, values, COLUMNS);
			// 0 means no row has this motion, flag and tag; e.g. motion 5, flag 0, tag 2 stored as
			// row 11 returns 11.
			int rowId = getIdByMotionFlagTag(bean.motionId, bean.flag, bean.tag);
			if (rowId > 0) {
				// The update targets rowId, so the matched row is the one that changes.
				updateById(rowId, values);
				return rowId;
			} else {
				long row = db.insert(TABLE_NAME, null, values);
				id = Long.valueOf(row).intValue();
			}
		}
		return id;
	}

	/**
	 * 保存多行
	 */
	public synchronized void saveAll(List<SysMotionResource> clubbers, SQLiteDatabase db) {

		// Upserts every resource on the given handle; the caller owns any transaction around it.
		// One ContentValues object is refilled for each bean.
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			for (SysMotionResource bean : clubbers) {
				BeanUtils.beanToContentValues(bean, values, COLUMNS);
				int id = getIdByMotionFlagTag(bean.motionId, bean.flag, bean.tag);
				if (id > 0) {
					updateByIdInTransaction(id, values, db);
				} else {
					db.insert(TABLE_NAME, null, values);
				}
			}
		}
	}

	/**
	 * 保存动作库下资源项
	 */
	public synchronized void saveAllForMotion(List<SysMotionResource> list, SQLiteDatabase db, int motionId, boolean isUpdate) {

		// Each bean's motionId is overwritten with the motionId argument before copying, so the
		// whole list is stored under that motion whatever the beans held before.
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			for (SysMotionResource bean : list) {
				bean.motionId = motionId;
				BeanUtils.beanToContentValues(bean, values, COLUMNS);
				if (isUpdate) {
					int id = getIdByMotionFlagTag(bean.motionId, bean.flag, bean.tag);
					if (id > 0) {
						updateByIdInTransaction(id, values, db);
					} else {
						db.insert(TABLE_NAME, null, values);
					}
				} else {
					// In replace mode the calling MotionLibraryDao.saveAll has already emptied
					// this table, so these inserts do not meet rows from earlier saves.
					db.insert(TABLE_NAME, null, values);
				}
			}
		}
	}

	/**
	 * Returns true only if at least one row was removed.
	 */
	public boolean deleteAll() {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		int result = db.delete(TABLE_NAME, "", null);
		return result > 0 ? true : false;
	}

	/**
	 * Removes every resource of one motion.
	 */
	public void deleteByMotionId(String motion_id) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		db.delete(TABLE_NAME, "motion_id=? ", new String[] { motion_id });
	}

	public void fromCursor(SysMotionResource bean, Cursor cursor) {
		BeanUtils.cursorToBean(bean, cursor);
	}

	/**
	 * Looks up by the local id column; returns null when no row matches or an exception is
	 * swallowed by the empty catch.
	 */
	public SysMotionResource findById(String id) {
		SysMotionResource bean = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DbHelper.acquireWritableDb();
			cursor = db.rawQuery("select * from " + TABLE_NAME + " where  id=?", new String[] { id });
			if (cursor != null && cursor.getCount() >= 0) {
				if (cursor.moveToNext()) {
					bean = new SysMotionResource();
					fromCursor(bean, cursor);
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

	public ArrayList<SysMotionResource> findAll() {
		// An empty table gives an empty list.
		ArrayList<SysMotionResource> clubbers = new ArrayList<SysMotionResource>();
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
		if (cursor != null && cursor.getCount() >= 0) {
			while (cursor.moveToNext()) {
				SysMotionResource bean = new SysMotionResource();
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
	 * 查找MotionId下资源
	 */
	public ArrayList<SysMotionResource> findByMotionId(int id) {
		// All resources of one motion in the query's row order, or an empty list when it has none;
		// MotionLibraryDao's single lookups attach this list to the motion.
		ArrayList<SysMotionResource> clubbers = new ArrayList<SysMotionResource>();
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where motion_id=?", new String[] { String.valueOf(id) });
		if (cursor != null && cursor.getCount() >= 0) {
			while (cursor.moveToNext()) {
				SysMotionResource bean = new SysMotionResource();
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
	 * Returns the id of the first row matching all three values, or 0 when none does; the save
	 * methods treat only a positive result as an existing row.
	 */
	public int getIdByMotionFlagTag(int motion_id, int flag, int tag) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where motion_id=? and flag=? and tag=? ",
				new String[] { String.valueOf(motion_id), String.valueOf(flag), String.valueOf(tag) });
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
	 * Updates by local id on a freshly acquired handle; true when a row changed.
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
	 * Same update on the caller's handle, so it joins the caller's transaction.
	 */
	public boolean updateByIdInTransaction(int id, ContentValues values, SQLiteDatabase db) {
		boolean flag = false;
		int result = db.update(TABLE_NAME, values, "id=?", new String[] { id + "" });
		if (result > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 *
	 * 更新状态
	 */
	public boolean updateStatusByMotionId(int status, int motionId) {
		// Applies to every row of the motion; returns true when at least one row changed.
		ContentValues values = new ContentValues();
		values.put("status", status);
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		int result = db.update(TABLE_NAME, values, "motion_id=?", new String[] { "" + motionId });
		if (result > 0) {
			return true;
		}
		return false;
	}

}
