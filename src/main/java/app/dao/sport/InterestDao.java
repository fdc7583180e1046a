/*
 * Reads and writes interest_table through the DatabaseHelper handed to the constructor.
 * insertIfAbsent adds a row only when its sportId is new, getAll and getActiveByUser map rows by
 * column position, and updateState changes a row's state, where 1 is what getActiveByUser treats
 * as active.
 */
package app.dao.sport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.common.InterestItem;
import com.zenrelio.dllw.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * 兴趣活动操作
 * 
 */
public class InterestDao {

	/**
	 * Supplies the writable database to every method and is not replaced after construction.
	 */
	private DatabaseHelper database;

	public InterestDao(DatabaseHelper database) {
		this.database = database;
	}

	/**
	 * Looks for any row with the same sportId, whatever its userId, and inserts only if none
	 * exists; returns true only when a row was inserted.
	 */
	public boolean insertIfAbsent(InterestItem item) {
		// 先查询当前兴趣是否存在，如不存在添加
		SQLiteDatabase db = database.getWritableDatabase();
		boolean rl;
		Cursor cursor = db.rawQuery("select ID from interest_table where sportId=?", new String[] { item.sportId });
		if (cursor == null || cursor.getCount() == 0) {
			db.execSQL("insert into interest_table (content,state,sportId,userId) values(?,?,?,?)",
					new Object[] { item.content, item.state, item.sportId, item.userId });
			rl = true;
		} else
			rl = false;

		if (cursor != null)
			cursor.close();

		return rl;
	}

	
	public boolean deleteAll() {
		SQLiteDatabase db = database.getWritableDatabase();
		// The empty where clause deletes every row; false means the table was already empty.
		int cout = db.delete("interest_table", "", null);
		return cout > 0;
	}

	/**
	 * 获取所有兴趣
	 */
	public ArrayList<InterestItem> getAll() {
		ArrayList<InterestItem> tList = new ArrayList<InterestItem>();

		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select * from interest_table";
			cursor = db.rawQuery(sql, null);

			if (cursor != null && cursor.getCount() >= 0) {
				InterestItem item;
				// 遍历游标中的数据
				while (cursor.moveToNext()) {
					item = new InterestItem();
					// Positions assume the column order ID, content, state, sportId, userId, and
					// getActiveByUser reads rows the same way.
					item.id = cursor.getInt(0);
					item.content = cursor.getString(1);
					item.state = cursor.getInt(2);
					item.sportId = cursor.getString(3);
					item.userId = cursor.getString(4);
					tList.add(item);
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return tList;
	}

	/**
	 * 获取当前有效的兴趣
	 */
	public ArrayList<InterestItem> getActiveByUser(String userId) {
		ArrayList<InterestItem> tList = new ArrayList<InterestItem>();
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select * from interest_table where state=? and userId=?";
			// Only rows with state 1 for this user are returned; the cursor is closed in finally
			// even if reading fails.
			cursor = db.rawQuery(sql, new String[] { "1", userId });
			if (cursor != null && cursor.getCount() >= 0) {
				InterestItem item;
				// 遍历游标中的数据
				while (cursor.moveToNext()) {
					item = new InterestItem();
					item.id = cursor.getInt(0);
					item.content = cursor.getString(1);
					item.state = cursor.getInt(2);
					item.sportId = cursor.getString(3);
					item.userId = cursor.getString(4);
					tList.add(item);
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return tList;
	}

	/**
	 * 修改方法
	 */
	public boolean updateState(int id, int state) {
		SQLiteDatabase db = database.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("state", state);

		// Returns false when no row has that ID.
		int cout = db.update("interest_table", values, "ID=?", new String[] { "" + id });
		return cout > 0;
	}
}
