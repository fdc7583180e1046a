/*
 * Caches a weight-loss user profile and a multi-day plan in local SQLite tables and reads them
 * back. Beans are mapped to and from rows by reflection on their public fields, matched to columns
 * by name: toContentValues builds the values to insert, and cursorToBean fills a new bean from a
 * cursor row. Each save method first deletes every row from its tables, so the tables hold only
 * the latest snapshot. Plan details share one table and are sorted apart on load by doType.
 * getTodayCalories reads today's sport summary through SportRecordDao instead of these tables.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dao.sport.SportRecordDao;
import app.diary.model.LosingWeightManager;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.TodayFinishItem;
import com.zenrelio.dllw.db.HnjcDbHelper;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.DateUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LosingWeightDao {
    /**
     * Builds an instance through the class's no-argument constructor; any exception during
     * construction gives null.
     */
    public static <T> T createInstance(Class<T> type){
        try {
            return type.newInstance();
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Fills a new bean from the cursor's current row; if the cursor has not been moved yet, it
     * moves to the first row first. Only public fields whose name matches a column are set, and
     * the rest keep their constructor defaults. Several beans can be filled from the same row,
     * which is how loadUserInfo splits one wide row into four objects.
     */
    public static <T> T cursorToBean(Cursor cursor, Class<T> cls){
        Object obj = createInstance(cls);
        if(cursor.isBeforeFirst()){
            cursor.moveToFirst();
        }
        Field[] fields = obj.getClass().getFields();
        try {
            for(Field f : fields){
                // 找到字段对应的列标
                int index = cursor.getColumnIndex(f.getName());
                // getColumnIndex gives -1 when the row has no column of that name, and the field
                // is then left as it is.
                if(index != -1){
                    if(f.isAccessible()){
                        f.setAccessible(true);
                    }
                    // Only the primitive types, String and byte[] handled below are read; any
                    // other field type, such as a boxed number, list or nested bean, is skipped.
                    Class<?> fType = f.getType();
                    if(fType == byte.class){
                        // Bytes are read as shorts and narrowed, so a stored 300 comes back as 44.
                        byte b = (byte)cursor.getShort(index);
                        f.set(obj, b);
                    }else if(fType == short.class){
                        short s = cursor.getShort(index);
                        f.set(obj, s);
                    }else if(fType == int.class){
                        f.set(obj, cursor.getInt(index));
                    }else if(fType == long.class){
                        f.set(obj, cursor.getLong(index));
                    }else if(fType == String.class){
                        f.set(obj, cursor.getString(index));
                    }else if(fType == byte[].class){
                        f.set(obj, cursor.getBlob(index));
                    }else if(fType == boolean.class){
                        // Booleans are stored as integers, and only exactly 1 counts as true; a
                        // stored 2 reads as false.
                        int i = cursor.getInt(index);
                        if(i == 1){
                            f.set(obj, true);
                        }else{
                            f.set(obj, false);
                        }
                    }else if(fType == float.class){
                        f.set(obj, cursor.getFloat(index));
                    }else if(fType == double.class){
                        f.set(obj, cursor.getDouble(index));
                    }
                }
            }
        }catch(IllegalArgumentException e){
            // Because the try surrounds the whole loop, a reflection failure stops at that field
            // and the partly filled bean is still returned.
            e.printStackTrace();
        }catch(IllegalAccessException e){
            e.printStackTrace();
        }
        return (T)obj;
    }

    /**
     * Replaces the cached profile: the user, group and coach tables are emptied first, even when
     * jfVip or jfInfo is null, in which case nothing is inserted and 0 is returned. Otherwise the
     * result is the row id, or -1 on failure, from the last insert made: coach if present, else
     * group, else user. Synchronized on the instance, so two saves on one DAO cannot interleave
     * their deletes and inserts.
     */
    public synchronized long saveUserInfo(LosingWeightBean.LosingWeightInfoBean w){
        long count=0;
        SQLiteDatabase db =HnjcDbHelper.acquireWritableDb();
        // An empty where clause deletes every row of the table.
        db.delete("losing_weight_userinfo_table", "", null);
        db.delete("losing_weight_groupinfo_table", "", null);
        db.delete("losing_weight_coachinfo_table", "", null);
        if(w.jfVip!=null && w.jfInfo!=null) {//必须要有数据
            ContentValues cv = new ContentValues();//容器
            cv = toContentValues(w.jfVip);
            // jfVip, jfInfo, phase and beforeData are merged into one row. A later putAll
            // overwrites keys of the same name, so a field present in both jfVip and jfInfo is
            // stored with jfInfo's value.
            cv.putAll(toContentValues(w.jfInfo));
            if (w.phase != null)
                cv.putAll(toContentValues(w.phase));
            if (w.beforeData != null)
                cv.putAll(toContentValues(w.beforeData));
            //插入用户信息表
            count = db.insert("losing_weight_userinfo_table", null, cv);//cv中列赋值，保存到userInfo表中
            //插入组信息表
            if (w.groupInfo != null) {
                ContentValues contentValues = toContentValues(w.groupInfo);
                count = db.insert("losing_weight_groupinfo_table", null, contentValues);
            }
            //插入教练信息表
            if (w.coachInfo != null) {
                ContentValues contentValues = toContentValues(w.coachInfo);
                count = db.insert("losing_weight_coachinfo_table", null, contentValues);
            }
        }
        return  count;
    }

    /**
     * 保存多天计划 ，单独的膳食安排，运动计划单独存储
     */
    public synchronized long savePlan(LosingWeightBean.LosingWeightPlanBean planBean){
        // Rewrites both plan tables: each day of twoDays goes into the plan table, followed by
        // that day's details into the details table. The swapPlan, slqSwapPlan and eatMorePlan
        // beans go into the same details table, and loadPlan recognises them only by their doType
        // values -1, -2 and -3. The return value is the row id from the last insert.
        long count=0;
        SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
        db.delete("losing_weight_plan_table", "", null);
        db.delete("losing_weight_plan_details_table", "", null);
        for(int i=0;i<planBean.twoDays.size();i++) {
            ContentValues contentValues = toContentValues(planBean.twoDays.get(i));
            //插入今日计划表
            count = db.insert("losing_weight_plan_table", null, contentValues);
            for(int j=0;j<planBean.twoDays.get(i).details.size();j++) {
                ContentValues contentValues1 = toContentValues(planBean.twoDays.get(i).details.get(j));
                //插入今日计划详情表
                count = db.insert("losing_weight_plan_details_table", null, contentValues1);
            }
        }
        //保存swapPlan
        ContentValues contentValues1 = toContentValues(planBean.swapPlan);
        //插入今日计划详情表
        count = db.insert("losing_weight_plan_details_table", null, contentValues1);
        //保存slqSwapPlan
        contentValues1 = toContentValues(planBean.slqSwapPlan);
        //插入今日计划详情表
        count = db.insert("losing_weight_plan_details_table", null, contentValues1);
        //保存eatMorePlan
        if(planBean.eatMorePlan!=null){
            // eatMorePlan is the only one of the three extra plans checked for null before it is
            // stored.
            contentValues1 = toContentValues(planBean.eatMorePlan);
            //插入今日计划详情表
            count = db.insert("losing_weight_plan_details_table", null, contentValues1);
        }

        return count;
    }

    /**
     * Turns a bean's public fields into column/value pairs; a null item gives an empty set. Fields
     * whose value is null or of an unsupported type, such as the details list or nested beans, are
     * not put, so only scalar fields become columns.
     */
    public ContentValues toContentValues(Object item){
        ContentValues cv = new ContentValues();
        if(item!=null) {
            Field[] fields = item.getClass().getFields();
            try {
                for (Field f : fields) {
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }
                    String fName = f.getName();
                    // getFields also returns public static fields, so serialVersionUID is excluded
                    // here by name, along with two fields that are not stored.
                    if (fName.equals("serialVersionUID") || fName.equals("reqResult") || fName.equals("refuseDesc")) {// 去掉非用户信息成员变量
                        continue;
                    }
                    Object value = f.get(item);
                    if (value instanceof Byte) {
                        cv.put(fName, (Byte) value);
                    } else if (value instanceof Short) {
                        cv.put(fName, (Short) value);
                    } else if (value instanceof Integer) {
                        cv.put(fName, (Integer) value);
                    } else if (value instanceof Long) {
                        cv.put(fName, (Long) value);
                    } else if (value instanceof String) {
                        cv.put(fName, (String) value);
                    } else if (value instanceof byte[]) {
                        cv.put(fName, (byte[]) value);
                    } else if (value instanceof Boolean) {
                        // ContentValues stores a Boolean as 1 or 0 in SQLite, which matches
                        // cursorToBean reading only 1 as true.
                        cv.put(fName, (Boolean) value);
                    } else if (value instanceof Float) {
                        cv.put(fName, (Float) value);
                    } else if (value instanceof Double) {
                        cv.put(fName, (Double) value);
                    }
                }
            } catch (IllegalArgumentException e) {
                // A reflection failure ends the loop, and the values gathered so far are still
                // returned.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return cv;
    }

    /**
     * 读取用户信息 ，单个
     */
    public LosingWeightBean.LosingWeightInfoBean loadUserInfo(){
        // Rebuilds the profile from the first row of each of the three tables. A table with no
        // rows leaves its bean null, so after a save that skipped the insert, every part except
        // the id default is null. The four user beans are filled from the same row, mirroring the
        // merge in saveUserInfo.
        SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
        LosingWeightBean.LosingWeightInfoBean main = new LosingWeightBean.LosingWeightInfoBean();
        LosingWeightBean.LosingWeightJfInfoBean jfInfo = null;
        LosingWeightBean.LosingWeightJfVipBean jfVip = null;
        LosingWeightBean.LosingWeightGroupInfoBean groupInfo = null;
        LosingWeightBean.LosingWeightCoachInfoBean coachInfo =null ;
        LosingWeightBean.LosingWeightBeforeDataBean  beforeData = null;
        LosingWeightBean.LosingWeightPhaseBean phase = null;
        String sql = "select * from losing_weight_userinfo_table";
        Cursor cur = db.rawQuery(sql, null);
        // 如果游标不为空
        if (cur != null && cur.getCount() >= 0) {
            while (cur.moveToNext()) {
                // The ID column of the stored user row becomes the profile's id.
                int id =cur.getInt(cur.getColumnIndex("ID"));
                main.setId(id);
                jfInfo = cursorToBean(cur, LosingWeightBean.LosingWeightJfInfoBean.class);
                jfVip = cursorToBean(cur, LosingWeightBean.LosingWeightJfVipBean.class);
                beforeData= cursorToBean(cur, LosingWeightBean.LosingWeightBeforeDataBean.class);
                phase= cursorToBean(cur, LosingWeightBean.LosingWeightPhaseBean.class);
                break;//只需要读第一行数据，跳出循环
            }
        }
        if (cur != null) {
            cur.close();
        }
        //读取groupInfo表
        String sql1 = "select * from losing_weight_groupinfo_table";
        Cursor cur1 = db.rawQuery(sql1, null);
        // 如果游标不为空
        if (cur1 != null && cur1.getCount() >= 0) {
            while (cur1.moveToNext()) {
                groupInfo = cursorToBean(cur1, LosingWeightBean.LosingWeightGroupInfoBean.class);
                break;//只需要读第一行数据，跳出循环
            }
        }
        if (cur1 != null) {
            cur1.close();
        }
        //读取coachInfo表
        String sql2 = "select * from losing_weight_coachinfo_table";
        Cursor cur2 = db.rawQuery(sql2, null);
        // 如果游标不为空
        if (cur2 != null && cur2.getCount() >= 0) {
            while (cur2.moveToNext()) {
                coachInfo = cursorToBean(cur2, LosingWeightBean.LosingWeightCoachInfoBean.class);
                break;//只需要读第一行数据
            }
        }
        if (cur2 != null) {
            cur2.close();
        }
        main.jfInfo = jfInfo;
        main.jfVip = jfVip;
        main.groupInfo = groupInfo;
        main.coachInfo = coachInfo;
        main.beforeData = beforeData;
        main.phase = phase;
        // Today's recorded weight, when positive, replaces the cached nowWeight, so the returned
        // value reflects the latest weigh-in rather than the value at save time.
        float w = RecordDao.getInstance().getWeightToday(LosingWeightBean.LosingWeightDailyBean.class);
        if (w > 0 && main.jfInfo != null) {
            main.jfInfo.nowWeight = w;
        }
        return main;
    }

    /**
     * 读取用户的多天计划 ，先读取计划表，再读取计划详情表
     */
    public LosingWeightBean.LosingWeightPlanBean loadPlan(){
        // Loads the day plans ordered by planSeq, then walks the details ordered by doSeq, so each
        // day's details list ends up in doSeq order. Day beans must come out of cursorToBean with
        // a usable details list, since details are added to it directly.
        SQLiteDatabase db = HnjcDbHelper.acquireWritableDb();
        List<LosingWeightBean.LosingWeightToDayPlanBean> tw = new ArrayList<>();
        LosingWeightBean.LosingWeightPlanBean plan =new LosingWeightBean.LosingWeightPlanBean();
        LosingWeightBean.LosingWeightPlanDetailsBean Swap =null;
        LosingWeightBean.LosingWeightPlanDetailsBean sqlSwap = null;
        LosingWeightBean.LosingWeightPlanDetailsBean EatMore=null;//暴饮暴食
        String sql = "select * from losing_weight_plan_table" +
                " order by planSeq";
        Cursor cur = db.rawQuery(sql, null);
        // 如果游标不为空
        if (cur != null && cur.getCount() >= 0) {
            while (cur.moveToNext()) {
                tw.add(cursorToBean(cur, LosingWeightBean.LosingWeightToDayPlanBean.class));
            }
        }
        if (cur != null) {
            cur.close();
        }
        //读取LosingWeightPlanDetailsBean表
        String sql1 = "select * from losing_weight_plan_details_table" +
                " order by doSeq";
        Cursor cur1 = db.rawQuery(sql1, null);
        // 如果游标不为空
        if (cur1 != null && cur1.getCount() >= 0) {
            while (cur1.moveToNext()) {
                // doType selects the role of each detail row. Negative codes mark the three extra
                // plans, and if several rows share a code, the last one in doSeq order wins.
                int doType =cur1.getInt(cur1.getColumnIndex("doType"));
                switch (doType){
                    case -1://换食物
                        Swap = cursorToBean(cur1, LosingWeightBean.LosingWeightPlanDetailsBean.class);
                        // Every detail, extra or daily, gets its jfPlanToSportPlan rebuilt from
                        // the stored fields by LosingWeightManager.buildPlanCycles, because that
                        // derived value is not a scalar and is not kept in the table.
                        Swap.jfPlanToSportPlan = LosingWeightManager.getInstance().buildPlanCycles(Swap);
                        break;
                    case -2:
                        sqlSwap = cursorToBean(cur1, LosingWeightBean.LosingWeightPlanDetailsBean.class);
                        sqlSwap.jfPlanToSportPlan = LosingWeightManager.getInstance().buildPlanCycles(sqlSwap);
                        break;
                    case -3://暴饮暴食
                        EatMore = cursorToBean(cur1, LosingWeightBean.LosingWeightPlanDetailsBean.class);
                        EatMore.jfPlanToSportPlan = LosingWeightManager.getInstance().buildPlanCycles(EatMore);
                        break;
                    default:
                        LosingWeightBean.LosingWeightPlanDetailsBean plandate;
                        plandate = cursorToBean(cur1, LosingWeightBean.LosingWeightPlanDetailsBean.class);
                        plandate.jfPlanToSportPlan = LosingWeightManager.getInstance().buildPlanCycles(plandate);
                        // A detail is attached to every day whose planScheduleId equals its own. A
                        // detail whose id matches no day is dropped, and one that matches several
                        // days is added to each of them.
                        for(int i=0;i<tw.size();i++){
                        if(tw.get(i).planScheduleId==plandate.planScheduleId)
                            tw.get(i).details.add(plandate);
                        }
                        break;
                }
            }
        }
        if (cur1 != null) {
            cur1.close();
        }
        plan.twoDays=tw;
        plan.swapPlan=Swap;
        plan.slqSwapPlan=sqlSwap;
        plan.eatMorePlan=EatMore;
        return plan;
    }
    /**
     * 读取今日运动消耗的卡路里
     */
    public float getTodayCalories(Context ctx){
        // Returns the calories of today's sport summary for the current user, using the current
        // date string. If no summary exists, it returns 0. A new SportRecordDao is created on each
        // call.
        float calore = 0;
        SportRecordDao sportDao = new SportRecordDao(DbHelper.getInstance(ctx));
        TodayFinishItem item = sportDao.getTodaySummary(App.getUserId(), DateUtils.getCurrentDateString());
        if (item != null) {
            calore = item.getCalories();
        }
        return calore;
    }



}
