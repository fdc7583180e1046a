/*
 * Reads a user's workout records from four tables (paobu_table, record_sport_mode,
 * user_indoor_record and aerobics_user_course_record), merging them with UNION queries that rename
 * columns to one shared shape. getRecentRecords passes each merged row through readRecord into a
 * RecordSportMode, while getTodaySummary and getWeekRecord add up calories, distance and duration.
 * Each query opens a writable database from the helper and closes its cursor in finally. On
 * failure it returns whatever object was built so far, keeping its default values.
 */
package app.dao.sport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.common.RecordSportMode;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.TodayFinishItem;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.AppLog;

import java.util.ArrayList;

/**
 * 运动记录查询
 * 
 */
public class SportRecordDao {

	// 运动记录表的列名
	public static final String relexSpeedColumn = "relex_speed";
	/**
	 * These names must match the merged query's column labels, because readRecord and
	 * getWeekRecord look columns up by name.
	 */
	public static final String relexDistanceColumn = "relex_distance";
	public static final String sprintTimeColumn = "sprint_time";
	public static final String sprintSpeedColumn = "sprint_speed";
	public static final String sprintDistanceColumn = "sprint_distance";

	/**
	 * In getRecentRecords, score_sended is relabelled uploadStatus for paobu_table and aerobics
	 * rows.
	 */
	public static final String scoreSendedColumn = "score_sended";

	public static final String locatSendedColumn = "locat_sended";

	public static final String winStatusColumn = "win_status";


	public static final String rankFlagColumn = "rankFlag";

	public static final String idColumn = "id";

	public static final String userIdColumn = "userid";
	public static final String typeColumn = "type";

	public static final String actTypeColumn = "act_type";
	/**
	 * act_id becomes the record's id in readRecord.
	 */
	public static final String actIdColumn = "act_id";

	public static final String appActIdColumn = "app_act_id";

	public static final String statusColumn = "status";
	public static final String startTimeColumn = "start_time";
	public static final String endTimeColumn = "end_time";
	public static final String uploadPathColumn = "upload_path";
	public static final String durationColumn = "duration";
	public static final String calorieColumn = "calorie";
	public static final String elevationColumn = "elevation";
	public static final String hrMaxColumn = "hr_max";
	public static final String hrAverageColumn = "hr_average";
	public static final String hrBeatColumn = "hr_beat";
	public static final String distanceColumn = "distance";
	public static final String speedColumn = "speed";
	public static final String warmTimeColumn = "warm_time";
	public static final String warmSpeedColumn = "warm_speed";
	public static final String warmDistanceColumn = "warm_distance";
	public static final String steadyTimeColumn = "steady_time";
	public static final String steadySpeedColumn = "steady_speed";
	public static final String steadyDistanceColumn = "steady_distance";
	public static final String relexTimeColumn = "relex_time";

	private DbHelper dbHelper = null;

	public SportRecordDao(DbHelper dbhelper) {
		// Used by each query method to open the database on demand.
		this.dbHelper = dbhelper;
	}

	/**
	 * 从查询结果的当前行读取运动记录
	 */
	public void readRecord(RecordSportMode record, Cursor cursor) {

		// For indoor rows the id comes from _id, and for aerobics rows from id, because
		// getRecentRecords aliases both to act_id.
		record.setId(cursor.getInt(cursor.getColumnIndex(actIdColumn)));
		record.setStartTime(cursor.getString(cursor.getColumnIndex(startTimeColumn)));
		record.setEndTime(cursor.getString(cursor.getColumnIndex(endTimeColumn)));
		record.setDuration(cursor.getInt(cursor.getColumnIndex(durationColumn)));
		record.setCalorie(cursor.getDouble(cursor.getColumnIndex(calorieColumn)));
		record.setDistance(cursor.getInt(cursor.getColumnIndex(distanceColumn)));
		record.setUpload_path(cursor.getString(cursor.getColumnIndex(uploadPathColumn)));
		// Every table except paobu_table supplies the text '0' here.
		record.mainKey = cursor.getString(cursor.getColumnIndex("mainKey"));
		// tableName is a numeric tag added by the query: 0 for paobu_table, 1 for
		// record_sport_mode, 5 for user_indoor_record and 6 for aerobics.
		int tableType = cursor.getInt(cursor.getColumnIndex("tableName"));
		// actType first takes the tag. For tags 0 and 1 it is replaced by the act_type column and
		// type is set to 1; for tags 5 and 6 the tag remains as actType and type is left
		// unchanged.
		record.setActType(tableType);
		if (tableType == 0) { // paobu_table
			record.setActType(cursor.getInt(cursor.getColumnIndex(actTypeColumn)));
			record.setType(1);
		} else if (tableType == 1) { // record_sport_mode
			record.setActType(cursor.getInt(cursor.getColumnIndex(actTypeColumn)));
			record.setType(1);
		}
		// getColumnIndex returns -1 when the column is absent, so cursors without rankFlag keep
		// the record's default.
		if (cursor.getColumnIndex("rankFlag") != -1) {
			record.setRankFlag(cursor.getInt(cursor.getColumnIndex("rankFlag")));
		}
		// The source differs by table: score_sended for running and aerobics, a constant 1 for
		// record_sport_mode, and status for indoor records.
		record.uploadStatus = cursor.getInt(cursor.getColumnIndex("uploadStatus"));

	}

	public ArrayList<RecordSportMode> getRecentRecords(String userId, int count) {
		ArrayList<RecordSportMode> recordSports = new ArrayList<RecordSportMode>();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("SELECT * FROM ( ");
		// Running rows need status 1; record_sport_mode and aerobics rows are not filtered by
		// user.
		sqlBuilder.append("SELECT  mainKey,rankFlag,act_id,start_time,act_type, end_time,duration ,calorie, distance,upload_path, score_sended as uploadStatus,0 AS tableName FROM paobu_table WHERE userid=? and status=1 ");
		sqlBuilder.append("UNION ");
		// UNION, unlike UNION ALL, drops rows that are identical in every selected column.
		sqlBuilder.append("SELECT '0' as mainKey, rankFlag,act_id,start_time, act_type ,end_time,duration ,calorie, distance,'' as upload_path, 1 as uploadStatus,1 AS tableName FROM record_sport_mode ");
		sqlBuilder.append("UNION ");
		sqlBuilder.append("SELECT  '0' as mainKey, 0 as rankFlag, _id as act_id, start_time, duration AS act_type , end_time,duration ,calorie, 0 as distance,'' as upload_path, status as uploadStatus,5 AS tableName FROM user_indoor_record WHERE user_id=? ");
		sqlBuilder.append("UNION ");
		sqlBuilder.append("SELECT '0' as mainKey, 0 as rankFlag, id as act_id, startTime as start_time, 0 AS act_type , endTime as end_time,duration ,calorie, 0 as distance,'' as upload_path, score_sended as uploadStatus,6 AS tableName FROM aerobics_user_course_record ");
		// Sorts by the text of start_time across all tables, newest first, then keeps count rows.
		sqlBuilder.append(")a ORDER BY start_time DESC LIMIT ?");

		String sql = sqlBuilder.toString();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Bound in placeholder order: paobu_table userid, user_indoor_record user_id, then the
			// limit.
			cursor = db.rawQuery(sql, new String[] {userId+"",userId, String.valueOf(count) });
			// No matching rows leave the list empty.
			if (cursor != null && cursor.getCount() >= 0) {
				while (cursor.moveToNext()) {
					RecordSportMode record = new RecordSportMode();
					readRecord(record, cursor);
					recordSports.add(record);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return recordSports;
	}

	public TodayFinishItem getTodaySummary(String userId, String currentTime) {
		TodayFinishItem item = new TodayFinishItem();
		// A prefix match on start_time; for example, a day string X matches every record whose
		// start_time begins with X. UNION ALL keeps duplicate rows so each record is counted, and
		// only running rows also need status 1 and rankFlag 0.
		String sql = "SELECT sum(a.calorie) AS calorie,sum(a.distance) AS distance ,sum(a.duration) AS duration  from "
				+ " (SELECT calorie , distance ,duration FROM  paobu_table WHERE userid=? and start_time like ? and status=1 and rankFlag=0 UNION ALL SELECT calorie , distance ,duration FROM  record_sport_mode WHERE start_time like ? UNION ALL SELECT calorie, 0 as distance, duration  from aerobics_user_course_record WHERE startTime like ? UNION ALL SELECT calorie, 0 as distance, duration  from user_indoor_record WHERE user_id=? and start_time like ?) a ";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Six arguments in placeholder order: userid, then the start_time prefixes for
			// running, record_sport_mode and aerobics, then indoor user_id and the indoor prefix.
			cursor = db.rawQuery(sql, new String[] { userId+"", currentTime + "%", currentTime + "%", currentTime + "%", userId+"", currentTime + "%"});
			// The aggregate always yields one row; when nothing matches, the sums are NULL and are
			// read as 0.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				// Calories are rounded half up, so 152.5 becomes 153, while distance and duration
				// are read as ints.
				item.setCalories((int) Math.round(cursor.getDouble(cursor.getColumnIndex("calorie"))));
				item.setDistance((int) cursor.getInt(cursor.getColumnIndex("distance")));
				item.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
			}
		} catch (Exception e) {
			AppLog.logDefault(e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return item;
	}

	public HealthBean.WeekRecord getWeekRecord(String userId, String startTime, String endTime)
	{
		HealthBean.WeekRecord weekRecord = new HealthBean.WeekRecord();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("SELECT * FROM ");
		sqlBuilder.append("( ");
		// Only running and record_sport_mode rows need rankFlag 0; unlike getTodaySummary, there
		// is no status filter here.
		sqlBuilder.append("SELECT start_time, duration,calorie , 0 AS tableName FROM paobu_table WHERE userid=? and rankFlag=0");
		sqlBuilder.append(" UNION ALL SELECT start_time, duration ,calorie,3 AS tableName FROM record_sport_mode WHERE rankFlag=0");
		sqlBuilder.append(" UNION ALL SELECT startTime as start_time, duration,calorie, 4 AS tableName from aerobics_user_course_record");
		sqlBuilder.append(" UNION ALL SELECT start_time ,duration ,calorie, 5 AS tableName FROM user_indoor_record WHERE user_id=? ");

		// BETWEEN is inclusive at both ends and compares text. It applies after the union, so the
		// aerobics startTime alias is covered.
		sqlBuilder.append(")a where start_time Between ? and ? ORDER BY start_time DESC");
		String sql = sqlBuilder.toString();
		try {
			db = dbHelper.getWritableDatabase();
			// Both user ids come first, then the range bounds.
			cursor = db.rawQuery(sql, new String[] {userId+"",userId+"", startTime, endTime});
			if (cursor != null && cursor.getCount() >= 0) {
				double calorie = 0;
				int duration = 0;
				int days = 0;
				while (cursor.moveToNext()) {
					// Running totals over every row in the range.
					calorie += cursor.getDouble(cursor.getColumnIndex(calorieColumn));
					duration += cursor.getInt(cursor.getColumnIndex(durationColumn));
					cursor.getString(cursor.getColumnIndex(startTimeColumn));
					// 每条记录计为一次
					++days;
				}
				// The double sum is narrowed to float.
				weekRecord.calorie =  Double.valueOf(calorie).floatValue();
				weekRecord.duration = duration;
				// Holds the row count, not a count of distinct days.
				weekRecord.days = days;
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return weekRecord;
	}

}
