/*
 * Stores user exercise plans in the user_indoor_plan table, one row per plan keyed by the
 * autoincrement plan_id. The save methods look each plan up with findByPlanId. If a row exists
 * they update it, keeping the stored curr_amount and curr_num when the new ones are smaller.
 * Otherwise they insert it with a fresh add_time and write the new rowid back into the bean's
 * planId. The batch and WithUnits variants run inside one transaction and, for plan tag 1, hand
 * each plan's units to UnitPlanDao.replaceAll. On failure they put the old planIds back on the
 * beans. Reads go through readRow, which mirrors the flag column into finishFlag; save copies it
 * back before writing, so the two stay paired. Methods fetch the shared database from the static
 * DbHelper.acquireWritableDb unless a handle is passed in.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动计划
 */

public class UserIndoorPlanDao {
    // 数据库的表名称
    public static final String TABLE_NAME = "user_indoor_plan";
    public static final String COLUMN_PLAN_ID = "plan_id";
    public static final String COLUMN_ADD_TIME = "add_time";
    /**
     * plan_id is the rowid alias, so db.insert returns the plan's id directly; flag falls back to
     * 0 only when an insert supplies no value for it.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + "user_id              INTEGER," // 用户id
            + "sys_plan_id          INTEGER," // 系统计划id
            + "plan_id              INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + "plan_name            varchar(60),"
            + "pic_path             varchar(100) ," //  选中时图片路径
            + "pic_name             varchar(60) ," //  选中时图片名称
            + "pre_pic_path         varchar(100) ," //  默认图片路径
            + "pre_pic_name         varchar(60) ," //  默认图片名称
            + "start_time           datetime,"
            + "end_time             datetime,"
            + "unit                 INTEGER," // 单位时间
            + "amount               INTEGER," // 运动总量
            + "apparatus            varchar(20)," // 运动器材
            + "muscles              varchar(20)," // 训练肌肉
            + "trainParts           varchar(20)," // 训练部位
            + "levels               INTEGER," // 强度等级
            + "aim                  INTEGER," // 锻炼目标
            + "duration             INTEGER," // 运动时间s
            + "avg_duration         INTEGER," // 平均每天运动时间s
            + "motion_num           INTEGER," // 动作数
            + "sex                  INTEGER," // 性别
            + "age1                 INTEGER," // 年龄 1
            + "age2                 INTEGER," // 年龄 2
            + "plan_type            INTEGER," // 计划类型
            + "plan_lable           INTEGER," // 计划标签
            + "difficulty           INTEGER," // 计划难度
            + "curr_num             INTEGER," // 当前轮数
            + "curr_amount          INTEGER," // 已完成运动量
            + "flag                 INTEGER default 0 ," // 计划状态
            + "aim_describle        varchar(100) ," //	目标描述
            + "time_describle       varchar(100) ," //	时长描述
            + "require_describle    varchar(100) ," //	要求描述
            + "apply_describle      varchar(100) ," //	目标用户描述
            + "atten_describle      varchar(100) ," //	注意事项描述
            + "summary              varchar(100) ," //	摘要
            + "comments             varchar(400) ," //	说明
            + "calorie              DOUBLE,"//总消耗
            + "curr_person           INTEGER,"// 	当前人数
            + "plan_tag              INTEGER,"//   计划标签
            + "add_time LONG " +
            ");";

    /**
     * Lists all 40 table columns, in a different order from the table, and is the key set handed
     * to BeanUtils.toContentValues, so an update rewrites every column except the keys the save
     * methods remove afterwards.
     */
    public final static String[] COLUMNS = new String[] { "user_id", "sys_plan_id", "plan_id", "plan_name", "pic_path", "pic_name", "pre_pic_path",
            "pre_pic_name", "start_time", "end_time", "unit", "amount", "apparatus", "trainParts", "levels", "aim", "duration",
            "avg_duration", "motion_num", "sex", "age1", "age2", "plan_type", "plan_lable", "difficulty", "curr_num", "curr_amount", "flag",
            "aim_describle", "time_describle", "require_describle", "apply_describle", "atten_describle", "summary", "comments", "add_time","calorie","curr_person","plan_tag","muscles" };

    /**
     * Only read when a UnitPlanDao is built in the WithUnits methods; every database call here
     * goes through DbHelper.acquireWritableDb instead.
     */
    private DbHelper helper;

    public UserIndoorPlanDao(DbHelper helper) {
        this.helper = helper;
    }

    public synchronized int save(UserIndoorPlan indoorPlan) {
        // Saves one plan without a transaction; returns 1 when an existing row was updated and the
        // new rowid when inserted, -1 if the database is not open.
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        int id = -1;
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            // The stored flag column mirrors finishFlag; readRow copies it back the other way.
            indoorPlan.flag=indoorPlan.finishFlag;
            // findByPlanId swallows query errors and returns null, so a failed lookup is treated
            // like a missing row and sends the plan down the insert path.
            UserIndoorPlan plan = findByPlanId(indoorPlan.planId);
            if (plan != null) {
                BeanUtils.toContentValues(indoorPlan, values, COLUMNS);
                // Progress never moves backwards: e.g. stored curr_amount 50 and new 30 keeps 50,
                // so the column is dropped from the update.
                if(indoorPlan.currAmount<plan.currAmount){//更新测评内容时，如运动次数或运动时长小于原来的值则不更新
                    values.remove("curr_amount");
                }
                if(indoorPlan.currNum<plan.currNum){
                    values.remove("curr_num") ;
                }
                // The update count is ignored, so 1 is returned even when no row matched planId.
                updateByPlanId(indoorPlan.planId, values);
                return 1;
            }else {
                BeanUtils.toContentValues(indoorPlan, values, COLUMNS);
                // add_time is set only on insert, overriding whatever the bean held; updates keep
                // the bean's value.
                values.put("add_time", System.currentTimeMillis());
                long newIdInserted = db.insert(TABLE_NAME, null, values);
                // SQLiteDatabase.insert returns -1 on error, so a failed insert returns -1 and
                // also sets the bean's planId to -1.
                id = Long.valueOf(newIdInserted).intValue();
                indoorPlan.planId = id;
            }

        }
        return id;
    }


    /**
     * Like save, but also stamps planTag and, for tag 1, replaces the plan's units, all in one
     * transaction so a failure rolls back both.
     */
    public synchronized int saveWithUnits(UserIndoorPlan indoorPlan,int planTag) {
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        int id = -1;
        // Kept because the insert branch overwrites planId; if the transaction rolls back, the
        // bean must not point at a row that was never committed.
        int oldPlanId = indoorPlan.planId;
        try {
            if (db.isOpen()) {
                // Built from the helper field, so the no-arg constructor leaves it null here.
                UnitPlanDao unitPlanDao = new UnitPlanDao(this.helper);
                db.beginTransaction();
                ContentValues values = new ContentValues();
                // Stamped on the bean before toContentValues runs, so the plan_tag column is
                // written with the caller's tag on both update and insert.
                indoorPlan.planTag=planTag;
                indoorPlan.flag=indoorPlan.finishFlag;
                // The lookup uses the same shared database as the open transaction, so it sees
                // rows written earlier in that transaction.
                UserIndoorPlan plan = findByPlanId(indoorPlan.planId);
                if (plan != null) {
                    BeanUtils.toContentValues(indoorPlan, values, COLUMNS);
                    if(indoorPlan.currAmount<plan.currAmount){//更新测评内容时，如运动次数或运动时长小于原来的值则不更新
                        values.remove("curr_amount");
                    }
                    if(indoorPlan.currNum<plan.currNum){
                        values.remove("curr_num") ;
                    }
                    // Passing db keeps this update inside the open transaction instead of fetching
                    // a handle again.
                    updateInTransaction(indoorPlan.planId, values, db);
                } else {
                    BeanUtils.toContentValues(indoorPlan, values, COLUMNS);
                    values.put("add_time", System.currentTimeMillis());
                    long newIdInserted = db.insert(TABLE_NAME, null, values);
                    id = Long.valueOf(newIdInserted).intValue();
                    indoorPlan.planId = id;
                }
                // Runs after insert so planId already holds the new rowid the units are linked to.
                if (planTag == 1&&indoorPlan.units != null) {
                    unitPlanDao.replaceAll(indoorPlan.units,indoorPlan.planId);
                }
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            // Any exception, including one from replaceAll after a successful insert, ends here:
            // e.g. an insert giving 42 followed by a unit failure puts planId back to its old
            // value and returns -1.
            id = -1;
            indoorPlan.planId = oldPlanId;
        } finally {
            db.endTransaction();
        }
        // Returns -1 when the plan was updated, unlike save which returns 1.
        return id;
    }

    /**
     * Batch form of save in one transaction; a fresh ContentValues per item stops keys leaking
     * between plans. Returns the last inserted id or -1.
     */
    public synchronized int saveAll(List<UserIndoorPlan> datas) {
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        int id = -1;
        // Ids are recorded in list order as each plan is reached, so index i here matches index i
        // in datas, and the catch restores only the plans the loop touched.
        List<Integer> oldIds = new ArrayList<Integer>();
        try {
            if (db.isOpen()) {
                db.beginTransaction();


                // A null list throws inside the try, which the catch turns into a -1 return with
                // nothing to restore.
                for (UserIndoorPlan indoorPlan : datas) {
                    oldIds.add(indoorPlan.planId);
                    ContentValues values = new ContentValues();
                    indoorPlan.flag=indoorPlan.finishFlag;
                    UserIndoorPlan plan = findByPlanId(indoorPlan.planId);
                    if (plan != null) {
                        BeanUtils.toContentValues(indoorPlan, values, COLUMNS);
                        if(indoorPlan.currAmount<plan.currAmount){//更新测评内容时，如运动次数或运动时长小于原来的值则不更新
                            values.remove("curr_amount");
                        }
                        if(indoorPlan.currNum<plan.currNum){
                            values.remove("curr_num") ;
                        }
                        updateInTransaction(indoorPlan.planId, values, db);
                    } else {
                        BeanUtils.toContentValues(indoorPlan, values, COLUMNS);
                        values.put("add_time", System.currentTimeMillis());
                        long newIdInserted = db.insert(TABLE_NAME, null, values);
                        // Only the last insert survives in id: with three plans where only the
                        // first is new, its rowid is returned even though later plans were
                        // updated.
                        id = Long.valueOf(newIdInserted).intValue();
                        indoorPlan.planId = id;
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            id = -1;
            // Undoes the planId changes made before the failure, because the rollback discards
            // those inserted rows.
            for (int i = 0; i < oldIds.size(); i++) {
                datas.get(i).planId = oldIds.get(i);
            }
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /**
     * Batch form of saveWithUnits; any exception rolls back all plans and units together.
     */
    public synchronized int saveAllWithUnits(List<UserIndoorPlan> datas, int planTag) {
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        int id = -1;
        List<Integer> oldIds = new ArrayList<Integer>();
        try {
            if (db.isOpen()) {
                UnitPlanDao unitPlanDao = new UnitPlanDao(this.helper);
                db.beginTransaction();


                for (UserIndoorPlan indoorPlan : datas) {
                    oldIds.add(indoorPlan.planId);
                    ContentValues values = new ContentValues();
                    // The same tag is written onto every plan in the batch, overriding each bean's
                    // own planTag.
                    indoorPlan.planTag=planTag;
                    indoorPlan.flag=indoorPlan.finishFlag;
                    UserIndoorPlan plan = findByPlanId(indoorPlan.planId);
                    if (plan != null) {
                        BeanUtils.toContentValues(indoorPlan, values, COLUMNS);
                        if(indoorPlan.currAmount<plan.currAmount){//更新测评内容时，如运动次数或运动时长小于原来的值则不更新
                            values.remove("curr_amount");
                        }
                        if(indoorPlan.currNum<plan.currNum){
                            values.remove("curr_num") ;
                        }
                        updateInTransaction(indoorPlan.planId, values, db);
                    } else {
                        BeanUtils.toContentValues(indoorPlan, values, COLUMNS);
                        values.put("add_time", System.currentTimeMillis());
                        long newIdInserted = db.insert(TABLE_NAME, null, values);
                        id = Long.valueOf(newIdInserted).intValue();
                        indoorPlan.planId = id;
                    }
                    // Runs inside the loop after that plan's insert or update, so each plan's
                    // units are tied to its final planId before the next plan starts.
                    if (planTag == 1&&indoorPlan.units != null) {
                        unitPlanDao.replaceAll(indoorPlan.units,indoorPlan.planId);
                    }
                }

                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            id = -1;
            for (int i = 0; i < oldIds.size(); i++) {
                datas.get(i).planId = oldIds.get(i);
            }
        } finally {
            db.endTransaction();
        }
        return id;
    }


    /**
     * 删除表中的所有数据
     * @return
     */
    public boolean deleteAll(){
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        // An empty where clause removes every row; the result is true only when at least one row
        // was deleted.
        return db.delete(TABLE_NAME, "", null) > 0;
    }

    /**
     * 根据id删除
     */
    public void deleteById(String id){
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        // The id string is bound as a parameter; an id with no matching row deletes nothing and
        // reports nothing.
        db.delete(TABLE_NAME, "plan_id=? ", new String[]{id});
    }

    public void readRow(UserIndoorPlan indoorPlan, Cursor res){
        BeanUtils.fromCursor(indoorPlan, res);
        // Keeps finishFlag in step with the flag column so a later save writes back the same
        // state.
        indoorPlan.finishFlag = indoorPlan.flag;
    }

    /**
     * 根据主键查找记录
     * @param id
     * @return
     */
    public UserIndoorPlan findByPlanId(int id){
        // Returns null both when no row has this plan_id and when the query throws, since the
        // catch is empty.
        UserIndoorPlan indoorPlan = null;
        Cursor res = null;
        try{
            SQLiteDatabase db = DbHelper.acquireWritableDb();
            res = db.rawQuery("select * from " + TABLE_NAME + " where plan_id=?", new String[]{String.valueOf(id)});
            // moveToNext() is unchecked here but safe since getCount() > 0 ensures a first row.
            if (res != null && res.getCount() > 0) {
                res.moveToNext();
                indoorPlan = new UserIndoorPlan();
                readRow(indoorPlan, res);
            }
        }catch (Exception e){
        }finally {
            if(res != null){
                res.close();
            }
        }
        return indoorPlan;
    }

    /**
     * Same query and result as findByPlanId, except the first row is read only when moveToNext
     * reports one; ""+id gives the same text as String.valueOf(id).
     */
    public UserIndoorPlan findByPlanIdSafely(int id) {
        UserIndoorPlan indoorPlan = null;
        Cursor res = null;
        try{
            SQLiteDatabase db = DbHelper.acquireWritableDb();
            res = db.rawQuery("select * from " + TABLE_NAME + " where plan_id=?", new String[]{""+id});
            if (res != null && res.getCount() > 0) {
                if(res.moveToNext()) {
                    indoorPlan = new UserIndoorPlan();
                    readRow(indoorPlan, res);
                }
            }
        }catch (Exception e){
        }finally {
            if(res != null){
                res.close();
            }
        }
        return indoorPlan;
    }

    /**
     * 根据sys_plan_id查找记录
     * @param id
     * @return
     */
    public UserIndoorPlan findBySysPlanId(int id){
        // sys_plan_id has no unique constraint and the query has no order by, so when several rows
        // share it this returns whichever the cursor yields first.
        UserIndoorPlan indoorPlan = null;
        SQLiteDatabase db = null;
        Cursor res = null;
        try {
            db = DbHelper.acquireWritableDb();
            res = db.rawQuery("select * from " + TABLE_NAME + " where sys_plan_id=?", new String[]{String.valueOf(id)});
            if (res != null && res.getCount() > 0 && res.moveToNext()) {
                indoorPlan = new UserIndoorPlan();
                readRow(indoorPlan,res);
            }
        } catch (Exception e){
            /*do nothing*/
        } finally {
            if(res != null) {
                res.close();
            }
        }
        return indoorPlan;
    }

    /**
     * Errors are swallowed, so a failure part way through returns the plans read so far, or an
     * empty list.
     */
    public ArrayList<UserIndoorPlan> findByPlanTag(int tag){
        ArrayList<UserIndoorPlan> indoorPlans = new ArrayList<UserIndoorPlan>();
        SQLiteDatabase db = null;
        Cursor res = null;
        try {
            db = DbHelper.acquireWritableDb();
            // Newest first by add_time, so plans touched by updateProgress move to the top.
            res = db.rawQuery("select * from " + TABLE_NAME + " where plan_tag = ? order by add_time DESC",
                    new String[]{String.valueOf(tag)});
            if (res != null && res.getCount() >= 0) {
                while (res.moveToNext()) {
                    UserIndoorPlan score = new UserIndoorPlan();
                    readRow(score, res);
                    indoorPlans.add(score);
                }
            }
        } catch (Exception e){
            /*do nothing*/
        } finally {
            if(res != null) {
                res.close();
            }
        }
        return indoorPlans;
    }
    /**
     * 根据用户和计划状态查找记录
     * @return
     */
    public ArrayList<UserIndoorPlan> findByUserAndFlag(String userId, int flag){
        ArrayList<UserIndoorPlan> plans = new ArrayList<UserIndoorPlan>();
        SQLiteDatabase db = null;
        Cursor res = null;
        try {
            db = DbHelper.acquireWritableDb();
            // flag here is the stored column, which the save methods fill from finishFlag, so it
            // matches the finish state the beans held when saved.
            res = db.rawQuery("select * from " + TABLE_NAME + " where user_id=? and flag=? order by add_time DESC",
                    new String[]{userId, String.valueOf(flag)});
            if (res != null && res.getCount() >= 0) {
                while (res.moveToNext()) {
                    UserIndoorPlan score = new UserIndoorPlan();
                    readRow(score, res);
                    plans.add(score);
                }
            }
        } catch (Exception e){
            /*do nothing*/
        } finally {
            if(res != null) {
                res.close();
            }
        }
        return plans;
    }

    /**
     * 根据主键更新
     * @param planId
     * @param values
     * @return
     */
    public boolean updateByPlanId(int planId,ContentValues values){
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        // Fetches its own handle and commits on its own; save uses it outside any transaction,
        // while the batch methods use updateInTransaction instead.
        return db.update(TABLE_NAME, values, "plan_id=?", new String[]{""+planId }) > 0;
    }

    /**数据库事务中使用*/
    public boolean updateInTransaction(int planId, ContentValues values, SQLiteDatabase db) {
        // Writes through the caller's handle so the update is part of the caller's open
        // transaction and rolls back with it.
        return db.update(TABLE_NAME, values, "plan_id=?", new String[]{""+planId }) > 0;
    }

    /**
     * Changes only flag; finishFlag in beans read afterwards follows it because readRow copies
     * flag into finishFlag.
     */
    public boolean updateFlag(int flag,int planId){
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        return db.update(TABLE_NAME, values, "plan_id=?", new String[]{""+planId }) > 0;
    }

    /**
     * Overwrites progress directly, without the no-decrease check used by the save methods, and
     * bumps add_time to now.
     */
    public boolean updateProgress(int flag,int currNum,int planId,int currAmount){
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        values.put("curr_num", currNum);
        values.put("curr_amount",currAmount);
        // Setting add_time here reorders findByPlanTag and findByUserAndFlag results, which sort
        // on it newest first.
        values.put("add_time", System.currentTimeMillis());
        return db.update(TABLE_NAME, values, "plan_id=?", new String[]{""+planId }) > 0;
    }

    public UserIndoorPlanDao() {
    }
}
