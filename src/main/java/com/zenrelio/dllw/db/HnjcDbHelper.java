/*
 * Builds and evolves the app's local SQLite schema and hands out shared handles to it. When no
 * schema version is stored yet, SQLiteOpenHelper calls onCreate, which runs createTables to make
 * every table, then the indexes, then the views that join the plan, motion, resource and apparatus
 * tables. When the stored version is older, onUpgrade applies numbered steps that add the tables
 * and columns each later version introduced. Static accessors lazily build one helper, cache one
 * writable and one readable handle, and reopen either one once it is closed. The transaction
 * helpers wrap the cached writable handle and keep two static flags beside it, and a standalone
 * file copy routine sits at the end.
 */
package com.zenrelio.dllw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenrelio.dllw.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.dao.sport.HealthCurveDao;

/**
 * One helper serves the whole process through static fields; the instance constructor exists for
 * SQLiteOpenHelper, while callers normally go through the static getters, which create the
 * instance on first use.
 */
public class HnjcDbHelper extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper stores this number in the file and passes the older stored number to
	 * onUpgrade as oldVersion. Raising it to 20 needs a matching oldVersion<20 step in onUpgrade
	 * and the same change in createTables, because new installs run only createTables and existing
	 * installs run only the upgrade steps.
	 */
	private static final int DATABASE_VERSION = 19;
	/**
	 * The constructor passes this name to SQLiteOpenHelper and deleteDb passes it to
	 * Context.deleteDatabase, so both act on the same file in the app's database directory.
	 */
	private static final String DATABASE_NAME = "hnjcLW.db";
	private Context context;

	/**
	 * Shared helper. It is created lazily on first use and is never replaced once set, because
	 * every assignment is guarded by a null check.
	 */
	private static HnjcDbHelper instance;
	/**
	 * Cached writable handle that the writable getters, the transaction helpers and
	 * isDatabaseLocked all use. It is replaced only when it is null or reports isOpen false.
	 */
	private static SQLiteDatabase writableDb;
	/**
	 * Cached handle from getReadableDatabase, kept apart from writableDb. In the usual case
	 * SQLiteOpenHelper returns the same underlying database object for both calls.
	 */
	private static SQLiteDatabase readableDb;
	/**
	 * Set back to zero by endTransaction, and by resetTransactionDepth when inTransaction is
	 * false.
	 */
	private static int transactionDepth = 0;
	/**
	 * A single boolean that beginTransaction sets once it has a handle and endTransaction clears
	 * before ending the transaction.
	 */
	private static boolean inTransaction = false;

	//原始表
	private static final String FIX_TIME_TABLE_SQL = "CREATE TABLE IF NOT EXISTS fix_time_bean(id INTEGER PRIMARY KEY, " +
			" fix_spend INTEGER, recordTime varchar(20))";

	//家人同步计划的每周时间表
	private static final String PLAN_TABLE_SQL = "CREATE TABLE IF NOT EXISTS plan_table(ID INTEGER PRIMARY KEY,user_id varchar(20)," +
			"week_days varchar(20),start_time varchar(20),end_time varchar(20))";

	/**
	 * Builds the full current schema in one pass: tables first, then indexes on the plan, unit,
	 * motion and record link columns, then views over those tables. Only onCreate calls it, and
	 * several statements use plain CREATE TABLE or CREATE INDEX, which SQLite rejects when the
	 * name already exists, so it expects an empty database. Any column added here for a new
	 * version also needs an ALTER step in onUpgrade, because existing installs never run this
	 * method again.
	 */
	protected void createTables(SQLiteDatabase db) {
		//用户信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS user_table(" +
				"ID INTEGER PRIMARY KEY, " +
				"username varchar(60), " +
				"password varchar(100)," +
				"dl_money INTEGER, " +
				"level INTEGER," +
				"sex INTEGER," +
				"birthday varchar(50)," +
				"height varchar(20)," +
				"weight varchar(20)," +
				"head_url varchar(50)," +
				"nickname varchar(20)," +
				"purpose INTEGER," +
				"signature varchar(20)," +
				"sport_frequency varchar(20)," +
				"desease INTEGER," +
				"interests varchar(50)," +
				"login_type INTEGER," +
				"userId varchar(20)," +
				"isSend INTEGER," +
				"integralNum INTEGER," +
				"integralTotal INTEGER, " +
				"aim_weight varchar(20), " +
				"userSysType INTEGER, " +
				"userDisplayId varchar(30), " +
				"userType varchar(2), " +
				"unionId  varchar(40)" +
				")");
		
		//兴趣表
		db.execSQL("CREATE TABLE IF NOT EXISTS interest_table(" +
				"ID INTEGER PRIMARY KEY," +
				"content varchar(20)," +
				"state INTEGER," +
				"sportId varchar(20)," +
				"userId varchar(20)" +
				")");
		
		// 好友表
		db.execSQL("CREATE TABLE IF NOT EXISTS friend_table (" +
				"ID INTEGER PRIMARY KEY," +
				"f_userId varchar(20), " +
				"f_name varchar(60)," +
				"f_dl_money INTEGER, " +
				"f_level INTEGER," +
				"f_birthday varchar(50)," +
				"f_height varchar(20)," +
				"f_weight varchar(20)," +
				"f_head_url varchar(50)," +
				"f_nickname varchar(20)," +
				"f_purpose INTEGER," +
				"f_signature varchar(20)," +
				"f_sport_frequency varchar(20)," +
				"f_interests varchar(50)," +
				"f_unReadMsgNum INTEGER," +
				"f_address varchar(50),"+
				"f_addTime varchar(50)," +
				"userId varchar(20)," +
				"f_sex INTEGER, " +
				"remark varchar(30), " +
				"userDisplayId varchar(30)" +
				")");
		
		// 运动记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS running_table (" +
				"ID INTEGER PRIMARY KEY," +
				"userId varchar(20)," +
				"start_time varchar(20)," +
				"end_time varchar(20)," +
				"date varchar(20)," +
				"type INTEGER," +
				"duration INTEGER," +
				"calorie FLOAT(24)," +
				"hr_max INTEGER," +
				"hr_average INTEGER," +
				"hr_beats INTEGER," +
				"hr_recovery_time INTEGER," +
				"index_response varchar(200)," +
				"endurance INTEGER," +
				"	strength INTEGER," +
				"flexible INTEGER," +
				"delicacy INTEGER," +
				"distance INTEGER," +
				"average_speed varchar(20)," +
				"warm_time varchar(20)," +
				"warm_speed varchar(20)," +
				"average_time varchar(20)," +
				"average_distance varchar(20)," +
				"relex_time varchar(20)," +
				"relex_speed varchar(20)," +
				"circuit varchar(20)," +//未用
				"sprint_time varchar(20)," +
				"sprint_speed varchar(20)," +
				"sportId varchar(20)," +
				"climbHeigh varchar(20)," +
				"userSportPlanId varchar(20)," +//预留
				"userSportPanItemId varchar(20)," +//预留
				"warm_distance varchar(20)," +
				"relex_distance varchar(20)," +
				"sprint_distance varchar(20)," +
				"roadId varchar(20), " +
				"isSend INTEGER," +
				"actType INTEGER, " +
				"actId varchar(20)" +
				")");
		
		// Friend and group requests, kept separate from friend_table. The AUTOINCREMENT id only
		// grows, so a deleted request's id is never handed out again. Every column is TEXT except
		// status and isInviteFrom, so sex is stored as text here, while friend_table declares
		// f_sex as INTEGER.
		db.execSQL("CREATE TABLE IF NOT EXISTS new_friends_msgs ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "groupid TEXT, "
                + "applyId TEXT, "
                + "userid TEXT, "
                + "groupname TEXT, "
                + "reason TEXT, "
                + "sex TEXT, "
                + "head_url TEXT, "
                + "username TEXT, "
                + "signature TEXT, "
                + "status INTEGER, "
                + "isInviteFrom INTEGER, "
                + "time TEXT, "
                + "apply_groupid TEXT, apply_groupname  TEXT); ");
		
		//群表		
		db.execSQL("CREATE TABLE IF NOT EXISTS group_table(" +
				"group_id INTEGER,"+
				"third_id varchar(20),"+
				"group_name varchar(50),"+
				"validate_type INTEGER,"+
				"open_type INTEGER,"+
				"group_address varchar(100),"+
				"zonecode varchar(10),"+
				"longitude DOUBLE,"+
				"latitude DOUBLE,"+
				"longitude_scope varchar(100),"+
				"latitude_scope varchar(100),"+
				"create_date varchar(50),"+
				"creater INTEGER,"+
				"group_owner INTEGER,"+
				"manager_num INTEGER,"+
				"group_type INTEGER,"+
				"levels INTEGER,"+
				"crowd_id INTEGER,"+
				"queen_id INTEGER,"+
				"max_person INTEGER,"+
				"cur_person INTEGER,"+
				"group_status INTEGER,"+
				"pic_type INTEGER,"+
				"pic_url varchar(200)," +
				"dismiss_date varchar(50), group_comments TEXT,"+
				"userId varchar(20)"+
				")");
		
		//群兴趣表
		db.execSQL("CREATE TABLE IF NOT EXISTS group_interest_table(" +
				"ID INTEGER PRIMARY KEY," +
				"group_id INTEGER," +
				"sportId INTEGER," +
				"sportName varchar(20)" +
				")");
		
		//跑步成绩表 
		db.execSQL("CREATE TABLE IF NOT EXISTS paobu_table (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"userid INTEGER, " +
				"type INTEGER, " +  
				"act_id INTEGER, " + 
				"act_type INTEGER, " + 
				"app_act_id VARCHAR(20), " + 
				"status INTEGER, " +
				"start_time VARCHAR(20), " +
				"end_time VARCHAR(20), " +
				"upload_path VARCHAR(50), " +
				"duration INTEGER, " +
				"calorie DOUBLE, " + 
				"elevation DOUBLE, " + 
				"hr_max INTEGER, " + 
				"hr_average INTEGER, " + 
				"hr_beat INTEGER, " +
				"distance INTEGER, " + 
				"speed DOUBLE, " + 
				"warm_time INTEGER, " + 
				"warm_speed DOUBLE, " +
				"warm_distance INTEGER, " + 
				"steady_time INTEGER, " + 
				"steady_speed DOUBLE, " + 
				"steady_distance INTEGER, " + 
				"relex_time INTEGER, " + 
				"relex_speed DOUBLE, " + 
				"relex_distance INTEGER, " + 
				"sprint_time INTEGER, " +
				"sprint_speed DOUBLE, " + 
				"sprint_distance INTEGER, "  +
				"score_sended INTEGER, "  +
				"rankFlag INTEGER, "  +
				"hdOfficialId INTEGER, "  +
				"actionId INTEGER, "  +
				"hdOfficialSignId INTEGER, "  +
				"stepCount INTEGER, "  +
				"stepRate INTEGER, "  +
				"mainKey VARCHAR(10)," +
				"jumpType INTEGER, "  +
				"timeSec INTEGER," +
				"grade INTEGER,"+
				"maxContinuous integer,"+
				"stumbleNum integer,"+
				"locat_sended INTEGER" +
				"); ");
		
		//跑步配速表
		db.execSQL("CREATE TABLE IF NOT EXISTS run_pacer_table (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"user_id INTEGER, " +
				"act_type INTEGER, " +  
				"act_id INTEGER, " + 
				"start_time VARCHAR(20), " + 
				"distanceKM INTEGER, " +
				"pace INTEGER, " + 
				"plan_pace INTEGER, " + 
				"end_time VARCHAR(20)," +
				"step INTEGER," +
				"duration INTEGER" +
				"); ");
		
		/****************************************室内运动*******************************************/
		db.execSQL("CREATE TABLE IF NOT EXISTS sys_indoor_plan(" +  //室内运动计划信息表
			"plan_id  INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"plan_name  varchar(60)," +
			"pic_path  varchar(100) ," +
			"pic_name  varchar(60), " +
			"pre_pic_path  varchar(100) ," +
			"pre_pic_name  varchar(60) ," +
			"unit  INTEGER," + //预留，暂不用
			"amount  INTEGER ," + //计划的总时长
			"apparatus  varchar(20) ," +
			"levels  INTEGER ," + //难度等级
			"aim  INTEGER ," + //锻炼目标
			"duration  INTEGER ," + //单位平均时长
			"avg_duration  INTEGER ," + //锻炼动作平均时长
			"motion_num  INTEGER ," + //动作数目
			"sex  INTEGER ," + //0 男 1 女
			"age1  INTEGER," +
			"age2  INTEGER," +
			"all_person  INTEGER ," + //如果是多人运动，人数上限
			"curr_person  INTEGER ," + //报名人数
			"plan_type  INTEGER ," + //独立 或是 组合
			"plan_lable  INTEGER ," + //自定义类型，暂时未使用
			"difficulty  INTEGER ," + //动作难度
			"recommend_flag  INTEGER default 0 ," + //推荐类型
			"aim_describle  varchar(100) ," + //锻炼目标描述
			"time_describle  varchar(100) ," + //锻炼时间描述
			"require_describle varchar(100) ," + //锻炼要求描述
			"apply_describle varchar(100) ," + //适用人群描述
			"atten_describle varchar(100) ," + //注意事项
			"status_flag INTEGER ," + //预留，进一步需求添加
			"summary varchar(100)," +
			"comments varchar(400), " + //器械说明介绍
			"user_plan_tag      INTEGER ," + //计划标签
			"calorie            DOUBLE ," + //总消耗卡路里
			"trainParts  varchar(60) ," + //主要锻炼部位   对于有器械的，锻炼部位 包括器械。中间用空格隔开
			"muscles             varchar(60) ," +//主要锻炼肌肉，111 222 中间用空格隔开
			"add_time LONG )"+//添加标识，用于排序
				";" );
		// Links each system plan unit to its motions. plan_id and unit_id pick the unit, unit_sort
		// orders the rounds, and motion_id points into sys_motion_library. unit_id and unit_sort
		// are NOT NULL, and an insert that omits unit_id gets 1. The views sort by unit_sort, and
		// two indexes created below cover unit_id and plan_id.
		db.execSQL("CREATE TABLE IF NOT EXISTS sys_indoor_unit_motion(" +  //单位与动作对应表 ，中间表，每个计划的每个单位有哪些动作
				"id                   INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"plan_id              INTEGER ," +
				"unit_id              INTEGER not null default 1," +
				"unit_sort            INTEGER not null ," + //轮数排序
				"motion_id            INTEGER, " + //动作id 引用于motion 表
				"motion_num           INTEGER ," + //动作次数
				"motion_suite         INTEGER ," + //动作组数
				"motion_duration      INTEGER ," + //动作的时长，耐力型
				"suite_duration       INTEGER ," + //toms  动作组的时长，备用
				"train_way            INTEGER ," + //0 按组计算 1按整段时间计算
				"rest_duration        INTEGER " + //toms  休息时间，单位s
				" );"
		);
		// One row per unit of a system plan, identified by plan_id plus unit_id, where unit_id
		// defaults to 1. status defaults to 0, and upgrade step 18 adds the same column with the
		// same default, so rows written without status read 0 on both new and upgraded installs.
		db.execSQL("CREATE TABLE IF NOT EXISTS sys_indoor_unit_plan(" +//每个计划的单位表
				"id                   INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"plan_id              INTEGER ," +
				"unit_id              INTEGER not null default 1," +
				"unit_name            varchar(100) ," + //单位名
				"duration             INTEGER," + //时长 单位分钟
				"motion_num           INTEGER," + //动作个数
				"motion_suite         INTEGER," + //每个动作做多少组 tomt
				"train_way            INTEGER," + //训练方式  0 次数  1 耐力  2调整休息  3慢跑  4全力跑  5间歇跑
				"calorie              DOUBLE," + //总卡路里
				"add_time LONG," +  //添加标识，用于排序
				"status               INTEGER default 0" + //下载状态
				" );"
		);
		// Motion catalogue that every plan view joins on motion_id through an INNER JOIN, so a
		// plan motion whose id has no row here drops out of those views. motion_id is separate
		// from the AUTOINCREMENT id and is not unique, so a motion_id stored twice repeats the
		// joined view rows. The bare varchar columns take TEXT affinity, and SQLite never enforces
		// the declared lengths.
		db.execSQL("CREATE TABLE IF NOT EXISTS sys_motion_library (" +  //室内运动动作库总表
				"id            		INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"motion_id            INTEGER ," +  //动作ID
				"motion_name          varchar(60) ," + //暂时不用，用motion_full_name代替
				"motion_full_name     varchar(80) ," + //动作名称
				"phase                varchar(20) ," +  //适合阶段，其实是个字典表。暂时不用
				"parts                varchar(20) ," +//id   锻炼部位
				"leves                INTEGER ," +//难度  难度等级1-3
				"apparatus            INTEGER ," + //器械 字典
				"muscle               varchar ," + //肌肉  主要锻炼肌肉  111 222 140,141 ，字典
				"aim                  INTEGER ," + //预留  后台管理端选择的锻炼用途和动作列表的选择用途有重复，故用不到
				"motion_type          INTEGER ," + //暂时没用，难度动作类型
				"breathe              varchar ," + //呼吸指导
				"duration             INTEGER ," + //动作描述中的时长，暂时不用
				"sex                  INTEGER ," + //适合性别，0 男 1女
				"age1                 INTEGER," + //适合年龄区间
				"age2                 INTEGER," + //适合年龄区间
				"difficulty           INTEGER ," + //动作难度系数   圈  已改为用status_flag 代替此处
				"measure              INTEGER ," + //调整的计量方式  1次数  2耐力
				"essentials           varchar(400) ," +  //动作要点
				"summary              varchar(100) ," +  //锻炼目标
				"comments             varchar(400) ," +  //锻炼要求
				"exe_flag             INTEGER ," +  // 动作调整方式 ,0次数 1时间
				"recordTime           varchar(20) ," +  //保存了icon更新的时间标识，用于判断是否更新本地icon
				"exe_detail           varchar(1024) " +  //保存动作调整的具体信息
				" );"
		);
		// Files attached to motions, with several rows per motion_id. v_sys_motion_resource pivots
		// these rows by the flag column, so only flag values 0 to 4 reach a URL column, and rows
		// with other values are grouped but contribute nothing. flag is NOT NULL with default 0,
		// so a row inserted without flag lands in pic_url.
		db.execSQL("CREATE TABLE IF NOT EXISTS sys_motion_resource(" +  // 动作资源  视频  图片 哪些文件等
				"id                   INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"motion_id            INTEGER ," +//动作id
				"resource_type        INTEGER not null ," + // 0  图片  1 视频  2音频
				"resource_path        varchar(100) ," + //资源路径
				"resource_name        varchar(60) ," + //资源名称
				"title                varchar(60)," + //暂时没用
				"duration             INTEGER," + //历史步数
				"rnum                 INTEGER ," + //历史周期数
				"flag                 INTEGER not null default 0 ," + //暂时没用预留
				"tag                  INTEGER," + //tag，字典表，获取语音的顺序
				"resource_size        INTEGER," + //资源大小
				"resource_md5         varchar," + // md5 保证资源不被损坏
				"status               INTEGER default 0" + //下载状态
				" );"
		);

		// Muscle id to name lookup with no key, so repeated inserts of the same id keep every copy
		// and a reader sees each one.
		db.execSQL("CREATE TABLE IF NOT EXISTS sys_muscle(" +
				"muscle_id            INTEGER ," +
				"muscle_name          varchar " +
				" );");

		// Same shape as sys_muscle, for body parts: there is no key, so duplicate part_id rows are
		// all kept.
		db.execSQL("CREATE TABLE IF NOT EXISTS sys_part(" +
				"part_id            INTEGER ," +
				"part_name          varchar(40)" +
				" );");
		// Per-user copy of a plan. plan_id is the local AUTOINCREMENT key, and sys_plan_id holds
		// the sys_indoor_plan id the copy was taken from. start_time and end_time are declared
		// datetime, which gives NUMERIC affinity, so a string of digits such as '1700' is stored
		// as the integer 1700. add_time is declared LONG, which is also NUMERIC because the type
		// name contains none of INT, CHAR, TEXT, BLOB, REAL, FLOA or DOUB.
		db.execSQL("CREATE TABLE IF NOT EXISTS user_indoor_plan(" +
				"user_id              INTEGER," +
				"sys_plan_id          INTEGER," +
				"plan_id              INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"plan_name            varchar(60)," +
				"pic_path             varchar(100) ," +
				"pic_name             varchar(60) ," +  //版本变更后，为了方便使用 放在可以放ImageLoader里的地方 用原来sys_plan中的 pic_path ，非game/gampPicture中的
				"pre_pic_path         varchar(100) ," +
				"pre_pic_name         varchar(60) ," +
				"start_time           datetime," + //练完时开的时间，保存标记，用户表中记录完成时间
				"end_time             datetime," +
				"unit                 INTEGER," +
				"amount               INTEGER," +
				"apparatus            varchar(20)," +
				"muscles              varchar(20),"+ //暂时未用，方便后期使用，用于个人数据统计
				"trainParts           varchar(20),"+ //暂时未用，方便后期使用，用于个人数据统计
				"levels               INTEGER," +
				"aim                  INTEGER," +
				"duration             INTEGER," +
				"avg_duration         INTEGER," +
				"motion_num           INTEGER," +
				"sex                  INTEGER," +
				"age1                 INTEGER," +
				"age2                 INTEGER," +
				"plan_type            INTEGER," + //独立 或是 组合
				"plan_lable           INTEGER," +
				"difficulty           INTEGER," +
				"curr_num             INTEGER," + //进行次数
				"curr_amount          INTEGER," + //已进行时间，用于天数以内计划的跳转 根据

				"flag                 INTEGER default 0 ," + //标志，用于组合计划，是否完成

				"aim_describle        varchar(100) ," + //锻炼目标描述
				"time_describle       varchar(100) ," + //锻炼时间描述
				"require_describle    varchar(100) ," + //锻炼要求描述
				"apply_describle      varchar(100) ," + //适用人群描述
				"atten_describle      varchar(100) ," + //注意事项
				"summary              varchar(100) ," +
				"comments             varchar(400) ," +
				"calorie              DOUBLE," + //暂时未用，防止以后需要
				"curr_person           INTEGER," +
				"plan_tag              INTEGER," +
				"add_time LONG )"+//添加标识，用于排序
				";");

		/*
		 *   训练记录 的表 user_indoor_record
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS user_indoor_record(" +
				"_id                  INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"user_id              INTEGER not null," +
				"plan_id              INTEGER ," +   //记录的plan id 没加s
				"plan_unit            INTEGER ," +
				"record_time          varchar ," +  //结束时间
				"start_time           varchar not null," +
				"end_time             varchar," +
				"duration             INTEGER default 0 ," + // 5 训练总秒数
				"calorie              double default 0 ," +  //5 卡路里消耗
				"suites               INTEGER default 0 ," +  //5 动作组数
				"numbers              INTEGER default 0 ," +  //5 动作次数
				"motion_id            INTEGER ," +
				"status            	INTEGER ," +
				"plan_name            varchar ," +
				"belong               varchar ," +  // indoor-1       outdoor - 2  3 是瘦护
				"finish_flag          INTEGER ," +  // 是否完成         完成 1 没完成
				"plan_type            INTEGER );"); //计划的类型（0：计划，2：三致）

		/*
		 *   训练记录 的表 user_indoor_record_motion
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS user_indoor_record_motion(" +
				"_id                  INTEGER PRIMARY KEY AUTOINCREMENT , " +
				"record_id              INTEGER not null," +
				"motion_id              INTEGER not null," +
				"unit_sort             INTEGER ," +
				"duration              INTEGER," + // 组间休息的时间
				"calorie               INTEGER," +
				"suites                INTEGER ," +  // 完成的组数
				"numbers               INTEGER );"); //完成的次数

		/*
		 *   用户计划中每一动作的表 user_indoor_unit_motion
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS user_indoor_unit_motion(" +
				"_id                  INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"user_id              INTEGER not null ," +
				"plan_id              INTEGER ," +
				"unit_id              INTEGER not null default 1 ," +
				"unit_sort            INTEGER not null ," +
				"motion_id            INTEGER ," +
				"motion_num           INTEGER ," +
				"motion_suite         INTEGER ," +
				"motion_duration      INTEGER ," +
				"suite_duration       INTEGER ," +  //  5 间歇没有了整组时间
				"train_way            INTEGER ," +
				"flag                 INTEGER default 0 ," +
				"status               INTEGER default 0 ," +
				"rest_duration        INTEGER );");  //此动作的休息时间

		/*
		 *   用户计划，每一单位的表 user_indoor_unit_plan
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS user_indoor_unit_plan(" +
				"_id                  INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"user_id              INTEGER not null ," +
				"plan_id              INTEGER ," +
				"unit_id              INTEGER not null default 1," +
				"unit_name            varchar(100) ," +
				"start_time           datetime ," +
				"end_time             datetime ," +
				"duration             INTEGER," +  //  5 间歇是一轮的秒数
				"calorie              INTEGER," +
				"motion_num           INTEGER," + //三致  用来char 精英 和间歇 每一轮的次数
				"motion_suite         INTEGER," + //三 和间歇 每一轮的组数
				"train_way            INTEGER," +  // 三 和间歇 每一轮的组间休息
				"flag                 INTEGER default 0," +
				"status               INTEGER default 0);");


		// Sound files identified by md5, name and path. No column is unique, so the same md5 or
		// path can sit on several rows, and readers must choose among them.
		db.execSQL("CREATE TABLE IF NOT EXISTS sys_sound(" +
				"id            INTEGER PRIMARY KEY AUTOINCREMENT," +
				"md5           varchar ," +
				"name          varchar ," +
				"path          varchar ," +
				"size          INTEGER ," +
				"status        INTEGER ," +   //文件是否下载完成
				"type          INTEGER ," +   //文件类型
				"updateTime    varchar );"
		);

		// Maps the apparatus code stored in sys_motion_library.apparatus to a name. The views LEFT
		// JOIN this table, so a motion whose code has no row here still appears with a NULL
		// apparatus, while a code stored twice doubles that motion's rows in every view.
		db.execSQL("CREATE TABLE IF NOT EXISTS sys_apparatus(" +
				"apparatus            INTEGER ," +
				"apparatus_name          varchar(40)" +
				" );");
		//用户瘦身表 start
		db.execSQL("CREATE TABLE IF NOT EXISTS losing_weight_daily_bean(id INTEGER PRIMARY KEY autoincrement," +
				"userId varchar(50)," +
				"reportId INTEGER," +
				"reportName varchar(50)," +
				"recordTime varchar(50)," +
				"weekNumber INTEGER," +
				"standardWeight float," +
				"aimWeight float," +
				"weightComment varchar(50)," +
				"weight float," +
				"bodyFatComment varchar(50)," +
				"bodyFat float," +
				"viscusFatComment varchar(50)," +
				"viscusFat float," +
				"boneComment varchar(50)," +
				"bone float," +
				"proteinComment varchar(50)," +
				"protein float," +
				"moistureComment varchar(50)," +
				"moisture float," +
				"muscleComment varchar(50)," +
				"muscle float," +
				"skeletalComment varchar(50)," +
				"skeletal float," +
				"bmiComment varchar(50)," +
				"bmi float," +
				"bmrComment varchar(50)," +
				"bmr float," +
				"score float," +
				"dietStatus INTEGER," +
				"allComment varchar(100)," +
				"yearNumber INTEGER," +
				"dayNumber INTEGER," +
				"resonable INTEGER," +
				"jfId INTEGER," +
				"reduceOrder INTEGER," +
				"nowReduceWeight float," +
				"howToAim float," +
				"isFirst varchar(50)," +
				"resistance INTEGER," +
				"uploadStatus INTEGER, " +
				"healthcomment varchar," +
				"fatFreeWeight float," +  //去脂体重
				"muscleMass float," +  //肌肉量
				"waterContent float," +  //水含量
				"fatContent float," +  //脂肪含量
				"subcutaneousFat float, " + //皮下脂肪
				"sourceFrom varchar(6)," +  //来源
				"deviceBatch varchar(10)," +  //产品批次号
				"deviceId varchar(20)," +  //设备号
				"deviceBrand varchar(10), " +
				"classId INTEGER, deviceType INTEGER)");


		// Per-user weight-loss record with a local AUTOINCREMENT ID. height is INTEGER while the
		// weights are float, and INTEGER affinity turns 170.0 into 170 but keeps 170.5 as a real.
		// The text columns accept any length, since SQLite ignores varchar sizes.
		db.execSQL("CREATE TABLE IF NOT EXISTS losing_weight_userinfo_table(ID INTEGER PRIMARY KEY autoincrement," +
				"userId varchar(50)," +
				"endTime varchar(50)," +
				"jfId INTEGER," +
				"jfVip INTEGER," +
				"jfVipId INTEGER," +
				"joinTime varchar(50)," +
				"startTime varchar(50)," +
				"userFrom varchar(50)," +
				"phoneNum varchar(50)," +
				"createTime varchar(50)," +
				"srYear INTEGER," +
				"srMonth INTEGER," +
				"sex INTEGER," +
				"startWeight float," +
				"aimWeight float," +
				"nowWeight float," +
				"maxLossWeight float," +
				"height INTEGER," +
				"reduceDays INTEGER," +
				"reduceNowDays INTEGER," +
				"signStatus varchar(50)," +
				"signTime varchar(50)," +
				"isWeigh INTEGER," +
				"calorie float," +
				"reduceWeight float," +
				"date varchar(50)," +
				"payStatus varchar(50)," +
				"picUrl varchar(50)," +
				"phaseName varchar(50)," +
				"phaseDesc varchar)");

		// Weekly report rows. Most body measures are paired with an Offset column of the same
		// float type, such as weight with weightOffset and bmi with bmiOffset. Nothing in the
		// schema derives the offsets; the table stores exactly what is written, and uploadStatus
		// sits beside the data.
		db.execSQL("CREATE TABLE IF NOT EXISTS losing_weight_weekly_report_bean(id INTEGER PRIMARY KEY autoincrement," +
				"userId varchar(50)," +
				"reportId INTEGER," +
				"jfId INTEGER," +
				"weekOrder INTEGER," +
				"startDay varchar(50)," +
				"endDay varchar(50)," +
				"doTime INTEGER," +
				"doCalorie float," +
				"aimCalorie float," +
				"calorieTarget varchar(50)," +
				"aimWeight float," +
				"aimReduce float," +
				"awayAimWeight float," +    //距离目标重量
				"weekLastWeight float," +
				"weekAimReduce float," +
				"weekRealReduce float," +
				"weekMinWeight float," +
				"weekReduceTarget varchar(50)," +
				"dietTimes INTEGER," +
				"moreEatTimes INTEGER," +
				"weekEvaluate  varchar(50)," +
				"summary  varchar(255)," +
				"titleSummary varchar(50)," +
				"recordTime varchar(50)," +
				"title varchar(50)," +
				"weekNumber INTEGER," +
				"bmi float," +
				"bmiOffset float," +
				"bmr float," +
				"bmrOffset float," +
				"bodyFat float," +
				"bodyFatOffset float," +
				"bone float," +
				"boneOffset float," +
				"dietNumber INTEGER," +
				"guzzleNumber INTEGER," +
				"moisture float," +
				"moistureOffset float," +
				"muscle float," +
				"muscleOffset float," +
				"protein float," +
				"proteinOffset float," +
				"recStatus varchar(50)," +
				"skeletal float," +
				"skeletalOffset float," +
				"viscusFat float," +
				"score float," +
				"viscusFatOffset float," +
				"weight float," +
				"uploadStatus INTEGER," +
				"weightOffset float," +
				"classId INTEGER," +
				"fatFreeWeight float," +
				"muscleMass float," +
				"waterContent float," +
				"fatContent float," +
				"subcutaneousFat float," +
				"fatFreeWeightOffset float," +
				"muscleMassOffset float," +
				"waterContentOffset float," +
				"fatContentOffset float," +
				"subcutaneousFatOffset float," +
				"yearNumber INTEGER)");
		//饮食日记表
		db.execSQL("CREATE TABLE IF NOT EXISTS losing_weight_diary_bean(id INTEGER PRIMARY KEY autoincrement,jfId  INTEGER," +
				"diaryId INTEGER,userId varchar(50)," +
				"bodyFat float," +
				"weight float," +
				"muscle float," +
				"waist float," +
				"feel varchar(128)," +
				"picUrl varchar(128)," +
				"course varchar(128)," +
				"comm varchar(128)," +
				"orderNum INTEGER," +
				"weightLoss float," +
				"recordTime varchar(50)," +
				"uploadStatus INTEGER," +
				"classId INTEGER," +
				"diaryDate varchar(20)," +
				"diaryStatus varchar(5)," +
				"diaryType varchar(10)," +
				"serviceUserId LONG," +
				" picUrl2 varchar(128),"+
				"chest float," +
				" hipline float," +
				" upperArm float," +
				" thigh float," +
				" shank float," +
				" bmi float," +
				" crateDate varchar(50))");

		// Group summary rows whose groupId and thirdId are text columns, so a numeric value
		// written there is stored as a string, unlike group_table where group_id has INTEGER
		// affinity.
		db.execSQL("CREATE TABLE IF NOT EXISTS losing_weight_groupinfo_table(ID INTEGER PRIMARY KEY autoincrement," +
				"groupId varchar(50)," +
				"thirdId varchar(50)," +
				"curPerson INTEGER," +
				"groupName varchar(50)," +
				"picUrl varchar(50)," +
				"comments varchar(50))");
		// Coach profile rows with a local AUTOINCREMENT ID; userId is text and sex is the only
		// integer column.
		db.execSQL("CREATE TABLE IF NOT EXISTS losing_weight_coachinfo_table(ID INTEGER PRIMARY KEY autoincrement," +
				"userId varchar(50)," +
				"usrSign varchar(50)," +
				"sex INTEGER," +
				"nickName varchar(50)," +
				"userName varchar(50)," +
				"picUrl varchar(50))");
		// Schedule rows of a weight-loss plan. This table shares the planScheduleId and phaseType
		// columns with losing_weight_plan_details_table, and those are the fields the two tables
		// have in common.
		db.execSQL("CREATE TABLE IF NOT EXISTS losing_weight_plan_table(ID INTEGER PRIMARY KEY autoincrement," +
				"jfPlanId INTEGER," +
				"planScheduleId INTEGER," +
				"planSeq INTEGER," +
				"calorie float," +
				"nowCalorie float," +
				"aimReduceWeight float," +
				"scheduleStatus INTEGER," +
				"scheduleType INTEGER," +
				"planDate varchar(50), " +
				"phaseType INTEGER)");
		// Detail rows under a schedule entry. The warmTime, raceTime and relaxTime phase times are
		// INTEGER, and phaseType appears here as well as on the schedule table, so either table
		// can be filtered by phase on its own.
		db.execSQL("CREATE TABLE IF NOT EXISTS losing_weight_plan_details_table(ID INTEGER PRIMARY KEY autoincrement," +
				"scheduleDetailId INTEGER," +
				"planScheduleId INTEGER," +
				"detailName varchar(50)," +
				"doSeq INTEGER," +
				"doType INTEGER," +
				"userKzUnitId INTEGER," +
				"doCalorie float," +
				"doTime INTEGER," +
				"doStatus INTEGER," +
				"userKzPlanId INTEGER," +
				"warmTime INTEGER," +
				"raceTime INTEGER," +
				"relaxTime INTEGER," +
				"picUrl varchar(50), " +
				"phaseType INTEGER)");

		//体重曲线表
		db.execSQL("CREATE TABLE IF NOT EXISTS curve_item(id INTEGER PRIMARY KEY autoincrement,rdate varchar(20),value float,recordTime varchar(50),num INTEGER)");
		//用户打卡记录表
		db.execSQL("CREATE TABLE user_forum_mark(id INTEGER PRIMARY KEY autoincrement,sportTag INTEGER,breakfastTag INTEGER," +
				"lunchTag INTEGER,supperTag INTEGER,extraTag INTEGER,recordTime varchar(20));");
		// Runs the constant with IF NOT EXISTS. Its id is INTEGER PRIMARY KEY without
		// AUTOINCREMENT, so once the highest row is deleted, SQLite can give that id to the next
		// insert.
		db.execSQL(FIX_TIME_TABLE_SQL);
		//室内运动户外分类表
		db.execSQL("CREATE TABLE IF NOT EXISTS indoor_sport_classify (" +
				"id            	   INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"classifyId          INTEGER ," +
				"name                varchar(60) ," +
				"picUrl1             varchar," +
				"createTime          varchar(20) ," +
				"comm                varchar," +

				"recordTime          varchar," +
				"sortNum             INTEGER" + //成绩的追加，用于排序
				");");
		//运动恢复数据
		db.execSQL("CREATE TABLE IF NOT EXISTS sport_restore_data(id INTEGER PRIMARY KEY autoincrement," +
				"userId  INTEGER," +
				"stepCount INTEGER," +
				"pauseTime LONG," +
				"pauseDuration INTEGER," +
				"hitCount INTEGER," +
				"firstTip INTEGER," +
				"gpsLossStepCount INTEGER," +
				"resultProtectShowFlag INTEGER," +
				"recordTime varchar(20),mTotalDistance FLOAT," +
				"tempDistance FLOAT," +
				"gpsFix INTEGER," +
				"sysLastStepCount INTEGER," +
				"gpsLossUnitStepCount INTEGER," +
				"soundMinuteFlag INTEGER)");
		//家人同步计划表
		db.execSQL("CREATE TABLE IF NOT EXISTS sport_plan_item(ID INTEGER PRIMARY KEY,user_id varchar(20),date varchar(20),start_time varchar(20)," +
				"end_time varchar(20),project_id INTEGER,status INTEGER,project_name varchar(50),plan_id varchar(20),week_days varchar(20),week_str varchar(20),itemCom varchar(20),sportPlanId vachar(20),actType INTEGER," +
				"content varchar(200),cycle_str varchar(20),isSend INTEGER)");
		// Same constant that upgrade step 18 runs. Its IF NOT EXISTS lets one statement serve both
		// new installs and upgrades without clashing.
		db.execSQL(PLAN_TABLE_SQL);
		// Per-weekday detail rows beside plan_table. Both tables carry user_id and week_days, the
		// columns that line their rows up.
		db.execSQL("CREATE TABLE IF NOT EXISTS plan_detail(ID INTEGER PRIMARY KEY,user_id varchar(20),week_days varchar(20),week_str varchar(20)," +
				"do_time INTEGER,do_speed varchar(20),do_number INTEGER," +
				"action_id INTEGER,action_com varchar(20),action_name varchar(20))");

		//最佳成绩表
		db.execSQL("CREATE TABLE IF NOT EXISTS record_sport_mode(id INTEGER PRIMARY KEY autoincrement," +
				"rankFlag INTEGER,act_id INTEGER," +
				"act_type INTEGER,start_time varchar(20)," +
				"end_time varchar(20),recordTime varchar(20)," +
				"duration INTEGER,calorie float,distance float)");

		// Indexes come after the tables they name, and each serves lookups or joins on its column.
		// Unlike most statements here they lack IF NOT EXISTS, so this pass expects none of these
		// index names to exist yet.
		db.execSQL("CREATE INDEX idx_plan_id ON sys_indoor_unit_plan (plan_id);");
		// The views and unit lookups read sys_indoor_unit_motion by unit_id as well as plan_id, so
		// both columns get an index.
		db.execSQL("CREATE INDEX idx_unit_id ON sys_indoor_unit_motion (unit_id);");
		db.execSQL("CREATE INDEX idx_plan_id_um ON sys_indoor_unit_motion (plan_id);");
		// The motion_id indexes on the library and resource tables back the joins every view makes
		// on motion_id.
		db.execSQL("CREATE INDEX idx_motion_id_sml ON sys_motion_library (motion_id);");
		db.execSQL("CREATE INDEX idx_motion_id_smr ON sys_motion_resource (motion_id);");
		// Training records are fetched by plan_id, and their per-motion rows by record_id.
		db.execSQL("CREATE INDEX idx_plan_id_ur ON user_indoor_record (plan_id);");
		db.execSQL("CREATE INDEX idx_record_id_ur ON user_indoor_record_motion (record_id);");
		// The user-side unit tables get the same plan_id and unit_id indexes as their system
		// counterparts, matching the joins in the user views.
		db.execSQL("CREATE INDEX idx_plan_id_uum ON user_indoor_unit_motion (plan_id);");
		db.execSQL("CREATE INDEX idx_unit_id_uum ON user_indoor_unit_motion (unit_id);");
		db.execSQL("CREATE INDEX idx_plan_id_uup ON user_indoor_unit_plan (plan_id);");

		//token操作
		db.execSQL("CREATE TABLE IF NOT EXISTS access_bean(id INTEGER PRIMARY KEY autoincrement," +
				"accessToken  varchar," +
				"expiresIn INTEGER," +
				"refreshToken varchar," +
				"scope varchar," +
				"recordTime varchar(20)," +
				"tokenType varchar(10)" +
				")");
		db.execSQL("CREATE TABLE IF NOT EXISTS user_losingweight_info(id INTEGER PRIMARY KEY autoincrement," +
				"birthMonth INTEGER," +
				"birthYear INTEGER," +
				"birthDay INTEGER," +
				"cycleFirst varchar(2)," +
				"endTime  varchar," +
				"fitnessTest varchar(2)," +
				"headImgUrl  varchar," +
				"height INTEGER," +
				"lossweightAllDays INTEGER," +
				"lossweightCycleDays INTEGER," +
				"lossweightClassDays INTEGER," +
				"lossweightUser varchar(2)," +  //是不是瘦身互动用户
				"lossweightUserStatus varchar," +
				"nickName varchar," +
				"nowTime varchar," +
				"pwd varchar," +
				"sex varchar," +
				"startTime varchar," +
				"userDisplayId INTEGER," +
				"classId INTEGER," +
				"userId INTEGER," +
				"userName varchar," +
				"userType varchar," +
				"weighToday varchar," +
				"weightInitial INTEGER," +
				"slq varchar(2)," +
				"serviceId INTEGER," +
				"cycleOrder INTEGER," +
				"cycleStart varchar(12)," +
				"cycleEnd varchar(12)," +
				"calorieDayNow INTEGER," +
				"calorieDayAim INTEGER," +
				"weighFirst varchar(2)," +
				"weightAim INTEGER," +
				"cycleId INTEGER," +
				"hbService varchar(6)," +
				"recordTime varchar(20)," +
				"serviceUserId LONG," +
				"userAim varchar(30)," +
				"serviceType INTEGER," +
				"priorityServiceType INTEGER," +
				"weightNow INTEGER" +
				")");

		//室内运动动作资源更新表
		db.execSQL("CREATE TABLE IF NOT EXISTS motion_version(id INTEGER PRIMARY KEY autoincrement," +
				"updateFlag varchar(2)," + //是否需要更新
				"verNum INTEGER," +  //室内运动的版本号，用于本地数据更新
				"recordTime varchar(20))");//记录的最新更新时间

		//阶段表
		db.execSQL("CREATE TABLE IF NOT EXISTS plan_phase(id INTEGER PRIMARY KEY autoincrement," +
				"recordTime           varchar(20) ," +
				"name varchar(20))");//名称

		//训练内容
		db.execSQL("CREATE TABLE IF NOT EXISTS plan_lessons(id INTEGER PRIMARY KEY autoincrement," +
				"recordTime     varchar(20) ," +
				"lessonNum      INTEGER," + //课的顺序
				"lessonDuration INTEGER," + //课的时长
				"motionId      INTEGER," + //内容的id
				"exeFlag      INTEGER," + //内容的类型
				"planId       INTEGER," + //计划的ID
				"unitId       INTEGER," +
				"motionName     varchar(20))");//内容的名称
		//体适能成绩
		db.execSQL("CREATE TABLE IF NOT EXISTS fitness_test_score(id INTEGER PRIMARY KEY autoincrement," +
				"recordTime varchar(20) ," +
				"averageTime  varchar(20)," +
				"balance varchar," + //平衡力
				"chestBack varchar," + //胸背比例
				"comment varchar," + //平时
				"flexible varchar," +  //柔韧性
				"heartLung varchar," + //心肺功能
				"lowerLimb varchar," +//下肢
				"sportsFrequency varchar," +  //周运动频率
				"status varchar," +
				"totalScore varchar," +  //综合评分
				"upperLimb varchar," + //上肢
				"userId INTEGER," + // 用户的ID
				"waist varchar," + //腰臀比
				"immunity varchar(10),"+//力量
				"shareUrl varchar(200),"+
				"reaction varchar(10)," +
				"gmtCreate varchar(20),gmtModified varchar(20)" +
				")");

		//循环详情   comple 为  Y 代表已完成,其他代表未完成 双方达成一致,完成状态代表其他状态    Y  1   N 0    t  2
		db.execSQL("CREATE TABLE IF NOT EXISTS cycle_detail(id INTEGER PRIMARY KEY autoincrement," +
				"adjustRest     varchar(5) ," +
				"recordTime varchar(20) ," +
				"calorie      INTEGER," + //暂时没用
				"classId      INTEGER," + //课程ID
				"duration      INTEGER," +
				"startDate      varchar(20)," +
				"endDate      varchar(20)," +
				"exeType     INTEGER," +
				"gmtCreate      varchar(20)," +
				"gmtModified      varchar(20)," +
				"inOrOut    varchar(5) ," +
				"pushFlag   varchar(5) ," + //暂时没用
				"userId    INTEGER," +
				"weightLoss    INTEGER)");

		//套餐内容
		db.execSQL("CREATE TABLE IF NOT EXISTS plan_cycle_detail(id INTEGER PRIMARY KEY autoincrement," +
				"recordTime varchar(20) ," +
				"calorie      INTEGER," +
				"complet      varchar(2)," +
				"duration      INTEGER," +
				"exeDate      varchar(20)," +
				"exeType      varchar(2)," +
				"orderNum     INTEGER," +
				"time         INTEGER," +
				"weightLoss   INTEGER," +
				"fitnessRoom varchar(2)," +
				"adjustRest    varchar(5)" +
				")");
		//室内运动
		db.execSQL("CREATE TABLE IF NOT EXISTS plan_indoor(id INTEGER PRIMARY KEY autoincrement," +
				"belong     varchar(20) ," +
				"recordTime varchar(20) ," +
				"calorie      INTEGER," +
				"complet  varchar(2)," +
				"doType      varchar(5)," +
				"exeType      varchar(2)," +
				"itemType     varchar(10)," +
				"orderNum       INTEGER," +
				"source     varchar(10)," +
				"sysPlanId    INTEGER," +
				"sysUnitId    INTEGER," +
				"userPlanId    INTEGER," +
				"userUnitId    INTEGER," +
				"time       INTEGER," +
				"sysPlanName varchar," +
				"userPlanName varchar," +
				"cycleId    varchar," +
				"imgUrl     varchar," +
				"duration     INTEGER" +
				")");
		//户外表
		db.execSQL("CREATE TABLE IF NOT EXISTS plan_outdoor(id INTEGER PRIMARY KEY autoincrement," +
				"recordTime varchar(20) ," +
				"calorie      INTEGER," +
				"complet  varchar(2)," +
				"itemType     varchar(10)," +
				"source     varchar(10)," +
				"orderNum       INTEGER," +
				"relaxTime    INTEGER," +
				"duration         INTEGER," +
				"raceTime     INTEGER," +
				"cycleId     INTEGER," +
				"warmTime     INTEGER" +
				")");
		//活动
		db.execSQL("CREATE TABLE IF NOT EXISTS actiont_item(id INTEGER PRIMARY KEY autoincrement," +
				"userId  INTEGER," +
				"actId INTEGER," +
				"actSubType INTEGER," +
				"actType INTEGER," +
				"organizerId INTEGER," +
				"organizerName varchar(25)," +
				"organizerNickName varchar(25)," +
				"consultTel varchar(25)," +
				"actStatus INTEGER," +
				"signType INTEGER," +
				"signPrecision INTEGER," +
				"gatherRange INTEGER," +
				"receiveEmail varchar," +
				"endType INTEGER," +
				"history INTEGER," +
				"name varchar," +
				"photo varchar," +
				"content varchar(30)," +
				"startTime varchar(20)," +
				"endTime varchar(20)," +
				"signTime varchar(20)," +
				"signEndTime varchar(20)," +
				"recordTime varchar(20)," +
				"signStartTime varchar(20)," +
				"maxPerson INTEGER," +
				"minPerson INTEGER," +
				"signPerson INTEGER," +
				"range INTEGER," +
				"groupId INTEGER," +
				"groupName varchar," +
				"share_url varchar," +
				"third_url varchar," +
				"yuepao_type INTEGER," +
				"raceDistance INTEGER,password varchar," +
				"entryFee INTEGER,expenses varchar(4),refundType varchar(4)," +
				"signBeforeEnd INTEGER,activitylabel INTEGER,"+
				"overFlag INTEGER," +
				"offficialsignid INTEGER," +
				"joinPwd varchar," +
				"sportId INTEGER," +
				"comments varchar" +
				")");

		//标签
		db.execSQL("CREATE TABLE IF NOT EXISTS losing_weight_class(id INTEGER PRIMARY KEY autoincrement," +
				"classId     INTEGER ," +
				"recordTime varchar(20) ," +
				"headUrl        varchar," +
				"classRole  varchar(5)," +
				"nickName       varchar(20) ," +
				"userId        INTEGER," +
				"sex      varchar(2)," +
				"userSign    varchar(5))");

		//信息板
		db.execSQL("CREATE TABLE IF NOT EXISTS user_message_board(id INTEGER PRIMARY KEY autoincrement," +
				"classId     INTEGER ," +
				"recordTime varchar(20) ," +
				"gmtCreate      varchar(20)," +
				"headUrl        varchar," +
				"messageDetail  varchar," +
				"messageHead    varchar(20)," +
				"messageRole    varchar(20)," +
				"messageType    varchar(5) ," +
				"nickName       varchar(20) ," +
				"userId        INTEGER," +
				"toUserId      INTEGER," +
				"sourceFrom    varchar)");

		//有氧课表
		db.execSQL("CREATE TABLE plan_aerobics (" +
				"id integer PRIMARY KEY autoincrement ," +//唯一标识
				"courseId integer," +//课程ID
				"calorie integer," +//课程耗能、历史耗能
				"complet varchar(5) ," +//完成情况
				"courseName varchar(32) ," +//课程名称
				"difficultyLevel varchar(6) ," +//难度
				"doType varchar(5),"+//目标
				"duration integer, "+//单位 分钟
				"exeType varchar(6) ," +//动作计量方式
				"imgUrl varchar(200),"+
				"itemType varchar(10) ," +//室内户外
				"orderNum integer, "+//序号
				"source varchar(10) ," +
				"cycleId integer, "+//套餐id
				"recordTime varchar(20));");//时间戳 毫秒

		//有氧课程信息
		db.execSQL("CREATE TABLE aerobics_course_info (" +
				"id integer PRIMARY KEY autoincrement ," +//唯一标识
				"coachId integer," +//私教ID
				"courseName varchar(32) ," +//课程名称
				"poster varchar(256) ," +//课程海报 url
				"typeId integer, "+//课程类别：心肺训练: 1; 塑形训练: 2; 减脂训练: 3; 每日放松: 4; 睡眠指导: 5;
				"addedNum integer ," +//加入人数
				"baseAddedNum integer ," +//基准加入人数
				"deletedNum integer ," +//删除人数
				"status varchar(4) ," +//发布状态：_N：未发布；_Y: 已发布；_L: 下架
				"hotValue tinyint,"+//是否热门：0-否 1-是
				"newValue tinyint ," +//是否最新：0-否 1-是
				"explains varchar(128) ," +//课程说明 textview的整体效果
				"comments varchar(128) ," +//课程说明 textview中的文字，多处tab建，预留
				"recordTime varchar(20)," +//变化时间，版本标识
				"downloadStatus tinyint ," +//0-新课程 1-已下载 2-有更新
				"userCourseId integer ," +//userCourseId，已下载课程的作为用户的唯一标识 预留
				"applyToSex varchar(6) " +//适用性别：FEMALE,MALE,ALL
				");");

		//各课程的各环节信息
		db.execSQL("CREATE TABLE aerobics_course_part_info (" +
				"id integer PRIMARY KEY autoincrement," +//唯一标识
				"courseId integer ," +//课程ID
				"partId integer ," +//课程各环节ID 预留
				"partName varchar(32) ," +//课程各环节名 标题
				"partNameAdded varchar(32) ," +//第二标题
				"orderNum tinyint ," +//次序
				"recordable varchar(1)," +//是否有声 01
				"mediaType varchar(8) ," +//媒体文件类型：VIDEO/AUDIO/PICTURE/TEXT/PICTUREAUDIO
				"mediaSrc varchar(256)," +//媒体url
				"mediaPath varchar(100),"+//累体存储路径
				"textValue varchar(256)," +//课程文字
				"mediaDuration integer ," +//以秒为单位
				"mediaSize integer," +//大小
				"mediaMd5 varchar(32) ," +
				"recordTime varchar(20)," +
				"poster varchar(256)"+//小海报
				");");

		//用户上次课课程记录
		db.execSQL("CREATE TABLE aerobics_user_course_record (" +
				"id integer PRIMARY KEY autoincrement," +//唯一标识
				"userId integer," +//课程主人ID
				"courseId integer," +//课程ID
				"userCourseId integer," +//userCourseId，预留
				"courseName varchar(32) ," +//课程名称
				"explains varchar(255) ," +//课程说明
				"recordTime varchar(20)," +//变化时间，版本标识
				"startTime varchar(20)," +//开始时间
				"endTime varchar(20)," +//结束时间
				"poster varchar(50)," +//小海报图片路径：/resources/sportImg/userHead/headUrl/***.JPG
				"lossweightPoster varchar(100),"+//当前阶段及周课内容 图片路径：/resources/sportImg/userHead/headUrl/***.JPG
				"duration integer  ," +//以分钟为单位
				"calorie integer,"+//卡路里、单位 kcal
				"score_sended integer"+//分数是否上传 1,未上传 0,已上传
				");");
		//历史身高，体重信息
		db.execSQL("CREATE TABLE stride_bean (" +
				"id INTEGER PRIMARY KEY autoincrement," +
				"type integer," +//1,身高 2 体重
				"userId varchar(12)," +
				"svalue float," +
				"recordTime varchar(20));");
		// The table definition comes from HealthCurveDao. Upgrade step 3 runs the same constant,
		// so new and upgraded installs share one definition.
		db.execSQL(HealthCurveDao.CREATE_TABLE_SQL);
		//瘦身相册信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS losing_weight_album_item(id INTEGER PRIMARY KEY autoincrement," +
				"classId  INTEGER,className varchar(50)," +
				"endDate varchar(20),startDate varchar(20)," +
				"recordTime varchar(20),endPath varchar(120)," +
				"serviceUserId LONG,serviceName varchar(50)," +
				" startPath varchar(120))");
		//忽略运动表
		db.execSQL("CREATE TABLE IF NOT EXISTS motion_ignore(" + //忽略动作
				"id                  INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"userId              INTEGER ," +
				"motionId            INTEGER ," +
				"recordTime          varchar(20)" +
				" );");
		// Plain CREATE TABLE, like the copy in upgrade step 7. isChecked is declared boolean,
		// which SQLite gives NUMERIC affinity, so a written 1 or 0 stays an integer.
		db.execSQL("CREATE TABLE fjt_device_item (id integer PRIMARY KEY autoincrement ," +//唯一标识
				"deviceName varchar(32)," +
				"deviceMac varchar(32) ," +
				"deviceLabel varchar(12),"+
				"deviceId varchar(12),"+
				"part integer ," +
				"type integer, "+
				"isChecked boolean ," +
				"sn varchar(20) ," +
				"recordTime varchar(20));");
		//智能训练   主键命名规则   recordTime 变化时间，版本标识    orderNum 动作的id    userPlanName 动作名称  doType 暂时存储瘦弱类型   source 暂时存储图片视频
		// 0图片 1视频    mainKey 暂时存储版本号    complet  动作图片videoe 二进制md5串
		db.execSQL("CREATE TABLE IF NOT EXISTS plan_smart(id INTEGER PRIMARY KEY autoincrement," +
				"recordTime varchar(20) ," +
				"calorie    INTEGER," +
				"complet   varchar(2)," +
				"exeType   varchar(10)," +
				"userPlanName   varchar(10)," +
				"doType     varchar(10)," +
				"sourceFrom     varchar(10)," +
				"mainKey    varchar(10)," +

				"orderNum   varchar(10)," +
				"plan    INTEGER," +
				"duration     INTEGER," +
				"actType     INTEGER," +
				"cycleId     INTEGER," +
				"dayId      INTEGER" +
				")");

		//绑定表
		db.execSQL("CREATE TABLE bind_info_bean(id integer PRIMARY KEY autoincrement ," +//唯一标识
				"bindType integer," +//类型 1体重秤 2血压计 3血糖仪
				"bindValue varchar(16) ," +//绑定值
				"nickName varchar(16)," +//昵称
				"memberId long,"+//用户ID
				"deviceLabel varchar(16),"+//设备标示
				"deviceId varchar(16), "+//设备ID
				"extType varchar(20) ," +//这里存储蓝牙设备mac
				"recordTime varchar(20));");//时间戳 单位毫秒

		// id is INTEGER PRIMARY KEY without AUTOINCREMENT, so inserts may supply their own ids.
		// Inserting an id that is already present fails with a constraint error unless a conflict
		// strategy is given.
		db.execSQL("CREATE TABLE IF NOT EXISTS music_bean(id INTEGER PRIMARY KEY," +
				"curSelect INTEGER, " +
				"resName varchar(50)," +
				"resExtName varchar(15), " +
				"resFun varchar(15), " +
				"resType varchar(15), " +
				"resUrl varchar(120), " +
				"resPicUrl varchar(120)," +
				"localPath varchar(120)," +
				"resFunName varchar(20)," +
				" downloadStatus INTEGER," +
				" resSize INTEGER," +
				"status INTEGER, " +
				"recordTime varchar(20))");
		// Same id rule as music_bean. sTime, eTime and recordTime are text, so ordering by them is
		// a string comparison.
		db.execSQL("CREATE TABLE IF NOT EXISTS empty_stomach_interval(id INTEGER PRIMARY KEY," +
				"sTime varchar(20)," +
				"eTime varchar(20), " +
				"recordTime varchar(20))");

		//跳绳训练表
		db.execSQL("CREATE TABLE IF NOT EXISTS skip_new_custom_plan_bean(id INTEGER PRIMARY KEY autoincrement," +
				"totalCount INTEGER, " +
				"name varchar(50), " +
				"description varchar(50), " +
				"type INTEGER, " +
				"totalDuration INTEGER," +
				" bpm INTEGER," +
				" currentDay INTEGER," +
				" warmRelaxState INTEGER," +
				" recordTime varchar(20))");
		// Groups of a jump-rope plan. groupIndex gives their order and planDate is stored as text,
		// while count and completeCount sit side by side in each row.
		db.execSQL("CREATE TABLE IF NOT EXISTS skip_plan_group_item(id INTEGER PRIMARY KEY autoincrement," +
				" count INTEGER, " +
				"aim varchar(20), " +
				"action varchar(20), " +
				"time INTEGER, " +
				"completeCount INTEGER," +
				" planDate varchar(12)," +
				" flag INTEGER," +
				" duration INTEGER," +
				" bpm INTEGER," +
				" groupIndex INTEGER," +
				"recordTime varchar(20))");

		// The views read tables created above, so they are built last. createViews creates the
		// resource view before the four views that join it.
		createViews(db);

	}
	
	/**
	 * Deletes the file named DATABASE_NAME through the given context and returns
	 * Context.deleteDatabase's answer: true when it was deleted, false otherwise. It uses the
	 * argument rather than the stored context field, and leaves instance and the static handles as
	 * they are.
	 */
	public boolean deleteDb(Context context)
	{
		return context.deleteDatabase(DATABASE_NAME);
	}

	/**
	 * Creates five views with IF NOT EXISTS. The first flattens resources to one row per motion.
	 * The other four share one join shape over either user or system unit motions, and differ only
	 * in the source table and in whether they add just pic_url or every resource column.
	 */
	private void createViews(SQLiteDatabase db) {

		//创建整合动作对应的资源的视图
		String view_sys_motion_resource = "CREATE VIEW IF NOT EXISTS v_sys_motion_resource " +
				"AS " +
				"SELECT " +
				"motion_id," +
				"MAX(CASE flag WHEN 0 THEN resource_path || resource_name || '##' || resource_size END) AS pic_url," +
				"MAX(CASE flag WHEN 1 THEN resource_path || resource_name || '##' || resource_size  END) AS video_url," +
				"MAX(CASE flag WHEN 2 THEN resource_path || resource_name || '##' || resource_size  END) AS sound_url," +
				"MAX(CASE flag WHEN 3 THEN resource_path || resource_name || '##' || resource_size  END) AS pvideo_url," +
				"MAX(CASE flag WHEN 4 THEN resource_path || resource_name || '##' || resource_size  END) AS psound_url " +
				"FROM sys_motion_resource " +
				"GROUP BY motion_id";
		// For each motion_id, each CASE yields path, name, '##' and size for rows of one flag
		// value and NULL for others, and MAX skips the NULLs, leaving one string per flag.
		// Example: a row with flag 1, resource_path 'v/', resource_name 'a.mp4' and resource_size
		// 300 puts 'v/a.mp4##300' in video_url. If any part is NULL the concatenation is NULL, and
		// when two rows share a flag, MAX keeps the larger string.
		db.execSQL(view_sys_motion_resource);
		//创建用户计划的视图
		String view_user_plan_motion_details = "CREATE VIEW IF NOT EXISTS v_user_plan_motion_details " +
				"AS " +
				"SELECT " +
				"motion.plan_id," +
				"motion.unit_id," +
				"motion.unit_sort," +
				"motion.motion_num," +
				"motion.motion_duration," +
				"library.motion_name," +
				"motion.train_way," +
				"library.parts," +
				"apparatus.apparatus_name AS apparatus," +
				"library.measure," +
				"library.difficulty," +
				"library.breathe," +
				"library.essentials," +
				"library.exe_flag," +
				"library.exe_detail," +
				"resource.pic_url " +
				"FROM user_indoor_unit_motion AS motion " +
				"INNER JOIN sys_motion_library AS library ON motion.motion_id = library.motion_id " +
				"LEFT JOIN v_sys_motion_resource AS resource ON library.motion_id = resource.motion_id " +
				"LEFT JOIN sys_apparatus AS apparatus ON library.apparatus = apparatus.apparatus " +
				"ORDER BY motion.unit_sort";
		// User plan detail view. The INNER JOIN keeps only motions found in sys_motion_library,
		// the LEFT JOINs keep them even without a resource or apparatus row, and the rows come
		// sorted by unit_sort. plan_id and unit_id are in the select list, so a query on the view
		// can filter by plan and unit.
		db.execSQL(view_user_plan_motion_details);
		////创建系统计划的视图
		String view_sys_plan_motion_details = "CREATE VIEW IF NOT EXISTS v_sys_plan_motion_details " +
				"AS " +
				"SELECT " +
				"motion.plan_id," +
				"motion.unit_id," +
				"motion.unit_sort," +
				"motion.motion_num," +
				"motion.motion_duration," +
				"library.motion_name," +
				"motion.train_way," +
				"library.parts," +
				"apparatus.apparatus_name AS apparatus," +
				"library.measure," +
				"library.difficulty," +
				"library.breathe," +
				"library.essentials," +
				"library.exe_flag," +
				"library.exe_detail," +
				"resource.pic_url " +
				"FROM sys_indoor_unit_motion AS motion " +
				"INNER JOIN sys_motion_library AS library ON motion.motion_id = library.motion_id " +
				"LEFT JOIN v_sys_motion_resource AS resource ON library.motion_id = resource.motion_id " +
				"LEFT JOIN sys_apparatus AS apparatus ON library.apparatus = apparatus.apparatus " +
				"ORDER BY motion.unit_sort";
		// Same columns and joins as v_user_plan_motion_details, reading sys_indoor_unit_motion
		// instead, so both views return an identical column list and one row mapping fits both.
		db.execSQL(view_sys_plan_motion_details);

		//创建用户计划的视图
		String view_user_plan_motion_resource = "CREATE VIEW IF NOT EXISTS v_user_plan_motion_resource " +
				"AS " +
				"SELECT " +
				"motion.plan_id," +
				"motion.unit_id," +
				"motion.unit_sort," +
				"motion.motion_num," +
				"motion.motion_duration," +
				"library.motion_name," +
				"motion.train_way," +
				"library.parts," +
				"apparatus.apparatus_name AS apparatus," +
				"library.measure," +
				"library.difficulty," +
				"library.breathe," +
				"library.essentials," +
				"library.exe_flag," +
				"library.exe_detail," +
				"resource.* " +
				"FROM user_indoor_unit_motion AS motion " +
				"INNER JOIN sys_motion_library AS library ON motion.motion_id = library.motion_id " +
				"LEFT JOIN v_sys_motion_resource AS resource ON library.motion_id = resource.motion_id " +
				"LEFT JOIN sys_apparatus AS apparatus ON library.apparatus = apparatus.apparatus " +
				"ORDER BY motion.unit_sort";
		// resource.* adds motion_id plus the five URL columns from the resource view. Because of
		// the LEFT JOIN, a motion with no resource rows gets NULL in all six, including that
		// motion_id.
		db.execSQL(view_user_plan_motion_resource);

		//创建系统计划的视图
		String view_sys_plan_motion_resource = "CREATE VIEW IF NOT EXISTS v_sys_plan_motion_resource " +
				"AS " +
				"SELECT " +
				"motion.plan_id," +
				"motion.unit_id," +
				"motion.unit_sort," +
				"motion.motion_num," +
				"motion.motion_duration," +
				"library.motion_name," +
				"motion.train_way," +
				"library.parts," +
				"apparatus.apparatus_name AS apparatus," +
				"library.measure," +
				"library.difficulty," +
				"library.breathe," +
				"library.essentials," +
				"library.exe_flag," +
				"library.exe_detail," +
				"resource.* " +
				"FROM sys_indoor_unit_motion AS motion " +
				"INNER JOIN sys_motion_library AS library ON motion.motion_id = library.motion_id " +
				"LEFT JOIN v_sys_motion_resource AS resource ON library.motion_id = resource.motion_id " +
				"LEFT JOIN sys_apparatus AS apparatus ON library.apparatus = apparatus.apparatus " +
				"ORDER BY motion.unit_sort";
		// System counterpart of the view above, with the same six resource columns. All four plan
		// views join v_sys_motion_resource, which is why it is created first.
		db.execSQL(view_sys_plan_motion_resource);
	}

	/**
	 * Reports lock state only for the cached writable handle. It returns false when no writable
	 * handle has been opened; otherwise it returns true if the current thread or another thread
	 * holds its lock. readableDb is not consulted.
	 */
	public boolean isDatabaseLocked() {
		return writableDb != null && (writableDb.isDbLockedByOtherThreads() || writableDb.isDbLockedByCurrentThread());
	}
	
	/**
	 * Passes a null CursorFactory, so default cursors are used. Constructing the helper opens
	 * nothing, because SQLiteOpenHelper waits until the first getReadableDatabase or
	 * getWritableDatabase call to open the file and run onCreate or onUpgrade.
	 */
	public HnjcDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * SQLiteOpenHelper calls this only when the file has no schema version yet, and runs it inside
	 * its own transaction, so an exception part way leaves no half-built schema. The version is
	 * recorded as DATABASE_VERSION only after this returns.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * Steps are cumulative and must stay in ascending order: each if runs when the stored version
	 * is below its number, so a device on version 12 runs steps 13 through 19 in turn, and one on
	 * 18 runs only 19. SQLiteOpenHelper wraps the whole method in a transaction and stores the new
	 * version only after it returns, so an SQL error leaves the old version in place for the next
	 * open.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// ALTER TABLE ADD COLUMN fills the new column with NULL for every existing row.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE plan_outdoor add column source  varchar(10)");
			db.execSQL("ALTER TABLE aerobics_course_part_info add column partNameAdded varchar(32)");
		}
		if(oldVersion<3){
			// Same statement createTables runs, so upgraded and new installs end with one health
			// curve table definition.
			db.execSQL(HealthCurveDao.CREATE_TABLE_SQL);
		}
		// The album table made here lacks serviceName, which step 19 adds. A device at version 3
		// therefore gets the table here and the column at step 19, ending with the same column set
		// as a new install.
		if(oldVersion<4){
			db.execSQL("CREATE TABLE IF NOT EXISTS losing_weight_album_item(id INTEGER PRIMARY KEY autoincrement," +
					"classId  INTEGER,className varchar(50)," +
					"endDate varchar(20),startDate varchar(20)," +
					"recordTime varchar(20),endPath varchar(120)," +
					"serviceUserId LONG," +
					" startPath varchar(120))");
			db.execSQL("ALTER TABLE losing_weight_diary_bean add column diaryType varchar(10)");
		}
		if(oldVersion<5){
			db.execSQL("CREATE TABLE IF NOT EXISTS motion_ignore(" + //忽略动作
					"id                  INTEGER PRIMARY KEY AUTOINCREMENT ," +
					"userId              INTEGER ," +
					"motionId            INTEGER ," +
					"recordTime          varchar(20)" +
					" );");
		}
		if(oldVersion<6){
			db.execSQL("ALTER TABLE plan_cycle_detail add column fitnessRoom varchar(2)");
			db.execSQL("ALTER TABLE losing_weight_diary_bean add column serviceUserId LONG");
			// Worked cases: from version 3 or lower, step 4 in this same run has just created
			// losing_weight_album_item with serviceUserId, and SQLite rejects adding a column that
			// already exists. So this ALTER runs only when the stored version is 4 or 5.
			if (oldVersion >= 4)
				db.execSQL("ALTER TABLE losing_weight_album_item add column serviceUserId LONG");
			db.execSQL("ALTER TABLE user_losingweight_info add column serviceUserId LONG");
		}
		if(oldVersion<7){
			db.execSQL("ALTER TABLE fitness_test_score add column reaction varchar(10)");
			// fjt_device_item uses plain CREATE TABLE here, as in createTables, so this step
			// expects the table to be absent on devices below version 7. plan_smart uses IF NOT
			// EXISTS.
			db.execSQL("CREATE TABLE fjt_device_item (id integer PRIMARY KEY autoincrement ,deviceName varchar(32)," +
					"deviceMac varchar(32) ,deviceLabel varchar(12)," +
					"deviceId varchar(12),part integer ," +
					"type integer," +
					" isChecked boolean ," +
					"sn varchar(20) ," +
					"recordTime varchar(20));");
			db.execSQL("CREATE TABLE IF NOT EXISTS plan_smart(id INTEGER PRIMARY KEY autoincrement," +
					"recordTime varchar(20) ," +
					"calorie    INTEGER," +
					"complet   varchar(2)," +
					"exeType   varchar(10)," +
					"userPlanName   varchar(10)," +
					"doType     varchar(10)," +
					"sourceFrom     varchar(10)," +
					"mainKey    varchar(10)," +
					"orderNum   varchar(10)," +
					"plan    INTEGER," +
					"duration     INTEGER," +
					"actType     INTEGER," +
					"cycleId     INTEGER," +
					"dayId      INTEGER" +
					")");

			// Columns added by ALTER go to the end of paobu_table, after locat_sended, so on
			// upgraded devices column positions differ from a new install even though the names
			// match. Code reading by column name sees the same set either way.
			db.execSQL("ALTER TABLE paobu_table add column mainKey VARCHAR(10)"); //主键
		}
		if(oldVersion<8){
			db.execSQL("ALTER TABLE aerobics_user_course_record add column lossweightPoster varchar(100)");//当前阶段及周课内容 图片路径
		}
		if(oldVersion<9){
			db.execSQL("ALTER TABLE user_losingweight_info add column userAim varchar(30)");//用户目标
		}
		if(oldVersion<10){
			db.execSQL("ALTER TABLE sport_restore_data add column sysLastStepCount INTEGER");
		}
		// Six diary columns appended in one step; every existing diary row reads NULL in each of
		// them.
		if(oldVersion<11){
			db.execSQL("ALTER TABLE losing_weight_diary_bean add column picUrl2 varchar(128)");
			db.execSQL("ALTER TABLE losing_weight_diary_bean add column chest float");
			db.execSQL("ALTER TABLE losing_weight_diary_bean add column hipline float");
			db.execSQL("ALTER TABLE losing_weight_diary_bean add column upperArm float");
			db.execSQL("ALTER TABLE losing_weight_diary_bean add column thigh float");
			db.execSQL("ALTER TABLE losing_weight_diary_bean add column shank float");
		}
		if(oldVersion<12){
			db.execSQL("ALTER TABLE fitness_test_score add column immunity varchar(10)");
			db.execSQL("ALTER TABLE fitness_test_score add column shareUrl varchar(200)");
			db.execSQL("ALTER TABLE user_losingweight_info add column serviceType INTEGER");
			db.execSQL("ALTER TABLE user_losingweight_info add column priorityServiceType INTEGER");
		}

		// Creates bind_info_bean with the same columns createTables declares, using plain CREATE
		// TABLE, so the table must not exist yet on devices below version 13.
		if(oldVersion<13){
			db.execSQL("CREATE TABLE bind_info_bean(id integer PRIMARY KEY autoincrement ," +//唯一标识
					"bindType integer," +
					"bindValue varchar(16) ," +
					"nickName varchar(16),"+
					"memberId long,"+
					"deviceLabel varchar(16),"+
					"deviceId varchar(16), "+
					"extType varchar(20) ," +
					"recordTime varchar(20));");
			db.execSQL("ALTER TABLE paobu_table add column jumpType INTEGER"); //跳绳数
			db.execSQL("ALTER TABLE paobu_table add column timeSec INTEGER"); //时长
			db.execSQL("ALTER TABLE paobu_table add column grade INTEGER"); //成绩
		}

		// Completes the jump-rope columns of paobu_table. Steps 7, 13 and 14 together give
		// upgraded tables the same extra columns a new install declares.
		if(oldVersion<14){
			db.execSQL("ALTER TABLE paobu_table add column maxContinuous INTEGER"); //最大连跳数
			db.execSQL("ALTER TABLE paobu_table add column stumbleNum INTEGER"); //绊绳数

		}
		// IF NOT EXISTS keeps this step harmless if music_bean is already there.
		if(oldVersion<15){
			db.execSQL("CREATE TABLE IF NOT EXISTS music_bean(id INTEGER PRIMARY KEY," +
					"curSelect INTEGER, " +
					"resName varchar(50)," +
					"resExtName varchar(15), " +
					"resFun varchar(15), " +
					"resType varchar(15), " +
					"resUrl varchar(120), " +
					"resPicUrl varchar(120)," +
					"localPath varchar(120)," +
					"resFunName varchar(20)," +
					" downloadStatus INTEGER," +
					" resSize INTEGER," +
					"status INTEGER, " +
					"recordTime varchar(20))");
		}
		if(oldVersion<16){
			db.execSQL("CREATE TABLE IF NOT EXISTS empty_stomach_interval(id INTEGER PRIMARY KEY," +
					"sTime varchar(20)," +
					"eTime varchar(20), " +
					"recordTime varchar(20))");
		}
		if(oldVersion<17){
			db.execSQL("CREATE TABLE IF NOT EXISTS skip_new_custom_plan_bean(id INTEGER PRIMARY KEY autoincrement," +
					"totalCount INTEGER, " +
					"name varchar(50), " +
					"description varchar(50), " +
					"type INTEGER, " +
					"totalDuration INTEGER," +
					" bpm INTEGER," +
					" currentDay INTEGER," +
					" warmRelaxState INTEGER," +
					" recordTime varchar(20))");
			db.execSQL("CREATE TABLE IF NOT EXISTS skip_plan_group_item(id INTEGER PRIMARY KEY autoincrement," +
					" count INTEGER, " +
					"aim varchar(20), " +
					"action varchar(20), " +
					"time INTEGER, " +
					"completeCount INTEGER," +
					" planDate varchar(12)," +
					" flag INTEGER," +
					" duration INTEGER," +
					" bpm INTEGER," +
					" groupIndex INTEGER," +
					"recordTime varchar(20))");
		}
		// The four status columns get default 0, so rows already in those tables read 0 rather
		// than NULL, while the three new sport_plan_item columns have no default and read NULL.
		// PLAN_TABLE_SQL then creates plan_table if it is missing.
		if(oldVersion<18){
			db.execSQL("ALTER TABLE sys_indoor_unit_plan add column status INTEGER default 0");
			db.execSQL("ALTER TABLE sys_motion_resource add column status INTEGER default 0");
			db.execSQL("ALTER TABLE user_indoor_unit_motion add column status INTEGER default 0");
			db.execSQL("ALTER TABLE user_indoor_unit_plan add column status INTEGER default 0");
			db.execSQL("ALTER TABLE sport_plan_item add column content varchar(200)");
			db.execSQL("ALTER TABLE sport_plan_item add column cycle_str varchar(20)");
			db.execSQL("ALTER TABLE sport_plan_item add column isSend INTEGER");
			db.execSQL(PLAN_TABLE_SQL);
		}
		// Devices that came through step 4 have an album table without serviceName, and this step
		// adds it so their columns match what createTables declares.
		if(oldVersion<19){
			db.execSQL("ALTER TABLE losing_weight_album_item add column serviceName varchar(50)");
		}

	}

	/**
	 * Lazily builds the shared helper from App.getAppContext(), then opens a readable handle, or
	 * reopens it when the cached one has been closed. The first call can run onCreate or
	 * onUpgrade, because SQLiteOpenHelper checks the stored version when it opens the file.
	 */
	public static SQLiteDatabase getReadableDb() {
		if(instance==null)
			instance = new HnjcDbHelper(App.getAppContext());
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = instance.getReadableDatabase();
        }

        return readableDb;
    }

	/**
	 * Same body as getWritableDb: build the helper if needed, then reuse the cached writable
	 * handle unless it is null or closed.
	 */
	public static SQLiteDatabase openWritableDb() {
		if (instance == null) {
			instance = new HnjcDbHelper(App.getAppContext());
		}
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = instance.getWritableDatabase();
		}

		return writableDb;
	}

	/**
	 * Writable accessor that acquireWritableDb, getDatabase and beginTransaction all go through.
	 * After closeDatabase the cached object reports isOpen false, so the next call here asks the
	 * helper for a fresh handle instead of returning the closed one.
	 */
	public static SQLiteDatabase getWritableDb() {
		if (instance == null) {
			instance = new HnjcDbHelper(App.getAppContext());
		}
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = instance.getWritableDatabase();
		}

		return writableDb;
	}

	/**
	 * Alias that returns exactly what getWritableDb returns.
	 */
	public static SQLiteDatabase acquireWritableDb() {
		return getWritableDb();
	}

	/**
	 * Returns the writable handle, not readableDb, so reads made through this accessor share the
	 * writable connection.
	 */
	public static SQLiteDatabase getDatabase() {
		return getWritableDb();
	}

	/**
	 * Opens the writable database if no open handle exists, then starts a transaction on it. Every
	 * call must be paired with endTransaction on the same thread, because Android transactions are
	 * per thread.
	 */
	public static void beginTransaction() {
		// getWritableDb keeps an open handle and opens one otherwise. Returns without starting a
		// transaction if the database cannot be obtained, so the flag stays unset.
		if((writableDb= getWritableDb())==null) {
			return;
		}
		// The flag is set before the begin call, so resetTransactionDepth sees an open transaction
		// and leaves transactionDepth alone.
		inTransaction = true;
		// SQLiteDatabase.beginTransaction starts an exclusive transaction bound to the calling
		// thread. Nested calls join it, and the outermost end commits only if every level was
		// marked successful.
		writableDb.beginTransaction();
	}

	/**
	 * Marks the calling thread's transaction on the cached handle for commit; without this before
	 * endTransaction, Android rolls the work back. It does nothing when no writable handle exists,
	 * and Android throws if the thread has no open transaction.
	 */
	public static void markTransactionSuccessful() {
		if(writableDb==null)
			return;
		writableDb.setTransactionSuccessful();
	}
	
	/**
	 * Zeroes transactionDepth only while inTransaction is false; during an open transaction the
	 * counter is left as it is.
	 */
	public static void resetTransactionDepth(){
		if(!inTransaction)
			transactionDepth = 0;
	}

	/**
	 * Ends the current thread's innermost transaction on the cached handle, committing if it was
	 * marked successful and rolling back otherwise. It then clears inTransaction and zeroes
	 * transactionDepth. With no writable handle it returns at once and leaves both flags
	 * untouched.
	 */
	public static void endTransaction() {
		if(writableDb==null)
			return;
		inTransaction = false;
		writableDb.endTransaction();
		transactionDepth = 0;
	}

	/**
	 * Closes the database the helper opened, but leaves instance, writableDb and readableDb
	 * assigned; the getters notice the closed state through isOpen and reopen on next use. Before
	 * the helper exists, this does nothing.
	 */
	public static void closeDatabase() {
		if (instance != null)
			instance.close();
	}

	/**
	 * Synchronized on the class. The context argument is used only when no helper exists yet, so a
	 * later call with another context gets the first helper back. It also opens the readable
	 * handle before returning, so the first call can trigger schema creation or upgrade.
	 */
	public static synchronized HnjcDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HnjcDbHelper(context);
        }
		getReadableDb();
        return instance;
    }
	
	/**
	 * Copies the file at src to dst byte for byte. When src does not exist nothing happens;
	 * otherwise an existing dst is deleted first and then written in 1024-byte chunks, so a
	 * 2500-byte file takes reads of 1024, 1024 and 452 bytes. Exceptions are printed and not
	 * rethrown, so the method always returns normally and callers get no result telling whether
	 * the copy completed.
	 */
	public static void copyFile(String src, String dst){
		File file1 = new File(src);
		File file2 = new File(dst);
		if (file1.exists())
		{
			if (file2.exists())
			{
				// FileOutputStream truncates dst when it opens, so any dst still present after
				// this delete is rewritten from the start.
				file2.delete();
			}
			FileOutputStream out = null;
			FileInputStream in = null;
			try
			{
				in = new FileInputStream(file1);
				out = new FileOutputStream(file2);
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop. It returns 0 only for a
				// zero-length buffer, which this fixed 1024-byte array never is.
				while ((len = in.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Flushes out, then closes in and then out; any IOException raised here is printed
				// like those from the copy loop.
				try
				{
					if (out != null)
						out.flush();
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
		}     
	}

}
