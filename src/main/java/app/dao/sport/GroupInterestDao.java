/*
 * Keeps the sport interests of groups in group_interest_table, where each row links a group_id to
 * a sportId and a sportName. saveInterest inserts a pair only if it is absent, and
 * replaceInterests builds on it by first clearing the group's rows. GroupDao calls
 * getInterestsByGroup and getSportIds to fill in a group's interest fields. All work runs on the
 * database the caller passes in; getDatabase is the only user of the helper.
 */
package app.dao.sport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.common.GroupInterestItem;
import com.zenrelio.dllw.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组兴趣项目表访问
 * 
 */
public class GroupInterestDao
{
	/**
	 * Stays null with the no-argument constructor, which is the one GroupDao() uses; getDatabase
	 * needs it set.
	 */
	private DbHelper dbHelper = null;
	private SQLiteDatabase database;

	public GroupInterestDao(DbHelper dbhelper)
	{
		this.dbHelper = dbhelper;
	}

	public GroupInterestDao()
	{
	}

	/**
	 * 增加小组兴趣，已存在时返回false
	 */
	public boolean saveInterest(GroupInterestItem item, SQLiteDatabase db)
	{
		Cursor cursor = null;
		try
		{
			// Checks for a duplicate (sportId, group_id) pair; only the row count matters, so
			// selecting ID is enough.
			cursor = db.rawQuery("select ID from group_interest_table where sportId=? and group_id=?", new String[] { item.getSportID() + "", item.getGroupID() + "" });
			if (cursor == null || cursor.getCount() == 0)
			{
				// ID is not supplied and is left for the table to fill.
				db.execSQL("insert into group_interest_table (group_id,sportId,sportName) values(?,?,?)",
						new Object[] { item.getGroupID(), item.getSportID(), item.getSportName() });
				return true;
			}
		}
		catch (Exception e)
		{
			return true;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		// Reached when the pair already exists.
		return false;
	}

	public boolean deleteAllInterests(SQLiteDatabase db)
	{
		// The empty where clause removes interests for every group.
		int num = db.delete("group_interest_table", "", null);
		return num > 0;
	}

	public boolean deleteInterest(int sportID, int course_id, SQLiteDatabase db)
	{
		// course_id is bound to group_id, so the argument is a group id.
		int num = db.delete("group_interest_table", "sportId=? and group_id=?", new String[] { sportID + "", course_id + "" });
		return num > 0;
	}

	public SQLiteDatabase getDatabase()
	{
		if (database == null)
			database = dbHelper.getWritableDatabase();
		return database;
	}

	public ArrayList<GroupInterestItem> getInterestsByGroup(int groupId, SQLiteDatabase db)
	{
		ArrayList<GroupInterestItem> list = new ArrayList<GroupInterestItem>();
		Cursor cursor = null;
		try
		{
			// Columns are read by position as ID, group_id, sportId and sportName, so this depends
			// on the table's column order.
			cursor = db.rawQuery("select * from group_interest_table where group_id=?", new String[] { groupId + "" });
			if (cursor != null && cursor.getCount() >= 0)
			{
				while (cursor.moveToNext())
				{
					GroupInterestItem item = new GroupInterestItem();
					int i = 0;
					item.setID(cursor.getInt(i++));
					item.setGroupID(cursor.getInt(i++));
					item.setSportID(cursor.getInt(i++));
					item.setSportName(cursor.getString(i));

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

	/**
	 * Returns null instead of an empty array when the group has no interests; otherwise each row
	 * fills one slot, in query order.
	 */
	public int[] getSportIds(int groupId, SQLiteDatabase db)
	{
		int[] sportIds = null;
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery("select sportId from group_interest_table where group_id=?", new String[] { groupId + "" });
			if (cursor.getCount() > 0)
			{
				// For example, three interest rows give an int[3] filled at indexes 0, 1 and 2.
				sportIds = new int[cursor.getCount()];
			}
			if (cursor != null && cursor.getCount() >= 0)
			{
				int i = 0;
				while (cursor.moveToNext())
				{
					sportIds[i++] = cursor.getInt(0);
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
		return sportIds;
	}

	/**
	 * 删除小组原有兴趣后保存新的兴趣列表
	 */
	public void replaceInterests(List<GroupInterestItem> allInterests, int groupId, SQLiteDatabase db)
	{
		// The delete runs before the empty check, so passing null or an empty list just clears the
		// group's interests.
		db.delete("group_interest_table", "group_id=?", new String[] { groupId + "" });
		if (allInterests == null || allInterests.size() == 0)
			return;
		for (GroupInterestItem item : allInterests)
		{
			// Each item is saved under its own group id, and the groupId argument only scopes the
			// delete. Duplicate pairs in the list are skipped by saveInterest.
			saveInterest(item, db);
		}
	}
}
