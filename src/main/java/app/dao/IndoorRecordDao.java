package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecordMotion;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndoorRecordDao {

	/**
	 * Table holding one row per indoor session; every record query and update in this class
	 * targets it by this name.
	 */
	public final static String recordTable = "user_indoor_record";
	/**
	 * Table holding the per-motion detail rows, linked to a session row through their record_id
	 * column.
	 */
	public final static String motionTable = "user_indoor_record_motion";
	public final static String idColumn = "_id";
	public final static String addTimeColumn = "add_time";

    /**
     * Schema for session rows: start_time is the only required text column. It is the second key,
     * besides _id, that saveRecord uses to find an existing row.
     */
    public final static String createRecordSql = "CREATE TABLE IF NOT EXISTS user_indoor_record(" +
            "_id                  INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "user_id              INTEGER not null," +
            "plan_id              INTEGER ," +
            "plan_unit            INTEGER ," +
            "record_time          varchar ," +
            "start_time           varchar not null," +
            "end_time             varchar," +
            "duration             INTEGER default 0 ," +
            "calorie              double default 0 ," +
            "suites               INTEGER default 0 ," +
            "numbers              INTEGER default 0 ," +
            "motion_id            INTEGER ," +
            "status            \tINTEGER ," +
            "plan_name            varchar ," +
            "belong               varchar ," +
            "finish_flag          INTEGER ," +
            "plan_type            INTEGER " +
            ");";
    /**
     * Schema for detail rows; record_id and motion_id are required, and record_id holds the _id of
     * the owning session row.
     */
    public final static String createMotionSql = "CREATE TABLE IF NOT EXISTS user_indoor_record_motion(" +
            "_id                  INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "record_id              INTEGER not null," +
            "motion_id              INTEGER not null," +
            "unit_sort             INTEGER ," +
            "duration              INTEGER," +
            "calorie               INTEGER," +
            "suites                INTEGER ," +
            "numbers               INTEGER " +
            ");";

    /**
     * Column names handed to BeanUtils.toContentValues when a session bean is written; the order
     * differs from the CREATE statement, but each name matches a column there.
     */
    public final static String recordColumns[] = {"_id", "user_id", "plan_id",
	        "plan_unit", "record_time", "start_time", "end_time", "duration", "calorie", "suites", "numbers",
            "motion_id", "plan_type", "plan_name", "status", "finish_flag",
            "belong"};

	/**
	 * Column names used to copy a motion bean into ContentValues before it is inserted into the
	 * detail table.
	 */
	public final static String motionColumns[] = {"_id", "record_id", "motion_id", "unit_sort", "duration",
            "calorie", "suites", "numbers"};

    /**
     * 保存数据到数据库
     *
     * @param userIndoorRecord
     * @return id
     */
	public int save(UserIndoorRecord userIndoorRecord) {
		// Runs the normal storing mode (duMode 0) on the shared writable database, so an existing
		// row with the same start_time or id is replaced or updated rather than returned
		// untouched.
		int id = -1;
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		id = saveRecord(userIndoorRecord, 0, db);
		return id;
	}
    /**
     * 如果已存在相同start_time或_id的记录：duMode为1时直接返回已有id；
     * 否则id不同时删除已有记录后新增，id相同时更新。
     *
     * @param userIndoorRecord
     * @param duMode    1为存在相同记录时直接丢弃。0为正常存储
     * @return id
     */
	public synchronized int saveRecord(UserIndoorRecord userIndoorRecord, int duMode, SQLiteDatabase sqLiteDatabase){
		int id = -1;
		ContentValues values = null;
		SQLiteDatabase db;
		// A null database argument falls back to the shared writable database, so callers without
		// their own handle can pass null.
		if (sqLiteDatabase == null)
			db = DbHelper.acquireWritableDb();
		else
			db = sqLiteDatabase;
		// When the database is closed nothing is written and -1 is returned.
		if (db.isOpen()) {
			values = new ContentValues();
			BeanUtils.toContentValues(userIndoorRecord, values, recordColumns);
			// plan_unit is filled from unitId, overriding whatever value the bean copy put there;
			// fillRecord maps it back to unitId on read.
			values.put("plan_unit", userIndoorRecord.unitId);
			// 没有id时也按start_time判断是否已经存在
			if (duMode == 1 && userIndoorRecord.getId() <= 0) {
				// The record has no id here, so this lookup can only match by start_time or by
				// that non-positive id; any hit returns early and nothing is written.
				int existId = queryIdByStartTimeOrId(db, userIndoorRecord.startTime, userIndoorRecord.getId());
				if (existId > 0)
					return existId;
			}
			// 已经有记录时可以增加
			if (userIndoorRecord.getId() > 0) {
				// An explicit _id makes the insert below keep the caller's id instead of taking a
				// new autoincrement value.
				values.put(idColumn, userIndoorRecord.getId());
				// A record saved with a caller-supplied id is always stored with status 1.
				values.put("status", 1);
				// 判断是否已经存在
				int existId = queryIdByStartTimeOrId(db, userIndoorRecord.startTime, userIndoorRecord.getId());
				if (existId > 0) {
					// 如果存取在，将其id返回
					if (duMode == 1)
						return existId;
					else {
						// 完全相同的，更新数据, 不相同的，删除后增加新的记录
						if (userIndoorRecord.getId() != existId) {
							// In the example above, row 3 and its motion rows are removed, then
							// the record is inserted under _id 7.
							this.deleteRecord(existId);
							id = Long.valueOf(db.insert(recordTable, null, values)).intValue();
						} else {// 更新
							// _id and plan_id are dropped so the update keeps the row's key and
							// its plan link while changing the other columns.
							values.remove(idColumn);
							values.remove("plan_id");
							this.updateById(existId, values);
						}
						// Motion rows are replaced only when the record carries a non-empty list;
						// a null or empty list leaves the stored motions as they were.
						if (userIndoorRecord.getRecordList() != null
								&& userIndoorRecord.getRecordList().size() > 0) {
							// Deletes the old detail rows under this record id first, so the
							// re-inserted list does not stack on top of them.
							DbHelper.acquireWritableDb().delete(motionTable, "record_id=? ",
									new String[]{String.valueOf(userIndoorRecord.getId())});
							Iterator<UserIndoorRecordMotion> it = userIndoorRecord.getRecordList().iterator();
							while (it.hasNext()) {
								UserIndoorRecordMotion subObj = it.next();
								// Each detail row is linked to the session's own id before it is
								// converted and inserted.
								subObj.recordId = userIndoorRecord.getId();
								ContentValues subvalues = new ContentValues();
								BeanUtils.toContentValues(subObj, subvalues, motionColumns);
								db.insert(motionTable, null, subvalues);
							}
						}
						return existId;
					}
				}
			}
			// The save time is stamped only on this insert path, replacing any record_time the
			// bean copy supplied.
			values.put("record_time", DateUtils.getCurrentDateTime());
			// SQLiteDatabase.insert returns the new row id as a long, or -1 on failure; it is
			// narrowed to int here.
			id = Long.valueOf(db.insert(recordTable, null, values)).intValue();
			// A new record takes its generated id here, so the motion rows inserted below point at
			// it.
			if (userIndoorRecord.getId() <= 0) {
				userIndoorRecord.setId(id);
			}
			// 是否有关联的子数据一起存
			if (userIndoorRecord.getRecordList() != null) {
				Iterator<UserIndoorRecordMotion> it = userIndoorRecord.getRecordList().iterator();
				while (it.hasNext()) {
					UserIndoorRecordMotion subObj = it.next();
					subObj.recordId = userIndoorRecord.getId();
					ContentValues subvalues = new ContentValues();
					BeanUtils.toContentValues(subObj, subvalues, motionColumns);
					db.insert(motionTable, null, subvalues);
				}
			}
		}
		return id;
	}

    /**
     * Saving in mode 1 returns the id of a row that already matches by start_time or id, without
     * writing anything.
     */
    public int saveIfAbsent(UserIndoorRecord userIndoorRecord, SQLiteDatabase sqLiteDatabase) {
        return saveRecord(userIndoorRecord, 1, sqLiteDatabase);
    }

    /**
     * 删除数据(所有记录)
     *
     * @return
     */
	public boolean deleteAll() {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		// The empty where clause removes every session row; rows in the motion table are not
		// touched. The result is true only if at least one row was deleted.
		int count = db.delete(recordTable, "", null);
		return count > 0;
	}

    /**
     * 删除一条记录,同时删除关联的motion内容
     */
	public void deleteRecord(int id) {
		// The session row and its detail rows are removed by two separate statements; a missing id
		// simply deletes nothing.
		DbHelper.acquireWritableDb().delete(recordTable, "_id=? ", new String[]{String.valueOf(id)});
		// 同时删除关联内容
		DbHelper.acquireWritableDb().delete(motionTable, "record_id=? ", new String[]{String.valueOf(id)});
	}

    /**
     * 遍历填充单一实体
     *
     * @param cursor
     */
	public void fillRecord(UserIndoorRecord userIndoorRecord, Cursor cursor) {
		BeanUtils.fillFromCursor(userIndoorRecord, cursor);
        // plan_unit 列对应 unitId
        userIndoorRecord.unitId = userIndoorRecord.planUnit;
		// _id is read explicitly so the bean always carries the row key, whatever BeanUtils
		// copied.
		userIndoorRecord.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
	}

    /**
     * 遍历填充对应的子类
     *
     * @param cursor
     */
	public void fillMotion(UserIndoorRecordMotion urm, Cursor cursor) {
		BeanUtils.fillFromCursor(urm, cursor);
	}

    /**
     * 查询存在的id,通过用户标识和开始时间
     *
     * @return 大于0存在已有记录
     */
    public int queryIdByUserAndStartTime(int userId, String startTime) {
        // 0 means no match. Any exception is swallowed and also yields 0, so callers cannot tell
        // an error from an absent row.
        int re = 0;
        Cursor cursor = null;
        try {
            cursor = DbHelper.acquireWritableDb().rawQuery("select * from " + recordTable + " where user_id=? and start_time=? ",
                    new String[]{String.valueOf(userId),startTime});
            if (cursor != null && cursor.getCount() > 0) {
                // 只取第一个
                cursor.moveToNext();
                re = cursor.getInt(cursor.getColumnIndex(idColumn));
            }
        } catch (Exception e) {

        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return re;
    }

    /**
     * 查询记录(通过id)
     */
	public UserIndoorRecord loadRecord(int id) {
		// Returns null when no row matches or a query throws. Otherwise it returns the record with
		// its list of details, which is empty when it has no motions.
		UserIndoorRecord record = null;
		Cursor cursor = null;
		Cursor cursor2j = null;
		try {
			cursor = DbHelper.acquireWritableDb().rawQuery("select * from " + recordTable + " where _id=? ",
					new String[]{String.valueOf(id)});
			// The detail query runs before the session row is checked, so it executes even for an
			// id that does not exist.
			cursor2j = DbHelper.acquireWritableDb().rawQuery("select * from " + motionTable + " where record_id=? ",
					new String[]{String.valueOf(id)});
			List<UserIndoorRecordMotion> reclist = new ArrayList<UserIndoorRecordMotion>();
			if (cursor != null) {
				// A record is created only when a row matched; otherwise null is returned.
				if (cursor.getCount() > 0) {
					cursor.moveToNext();
					record = new UserIndoorRecord();
					this.fillRecord(record, cursor);
					// getCount() is never negative, so this condition only guards against a null
					// cursor.
					if (cursor2j != null && cursor2j.getCount() >= 0) {
						while (cursor2j.moveToNext()) {
							UserIndoorRecordMotion orr = new UserIndoorRecordMotion();
							this.fillMotion(orr, cursor2j);
							reclist.add(orr);
						}
					}
					record.recordList = reclist;
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursor2j != null) {
				cursor2j.close();
			}
		}
		return record;
	}

    /**
     * 查询存在的id,通过id和开始时间数据
     *
     * @return 大于0存在已有记录
     */
    public int queryIdByStartTimeOrId(SQLiteDatabase db, String startTime, int id) {
        int re = 0;
        Cursor cursor = null;
        try {
            // A null startTime cannot be bound as an argument; the resulting exception is caught
            // below, and 0 is returned.
            cursor = db.rawQuery("select * from " + recordTable + " where start_time=? or _id=?",
                    new String[]{startTime, String.valueOf(id)});
            if (cursor != null && cursor.getCount() > 0) {
                // 只取第一个
                cursor.moveToNext();
                re = cursor.getInt(cursor.getColumnIndex(idColumn));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return re;
	}

    /**
     * 查询存在的id
     *
     * @return 大于0存在已有记录
     */
    public int queryIdById(int id) {
        // Used by updateRecordAndMotions to decide whether the target id is already taken.
        int re = 0;
        Cursor cursor = null;
        try {
            cursor = DbHelper.acquireWritableDb().rawQuery("select * from " + recordTable + " where _id=? ",
                    new String[]{String.valueOf(id)});
            if (cursor != null && cursor.getCount() > 0) {
                // 只取第一个
                cursor.moveToNext();
                re = cursor.getInt(cursor.getColumnIndex(idColumn));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return re;
    }

    /**
     * 查询记录(通过id)
     */
	public UserIndoorRecord findRecordById(String id) {
		UserIndoorRecord record = null;
		Cursor cursor = null;
		Cursor cursor2 = null;
		try {
			List<UserIndoorRecordMotion> reclist = new ArrayList<UserIndoorRecordMotion>();
			cursor = DbHelper.acquireWritableDb().rawQuery("select * from " + recordTable + " where  _id=? ",
					new String[]{id});
			if (cursor != null) {
				if (cursor.getCount() >= 0) {
					if (cursor.moveToNext()) {
						record = new UserIndoorRecord();
						this.fillRecord(record, cursor);
						cursor2 = DbHelper.acquireWritableDb().rawQuery("select * from " + motionTable + " where  record_id=? ",
								new String[]{id});
						if (cursor2 != null) {
							if (cursor2.getCount() >= 0) {
								while (cursor2.moveToNext()) {
									UserIndoorRecordMotion orr = new UserIndoorRecordMotion();
									this.fillMotion(orr, cursor2);
									reclist.add(orr);
								}
							}
						}
						record.recordList = reclist;
					}
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursor2 != null) {
				cursor2.close();
			}
		}
		return record;
	}

    /**
     * 查询所有记录
     *
     * @return
     */
	public ArrayList<UserIndoorRecord> getAllRecords() {
		ArrayList<UserIndoorRecord> list = new ArrayList<UserIndoorRecord>();
		Cursor cursor = null;
		try {
			// record_time is a varchar, so the descending order is text order; details are not
			// loaded into these beans.
			cursor = DbHelper.acquireWritableDb().rawQuery(
					"select * from " + recordTable + " order by " + "record_time DESC", null);
			if (cursor != null && cursor.getCount() >= 0) {
				while (cursor.moveToNext()) {
					UserIndoorRecord record = new UserIndoorRecord();
					this.fillRecord(record, cursor);
					list.add(record);
				}

			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return list;
	}

    /**
     * 查询某个计划下的所有记录
     *
     * @return
     */
	public ArrayList<UserIndoorRecord> getRecordsByPlan(int planId) {
		ArrayList<UserIndoorRecord> list = new ArrayList<UserIndoorRecord>();
		Cursor cursor = null;
		try {
			// Details are not loaded. Rows come back with the highest plan_unit first.
			cursor = DbHelper.acquireWritableDb().rawQuery(
					"select * from " + recordTable + " where plan_id=? order by plan_unit DESC",
                    new String[]{String.valueOf(planId)});
			if (cursor != null && cursor.getCount() >= 0) {
				while (cursor.moveToNext()) {
					UserIndoorRecord record = new UserIndoorRecord();
					this.fillRecord(record, cursor);
					list.add(record);
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

    /**
     * 查询某状态下带有明细的所有记录
     *
     * @return
     */
	public ArrayList<UserIndoorRecord> getRecordsByStatus(int status) {
		ArrayList<UserIndoorRecord> list = new ArrayList<UserIndoorRecord>();
        ArrayList<UserIndoorRecordMotion> motions;
		Cursor cursor = null;
		try {
			// Issues one detail query per matching row. Records without any motion rows are
			// skipped, so only records that have details are returned.
			cursor = DbHelper.acquireWritableDb()
					.rawQuery("select * from " + recordTable + " where status=?", new String[]{String.valueOf(status)});
			if (cursor != null && cursor.getCount() >= 0) {
				while (cursor.moveToNext()) {
					UserIndoorRecord record = new UserIndoorRecord();
					this.fillRecord(record, cursor);
                    motions = getMotionsByRecord(record.getId());
                    if (motions == null || motions.size() == 0) {
                        continue;
                    }
                    record.recordList = motions;
					list.add(record);
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return list;
	}

    /**
     * 查询组数
     *
     * @return
     */
	public int countUnits(int planId, int mode) {
        Cursor cursor = null;
		try {
			// Mode 1 counts distinct units within the plan, and any other mode counts rows. For
			// plan rows with plan_unit 1, 1, 2, mode 1 gives 2 and mode 0 gives 3.
			if (mode == 1) { // 按照计划的组数
				cursor = DbHelper.acquireWritableDb().rawQuery(
						"select count(distinct plan_unit) as c from " + recordTable
								+ " where plan_id=? order by plan_unit DESC", new String[]{String.valueOf(planId)});
			} else {// 记录条数
				cursor = DbHelper.acquireWritableDb().rawQuery(
						"select count(distinct _id) as c from " + recordTable
								+ " where plan_id=? order by plan_unit DESC", new String[]{String.valueOf(planId)});
			}
            if (cursor != null && cursor.getCount() >= 0) {
                while (cursor.moveToNext()) {
                    // The aggregate yields a single row, so its first column is returned at once;
                    // the finally block still closes the cursor.
                    return cursor.getInt(0);
                }
            }
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
        // Reached only when the query threw or gave no row.
        return 0;
	}

    /**
     * 查询某条记录的所有明细
     *
     * @return
     */
	public ArrayList<UserIndoorRecordMotion> getMotionsByRecord(int recordId) {
		// Never returns null: an unknown id or a swallowed exception gives an empty list.
		ArrayList<UserIndoorRecordMotion> list = new ArrayList<UserIndoorRecordMotion>();
		Cursor cursor = null;
		try {
			cursor = DbHelper.acquireWritableDb()
					.rawQuery("select * from " + motionTable + " where record_id=? ", new String[]{String.valueOf(recordId)});

			if (cursor != null && cursor.getCount() >= 0) {
				while (cursor.moveToNext()) {
					UserIndoorRecordMotion record = new UserIndoorRecordMotion();
					this.fillMotion(record, cursor);
					list.add(record);
				}

			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return list;
	}

    /**
     * 根据用户／计划／开始时间, 更新记录内容
     *
     * @param userId
     * @param planId
     * @param startTime
     * @param contentValues
     * @return
     */
	public boolean updateByUserPlanStart(int userId, int planId, String startTime, ContentValues contentValues) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		// Every row matching all three keys is updated, so more than one row can change. The
		// result is true if any did.
		int count = db.update(recordTable, contentValues, "user_id=? and plan_id=? and start_time=?",
                new String[]{String.valueOf(userId), String.valueOf(planId), startTime});
		return count > 0;
	}

    /**
     * 根据id,更新记录内容
     *
     * @param id
     * @param contentValues
     * @return
     */
	public boolean updateById(int id, ContentValues contentValues) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		int count = db.update(recordTable, contentValues, "_id=?", new String[]{String.valueOf(id)});

		return count > 0;
	}

    /**
     * 根据id, 更新记录状态
     *
     * @param status
     * @param id
     * @return
     */
	public boolean updateStatus(int status, int id) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		// Changes only the status column of the row with this id and reports whether that row
		// existed.
		int count = db.update(recordTable, values, "_id=?", new String[]{"" + id});
		return count > 0;
	}

    /**
     * 根据id, 迁移一条记录及其有关的motion记录到新的id
     *
     * @param status
     * @param id
     * @param newId
     * @return
     */
	public boolean updateRecordAndMotions(int status, int id, int newId) {
		// 先将motion移动
		ContentValues values = new ContentValues();
		// Motion rows are moved to newId first and unconditionally, before the session row is
		// handled, so they move even if the later update changes nothing.
		values.put("record_id", newId);
		DbHelper.acquireWritableDb().update(motionTable, values, "record_id=?", new String[]{"" + id});
		values = new ContentValues();
		values.put("status", status);
        // If newId already exists, only its status is set and the row under the old id stays. For
        // example, with id 5 and an existing row 12, the motions of 5 move to 12 while row 5
        // remains.
        if (queryIdById(newId) > 0) {
            updateById(newId, values);
            return true;
        } else {
            // Otherwise the old row is re-keyed to newId and given the new status in one update,
            // and the result reports whether that row existed.
            values.put("_id", newId);
            SQLiteDatabase db = DbHelper.acquireWritableDb();
            int count = db.update(recordTable, values, "_id=?", new String[]{"" + id});
            return count > 0;
        }
    }
}
