/*
 * Stores and reads group rows in group_table on a database the caller passes in. For lookups by
 * user, it also attaches each group's interests, loaded through a GroupInterestDao built alongside
 * it. Every read goes through readGroup, which maps columns by position, so the select * queries
 * rely on the table's column order matching the setter order. Each query closes its cursor in
 * finally and catches exceptions, returning null or the list built so far. Only getDatabase uses
 * the held helper, opening a writable database on its first call and caching it.
 */
package app.dao.sport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.common.GroupItem;
import com.zenrelio.dllw.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组表访问
 * 
 */
public class GroupDao
{
	/**
	 * Stays null when the no-argument constructor is used, so getDatabase needs an instance built
	 * with a DbHelper.
	 */
	private DbHelper dbHelper = null;
	/**
	 * Filled and cached by getDatabase; methods that take a db argument work on that argument
	 * instead.
	 */
	private SQLiteDatabase database;
	private GroupInterestDao interestDao;

	public GroupDao(DbHelper dbHelper)
	{
		this.dbHelper = dbHelper;
		// The interest DAO gets the same helper, so both classes can open the same database.
		interestDao = new GroupInterestDao(dbHelper);
	}

	public GroupDao()
	{
		interestDao = new GroupInterestDao();
	}

	/**
	 * Maps the cursor's current row to a GroupItem by column index 0 through 26, in the same
	 * column order that saveGroup inserts. The cursor must already be positioned on a row.
	 */
	private GroupItem readGroup(Cursor cursor, SQLiteDatabase db)
	{
		GroupItem item = new GroupItem();
		// 按group_table的列顺序读取
		int i = 0;
		// i advances after each read, so adding or reordering a table column shifts every later
		// field.
		item.setGroupId(cursor.getInt(i++));
		item.setThirdId(cursor.getString(i++));
		item.setGroupName(cursor.getString(i++));
		item.setValidateType(cursor.getInt(i++));
		item.setOpenType(cursor.getInt(i++));
		item.setGroupAddress(cursor.getString(i++));
		item.setZonecode(cursor.getString(i++));
		item.setLongitude(cursor.getDouble(i++));
		item.setLatitude(cursor.getDouble(i++));
		item.setLongitudeScope(cursor.getString(i++));
		item.setLatitudeScope(cursor.getString(i++));
		item.setCreateDate(cursor.getString(i++));
		item.setCreater(cursor.getInt(i++));
		item.setGroupOwner(cursor.getInt(i++));
		item.setManagerNum(cursor.getInt(i++));
		item.setGroupType(cursor.getInt(i++));
		item.setLevels(cursor.getInt(i++));
		item.setCrowdId(cursor.getInt(i++));
		item.setQueenId(cursor.getInt(i++));
		item.setMaxPerson(cursor.getInt(i++));
		item.setCurPerson(cursor.getInt(i++));
		item.setGroupStatus(cursor.getInt(i++));
		item.setPicType(cursor.getInt(i++));
		item.setPicUrl(cursor.getString(i++));
		item.setDismissDate(cursor.getString(i++));
		item.setGroupComments(cursor.getString(i++));
		// The last column is index 26 and needs no further increment.
		item.setUserId(cursor.getString(i));
		return item;
	}

	/**
	 * 增加小组，已存在时返回false
	 */
	public boolean saveGroup(GroupItem item, SQLiteDatabase db)
	{
		Cursor cursor = null;
		try
		{
			// Checks whether group_id already exists before inserting; if a row matches, control
			// falls through to return false.
			cursor = db.rawQuery("select * from group_table where group_id=?", new String[] { item.getGroupId() + "" });
			if (cursor == null || cursor.getCount() == 0)
			{
				// 27 placeholders are bound in column order, and group_id is supplied explicitly
				// rather than generated by the table.
				db.execSQL(
						"insert into group_table (group_id,third_id,group_name,validate_type,open_type,group_address,zonecode,longitude,latitude,longitude_scope,latitude_scope,create_date,creater,group_owner,manager_num,group_type,levels,crowd_id,queen_id,max_person,cur_person,group_status,pic_type,pic_url,dismiss_date,group_comments,userId) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { item.getGroupId(), item.getThirdId(),
								item.getGroupName(), item.getValidateType(), item.getOpenType(), item.getGroupAddress(), item.getZonecode(),
								item.getLongitude(), item.getLatitude(), item.getLongitudeScope(), item.getLatitudeScope(), item.getCreateDate(),
								item.getCreater(), item.getGroupOwner(), item.getManagerNum(), item.getGroupType(), item.getLevels(),
								item.getCrowdId(), item.getQueenId(), item.getMaxPerson(), item.getCurPerson(), item.getGroupStatus(),
								item.getPicType(), item.getPicUrl(), item.getDismissDate(), item.getGroupComments(), item.getUserId() });
				return true;
			}
		}
		catch (Exception e)
		{
			return true;
		}
		finally
		{
			// Runs on every exit, including the early return true, so the cursor is always
			// released.
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	public boolean deleteAllGroups(SQLiteDatabase db)
	{
		// An empty where clause deletes every row; the result is true only if at least one row was
		// removed.
		int num = db.delete("group_table", "", null);
		return num > 0;
	}

	public boolean deleteByGroupId(int group_id, SQLiteDatabase db)
	{
		// Returns false when no group has that id.
		int num = db.delete("group_table", "group_id=?", new String[] { group_id + "" });
		return num > 0;
	}

	public boolean deleteNotInStatus(String status, SQLiteDatabase db)
	{
		// Keeps only groups whose status equals the argument; for example, status "1" deletes rows
		// with group_status 0 or 2.
		int num = db.delete("group_table", "group_status!=?", new String[] { status + "" });
		return num > 0;
	}

	public boolean deleteByThirdId(String thirdId, SQLiteDatabase db)
	{
		// thirdId + "" turns a null into the text "null", which then matches only rows holding
		// that literal string.
		int num = db.delete("group_table", "third_id=?", new String[] { thirdId + "" });
		return num > 0;
	}

	/**
	 * Opens a writable database lazily on the first call and reuses it on every later call.
	 */
	public SQLiteDatabase getDatabase()
	{
		if (database == null)
			database = dbHelper.getWritableDatabase();
		return database;
	}

	public GroupItem getGroupById(int groupId, SQLiteDatabase db)
	{
		GroupItem item = null;
		Cursor cursor = null;
		try
		{
			// Only the first matching row is read, because the loop breaks after one pass.
			cursor = db.rawQuery("select * from group_table where group_id=?", new String[] { groupId + "" });
			if (cursor != null && cursor.getCount() >= 0)
			{
				// The loop with break works as an if; item stays null when no row matches.
				while (cursor.moveToNext())
				{
					item = readGroup(cursor, db);
					break;
				}
			}
		}
		catch (Exception e)
		{
			// A query failure gives null, the same result as not found.
			return null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return item;
	}

	public GroupItem getGroupByThirdId(String thirdId, SQLiteDatabase db)
	{
		GroupItem item = null;
		Cursor cursor = null;
		try
		{
			// Same single-row pattern as getGroupById, keyed by third_id instead.
			cursor = db.rawQuery("select * from group_table where third_id=?", new String[] { thirdId + "" });
			if (cursor != null && cursor.getCount() >= 0)
			{
				while (cursor.moveToNext())
				{
					item = readGroup(cursor, db);
					break;
				}
			}
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return item;
	}

	public ArrayList<GroupItem> getGroupsByUserId(String userId, SQLiteDatabase db)
	{
		ArrayList<GroupItem> list = new ArrayList<GroupItem>();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery("select * from group_table where userId=?", new String[] { userId });
			if (cursor != null && cursor.getCount() >= 0)
			{
				while (cursor.moveToNext())
				{
					GroupItem item = readGroup(cursor, db);
					// Each group triggers two more queries on group_interest_table, one for full
					// interest rows and one for bare sport ids, so the cost grows with the number
					// of groups.
					item.setGroupXQ(interestDao.getInterestsByGroup(item.getGroupId(), db));
					// Stays null for a group with no interest rows, because getSportIds returns
					// null then.
					item.interests = interestDao.getSportIds(item.getGroupId(), db);
					list.add(item);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		// After an exception this holds the groups read before the failure.
		return list;
	}

	public List<GroupItem> searchGroups(String content, SQLiteDatabase db)
	{
		List<GroupItem> list = new ArrayList<GroupItem>();
		Cursor cursor = null;
		try
		{
			// The term is matched as a substring of both name and id; for example, "12" finds
			// group 312 and any name containing 12. % and _ inside content act as wildcards.
			// Interests are not loaded here.
			cursor = db.rawQuery("select * from group_table where group_name like ? or group_id like ? ", new String[] { "%" + content + "%",
					"%" + content + "%" });
			if (cursor != null && cursor.getCount() >= 0)
			{
				while (cursor.moveToNext())
				{
					GroupItem item = readGroup(cursor, db);
					list.add(item);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	public ArrayList<GroupItem> getGroupsByUserAndStatus(String userId, String status, SQLiteDatabase db)
	{
		ArrayList<GroupItem> list = new ArrayList<GroupItem>();
		Cursor cursor = null;
		try
		{
			// Both userId and status must match exactly; interests are then attached the same way
			// as in getGroupsByUserId.
			cursor = db.rawQuery("select * from group_table where userId=? and group_status=?", new String[] { userId, status });
			if (cursor != null && cursor.getCount() >= 0)
			{
				while (cursor.moveToNext())
				{
					GroupItem item = readGroup(cursor, db);
					item.setGroupXQ(interestDao.getInterestsByGroup(item.getGroupId(), db));
					item.interests = interestDao.getSportIds(item.getGroupId(), db);
					list.add(item);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return list;
	}
	
	public boolean updateCurPerson(int groupId,int curperson,SQLiteDatabase db)
	{
		ContentValues values = new ContentValues();
		values.put("cur_person", curperson);
		// Only cur_person changes; returns false when no row has that group id.
		int effectrow = db.update("group_table", values, "group_id=?", new String[] { groupId + "" });
		return effectrow>0;
	}
}
