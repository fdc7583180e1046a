/*
 * Stores a user's sport plan items in the sport_plan_item table and each item's action details in
 * plan_detail, using the SQLite database handed out by DbHelper. An item and its details are
 * linked only by their week_str and week_days values, plus user_id when details are read back for
 * a user. Writes insert the item row and then one detail row per entry in its plan list. Reads map
 * cursor rows into SportPlanItem objects and fill each item's plan list with a second query.
 * Updates and deletes return true only when at least one row changed.
 */
package app.dao.sport;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.outdoorsport.SportPlanItem;
import com.zenrelio.dllw.bean.outdoorsport.UserAllSportPlanItemDetailCycle;
import com.zenrelio.dllw.db.DbHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields; every method fetches its database from DbHelper's static accessors, so any
 * instance behaves the same as any other.
 */
public class SportPlanDao {
    /**
     * 运动主计划Items数据库操作
     *
     * @param item
     */
    public void insertPlanItem(SportPlanItem item) {
        // Runs without a transaction. The item row is written before its details, so an exception
        // while inserting details leaves the item row in place. The catch below drops the
        // exception and the caller gets no signal.
        SQLiteDatabase db = DbHelper.getReadableDb();
        try {
            //参数
            Object[] params = new Object[]{
                    item.getUserId(),
                    item.getExeDate(),
                    item.getBegin_time(),
                    item.getEnd_time(),
                    1,
                    item.getExeStatus(), "test", 1,
                    item.getWeek_days(),
                    item.getWeek_str(),
                    item.getSportName(),
                    item.getUserSportPlanId(),
                    item.getActType()
            };

            //SQL
            String sql = "insert into sport_plan_item(user_id,date,start_time,end_time," +
                    "project_id,status,project_name,plan_id,week_days,week_str,itemCom,sportPlanId,actType" +
                    ") values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // The thirteen values bind in order to the thirteen columns. project_id and plan_id
            // always get the constant 1 and project_name a fixed string, while the sport name goes
            // to itemCom and userSportPlanId to sportPlanId.
            db.execSQL(sql, params);
            // Details go through the same handle, keyed by the week_str and week_days just stored;
            // reads later match details to items on exactly these two values.
            insertPlanDetails(item.getPlanList(), item.getWeek_str(), item.getWeek_days(), db);
        } catch (Exception e) {
        }
    }

    public void insertPlanItems(List<SportPlanItem> items) {
        try {
            // The transaction is opened through DbHelper before the writable handle is fetched,
            // and every insert in the loop uses that handle.
            DbHelper.beginTransaction();
            SQLiteDatabase db = DbHelper.getWritableDb();
            // An empty list writes nothing and still reaches setTransactionSuccessful. A null list
            // throws here, and the catch sends control straight to the finally block.
            for (SportPlanItem item : items) {
                //参数
                Object[] params = new Object[]{
                        item.getUserId(),
                        item.getExeDate(),
                        item.getBegin_time(),
                        item.getEnd_time(),
                        1,
                        item.getExeStatus(), "test", 1,
                        item.getWeek_days(),
                        item.getWeek_str(),
                        item.getSportName(),
                        item.getUserSportPlanId(),
                        item.getActType()
                };

                //SQL
                String sql = "insert into sport_plan_item(user_id,date,start_time,end_time," +
                        "project_id,status,project_name,plan_id,week_days,week_str,itemCom,sportPlanId,actType" +
                        ") values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
                db.execSQL(sql, params);
                insertPlanDetails(item.getPlanList(), item.getWeek_str(), item.getWeek_days(), db);
            }
            // Reached only when every item row and every detail row was inserted without an
            // exception. Any failure skips this call and goes on to endTransaction.
            DbHelper.setTransactionSuccessful();

        } catch (Exception e) {
        } finally {
            try {
                // Runs on both the success and failure paths. Its own try/catch keeps an exception
                // from ending the transaction from leaving this method.
                DbHelper.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 插入详细
     *
     * @param planList
     * @param weekStr
     * @param weekDays
     * @param db
     */
    public void insertPlanDetails(List<UserAllSportPlanItemDetailCycle> planList, String weekStr, String weekDays, SQLiteDatabase db) {
        // A null planList throws NullPointerException on size(); both insert methods catch it. An
        // empty list inserts no detail rows.
        for (int j = 0; j < planList.size(); j++) {
            UserAllSportPlanItemDetailCycle planItemDetailCycle = planList.get(j);
            // The owner of each detail row is always App.getUserId(), whatever user id the item
            // carries. The user-scoped reads below filter details by user_id, so they find these
            // rows only for that user.
            Object[] params = new Object[]{
                    App.getUserId(),
                    weekDays,
                    weekStr,
                    planItemDetailCycle.getDoTime(),
                    planItemDetailCycle.getDoSpeed(),
                    planItemDetailCycle.getDoNumber(),
                    planItemDetailCycle.getActionId(),
                    planItemDetailCycle.getActionCom(),
                    planItemDetailCycle.getActionName()
            };
            String sql = "insert into plan_detail(user_id,week_days,week_str,do_time,do_speed,do_number,action_id,action_com,action_name) " +
                    "values(?,?,?,?,?,?,?,?,?)";
            // Each list entry becomes one plan_detail row, so a list of three entries adds three
            // rows.
            db.execSQL(sql, params);
        }
    }

    /**
     * 删除所有基础计划
     *
     * @return
     */
    public boolean deleteAllPlanItems() {
        SQLiteDatabase db = DbHelper.getReadableDb();
        // An empty where clause makes Android's delete remove every row of every user. The result
        // is false when the table was already empty. plan_detail rows are left in place.
        int result = db.delete("sport_plan_item", "", null);
        return result > 0;
    }

    /**
     * 删除基础计划
     *
     * @param id
     * @return
     */
    public boolean deletePlanItemById(String id) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        // Removes only the item row whose ID equals the given string; its plan_detail rows stay,
        // since they carry no ID link.
        int result = db.delete("sport_plan_item", "ID=?", new String[]{id});
        return result > 0;
    }

    /**
     * 删除基础计划
     *
     * @param userId
     * @return
     */
    public boolean deletePlanItemsByUserId(String userId) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        // Deletes every item row of the given user, leaving that user's plan_detail rows
        // untouched.
        int result = db.delete("sport_plan_item", "user_id=?", new String[]{userId});
        return result > 0;
    }

    /**
     * 删除基础计划
     *
     * @param username
     * @return
     */
    public boolean deletePlanItemsByUsername(String username) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        int result = db.delete("sport_plan_item", "username=?", new String[]{username});
        return result > 0;
    }


    /**
     * 运动计划详情明细数据库操作
     *
     * @return
     */
    //计划详情明细
    public boolean clearPlanDetails() {
        SQLiteDatabase db = DbHelper.getWritableDb();
        // The empty where clause removes the detail rows of all users, not just the current one.
        int result = db.delete("plan_detail", "", null);
        DbHelper.resetTransactionDepth();
        return result > 0;
    }

    public boolean deletePlanDetailsForCurrentUser() {
        SQLiteDatabase db = DbHelper.getWritableDb();
        // Scoped to App.getUserId(), the same id insertPlanDetails writes, so this clears exactly
        // the details this class stored for that user.
        int result = db.delete("plan_detail", "user_id=?", new String[]{App.getUserId()});
        DbHelper.resetTransactionDepth();
        return result > 0;
    }

    /**
     * 查询详情方法
     *
     * @param weekStr
     * @return
     */
    public ArrayList<UserAllSportPlanItemDetailCycle> queryPlanDetails(String weekStr, String weekDays) {
        ArrayList<UserAllSportPlanItemDetailCycle> planItemDetailCycles = new ArrayList<UserAllSportPlanItemDetailCycle>();
        Cursor cursor = null;
        try {
            // Matches only on the week pair, so detail rows of every user with that week_str and
            // week_days are returned together.
            cursor = DbHelper.getReadableDb().rawQuery("select * from plan_detail where week_str=? and week_days=?", new String[]{weekStr, weekDays});
            if (cursor == null || cursor.getCount() < 0) {
                return planItemDetailCycles;
            }

            while (cursor.moveToNext()) {
                planItemDetailCycles.add(readPlanDetail(cursor));
            }

        } catch (Exception e) {
        } finally {
            // Closing in finally covers the normal path, the early return and the exception path
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return planItemDetailCycles;
    }

    public ArrayList<UserAllSportPlanItemDetailCycle> queryPlanDetailsForCurrentUser(String weekStr, String weekDays) {
        // Binds the current App user id, so only that user's detail rows for the week pair come
        // back.
        return queryPlanDetailsByUserId(weekStr, weekDays, App.getUserId());
    }

    /**
     * 查询所有基础计划方法
     *
     * @return
     */
    public int countPlanItemsByUserId(String userId) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        Cursor cursor = null;
        int count = 0;
        try {
            // The count comes from the cursor's row count. It stays 0 when no row matches, the
            // cursor is null or the query throws.
            cursor = db.rawQuery("select * from sport_plan_item where user_id=?", new String[]{userId});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    count = cursor.getCount();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public SportPlanItem getPlanItemByDate(String date) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        Cursor cursor = null;
        SportPlanItem planItem = null;
        try {
            //SQL
            cursor = db.rawQuery("select * from sport_plan_item where date=?", new String[]{date});

            if (cursor == null || cursor.getCount() < 0) {
                return planItem;
            }

            // 只取第一条记录
            if (cursor.moveToNext()) {
                // Only the first matching row is read; any further items with the same date are
                // ignored.
                planItem = new SportPlanItem();

                planItem.setBegin_time(cursor.getString(cursor.getColumnIndex("start_time")));
                planItem.setExeDate(cursor.getString(cursor.getColumnIndex("date")));
                planItem.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
                planItem.setWeek_str(cursor.getString(cursor.getColumnIndex("week_str")));
                planItem.setWeek_days(cursor.getString(cursor.getColumnIndex("week_days")));
                planItem.setProjectId(cursor.getString(cursor.getColumnIndex("project_id")));
                planItem.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
                planItem.setExeStatus(cursor.getString(cursor.getColumnIndex("status")));
                planItem.setSportName(cursor.getString(cursor.getColumnIndex("itemCom")));

                //查询计划详情
                ArrayList<UserAllSportPlanItemDetailCycle> planItemDetailCycles = queryPlanDetailsForCurrentUser(planItem.getWeek_str(), planItem.getWeek_days());
                // Details are looked up with App.getUserId(), not the row's user_id. The nested
                // query opens its own cursor, so the outer cursor stays on this row and actType
                // can still be read below.
                planItem.setPlanList(planItemDetailCycles);

                // userId and userSportPlanId are not filled here, while getPlanItemsByUserId sets
                // both.
                planItem.setActType(cursor.getInt(cursor.getColumnIndex("actType")));
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when no row matches. If a read throws after the object was created, a partly filled
        // item is returned instead.
        return planItem;
    }

    /**
     * 查询所有基础计划方法
     *
     * @return
     */
    @SuppressLint("ParserError")
    public ArrayList<SportPlanItem> getPlanItemsByUserId(String userId) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        ArrayList<SportPlanItem> planItems = new ArrayList<SportPlanItem>();
        Cursor cursor = null;
        try {
            //SQL
            cursor = db.rawQuery("select * from sport_plan_item where user_id=?", new String[]{userId});

            if (cursor == null || cursor.getCount() < 0) {
                return planItems;
            }

            // Runs one extra detail query per item row. Two items of the same user that both have
            // week_str A and week_days B receive equal detail lists, each built from the same
            // plan_detail rows.
            while (cursor.moveToNext()) {
                SportPlanItem planItem = new SportPlanItem();
                // The user id comes from the argument rather than the user_id column; the where
                // clause makes the two equal.
                planItem.setUserId(userId);
                planItem.setBegin_time(cursor.getString(cursor.getColumnIndex("start_time")));
                planItem.setExeDate(cursor.getString(cursor.getColumnIndex("date")));
                planItem.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
                planItem.setWeek_str(cursor.getString(cursor.getColumnIndex("week_str")));
                planItem.setWeek_days(cursor.getString(cursor.getColumnIndex("week_days")));
                planItem.setProjectId(cursor.getString(cursor.getColumnIndex("project_id")));
                planItem.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
                planItem.setExeStatus(cursor.getString(cursor.getColumnIndex("status")));
                planItem.setSportName(cursor.getString(cursor.getColumnIndex("itemCom")));

                //查询计划详情
                ArrayList<UserAllSportPlanItemDetailCycle> planItemDetailCycles = queryPlanDetailsByUserId(planItem.getWeek_str(), planItem.getWeek_days(), userId);
                planItem.setPlanList(planItemDetailCycles);

                // Unlike getPlanItemByDate, this reads sportPlanId, so items from this method
                // carry the id that insertPlanItems stores.
                planItem.setUserSportPlanId(cursor.getInt(cursor.getColumnIndex("sportPlanId")));
                planItem.setActType(cursor.getInt(cursor.getColumnIndex("actType")));
                planItems.add(planItem);
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return planItems;
    }

    /**
     * Filters by week pair and user. A null argument makes Android reject the bind value; the
     * catch drops that exception and an empty list is returned.
     */
    private ArrayList<UserAllSportPlanItemDetailCycle> queryPlanDetailsByUserId(String weekStr, String weekDays, String userId) {
        ArrayList<UserAllSportPlanItemDetailCycle> planItemDetailCycles = new ArrayList<UserAllSportPlanItemDetailCycle>();
        Cursor cursor = null;
        try {
            cursor = DbHelper.getReadableDb().rawQuery(
                    "select * from plan_detail where week_str=? and week_days=? and user_id=?",
                    new String[]{weekStr, weekDays, userId});
            if (cursor == null) {
                return planItemDetailCycles;
            }
            while (cursor.moveToNext()) {
                planItemDetailCycles.add(readPlanDetail(cursor));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return planItemDetailCycles;
    }

    /**
     * Reads the row the caller has already moved the cursor to, finding each column by name, and
     * does not move the cursor itself.
     */
    private static UserAllSportPlanItemDetailCycle readPlanDetail(Cursor cursor) {
        UserAllSportPlanItemDetailCycle plan = new UserAllSportPlanItemDetailCycle();
        plan.setActionCom(cursor.getString(cursor.getColumnIndex("action_com")));
        plan.setActionId(cursor.getInt(cursor.getColumnIndex("action_id")));
        plan.setActionName(cursor.getString(cursor.getColumnIndex("action_name")));
        plan.setDoTime(cursor.getInt(cursor.getColumnIndex("do_time")));
        // new BigDecimal(double) keeps the exact binary value. A stored 1.1 becomes
        // 1.100000000000000088817841970012523233890533447265625, not 1.1.
        plan.setDoSpeed(new BigDecimal(cursor.getDouble(cursor.getColumnIndex("do_speed"))));
        plan.setDoNumber(cursor.getInt(cursor.getColumnIndex("do_number")));
        return plan;
    }

    //查询计划项目开始时间
    public String getStartTimeByDate(String date) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        Cursor cursor = null;
        // Stays as the empty string when no row has this date or the query throws.
        String start_time = "";
        try {
            cursor = db.rawQuery("select start_time from sport_plan_item where date=?", new String[]{date});
            if (cursor == null || cursor.getCount() < 0) {
                return start_time;
            }

            if (cursor.moveToNext()) {
                // Index 0 is start_time because the query selects only that column. A NULL stored
                // value gives null, not the empty string.
                start_time = cursor.getString(0);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return start_time;
    }

    /**
     * 查询基础计划方法
     *
     * @return
     */
    @SuppressLint("ParserError")
    public ArrayList<SportPlanItem> queryPlanItemsBasic(String userId) {
        // Reads the same rows as getPlanItemsByUserId but runs no detail query per row, so it is
        // the cheaper choice when the plan list is not needed.
        SQLiteDatabase db = DbHelper.getReadableDb();
        ArrayList<SportPlanItem> planItems = new ArrayList<SportPlanItem>();
        Cursor cursor = null;
        try {
            //SQL
            cursor = db.rawQuery("select * from sport_plan_item where user_id=?", new String[]{userId});

            if (cursor == null || cursor.getCount() < 0) {
                return planItems;
            }

            // Only the time and week fields are filled in.
            while (cursor.moveToNext()) {
                SportPlanItem planItem = new SportPlanItem();
                planItem.setUserId(userId);
                planItem.setBegin_time(cursor.getString(cursor.getColumnIndex("start_time")));
                planItem.setExeDate(cursor.getString(cursor.getColumnIndex("date")));
                planItem.setEnd_time(cursor.getString(cursor.getColumnIndex("end_time")));
                planItem.setWeek_str(cursor.getString(cursor.getColumnIndex("week_str")));
                planItem.setWeek_days(cursor.getString(cursor.getColumnIndex("week_days")));
                planItems.add(planItem);
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return planItems;
    }


    //更新基础计划
    public boolean updateContentById(int id, String content) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        ContentValues cv = new ContentValues();
        cv.put("content", content);
        // The int id is turned into a string bind argument; id 42 binds as "42" against ID.
        int result = db.update("sport_plan_item", cv, "ID=?", new String[]{"" + id});
        return result > 0;
    }

    //更新基础计划
    public boolean updateCycleStr(String cycleStr) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        ContentValues cv = new ContentValues();
        cv.put("cycle_str", cycleStr);
        // An empty where clause sets cycle_str on every sport_plan_item row of every user.
        int result = db.update("sport_plan_item", cv, "", null);
        return result > 0;
    }

    public boolean updateTimesByPlanId(String planId, String startTime, String endTime) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        ContentValues cv = new ContentValues();
        cv.put("start_time", startTime);
        cv.put("end_time", endTime);
        // Both insert methods always write plan_id as 1, so a planId of "1" matches every item
        // they created.
        int result = db.update("sport_plan_item", cv, "plan_id=?", new String[]{planId});
        return result > 0;
    }

    /**
     * 修改基础计划项目的开始结束时间id
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public boolean updateTimeAndDaysById(int id, String startTime, String endTime, String weekDays) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        ContentValues cv = new ContentValues();
        cv.put("start_time", startTime);
        cv.put("end_time", endTime);
        cv.put("week_days", weekDays);
        // Changes only the row with this ID. Its plan_detail rows still carry the old week_days
        // and stop matching it in later reads.
        int result = db.update("sport_plan_item", cv, "ID=?", new String[]{"" + id});
        return result > 0;
    }

    /**
     * 修改是否需要上传数据
     *
     * @param flag isSend 标记
     * @return
     */
    public boolean updateSendFlag(int flag) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        ContentValues cv = new ContentValues();
        cv.put("isSend", Integer.valueOf(flag));
        // Like updateCycleStr, this sets isSend on every row in the table, not on one user's rows.
        int result = db.update("sport_plan_item", cv, "", null);
        return result > 0;
    }


    /**
     * 更改计划表时间
     *
     * @param startTime
     * @param endTime
     * @param weekDays
     * @return
     */
    public boolean updatePlanTableTimes(String startTime, String endTime, String weekDays) {
        SQLiteDatabase db = DbHelper.getReadableDb();
        ContentValues cv = new ContentValues();
        cv.put("start_time", startTime);
        cv.put("end_time", endTime);
        //SQL
        int result = db.update("plan_table", cv, "user_id = ? and week_days = ?", new String[]{App.getUserId(), weekDays});
        return result > 0;
    }

}
