/*
 * Stores running records (PaoBuItem) in the SQLite table paobu_table and reads them back. The two
 * insert methods copy the item's fields into ContentValues, write one row and set the new row id
 * on the item. The query methods run a raw select and pass each row through fillItem, which maps
 * the columns back onto a new PaoBuItem. Most methods get their database from
 * DbHelper.acquireWritableDb; insertWith, findByStartTime and the three-argument update use a
 * database the caller passes in instead. Only the two insert methods are synchronized; the reads,
 * deletes and updates are not.
 */
package app.dao.sport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.ArrayList;

/**
 * Column names are public so callers can key the ContentValues they pass to update with the same
 * names the queries use.
 */
public class PaoBuDao{
	public static final String paobuTable = "paobu_table";
	public static final String idColumn = "id";// 跑步ID
	public static final String userIdColumn = "userid";// 用户id
	public static final String typeColumn = "type"; // 类型
	public static final String actTypeColumn = "act_type"; //类型
	public static final String actIdColumn = "act_id"; //活动id
	public static final String appActIdColumn = "app_act_id";   //应用活动id
	public static final String statusColumn = "status";// 状态
	/**
	 * start_time is stored as text. sumDurationOnDay groups by its first ten characters, and
	 * findByStartTime and deleteByStartTime match the whole string exactly together with the user
	 * id.
	 */
	public static final String startTimeColumn = "start_time" ;
	public static final String endTimeColumn = "end_time" ;
	public static final String uploadPathColumn = "upload_path";//上传路径
	public static final String durationColumn = "duration";//跑步时间
	public static final String calorieColumn = "calorie";//卡路里
	public static final String elevationColumn = "elevation";//上升
	public static final String hrMaxColumn = "hr_max";//最大心率
	public static final String hrAverageColumn = "hr_average";//平均心率
	public static final String hrBeatColumn = "hr_beat";
	public static final String distanceColumn = "distance";//跑步距离
	public static final String speedColumn = "speed";//跑步速度
	public static final String warmTimeColumn = "warm_time";//热身状态 时间
	public static final String warmSpeedColumn = "warm_speed";//热身状态 速度
	public static final String warmDistanceColumn = "warm_distance";//热身状态 距离
	public static final String steadyTimeColumn = "steady_time";//稳定状态 时间
	public static final String steadySpeedColumn = "steady_speed";//稳定状态 速度
	public static final String steadyDistanceColumn = "steady_distance";//稳定状态 距离
	public static final String relexTimeColumn = "relex_time";//放松状态 时间
	public static final String relexSpeedColumn = "relex_speed";//放松状态 速度
	public static final String relexDistanceColumn = "relex_distance";//放松状态 距离
	public static final String sprintTimeColumn = "sprint_time";//冲刺状态 时间
	public static final String sprintSpeedColumn = "sprint_speed";//冲刺状态 速度
	public static final String sprintDistanceColumn = "sprint_distance";//冲刺状态 距离
	public static final String scoreSendedColumn = "score_sended";// 跑步成绩是否上传
	public static final String locatSendedColumn = "locat_sended";// 位置成绩是否上传
	public static final String rankFlagColumn = "rankFlag";// 标志
	public static final String hdOfficialIdColumn = "hdOfficialId";// 官方赛事id
	public static final String hdOfficialSignIdColumn = "hdOfficialSignId";// 官方赛事签到id
	public static final String actionIdColumn = "actionId";// 签到活动id

	/**
	 * The step columns, like the official-event and action ids, are read from the item's public
	 * fields rather than through getters.
	 */
	public static final String stepCountColumn = "stepCount";//步数
	public static final String stepRateColumn = "stepRate";//步频

	public PaoBuDao() {
	}

	/**
	 * Returns the new row id, or -1 when the database is not open. SQLiteDatabase.insert also
	 * returns -1 when the insert fails, and that -1 is then set on the item as its id. The long
	 * row id is narrowed to int by intValue.
	 */
	public synchronized int insert(PaoBuItem item){

		SQLiteDatabase db = DbHelper.acquireWritableDb();
		int id = -1;
		if (db.isOpen()) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(stepCountColumn, item.stepCount);
			initialValues.put(stepRateColumn, item.stepRate);
			initialValues.put(userIdColumn, item.getUser_id());
			initialValues.put(typeColumn, item.getType());
			initialValues.put(actTypeColumn, item.getAct_type());
			initialValues.put(actIdColumn, item.getAct_id());
			initialValues.put(appActIdColumn , item.getApp_act_id());
			initialValues.put(statusColumn, item.getStatus());
			initialValues.put(startTimeColumn,item.getStart_time());
			initialValues.put(endTimeColumn,item.getEnd_time());
			initialValues.put(uploadPathColumn, item.getUpload_path());
			initialValues.put(durationColumn, item.getDuration());
			initialValues.put(calorieColumn, item.getCalorie());
			initialValues.put(elevationColumn, item.getElevation());
			initialValues.put(hrMaxColumn, item.getHr_max());
			initialValues.put(hrAverageColumn , item.getHr_average());
			initialValues.put(hrBeatColumn, item.getHr_beat());

			initialValues.put(distanceColumn, item.getDistance());
			initialValues.put(speedColumn, item.getSpeed());
			initialValues.put(warmTimeColumn, item.getWarm_time());
			initialValues.put(warmSpeedColumn,item.getWarm_speed());
			initialValues.put(warmDistanceColumn,item.getWarm_distance());
			initialValues.put(steadyTimeColumn, item.getSteady_time());
			initialValues.put(steadySpeedColumn, item.getSteady_speed());
			initialValues.put(steadyDistanceColumn, item.getSteady_distance());
			initialValues.put(relexTimeColumn, item.getRelex_time());
			initialValues.put(relexSpeedColumn , item.getRelex_speed());
			initialValues.put(relexDistanceColumn, item.getRelex_distance());
			initialValues.put(sprintTimeColumn, item.getSprint_time());
			initialValues.put(sprintSpeedColumn, item.getSprint_speed());
			initialValues.put(sprintDistanceColumn, item.getSprint_distance());
			initialValues.put(scoreSendedColumn, item.getScore_sended());
			initialValues.put(locatSendedColumn, item.getLocat_sended());
			initialValues.put(rankFlagColumn, item.getRankFlag());
			initialValues.put(hdOfficialIdColumn, item.hdOfficialId);
			initialValues.put(hdOfficialSignIdColumn, item.hdOfficialSignId);
			initialValues.put(actionIdColumn, item.actionId);

			// These two columns, and mainKey in insertWith, are named by literal strings rather
			// than by constants. This method does not put mainKey into the row at all.
			initialValues.put("maxContinuous", item.maxContinuous);
			initialValues.put("stumbleNum", item.stumbleNum);

			id = Long.valueOf(
					db.insert(paobuTable, null, initialValues)).intValue();
			// The item is updated in place with the row id, so the same object can later be passed
			// to update.
			item.setId(id);
		}

		return id;
	}

	/**
	 * Same column mapping as insert, but it runs on the database the caller passes in and neither
	 * acquires nor closes it. It also writes mainKey from item.mainKey.
	 */
	public synchronized int insertWith(PaoBuItem item, SQLiteDatabase db){

		int id = -1;
		if (db.isOpen()) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(stepCountColumn, item.stepCount);
			initialValues.put(stepRateColumn, item.stepRate);
			initialValues.put(userIdColumn, item.getUser_id());
			initialValues.put(typeColumn, item.getType());
			initialValues.put(actTypeColumn, item.getAct_type());
			initialValues.put(actIdColumn, item.getAct_id());
			initialValues.put(appActIdColumn , item.getApp_act_id());
			initialValues.put(statusColumn, item.getStatus());
			initialValues.put(startTimeColumn,item.getStart_time());
			initialValues.put(endTimeColumn,item.getEnd_time());
			initialValues.put(uploadPathColumn, item.getUpload_path());
			initialValues.put(durationColumn, item.getDuration());
			initialValues.put(calorieColumn, item.getCalorie());
			initialValues.put(elevationColumn, item.getElevation());
			initialValues.put(hrMaxColumn, item.getHr_max());
			initialValues.put(hrAverageColumn , item.getHr_average());
			initialValues.put(hrBeatColumn, item.getHr_beat());

			initialValues.put(distanceColumn, item.getDistance());
			initialValues.put(speedColumn, item.getSpeed());
			initialValues.put(warmTimeColumn, item.getWarm_time());
			initialValues.put(warmSpeedColumn,item.getWarm_speed());
			initialValues.put(warmDistanceColumn,item.getWarm_distance());
			initialValues.put(steadyTimeColumn, item.getSteady_time());
			initialValues.put(steadySpeedColumn, item.getSteady_speed());
			initialValues.put(steadyDistanceColumn, item.getSteady_distance());
			initialValues.put(relexTimeColumn, item.getRelex_time());
			initialValues.put(relexSpeedColumn , item.getRelex_speed());
			initialValues.put(relexDistanceColumn, item.getRelex_distance());
			initialValues.put(sprintTimeColumn, item.getSprint_time());
			initialValues.put(sprintSpeedColumn, item.getSprint_speed());
			initialValues.put(sprintDistanceColumn, item.getSprint_distance());
			initialValues.put(scoreSendedColumn, item.getScore_sended());
			initialValues.put(locatSendedColumn, item.getLocat_sended());
			initialValues.put(rankFlagColumn, item.getRankFlag());
			initialValues.put(hdOfficialIdColumn, item.hdOfficialId);
			initialValues.put(hdOfficialSignIdColumn, item.hdOfficialSignId);
			initialValues.put(actionIdColumn, item.actionId);

			// fillItem reads this column back into item.num, not into mainKey, so a round trip
			// moves the value to a different field.
			initialValues.put("mainKey", item.mainKey);
			initialValues.put("maxContinuous", item.maxContinuous);
			initialValues.put("stumbleNum", item.stumbleNum);

			id = Long.valueOf(
					db.insert(paobuTable, null, initialValues)).intValue();
			item.setId(id);
		}

		return id;
	}


	
	/**
	 * Delete all
	 * 
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteAll() {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		// Returns true only when at least one row was removed, so an already empty table gives
		// false.
		return db.delete(paobuTable, "", null) > 0;
	}
	/**
	 * Removes every row of that user whose start_time text equals startTime exactly, and ignores
	 * how many rows were deleted. The ""+ concatenation turns a null argument into the text
	 * "null".
	 */
	public void  deleteByStartTime(String startTime,String userId ) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		db.delete(paobuTable, "start_time=? and userid=?",new String[]{""+startTime, ""+userId});
	}

    /**
     * Adds up duration over the user's rows whose first ten characters of start_time equal date,
     * so date must have exactly that ten-character form to match anything.
     */
    public int sumDurationOnDay(String uid, String date) {
        String sql = "select sum(duration) from paobu_table where userid=? and substr(start_time,1,10)=?";
		SQLiteDatabase db = DbHelper.acquireWritableDb();
        Cursor c = null;
        try {
            // An aggregate select always yields exactly one row, even when no record matches, so
            // the count check below passes and the single value is read as an int.
            c = db.rawQuery(sql, new String[]{uid, date});
            if (c != null && c.getCount() > 0) {
                if (c.moveToNext()) {
                    return c.getInt(0);
                }
            }

        } catch (Exception e) {
            // Any query or read failure is reported as a total of 0, the same result as a day with
            // nothing recorded.
            return 0;
        } finally {
            if (c != null)
                c.close();
        }
        return 0;
    }

	/**
	 * Returns the row with this id mapped to an item, or null when no row has it.
	 */
	public PaoBuItem findById(int id) {

		SQLiteDatabase db = DbHelper.acquireWritableDb();
		String sql = "select * from paobu_table where id=?";
		Cursor c = db.rawQuery(sql, new String[] { "" + id });
		PaoBuItem item=null;
		if (c != null && c.getCount()>=0) {
			if (c.moveToNext()) {
				item=new PaoBuItem();
				fillItem(item, c);
			}
		}
		if (c != null) {
			c.close();
		}
		return item;
	}

    /**
     * Uses the caller's database and takes only the first row that matches start time and user. A
     * failure inside the try leaves item as it was, either null or already filled, and the cursor
     * is still closed in finally.
     */
    public PaoBuItem findByStartTime(String startTime, String userId, SQLiteDatabase db) {
        String sql = "select * from paobu_table where start_time=? and userid=?";
        Cursor c = null;
        PaoBuItem item=null;
		try {
			c = db.rawQuery(sql, new String[] { "" + startTime, "" + userId });
			if (c != null && c.getCount()>=0) {
				if (c.moveToNext()) {
					item=new PaoBuItem();
					fillItem(item, c);
				}
			}
		} catch (Exception e) {
			// 查询失败时返回已读取的结果
		} finally {
			if (c != null)
				c.close();
		}
		return item;
    }
    /**
     * Builds one item per matching row, newest first by start_time text order. The placeholders
     * are filled in SQL order (scoreSended, status, userId), not in parameter order. With no match
     * it returns an empty list, never null.
     */
    public ArrayList<PaoBuItem> listByScoreSendedAndStatus(int scoreSended,int userId,int status) {
		ArrayList<PaoBuItem> items=new ArrayList<PaoBuItem>();
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		String sql="select * from paobu_table where score_sended=? and status=? and userid=? order by start_time DESC";
		Cursor c = db.rawQuery(sql, new String[] {""+scoreSended,""+status,""+userId});
		PaoBuItem item=null;
		if (c != null && c.getCount()>=0) {
			while (c.moveToNext()) {
				item=new PaoBuItem();
				fillItem(item, c);
				items.add(item);
			}
		}
		if (c != null) {
			c.close();
		}
		return items;
    }

	/**
	 * All of the user's records, in whatever order SQLite returns them, as an empty list when
	 * there are none.
	 */
	public ArrayList<PaoBuItem> listByUser(String userId) {
		ArrayList<PaoBuItem> items = new ArrayList<>();
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		String sql = "select * from paobu_table where userid=?";
		Cursor c = db.rawQuery(sql, new String[]{userId});
		PaoBuItem item = null;
		if (c != null && c.getCount() >= 0) {
			while (c.moveToNext()) {
				item = new PaoBuItem();
				fillItem(item, c);
				items.add(item);
			}
		}
		if (c != null) {
			c.close();
		}
		return items;
	}

	/**
	 * The database is acquired inside the try as well, so a failure at any point, including while
	 * acquiring it, yields the items collected so far.
	 */
	public ArrayList<PaoBuItem> listByUserAndActType(String userId, String actType) {
		ArrayList<PaoBuItem> list = new ArrayList<>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DbHelper.acquireWritableDb();
			cursor = db.rawQuery("select * from paobu_table where userid=? and act_type=?", new String[]{userId, actType});
			PaoBuItem item = null;
			if (cursor != null && cursor.getCount() >= 0) {
				while (cursor.moveToNext()) {
					item = new PaoBuItem();
					fillItem(item, cursor);
					list.add(item);
				}
			}
		} catch (Exception e) {
			// 查询失败时返回已读取的结果
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
    /**
     * Only rows with act_id greater than 0 are returned. The arguments are bound as scoreSended,
     * locatSended, status, userId, which differs from the parameter order, where userId comes
     * before status.
     */
    public ArrayList<PaoBuItem> listUnsentWithActId( int scoreSended, int locatSended,int userId,int status) {
		ArrayList<PaoBuItem> items=new ArrayList<PaoBuItem>();
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		String sql="select * from paobu_table where score_sended=? and locat_sended=? and act_id>0 and status=? and userid=? ";
		Cursor c = db.rawQuery(sql, new String[] { "" + scoreSended,  String.valueOf(locatSended),""+status,""+userId});
		PaoBuItem item=null;
		if (c != null && c.getCount()>=0) {
			while (c.moveToNext()) {
				item=new PaoBuItem();
				fillItem(item, c);
				items.add(item);
			}
		}
		if (c != null) {
			c.close();
		}
		return items;
    }

	/**
	 * Walks every matching row and overwrites item on each pass, so the result is the last row
	 * returned. With no ORDER BY, that is SQLite's row order, not a sorted one. Null when nothing
	 * matches.
	 */
	public PaoBuItem findLastByStatusActTypeUser(String status, String actType, String userId) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		String sql = "select * from paobu_table where status=? and act_type=? and userid=?";
		Cursor c = db.rawQuery(sql, new String[] { "" + status, actType , ""+userId });
		PaoBuItem item = null;
		if (c != null && c.getCount()>=0) {
			while (c.moveToNext()) {
				item=new PaoBuItem();
				fillItem(item, c);
			}
		}
		if (c != null) {
			c.close();
		}
		return item;
	}

	/**
	 * Like findLastByStatusActTypeUser: when several rows share the act id and user, the last one
	 * returned wins.
	 */
	public PaoBuItem findByActId(String actId, String userId) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		String sql = "select * from paobu_table where act_id=? and userid=?";
		Cursor c = db.rawQuery(sql, new String[] { "" + actId, "" + userId});
		PaoBuItem item=null;
		if (c != null && c.getCount()>=0) {
			while (c.moveToNext()) {
				item=new PaoBuItem();
				fillItem(item, c);
			}
		}
		if (c != null) {
			c.close();
		}
		return item;
	}

    /**
     * The cursor must already be on a row and must contain every column read here; each caller
     * gets that by running select *. The method sets fields on the given item and returns nothing.
     * app_act_id, start_time, end_time and upload_path are read as strings, calorie, elevation and
     * the speeds as doubles, and the rest as ints.
     */
    public void fillItem(PaoBuItem item, Cursor c) {
		item.setId(c.getInt(c.getColumnIndex(idColumn)));
		item.setUser_id(c.getInt(c.getColumnIndex(userIdColumn)));
		item.setType(c.getInt(c.getColumnIndex(typeColumn)));
		item.setAct_type(c.getInt(c.getColumnIndex(actTypeColumn)));
		item.setAct_id(c.getInt(c.getColumnIndex(actIdColumn)));
		item.setApp_act_id(c.getString(c.getColumnIndex(appActIdColumn)));
		item.setStatus(c.getInt(c.getColumnIndex(statusColumn)));
		item.setStart_time(c.getString(c.getColumnIndex(startTimeColumn)));
		item.setEnd_time(c.getString(c.getColumnIndex(endTimeColumn)));
		item.setUpload_path(c.getString(c.getColumnIndex(uploadPathColumn)));
		item.setDuration(c.getInt(c.getColumnIndex(durationColumn)));
		item.setCalorie(c.getDouble(c.getColumnIndex(calorieColumn)));
		item.setElevation(c.getDouble(c.getColumnIndex(elevationColumn)));
		item.setHr_max(c.getInt(c.getColumnIndex(hrMaxColumn)));
		item.setHr_average(c.getInt(c.getColumnIndex(hrAverageColumn)));
		item.setHr_beat(c.getInt(c.getColumnIndex(hrBeatColumn)));
		item.setDistance(c.getInt(c.getColumnIndex(distanceColumn)));
		item.setSpeed(c.getDouble(c.getColumnIndex(speedColumn)));

		item.setWarm_time(c.getInt(c.getColumnIndex(warmTimeColumn)));
		item.setWarm_speed(c.getDouble(c.getColumnIndex(warmSpeedColumn)));
		item.setWarm_distance(c.getInt(c.getColumnIndex(warmDistanceColumn)));

		item.setSteady_time(c.getInt(c.getColumnIndex(steadyTimeColumn)));
		item.setSteady_speed(c.getDouble(c.getColumnIndex(steadySpeedColumn)));
		item.setSteady_distance(c.getInt(c.getColumnIndex(steadyDistanceColumn)));
		item.setRelex_time(c.getInt(c.getColumnIndex(relexTimeColumn)));
		item.setRelex_speed(c.getDouble(c.getColumnIndex(relexSpeedColumn)));
		item.setRelex_distance(c.getInt(c.getColumnIndex(relexDistanceColumn)));
		item.setSprint_time(c.getInt(c.getColumnIndex(sprintTimeColumn)));
		item.setSprint_speed(c.getDouble(c.getColumnIndex(sprintSpeedColumn)));
		item.setSprint_distance(c.getInt(c.getColumnIndex(sprintDistanceColumn)));
		item.setScore_sended(c.getInt(c.getColumnIndex(scoreSendedColumn)));
		item.setLocat_sended(c.getInt(c.getColumnIndex(locatSendedColumn)));
		item.setRankFlag(c.getInt(c.getColumnIndex(rankFlagColumn)));
		item.hdOfficialId = c.getInt(c.getColumnIndex(hdOfficialIdColumn));
		item.hdOfficialSignId = c.getInt(c.getColumnIndex(hdOfficialSignIdColumn));

		item.stepCount =c.getInt(c.getColumnIndex(stepCountColumn));
		item.stepRate =c.getInt(c.getColumnIndex(stepRateColumn));
		item.actionId =c.getInt(c.getColumnIndex(actionIdColumn));

		item.maxContinuous =c.getInt(c.getColumnIndex("maxContinuous"));
		item.stumbleNum =c.getInt(c.getColumnIndex("stumbleNum"));
		item.num = c.getInt(c.getColumnIndex("mainKey")); // a device record's count is kept as mainKey
	}


    /**
     * The where clause binds the id as text. Returns true when at least one row changed and false
     * when no row has that id; values should use the column-name constants.
     */
    public boolean update(int paobuId,  ContentValues values) {
		SQLiteDatabase db = DbHelper.acquireWritableDb();
        return db.update(paobuTable, values,
                "id=?", new String[]{paobuId+""})>0?true:false;
    }

	/**
	 * Same as update(int, ContentValues) but on a caller-supplied database, for use inside the caller's
	 * transaction.
	 */
	public boolean update(int paobuId,  ContentValues values, SQLiteDatabase db) {

		// Neither acquires nor closes the passed database; the result rule is the same as in the
		// two-argument update.
		return db.update(paobuTable, values,
				"id=?", new String[]{paobuId+""})>0?true:false;
	}

    /**
     * The two sent flags are always written, but actId is written only when it is non-zero and
     * uploadPath only when it is not blank. For example, updateUploadInfo(1, 1, "", 0, 5) sets
     * just score_sended and locat_sended on row 5 and keeps its act_id and upload_path.
     */
    public boolean updateUploadInfo(int scoreSended, int locatSended,String uploadPath,int actId,int paobuId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(scoreSendedColumn, scoreSended);
		contentValues.put(locatSendedColumn, locatSended);
		if (actId != 0)
			contentValues.put(actIdColumn, actId);
		if (StringDateUtils.isNotBlank(uploadPath))
			contentValues.put(uploadPathColumn, uploadPath);
		SQLiteDatabase db = DbHelper.acquireWritableDb();
		// True when the row with paobuId existed and was updated, false otherwise.
		return db.update(paobuTable, contentValues, "id=?",
                new String[] { paobuId + "" }) > 0 ? true : false;
    }
	


}
