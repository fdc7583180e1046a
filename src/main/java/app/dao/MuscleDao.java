/*
 * Stores muscle names keyed by muscle_id in sys_muscle and turns lists of ids into bean lists or a
 * comma-joined name string. With no primary key on the table, one row per muscle_id is kept by
 * saveAll, which checks existsById for each muscle and updates the name of an existing row instead
 * of inserting another. The bulk save runs in one transaction and swallows its exceptions, rolling
 * the transaction back when any step throws. Lookups by several ids build an OR query with one
 * placeholder per id.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.resistive.SysMuscle;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动作库-肌肉部位
 */
public class MuscleDao {
	private DbHelper dbHelper;

	public static final String TABLE_NAME = "sys_muscle";

	/**
	 * No primary key or unique constraint, so the schema itself allows two rows with the same
	 * muscle_id.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS sys_muscle(" +
			"muscle_id            INTEGER ," +
			"muscle_name          varchar " + // 肌肉名称
			" );";

	public static final String[] COLUMNS = { "muscle_id", "muscle_name" };

	public MuscleDao(DbHelper dbHelpert) {
		this.dbHelper = dbHelpert;
	}

	/**
	 * 保存多行
	 */
	public synchronized void saveAll(List<SysMuscle> footInfos) {

		// Upserts by muscle_id: existing ids only get a new muscle_name, new ids are inserted with
		// both columns.
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		try {
			if (db.isOpen()) {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				for (SysMuscle bean : footInfos) {
					boolean flag = existsById(bean.muscleId);
					if (flag) {
						// only the name is updated; drop values left from an earlier insert
						values.clear();
						values.put("muscle_name", bean.muscleName);
						updateById(bean.muscleId, values);
					} else {
						BeanUtils.beanToContentValues(bean, values, COLUMNS);
						db.insert(TABLE_NAME, null, values);
					}
				}
				// Reached only if no step threw; otherwise endTransaction below discards the
				// batch.
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
		} finally {
			// The inner try swallows errors from endTransaction, such as ending when no
			// transaction was begun because the database was not open.
			try {
				db.endTransaction();
			} catch (Exception e) {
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
	 * Removes every row carrying this muscle_id.
	 */
	public void deleteById(String id) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		db.delete(TABLE_NAME, "muscle_id=? ", new String[] { id });
	}

	public void fromCursor(SysMuscle bean, Cursor cursor) {
		BeanUtils.cursorToBean(bean, cursor);
	}

	/**
	 * Returns the first row with this muscle_id, or null when none matches or the query throws.
	 */
	public SysMuscle findById(String id) {
		SysMuscle bean = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DbHelper.acquireWritableDb();
			cursor = db.rawQuery("select * from " + TABLE_NAME + " where  muscle_id=?", new String[] { id });
			if (cursor != null && cursor.getCount() >= 0) {
				if (cursor.moveToNext()) {
					bean = new SysMuscle();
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

	public ArrayList<SysMuscle> findAll() {
		ArrayList<SysMuscle> clubbers = new ArrayList<SysMuscle>();
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
		if (cursor != null && cursor.getCount() >= 0) {
			while (cursor.moveToNext()) {
				SysMuscle bean = new SysMuscle();
				fromCursor(bean, cursor);
				clubbers.add(bean);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return clubbers;
	}

	public ArrayList<SysMuscle> findByIds(String[] ids) {
		ArrayList<SysMuscle> clubbers = new ArrayList<SysMuscle>();
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		StringBuilder buff = new StringBuilder("select * from " + TABLE_NAME + " where");
		// One OR term per id, e.g. {"2","5"} gives "where muscle_id=? or muscle_id=? " with the
		// array bound in order; a repeated id still returns its row once, and rows come in the
		// query's order.
		for (int i = 0; i < ids.length; i++) {
			buff.append(" muscle_id=? ");
			if (i < ids.length - 1) {
				buff.append("or");
			}
		}
		Cursor cursor = db.rawQuery(buff.toString(), ids);
		if (cursor != null && cursor.getCount() >= 0) {
			while (cursor.moveToNext()) {
				SysMuscle bean = new SysMuscle();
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
	 * 根据IDs查找肌肉部位名称串，用逗号分隔
	 * 
	 * @param ids
	 * @return
	 */
	public String getNamesByIds(String[] ids) {
		// Same OR query as findByIds; names are joined with ", " and the separator is skipped
		// after the cursor's last row, e.g. rows named A and B give "A, B". Ids without a row add
		// nothing, so the result can be empty.
		StringBuilder resultBuff = new StringBuilder();
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		StringBuilder buff = new StringBuilder("select * from " + TABLE_NAME + " where");
		for (int i = 0; i < ids.length; i++) {
			buff.append(" muscle_id=? ");
			if (i < ids.length - 1) {
				buff.append("or");
			}
		}
		Cursor cursor = db.rawQuery(buff.toString(), ids);
		if (cursor != null && cursor.getCount() >= 0) {
			while (cursor.moveToNext()) {
				SysMuscle bean = new SysMuscle();
				fromCursor(bean, cursor);
				resultBuff.append(bean.muscleName);
				if (!cursor.isLast())
					resultBuff.append(", ");
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return resultBuff.toString();
	}

	/**
	 * True when at least one row has this muscle_id; saveAll uses it to choose update over insert.
	 */
	public boolean existsById(int id) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where muscle_id=?", new String[] { String.valueOf(id) });
		boolean flag = false;
		if (cursor != null && cursor.getCount() > 0) {
			flag = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}

	/**
	 * Matches muscle_id, so every row with that id is changed; true when any row changed.
	 */
	public boolean updateById(int id, ContentValues values) {
		boolean flag = false;
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		int result = db.update(TABLE_NAME, values, "muscle_id=?", new String[] { id + "" });
		if (result > 0) {
			flag = true;
		}
		return flag;
	}
}
