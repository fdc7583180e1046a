/*
 * Keeps a local SQLite table that maps equipment codes to names. saveAll upserts a batch by code
 * inside one transaction. The other methods delete rows, look them up by one or several codes, or
 * join the names of matching codes into one display string. Each method gets its handle from
 * DbHelper.acquireWritableDb, and the table declares no key.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.resistive.SysApparatus;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动器械
 *
 */
public class SysApparatusDao {
	public static final String tableName = "sys_apparatus";
	public static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + "("
			+ "apparatus            INTEGER ,"
			+ "apparatus_name          varchar(40) "
			+ ");";
	/**
	 * The columns BeanUtils copies from the bean when saveAll inserts a new row.
	 */
	public static final String[] columnNames = {
			"apparatus",
			"apparatus_name",
	};

	private DbHelper dbHelper;

	public SysApparatusDao(DbHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * 插入或更新数据
	 * @param beans
	 */
	public synchronized void saveAll(List<SysApparatus> beans) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		try {
			if (db.isOpen()) {
				db.beginTransaction();
				for (SysApparatus sysApparatus : beans) {
					ContentValues values = new ContentValues();
					// For a code that already exists, only its name is updated. A new code is
					// inserted with all columnNames; the bean keeps its apparatus code.
					if (exists(sysApparatus.apparatus)) {
						values.put("apparatus_name", sysApparatus.apparatusName);
						// The transaction's own handle is passed in so the update joins the open
						// transaction.
						updateRow(sysApparatus.apparatus, values, db);
					} else {
						BeanUtils.writeToValues(sysApparatus, values, columnNames);
						db.insert(tableName, null, values);
					}
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 删除所有
	 * @return
	 */
	public boolean deleteAll() {
		// The empty where clause deletes every row. The result is false when the table was already
		// empty.
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		return db.delete(tableName, "", null) > 0;
	}

	public void deleteByCode(String apparatus) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		db.delete(tableName, "apparatus=? ", new String[]{apparatus});
	}

	public void readRow(SysApparatus sysApparatus, Cursor cursor) {
		BeanUtils.readFromCursor(sysApparatus, cursor);
	}

	/**
	 * 查询单个
	 * @param apparatus
     * @return
     */
	public SysApparatus findByCode(String apparatus) {
		SysApparatus item = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DbHelper.acquireWritableDb();
			cursor = db.rawQuery("select * from " + tableName + " where  apparatus=?", new String[]{apparatus});
			if (cursor != null && cursor.getCount() >= 0) {
				if (cursor.moveToNext()) {
					item = new SysApparatus();
					readRow(item, cursor);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return item;
	}

	/**
	 * 所有数据
	 * @return
     */
	public ArrayList<SysApparatus> findAll() {
		ArrayList<SysApparatus> beans = new ArrayList<SysApparatus>();

		// The query runs outside the try, so errors from rawQuery reach the caller. Only the
		// cursor close is guaranteed.
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		Cursor cursor = db.rawQuery("select * from " + tableName, null);
		try {
			if (cursor != null && cursor.getCount() >= 0) {
				while (cursor.moveToNext()) {
					SysApparatus virtualInfoBean = new SysApparatus();
					readRow(virtualInfoBean, cursor);
					beans.add(virtualInfoBean);
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return beans;
	}

	/**
	 * 根据编码查询所有信息
	 * @return
	 */
	public ArrayList<SysApparatus> findByCodes(String[] codes) {
		ArrayList<SysApparatus> beans = new ArrayList<SysApparatus>();

		SQLiteDatabase db = DbHelper.acquireWritableDb();
		StringBuilder selsql = new StringBuilder("select * from " + tableName+" where");
		// One placeholder per code, joined by "or". For ["3","7"] this gives "where apparatus=? or
		// apparatus=? ", with the codes bound as arguments.
		for(int i=0;i<codes.length;i++) {
			selsql.append(" apparatus=? ");
			//最后不能使用or
			if(i<codes.length-1)
				selsql.append("or");
		}
		Cursor cursor = db.rawQuery(selsql.toString(),codes);
		try {
			if (cursor != null && cursor.getCount() >= 0) {
				while (cursor.moveToNext()) {
					SysApparatus virtualInfoBean = new SysApparatus();
					readRow(virtualInfoBean, cursor);
					beans.add(virtualInfoBean);
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return beans;
	}

	/**
	 * 返回对应器械名称，以逗号分隔
	 * @param apparatuses
     * @return
     */
	public String joinNames(String[] apparatuses){
		// Null or empty input returns the fallback text before any SQL is built.
		if(apparatuses==null||apparatuses.length==0){
			return "无器械";
		}
		StringBuilder builder=new StringBuilder();
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		StringBuilder selsql = new StringBuilder("select * from " + tableName+" where");
		for(int i=0;i<apparatuses.length;i++) {
			selsql.append(" apparatus=? ");
			//最后不能使用or
			if(i<apparatuses.length-1)
				selsql.append("or");
		}
		Cursor cursor = db.rawQuery(selsql.toString(),apparatuses);
		try {
			if (cursor != null && cursor.getCount() >= 0) {
				// Names come out in cursor order, not input order. A code repeated in the input
				// still matches its row only once under "or".
				while (cursor.moveToNext()) {
					SysApparatus virtualInfoBean = new SysApparatus();
					readRow(virtualInfoBean, cursor);
					builder.append(virtualInfoBean.apparatusName);
					// isLast leaves out the separator after the final row. For names A and B the
					// result is "A, B".
					if(!cursor.isLast()){
						builder.append(", ");
					}
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// When none of the codes match a row, the same fallback text as for empty input is
		// returned.
		if(builder.length()>0){
			return builder.toString();
		}
		return "无器械";
	}

	/**
	 * Used by saveAll to choose between update and insert. Because the table has no unique
	 * constraint, this check is what prevents saveAll from adding duplicate codes.
	 */
	public boolean exists(int apparatus) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		Cursor c = db.rawQuery("select * from " + tableName + " where apparatus=?", new String[]{String.valueOf(apparatus)});
		boolean b = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		return b;
	}

	public boolean updateRow(int apparatus, ContentValues values, SQLiteDatabase db) {
		// Returns true when at least one row with this code was changed.
		return db.update(tableName, values, "apparatus=?", new String[]{apparatus + ""}) > 0;
	}

}
