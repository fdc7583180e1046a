/*
 * Maps BaseDataObject subclasses to SQLite tables and reads, writes and deletes their rows through
 * the database handles that HnjcDbHelper provides. tableName turns a class's simple name into the
 * table name. Each query builds its SQL from that name, walks the resulting Cursor, creates one
 * instance per row through the class's no-argument constructor, fills it with fillObject and then
 * closes the cursor. The save methods look up a bean's id, then keep, update or insert its row
 * depending on a flag, and write a generated key back into new beans. The saveAll variants run
 * their saves between one beginTransaction and endTransaction pair, and write methods call
 * HnjcDbHelper.resetTransactionDepth after their work.
 */
package com.zenrelio.dllw.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.BaseDataObject;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类BaseDataObject的数据库存取工具 数据库类型: SQLITE
 * 
 */
public class DataObjectDao {
	/**
	 * Removed from the value set before an update, so the row key is not rewritten. It is also
	 * removed before inserting a bean whose id is 0, so that SQLite assigns the key.
	 */
	public static final String idColumn = "id";
	/**
	 * Removed on the update path of the save methods, so an existing row keeps the recordTime it
	 * was first stored with.
	 */
	public static final String recordTimeColumn = "recordTime";
	/**
	 * Both updateUploadStatus overloads write this column. The save methods use the literal
	 * "uploadStatus" instead of this constant when they set the value to 1.
	 */
	public static final String uploadStatusColumn = "uploadStatus";
	private static DataObjectDao instance;

	public DataObjectDao() {
	}

	/**
	 * Creates the instance on the first call and returns the same object on later calls. The
	 * constructor is public, so callers can still build their own instances.
	 */
	public static DataObjectDao getInstance() {
		if (instance == null) {
			instance = new DataObjectDao();
		}
		return instance;
	}

	/**
	 * 查询第一条
	 *
	 * @param sql
	 * @param clz
	 * @return
	 */
	public BaseDataObject findFirstByQuery(String sql, String[] args, Class clz) {
		// The caller supplies the whole SQL text and its ? arguments. clz only decides which class
		// is instantiated, so its fields should match the selected columns for fillObject to
		// populate them.
		BaseDataObject bean = null;
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery(sql, args);
		if (c != null && c.getCount() > 0) {
			// Moves to the first row. Any further rows in the result are ignored.
			c.moveToNext();
			// 构造实例
			try {
				// clz needs an accessible no-argument constructor. If newInstance throws, the
				// method returns null even though the query found rows.
				bean = (BaseDataObject) clz.newInstance();
			} catch (Exception e1) {
				bean = null;
				return null;
			}
			fillObject(bean, c);
		}
		if (c != null) {
			c.close();
		}
		return bean;
	}

	/**
	 * 多条数据查询
	 *
	 * @param sql
	 * @param clz
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listByQuery(String sql,
			String[] args, Class clz) {
		// The list is created before the query, so the caller gets an empty list rather than null
		// when nothing matches.
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery(sql, args);
		// getCount is never negative, so this condition only rules out a null cursor.
		if (c != null && c.getCount() >= 0) {
			try {
				// Each row becomes a fresh instance. If construction or filling throws, the loop
				// stops and only the beans built before that row are returned. rawQuery itself
				// sits outside the try, so an SQL error reaches the caller.
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	public boolean deleteTable(String tablename) {
		boolean success = false;
		// Uses tablename exactly as given, without the tableName conversion, and fetches the
		// handle through getDatabase rather than getWritableDb.
		SQLiteDatabase db = HnjcDbHelper.getDatabase();
		int row = db.delete(tablename, "", null);
		HnjcDbHelper.resetTransactionDepth();
		// The result is true only when at least one row was removed, so a table that is already
		// empty reports false.
		if (row > 0) {
			success = true;
		}
		return success;
	}

	/**
	 * 查询全部
	 *
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listAll(Class clz) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		// Rows come back newest first by recordTime, so the mapped table needs a recordTime column
		// for this query to run.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clz.getSimpleName()) + " order by recordTime DESC", null);
		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 查询全部，表名后直接拼接条件语句
	 *
	 * @param clz
	 * @param suffix
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listBySuffix(Class clz, String suffix) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		// suffix is appended directly after the table name with no separator, so it must start
		// with a space, for example " where a=1 order by id".
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clz.getSimpleName()) + suffix, null);
		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 查询某个时间区间的数据
	 *
	 * @param fieldName
	 * @param startDate
	 * @param endDate
	 * @param clz
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listInRange(String fieldName,
			String startDate, String endDate, Class clz) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		// fieldName is spliced into the SQL text, while the two bounds are bound as arguments.
		// BETWEEN includes both bounds. When the values are text they compare in string order, so
		// the bounds must use the same text layout as the stored values.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clz.getSimpleName()) + " where " + fieldName + " between ? and ?", new String[] { startDate, endDate });
		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 查询某个时间区间的数据
	 *
	 * @param fieldName
	 * @param startDate
	 * @param endDate
	 * @param clz
	 * @param suffix
	 *            排序等后缀语句
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listInRangeWithSuffix(
			String fieldName, String startDate, String endDate, Class clz,
			String suffix) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		// A space already follows the second ?, so a suffix such as "order by id" can be passed
		// without a leading space.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clz.getSimpleName()) + " where " + fieldName + " between ? and ? "
						+ suffix,
						new String[] { startDate, endDate });
		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 根据某字段和某个时间区间查询满足条件的值
	 *
	 * @param fieldName
	 * @param value
	 * @param rangeName
	 * @param startDate
	 * @param endDate
	 * @param clz
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listByFieldAndRange(
			String fieldName, String value, String rangeName, String startDate,
			String endDate, Class clz) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		// Results are sorted ascending by the range column itself. The three arguments bind to
		// value, startDate and endDate in that order.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clz.getSimpleName()) + " where " + fieldName + "=? and "
						+ rangeName + " between ? and ? order by " + rangeName,
						new String[] { value, startDate, endDate });
		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 根据某字段值查询
	 *
	 * @param fieldName
	 * @param value
	 * @param clz
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listByField(String fieldName,
			String value, Class clz) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		// Matches rows whose fieldName equals value. A null value cannot be bound as a query
		// argument, and rawQuery rejects it with an exception.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clz.getSimpleName()) + " where " + fieldName + "=?",
						new String[] { value });
		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 根据某字段值查询
	 *
	 * @param fieldName
	 * @param value
	 * @param suffix
	 * @param clz
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listByFieldAndSuffix(
			String fieldName, String value, String suffix, Class clz) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clz.getSimpleName()) + " where " + fieldName + "=? " + suffix,
						new String[] { value });

		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 根据两个字段查询满足条件的值
	 *
	 * @param fieldName
	 * @param value
	 * @param field2
	 * @param value2
	 * @param clz
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listByTwoFields(
			String fieldName, String value, String field2, String value2,
			Class clz) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		// Both conditions must hold. The two values bind in the same order as the two field names.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clz.getSimpleName()) + " where " + fieldName + "=? and "
						+ field2 + "=? ", new String[] { value, value2 });
		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 根据两个字段查询满足条件的值
	 *
	 * @param fieldName
	 * @param value
	 * @param field2
	 * @param value2
	 * @param suffix
	 * @param clz
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listByTwoFieldsSuffixReadable(
			String fieldName, String value, String field2, String value2,
			String suffix, Class clz) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		// Unlike the other list queries, this one goes through HnjcDbHelper.getDatabase rather
		// than getReadableDb.
		Cursor c = HnjcDbHelper.getDatabase()
				.rawQuery("select * from " + tableName(clz.getSimpleName()) + " where " + fieldName + "=? and "
						+ field2 + "=? " + suffix,
						new String[] { value, value2 });
		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 根据给定的条件查询（仅保存用）
	 */
	private int queryIdByIdOrTime(int id, String recordTime, String tableName) {
		// Stays 0 when no row matches.
		int tempId = 0;
		Cursor c = null;
		// With a blank recordTime only the id is matched. Otherwise a row matching either the id
		// or the recordTime counts, and the first such row's id is returned.
		if (StringDateUtils.isBlank(recordTime)) {
			c = HnjcDbHelper.getReadableDb()
					.rawQuery("select * from " + tableName + " where id=? ", new String[] { id + "" });
		} else {
			c = HnjcDbHelper.getReadableDb()
					.rawQuery("select * from " + tableName + " where id=? or recordTime=?", new String[] { id + "", recordTime });
		}
		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			tempId = c.getInt(c.getColumnIndex("id"));
		}
		if (c != null) {
			c.close();
		}
		return tempId;
	}

	/**
	 * 根据给定的条件查询（仅保存用）
	 */
	private int queryIdById(int id, String tableName) {
		// Yields the stored id when a row with this id exists, and 0 otherwise. The save methods
		// call it only for ids above 0, so 0 cannot be confused with a real match.
		int tempId = 0;
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName + " where id=?",
						new String[] { id + "" });
		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			tempId = c.getInt(c.getColumnIndex("id"));
		}

		if (c != null) {
			c.close();
		}
		return tempId;
	}

	/**
	 * 根据两个字段查找
	 *
	 * @param fieldName
	 * @param value
	 * @param field2
	 * @param value2
	 * @param db
	 * @param tableName
	 * @param clz
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listByTwoFieldsUsing(
			String fieldName, String value, String field2, String value2,
			SQLiteDatabase db, String tableName, Class clz) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		// Runs on the caller's database handle and uses tableName verbatim, skipping the
		// class-name conversion. Exceptions raised while building beans are printed and the
		// partial list is returned.
		Cursor c = db
				.rawQuery("select * from " + tableName + " where " + fieldName + "=? and " + field2 + "=? ",
						new String[] { value, value2 });
		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 分页查询（20条数据/页）
	 *
	 * @param page
	 *            0以上整数
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listPage(Class clz, int page) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		// Pages hold 20 rows, highest id first, and the offset is page*20. Page 0 gives LIMIT
		// 0,20, and page 2 gives LIMIT 40,20, which covers the 41st to 60th rows.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clz.getSimpleName()) + " order by id DESC LIMIT ?,?",
						new String[] { page * 20 + "", 20 + "" });
		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 根据某字段值查询，支持分页（20条数据/页）
	 *
	 * @param page
	 *            0以上整数
	 * @return
	 */
	public ArrayList<? extends BaseDataObject> listPageByField(Class clz,
			int page, String fieldName, String value) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();
		// Uses the same paging as listPage, applied after filtering on fieldName. value binds
		// first, then the offset, then the page size.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clz.getSimpleName()) + " where " + fieldName + "=? order by id DESC LIMIT ?,?",
						new String[] { value, page * 20 + "", 20 + "" });
		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clz.newInstance();
					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 根据ID删除对象
	 */
	public void deleteById(int id, BaseDataObject bean) {
		// The table comes from bean's runtime class, and only the id argument selects the row.
		// bean's own id is not consulted.
		HnjcDbHelper.getWritableDb()
				.delete(tableName(bean.getClass().getSimpleName()), "id=? ",
						new String[] { String.valueOf(id) });
		HnjcDbHelper.resetTransactionDepth();
	}

	/**
	 * 根据某字段值删除
	 */
	public void deleteByField(String fieldName, int value, Class clas) {
		// Removes every row whose field equals value. The int is converted to text before binding.
		HnjcDbHelper.getWritableDb()
				.delete(tableName(clas.getSimpleName()), fieldName + "=? ",
						new String[] { String.valueOf(value) });
		HnjcDbHelper.resetTransactionDepth();
	}

	/**
	 * 根据某字段值删除
	 */
	public void deleteByField(String fieldName, String value, Class clas) {
		HnjcDbHelper.getWritableDb()
				.delete(tableName(clas.getSimpleName()), fieldName + "=? ",
						new String[] { value });
		HnjcDbHelper.resetTransactionDepth();
	}

	/**
	 * 根据id更新对象
	 */
	public synchronized boolean updateById(int id, ContentValues vals,
			BaseDataObject bean) {
		boolean success = false;
		// vals is written as given, so the caller decides which columns change. The method returns
		// true when at least one row was updated.
		SQLiteDatabase db = HnjcDbHelper.getWritableDb();
		int row = db.update(tableName(bean.getClass().getSimpleName()), vals, "id=?",
				new String[] { String.valueOf(id) });
		HnjcDbHelper.resetTransactionDepth();
		if (row > 0) {
			success = true;
		}
		return success;
	}

	/**
	 * 更新上传状态
	 *
	 * @param value
	 * @param id
	 * @param bean
	 * @return
	 */
	public synchronized boolean updateUploadStatus(int value, int id,
			BaseDataObject bean) {
		boolean success = false;
		// Only the uploadStatus column changes. The table is chosen from bean's class, and the id
		// argument is used instead of bean's id.
		ContentValues values = new ContentValues();
		values.put(uploadStatusColumn, value);
		SQLiteDatabase db = HnjcDbHelper.getWritableDb();
		int row = db.update(tableName(bean.getClass().getSimpleName()), values, "id=?", new String[] {
				"" + id });
		HnjcDbHelper.resetTransactionDepth();
		if (row > 0) {
			success = true;
		}
		return success;
	}

	/**
	 * 更新上传状态
	 *
	 * @param value
	 * @param id
	 * @param clas
	 * @return
	 */
	public synchronized boolean updateUploadStatus(int value, int id,
			Class clas) {
		boolean success = false;
		ContentValues values = new ContentValues();
		// Performs the same update as the bean overload, but takes the table name from clas
		// directly.
		values.put(uploadStatusColumn, value);
		SQLiteDatabase db = HnjcDbHelper.getWritableDb();
		int row = db.update(tableName(clas.getSimpleName()), values, "id=?", new String[] {
				"" + id });
		HnjcDbHelper.resetTransactionDepth();
		if (row > 0) {
			success = true;
		}
		return success;
	}

	/**
	 * 根据id更新对应表中的行
	 */
	public synchronized boolean updateRowById(int id, ContentValues vals,
			Class clas) {
		boolean success = false;
		SQLiteDatabase db = HnjcDbHelper.getWritableDb();
		int row = db.update(tableName(clas.getSimpleName()), vals, "id=?",
				new String[] { String.valueOf(id) });
		HnjcDbHelper.resetTransactionDepth();
		if (row > 0) {
			success = true;
		}
		return success;
	}

	/**
	 * 根据字符串id更新对应表中的行
	 */
	public synchronized boolean updateRowByStringId(String id,
			ContentValues vals, Class clas) {
		boolean success = false;
		SQLiteDatabase db = HnjcDbHelper.getWritableDb();

		int row = db.update(tableName(clas.getSimpleName()), vals, "id=?",
				new String[] { id });

		HnjcDbHelper.resetTransactionDepth();
		if (row > 0) {
			success = true;
		}

		return success;
	}

	/**
	 * 根据userId更新对应表中的行
	 */
	public synchronized boolean updateRowByUserId(String userId,
			ContentValues vals, Class clas) {
		boolean success = false;
		SQLiteDatabase db = HnjcDbHelper.getWritableDb();

		// Updates every row that shares this userId, not just one, and reports true if any of them
		// changed.
		int row = db.update(tableName(clas.getSimpleName()), vals, "userId=?",
				new String[] { userId });

		HnjcDbHelper.resetTransactionDepth();
		if (row > 0) {
			success = true;
		}

		return success;
	}

	/**
	 * 保存对象，并设置id
	 */
	public synchronized int save(SQLiteDatabase db, BaseDataObject bean,
			int flag) {
		// The result is the id the bean maps to. It is the stored id when a matching row exists;
		// otherwise it is the value insert returns, and Android's SQLiteDatabase.insert returns -1
		// on failure.
		int id = 0;
		// A null db falls back to the writable database. The saveAll variants pass in one handle
		// so that every save in the loop uses it.
		if (db == null) {
			db = HnjcDbHelper.getWritableDb();
		}
		// The value set holds every field BeanUtils maps, including id and recordTime. The update
		// path removes those two again.
		ContentValues values = BeanUtils.toContentValues(bean);

		// An id above 0 may already be stored, so the table is checked first. Beans with an id of
		// 0 or below go straight to the insert.
		if (bean.getId() > 0) {
			int tempId = queryIdById(bean.getId(), tableName(bean.getClass().getSimpleName()));
			if (tempId > 0) {
				// flag 1 leaves the stored row untouched and only reports its id. saveIfAbsent
				// relies on this to avoid overwriting.
				if (flag == 1) {
					id = tempId;
				} else {
					// Any other flag rewrites the row, and sets uploadStatus to 1 when the bean
					// has that column.
					if (values.containsKey("uploadStatus")) {
						values.put("uploadStatus", 1);
					}
					if (bean.getId() != tempId) {
						deleteById(tempId, bean);
						id = (int) db.insert(tableName(bean.getClass().getSimpleName()), null, values);
					} else {
						id = tempId;
						values.remove(idColumn);
						// 更新时不覆盖recordTime
						values.remove(recordTimeColumn);
						// updateById chooses the table from bean's class and uses its own writable
						// handle rather than db.
						updateById(tempId, values, bean);
					}
					id = tempId;
				}
				// Runs for both flag outcomes, so the reset happens even when nothing was written.
				HnjcDbHelper.resetTransactionDepth();
				return id;
			}
		}
		// Dropping a zero id lets SQLite assign the next key. A negative id stays in the value set
		// and is inserted as given.
		if (bean.getId() == 0) {
			values.remove(idColumn);
		}
		// Also reached when a positive id has no matching row; that id is then inserted as the
		// key.
		id = (int) db.insert(tableName(bean.getClass().getSimpleName()), null, values);
		// Only beans without a positive id receive the returned key. For example, a new bean with
		// id 0 that is inserted as row 17 leaves with id 17, and a failed insert leaves it with
		// -1.
		if (bean.getId() <= 0) {
			bean.setId(id);
		}
		HnjcDbHelper.resetTransactionDepth();
		return id;
	}

	/**
	 * 保存对象，并设置id、flag=1，若id已存在，则不覆盖
	 */
	public int saveIfAbsent(SQLiteDatabase db, BaseDataObject bean) {
		// 记录时间为空时补上当前时间
		if (StringDateUtils.isBlank(bean.recordTime)) {
			bean.recordTime = DateUtils.getCurrentDateTime();
		}
		// flag 1 means an existing row with the same id is left as it is and its id is returned.
		return save(db, bean, 1);
	}

	/**
	 * 保存对象，并设置id、flag=1，若id已存在，则不覆盖
	 */
	public int saveIfAbsent(BaseDataObject bean) {
		// Passing a null db makes save fall back to the writable database.
		return saveIfAbsent(null, bean);
	}

	/**
	 * 保存对象，并设置id
	 */
	public synchronized int saveWithMode(BaseDataObject bean, int flag) {
		return save(null, bean, flag);
	}

	/**
	 * 保存对象，并设置id
	 */
	public synchronized int saveWithClass(BaseDataObject bean, int flag,
			Class clas) {
		return saveWithClassAndDb(null, bean, flag, clas);
	}

	/**
	 * 保存对象，并设置id
	 */
	public synchronized int saveWithClassAndDb(SQLiteDatabase db,
			BaseDataObject bean, int flag, Class clas) {
		// Starts at -1, so a closed database returns -1 without touching any table.
		int id = -1;
		if (db == null) {
			db = HnjcDbHelper.getWritableDb();
		}
		ContentValues values = null;
		if (db.isOpen()) {
			values = BeanUtils.toContentValues(bean);
			// These two keys are dropped before any write, so this method never stores those bean
			// fields.
			values.remove("attachments");
			values.remove("forumActions");
			if (bean.getId() > 0) {
				// The lookup and the plain insert use clas. The delete and update branches go
				// through deleteById and updateById, which name the table from bean's runtime
				// class, so the two must agree for an existing row to be rewritten.
				int tempId = queryIdById(bean.getId(), tableName(clas.getSimpleName()));
				if (tempId > 0) {
					if (flag == 1) {
						id = tempId;
					} else {
						if (values.containsKey("uploadStatus")) {
							values.put("uploadStatus", 1);
						}

						if (bean.getId() != tempId) {
							deleteById(tempId, bean);
							id = (int) db.insert(tableName(clas.getSimpleName()), null, values);
						} else {
							id = tempId;
							values.remove(idColumn);
							// 更新时不覆盖recordTime
							values.remove(recordTimeColumn);
							updateById(tempId, values, bean);
						}
						id = tempId;
					}
					HnjcDbHelper.resetTransactionDepth();
					return id;
				}
			}
			if (bean.getId() == 0) {
				values.remove(idColumn);
			}
			id = (int) db.insert(tableName(clas.getSimpleName()), null, values);
			if (bean.getId() <= 0) {
				bean.setId(id);
			}
		}

		HnjcDbHelper.resetTransactionDepth();
		return id;
	}

	/**
	 * 保存对象，并设置id
	 */
	public synchronized int saveWithFields(BaseDataObject bean, int flag,
			String[] field) {
		return saveWithFieldsAndDb(null, bean, flag, field);
	}

	/**
	 * 保存对象，并设置id
	 */
	public synchronized int saveWithFieldsAndDb(SQLiteDatabase db,
			BaseDataObject bean, int flag, String[] field) {
		int id = -1;
		if (db == null) {
			db = HnjcDbHelper.getWritableDb();
		}
		ContentValues values = null;
		if (db.isOpen()) {
			// Starts from an empty value set that BeanUtils.copyFields fills using the names in
			// field. Columns absent from the set are left out of the insert or update.
			values = new ContentValues();
			BeanUtils.copyFields(bean, values, field);
			if (bean.getId() > 0) {
				int tempId = queryIdById(bean.getId(), tableName(bean.getClass().getSimpleName()));
				if (tempId > 0) {
					if (flag == 1) {
						id = tempId;
					} else {
						if (values.containsKey("uploadStatus")) {
							values.put("uploadStatus", 1);
						}
						if (bean.getId() != tempId) {
							deleteById(tempId, bean);
							id = (int) db.insert(tableName(bean.getClass().getSimpleName()), null, values);
						} else {
							id = tempId;
							values.remove(idColumn);
							// 更新时不覆盖recordTime
							values.remove(recordTimeColumn);
							updateById(tempId, values, bean);
						}
						id = tempId;

					}
					HnjcDbHelper.resetTransactionDepth();
					return id;
				}
			}
			// Removing id has no effect when copyFields did not add it.
			if (bean.getId() == 0) {
				values.remove(idColumn);
			}
			id = (int) db.insert(tableName(bean.getClass().getSimpleName()), null, values);
			if (bean.getId() <= 0) {
				bean.setId(id);
			}
		}

		HnjcDbHelper.resetTransactionDepth();
		return id;
	}

	/**
	 * 新增对象，数据相关的bean，需要增加上传状态uploadStatus字段
	 */
	public int saveNewObject(BaseDataObject bean) {
		// 新增插入记录时间
		if (StringDateUtils.isBlank(bean.recordTime)) {
			bean.recordTime = DateUtils.getCurrentDateTime();
		}
		// flag 0 takes the rewrite path when the id already exists, so an existing row is updated
		// and its uploadStatus set to 1.
		return saveWithMode(bean, 0);
	}

	/**
	 * 删除Class对应表的全部数据
	 */
	public synchronized boolean deleteAll(Class clas) {
		boolean success = false;
		SQLiteDatabase db = HnjcDbHelper.getWritableDb();
		// Clears the table for clas and reports true only if the table held at least one row.
		int row = db.delete(tableName(clas.getSimpleName()), "", null);
		HnjcDbHelper.resetTransactionDepth();
		if (row > 0) {
			success = true;
		}
		return success;
	}

	/**
	 * 根据ID查询对象
	 */
	public BaseDataObject findById(int id, BaseDataObject bean) {
		Class clas = bean.getClass();
		// The int id is turned into text, and the lookup uses bean's runtime class. bean itself is
		// not filled; a new instance is returned.
		return findOneById(id + "", clas);
	}

	/**
	 * 根据ID查询表中该对象
	 */
	public BaseDataObject findOneById(String id,
			Class clas) {
		BaseDataObject bean = null;
		// Returns null both when no row has this id and when clas cannot be instantiated.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clas.getSimpleName()) + " where id=? ",
						new String[] { id });
		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			// 构造实例
			try {
				bean = (BaseDataObject) clas.newInstance();
			} catch (Exception e1) {
				bean = null;
				return null;
			}
			fillObject(bean, c);
		}
		if (c != null) {
			c.close();
		}
		return bean;
	}

	/**
	 * 查询满足某字段条件的第一条数据，没有返回null
	 *
	 * @param field1
	 * @param value1
	 * @param clas
	 */
	public BaseDataObject findFirstByField(String field1, String value1,
			Class clas) {
		BaseDataObject bean = null;
		// The query has no order by, so SQLite decides which matching row comes first.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clas.getSimpleName()) + " where " + field1 + "=? ",
						new String[] {

						value1 });

		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			// 构造实例
			try {
				bean = (BaseDataObject) clas.newInstance();
			} catch (Exception e1) {
				bean = null;
				return null;
			}
			fillObject(bean, c);
		}
		if (c != null) {
			c.close();
		}
		return bean;
	}

	/**
	 * 查询最新一条
	 *
	 * @param whereClause
	 * @param clas
	 */
	public BaseDataObject findLatestWhere(String whereClause, Class clas) {
		BaseDataObject bean = null;
		// whereClause is placed directly after the table name, so it must begin with a space and
		// carry its values inline, because no arguments are bound. Among the matches, the row with
		// the highest id is returned.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clas.getSimpleName())
						+ whereClause
						+ " order by id desc limit 1 ", new String[] {});
		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			// 构造实例
			try {
				bean = (BaseDataObject) clas.newInstance();
			} catch (Exception e1) {
				bean = null;
				return null;
			}
			fillObject(bean, c);
		}
		if (c != null) {
			c.close();
		}
		return bean;
	}

	/**
	 * 查询满足某两个字段条件的第一条数据，没有返回null
	 *
	 * @param field1
	 * @param value1
	 * @param field2
	 * @param value2
	 * @param clas
	 */
	public BaseDataObject findFirstByTwoFields(String field1, String value1,
			String field2, String value2, Class clas) {
		BaseDataObject bean = null;
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clas.getSimpleName()) + " where " + field1 + "=?  and "
						+ field2 + "=? ",
						new String[] { value1, value2 });
		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			// 构造实例
			try {
				bean = (BaseDataObject) clas.newInstance();
			} catch (Exception e1) {
				bean = null;
				return null;
			}
			fillObject(bean, c);
		}
		if (c != null) {
			c.close();
		}
		return bean;
	}

	/**
	 * 查询满足某字段(模糊查询)条件的第一条数据(按orderField排序)，没有返回null
	 *
	 * @param field1
	 * @param condition
	 * @param orderField
	 * @param clas
	 */
	public BaseDataObject findFirstLike(String field1, String condition,
			String orderField, Class clas) {
		BaseDataObject bean = null;
		// condition is wrapped as %condition%, so it matches anywhere in the field, and any % or _
		// inside it also act as wildcards. The first row after ordering by orderField is kept.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clas.getSimpleName()) + " where " + field1 + " like ? "
						+ " order by " + orderField, new String[] {
						"%" + condition + "%" });
		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			// 构造实例
			try {
				bean = (BaseDataObject) clas.newInstance();
			} catch (Exception e1) {
				bean = null;
				return null;
			}
			fillObject(bean, c);
		}
		if (c != null) {
			c.close();
		}
		return bean;
	}

	/**
	 * 前缀匹配的最早一条（按时间）
	 *
	 * @param field1
	 * @param value1
	 * @param field2
	 * @param value2
	 * @param clas
	 * @return
	 */
	public BaseDataObject findFirstPrefixMatch(String field1, String value1,
			String field2, String value2, Class clas) {
		BaseDataObject bean = null;
		// value1 gets only a trailing %, so it must be a prefix: "ab" matches "abc" but not "cab".
		// Among the matches, the earliest recordTime wins.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clas.getSimpleName()) + " where " + field1 + " like ? "
						+ " and " + field2 + "=? " + " order by recordTime limit 1",
						new String[] { value1 + "%", value2 });

		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			// 构造实例
			try {
				bean = (BaseDataObject) clas.newInstance();
			} catch (Exception e1) {
				bean = null;
				return null;
			}
			fillObject(bean, c);
		}
		if (c != null) {
			c.close();
		}
		return bean;
	}

	/**
	 * 根据某字段值和区间查询第一个满足条件的对象
	 *
	 * @param field
	 * @param value
	 * @param rangeFile
	 * @param start
	 * @param end
	 * @param clas
	 */
	public BaseDataObject findFirstInRange(String field, String value,
			String rangeFile, String start, String end, Class clas) {
		// No ordering is applied, so any matching row may be returned. The range bounds are
		// inclusive.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clas.getSimpleName()) + " where " + field + "=? "
						+ " and " + rangeFile + " between ? and ?",
						new String[] { value, start, end });
		BaseDataObject bean = null;
		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			// 构造实例
			try {
				bean = (BaseDataObject) clas.newInstance();
			} catch (Exception e1) {
				bean = null;
				return null;
			}
			fillObject(bean, c);
		}
		if (c != null) {
			c.close();
		}
		return bean;
	}

	/**
	 * 根据某字段值查询区间内时间最早的一条
	 *
	 * @param rangeFile
	 * @param start
	 * @param end
	 * @param field
	 * @param value
	 * @param clas
	 */
	public BaseDataObject findEarliestInRange(String rangeFile, String start,
			String end, String field, String value, Class clas) {
		BaseDataObject bean = null;
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clas.getSimpleName()) + " where " + field + "=? and "
						+ rangeFile + " between ? and ? order by recordTime ASC limit 1",
						new String[] { value, start, end });
		// Unlike the other find methods, a failed construction here is caught without an early
		// return. The cursor is therefore still closed, and the method returns null.
		if (c != null && c.getCount() >= 0) {
			try {
				if (c.moveToNext()) {
					// 构造实例
					bean = (BaseDataObject) clas.newInstance();
				}
			} catch (Exception e1) {
				bean = null;
			}
			if (bean != null) {
				// 填充失败时仍返回已构造的实例
				try {
					fillObject(bean, c);
				} catch (Exception e2) {
				}
			}
		}
		if (c != null) {
			c.close();
		}
		return bean;
	}

	/**
	 * 获取类名所对应的数据表名
	 *
	 * @param classSimpleName
	 */
	public String tableName(String classSimpleName) {
		// Blank names return at once without looking for a '$'.
		if (StringDateUtils.isBlank(classSimpleName)) {
			return "";
		}
		// lastIndexOf gives -1 when there is no '$', so substring(0) keeps the whole name. For
		// "Outer$Inner" the index is 5, and only "Inner" is converted.
		int indext = classSimpleName.lastIndexOf("$");

		// camelToSnake decides the final table name, so renaming a class changes the table it
		// reads and writes.
		return StringDateUtils.camelToSnake(
				classSimpleName.substring(indext + 1));
	}

	/**
	 * 保存数据对象列表
	 */
	public void saveAll(List<? extends BaseDataObject> beans) {

		// A null or empty list returns before any transaction is opened.
		if (beans == null || beans.size() == 0) {
			return;
		}
		try {
			// All saves share this transaction and the db handle fetched inside it.
			// markTransactionSuccessful is reached only if no save throws.
			HnjcDbHelper.beginTransaction();
			SQLiteDatabase db = HnjcDbHelper.getWritableDb();
			int size = beans.size();
			for (int i = 0; i < size; i++) {
				// 如果时间信息为空，则补上记录时间
				if (StringDateUtils.isBlank(beans.get(i).recordTime)) {
					beans.get(i).recordTime = DateUtils.getCurrentDateTime();
				}
				// Goes through saveIfAbsent with flag 1, so beans whose id is already stored leave
				// their rows unchanged.
				saveIfAbsent(db, beans.get(i));
			}
			HnjcDbHelper.markTransactionSuccessful();
		} catch (Exception e) {
			// The exception is only logged. Because markTransactionSuccessful was skipped, the
			// transaction is left unmarked before endTransaction runs.
			AppLog.logDefault(e.toString());
		} finally {
			// Runs whether or not a save threw, so the transaction opened above is ended.
			HnjcDbHelper.endTransaction();
		}

	}

	/**
	 * 保存数据对象列表
	 */
	public void saveAllWithMode(List<? extends BaseDataObject> beans, int type) {

		if (beans == null || beans.size() == 0) {
			return;
		}
		try {
			HnjcDbHelper.beginTransaction();
			SQLiteDatabase db = HnjcDbHelper.getWritableDb();
			int size = beans.size();
			for (int i = 0; i < size; i++) {
				// 如果时间信息为空，则补上记录时间
				if (StringDateUtils.isBlank(beans.get(i).recordTime)) {
					beans.get(i).recordTime = DateUtils.getCurrentDateTime();
				}
				// type is passed to save as its flag, so 1 keeps existing rows and any other value
				// rewrites them.
				save(db, beans.get(i), type);
			}
			HnjcDbHelper.markTransactionSuccessful();
		} catch (Exception e) {
			AppLog.logDefault(e.toString());
		} finally {
			HnjcDbHelper.endTransaction();
		}

	}

	/**
	 * 保存数据对象列表
	 */
	public void saveAllWithFields(List<? extends BaseDataObject> beans,
			String[] field) {
		// A null list throws at beans.size() inside the try. The empty catch discards any
		// exception, and endTransaction still runs.
		try {
			HnjcDbHelper.beginTransaction();

			int size = beans.size();
			SQLiteDatabase db = HnjcDbHelper.getWritableDb();
			for (int i = 0; i < size; i++) {
				// 如果时间信息为空，则补上记录时间
				if (StringDateUtils.isBlank(beans.get(i).recordTime)) {
					beans.get(i).recordTime = DateUtils.getCurrentDateTime();
				}
				// Always uses flag 1, so only ids not yet stored are inserted, each with just the
				// listed fields.
				saveWithFieldsAndDb(db, beans.get(i), 1, field);
			}
			HnjcDbHelper.markTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			HnjcDbHelper.endTransaction();
		}
	}

	/**
	 * 根据上传状态查询
	 */
	public ArrayList<? extends BaseDataObject> listByUploadStatus(
			int uploadStatus, Class clas) {
		ArrayList<BaseDataObject> list = new ArrayList<BaseDataObject>();

		SQLiteDatabase db = HnjcDbHelper.getReadableDb();

		// uploadStatus is bound as its decimal text. The column name is fixed in the SQL rather
		// than passed in.
		Cursor c = db
				.rawQuery("select * from " + tableName(clas.getSimpleName()) + " where uploadStatus=?",
						new String[] { uploadStatus + "" });

		if (c != null && c.getCount() >= 0) {
			try {
				while (c.moveToNext()) {
					BaseDataObject bean = (BaseDataObject) clas.newInstance();

					fillObject(bean, c);
					list.add(bean);
				}
			} catch (Exception e1) {
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * 由当前游标填充对象中的相应字段，使得调用处无需大量填充代码
	 *
	 * @param bean
	 * @param cursor
	 */
	public void fillObject(BaseDataObject bean, Cursor cursor) {
		// The cursor must already sit on a row. BeanUtils fills the fields first; id is then set
		// through setId only when the result has an id column, so a select without id leaves the
		// bean's id as constructed.
		BeanUtils.fillFromCursor(bean, cursor);

		if (StringDateUtils.containsString(cursor.getColumnNames(),
				"id")) {
			bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
		}
	}

	/**
	 * 根据某字段范围查询数量
	 */
	public int countInRange(String fileName, String starTime, String endTime,
			Class clz) {

		// count(*) without grouping returns exactly one row, so the getCount check only guards
		// against a null cursor. A range with no matches yields 0.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select count(*) from " + tableName(clz.getSimpleName()) + " where " + fileName + " between ? and ?", new String[] { starTime, endTime });
		int count = 0;
		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			count = c.getInt(0);
		}
		if (c != null) {
			c.close();
		}
		return count;
	}

	/**
	 * 根据一个字段和一个时间区间查询满足条件的值
	 * 
	 * @param fieldName
	 * @param value
	 * @param startRange
	 * @param endRange
	 * @param dateStr
	 * @param clz
	 * @return
	 */
	public BaseDataObject findFirstInDateRange(String fieldName, String value,
        String startRange, String endRange, String dateStr, Class clz) {
		BaseDataObject bean = null;
		// Both range columns pass through SQLite's datetime() and are compared as text with
		// dateStr, which is bound twice. A row matches when its start is at or before dateStr and
		// its end is at or after it. dateStr must therefore use datetime()'s YYYY-MM-DD HH:MM:SS
		// form, and a value datetime() cannot parse becomes NULL and never matches.
		Cursor c = HnjcDbHelper.getReadableDb()
				.rawQuery("select * from " + tableName(clz.getSimpleName()) + " where " + fieldName + "=? "
						+ " and datetime(" + startRange
						+ ")<=? and datetime(" + endRange + ")>=?", new String[] { value, dateStr, dateStr });
		if (c != null && c.getCount() > 0) {
			c.moveToNext();
			// 构造实例
			try {
				bean = (BaseDataObject) clz.newInstance();
			} catch (Exception e1) {
				bean = null;
				return null;
			}
			fillObject(bean, c);
		}
		if (c != null) {
			c.close();
		}
		return bean;
	}

}
