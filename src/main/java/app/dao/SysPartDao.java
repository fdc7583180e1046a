/*
 * Stores exercise body parts, each an id and a name, in the SQLite table sys_part and reads them
 * back as SysPart objects. Every method gets its database from DbHelper.acquireWritableDb, and
 * BeanUtils maps rows to and from objects using the COLUMNS list. saveAll writes a batch inside
 * one transaction and calls exists for each item to choose between update and insert. The finder
 * methods bind part_id values as query parameters, copy each cursor row through readRow and close
 * the cursor before returning.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.resistive.SysPart;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import java.util.ArrayList;
import java.util.List;

public class SysPartDao {
    // 数据库的表名称
    public static final String TABLE_NAME = "sys_part";

    /**
     * part_id has no primary key or unique constraint, so the table itself accepts duplicate ids;
     * saveAll checks exists before inserting so that it does not add a second row for an id
     * already present.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "(" +
            "part_id            INTEGER ," + // 锻炼部位 id
            "part_name          varchar(40) " + // 锻炼部位名称
            ");";

    /**
     * Column names that BeanUtils.toContentValues copies from a SysPart when saveAll inserts a new
     * row.
     */
    public final static String[] COLUMNS = new String[] { "part_id",
            "part_name"};

    private DbHelper helper;

    public SysPartDao(DbHelper helper) {
        this.helper = helper;
    }

    /**
     * All inserts and updates of the batch share one transaction. Unless setTransactionSuccessful
     * is reached, endTransaction in the finally block rolls the whole batch back. The exception is
     * caught and not rethrown, so the caller gets no signal of the failure.
     */
    public synchronized void saveAll(List<SysPart> datas) {
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        try {
            if (db.isOpen()) {

                db.beginTransaction();

                // One ContentValues is reused across the loop; it is cleared before each update so
                // keys put for an earlier item are not written by it.
                ContentValues values = new ContentValues();
                for (SysPart sysPart : datas) {
                    // An existing id is the match key, so only part_name is rewritten for it.
                    if (exists(sysPart.partId)) {
                        values.clear();
                        values.put("part_name", sysPart.partName);
                        updateById(sysPart.partId, values, db);
                    } else {
                        BeanUtils.toContentValues(sysPart, values, COLUMNS);
                        db.insert(TABLE_NAME, null, values);
                    }
                }
                // Without this call, endTransaction would discard every row written in the loop.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除表中的所有数据
     * @return
     */
    public boolean deleteAll(){
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        // Returns true only when at least one row was removed, so an already empty table gives
        // false.
        return db.delete(TABLE_NAME, "", null) > 0;
    }

    /**
     * 根据id删除
     */
    public void deleteById(String id) {
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        db.delete(TABLE_NAME, "part_id=? ", new String[] {id});
    }

    /**
     * Every finder maps its rows through this method, so the column-to-field mapping lives in one
     * place.
     */
    public void readRow(SysPart sysPart, Cursor res) {
        BeanUtils.fromCursor(sysPart, res);
    }

    /**
     * 根据id查找记录
     * @param id
     * @return
     */
    public SysPart findById(String id) {
        // Returns the first row whose part_id matches, or null when nothing matches or the query
        // throws. The finally block closes the cursor in both cases.
        SysPart sysPart = null;
        Cursor res = null;
        try {
            SQLiteDatabase db = DbHelper.acquireWritableDb();
            res = db.rawQuery("select * from " + TABLE_NAME + " where  part_id=?", new String[]{id});
            if(res != null && res.getCount() >= 0) {
                if (res.moveToNext()) {
                    sysPart = new SysPart();
                    readRow(sysPart, res);
                }
            }
        } catch (Exception e) {

        } finally {
            if(res != null) {
                res.close();
            }
        }
        return sysPart;
    }

    /**
     * 查询所有锻炼部位
     * @return
     */
    public ArrayList<SysPart> findAll() {
        ArrayList<SysPart> sysParts = new ArrayList<SysPart>();
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        // There is no WHERE clause, so every row comes back in whatever order SQLite returns it.
        Cursor res = db.rawQuery("select * from " + TABLE_NAME, null);
        if (res != null && res.getCount() >= 0) {
            while (res.moveToNext()) {
                SysPart sysPart = new SysPart();
                readRow(sysPart, res);
                sysParts.add(sysPart);
            }
        }
        if(res != null) {
            res.close();
        }
        return sysParts;
    }

    public ArrayList<SysPart> findByIds(String[] args) {
        ArrayList<SysPart> sysParts = new ArrayList<SysPart>();
        // One placeholder is added per id, joined by "or". For three ids the query becomes "...
        // where part_id=? or part_id=? or part_id=? ", and args binds them in order.
        StringBuilder sb = new StringBuilder("select * from " + TABLE_NAME + " where");
        for(int i=0; i<args.length; i++) {
            sb.append(" part_id=? ");
            if(i < args.length -1) {
                sb.append("or");
            }
        }
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        Cursor res = db.rawQuery(sb.toString(), args);
        if (res != null && res.getCount() >= 0) {
            while (res.moveToNext()) {
                SysPart sysPart = new SysPart();
                readRow(sysPart, res);
                sysParts.add(sysPart);
            }
        }
        if(res != null) {
            res.close();
        }
        return sysParts;
    }

    /**
     * Looks up the given ids with the same OR query as findByIds and returns their part_name
     * values joined by ", ". The order comes from the query result, not from the order of args,
     * and ids with no row add nothing. A null or empty array returns an empty string before any
     * query runs.
     */
    public String joinNames(String[] args) {
        if(args == null || args.length == 0) return "";
        final StringBuilder sb = new StringBuilder();
        StringBuilder builder =
                new StringBuilder("select * from " + TABLE_NAME + " where");
        for(int i=0; i<args.length; i++) {
            builder.append(" part_id=? ");
            if(i < args.length -1) {
                builder.append("or");
            }
        }
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        Cursor res = db.rawQuery(builder.toString() , args);
        if (res != null && res.getCount() >= 0) {
            while (res.moveToNext()) {
                SysPart sysPart = new SysPart();
                readRow(sysPart, res);
                sb.append(sysPart.partName);
                // The separator is skipped after the cursor's last row so no trailing comma is
                // left. For rows named A and B the result is "A, B".
                if(!res.isLast()) {
                    sb.append(", ");
                }
            }
        }
        if(res != null) {
            res.close();
        }
        return  sb.toString();
    }

    /**
     * 判断id对应记录是否存在
     * @param id
     * @return
     */
    public boolean exists(int id) {
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        Cursor res = db.rawQuery( "select * from " + TABLE_NAME + " where part_id=?", new String[]{String.valueOf(id)} );
        // A count above zero is needed, so the result is true whether one row or several rows
        // share the id.
        boolean rs =  (res != null && res.getCount() > 0);
        if(res != null) {
            res.close();
        }
        return rs;
    }

    /**
     * 根据id更新
     * @param id
     * @param values
     * @return
     */
    public boolean updateById(int id, ContentValues values, SQLiteDatabase db){
        // The int id is bound as text. Returns true when at least one row was changed. The caller
        // supplies db, so saveAll can run this inside its own transaction.
        return db.update(TABLE_NAME, values, "part_id=?", new String[]{""+id }) > 0;
    }

    public SysPartDao() {
    }

}
