/*
 * Keeps records of sound files in the SQLite table sys_sound: md5, source name, path, size,
 * status, type and update time. It maps them to SysSound objects with BeanUtils. id is an
 * autoincrement primary key, so saveAll lets SQLite assign ids to new rows and writes each one
 * back into the object it came from. Lookups, deletes and updates all match on id. Finders copy
 * rows through readRow and close their cursors before returning.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelio.dllw.bean.resistive.SysSound;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.utils.BeanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 声效音乐
 */

public class SysSoundDao {
    // 数据库的表名称
    public static final String TABLE_NAME = "sys_sound";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "(" + "id            INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "md5           varchar ," // md5码
            + "name          varchar ," // 来源文件名称
            + "path          varchar ," // 文件路径
            + "size          INTEGER ," // 文件大小
            + "status        INTEGER ," // 状态
            + "type          INTEGER ," // 类型
            + "updateTime    varchar " // 更新时间
            + ");";

    /**
     * Lists seven of the table's eight columns; updateTime is not among them.
     */
    public final static String[] COLUMNS = new String[] { "id",
            "md5",
            "name",
            "path",
            "size",
            "status",
            "type"
    };

    private DbHelper helper;

    public SysSoundDao(DbHelper helper) {
        this.helper = helper;
    }

    /**
     * Upserts each sound by id in one transaction; returns the id of the last inserted row, -1 if
     * every item was an update, or -2 if the save failed and the transaction was rolled back.
     */
    public synchronized int saveAll(List<SysSound> datas) {
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        int id = -1;
        try {
            if (db.isOpen()) {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                for (SysSound sysSound : datas) {
                    // The values are refilled from the current object on every pass, and the same
                    // values serve both the update and the insert branch.
                    BeanUtils.toContentValues(sysSound, values, COLUMNS);
                    if (exists(sysSound.id)) {
                        updateById(sysSound.id, values);
                    } else {
                        long newIdInserted = db.insert(TABLE_NAME, null, values);
                        // db.insert returns the new rowid as a long, or -1 if the insert fails. It
                        // is narrowed to int, kept as the method's result and stored in the object
                        // so the caller can see the assigned id.
                        id = Long.valueOf(newIdInserted).intValue();
                        sysSound.id = id;
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // -2 keeps a failure apart from -1, which means every item was an update.
            id = -2;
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
        // True only when at least one row was removed; an empty table gives false.
        return db.delete(TABLE_NAME, "", null) > 0;
    }

    /**
     * 根据id删除
     */
    public void deleteById(String id){
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        db.delete(TABLE_NAME, "id=? ", new String[]{id});
    }

    public void readRow(SysSound sysSound, Cursor res){
        BeanUtils.fromCursor(sysSound, res);
    }

    /**
     * 根据id查找记录
     * @param id
     * @return
     */
    public SysSound findById(int id){
        SysSound sysSound = null;
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " where id=?", new String[]{String.valueOf(id)});
        // The conditions short-circuit, so moveToNext runs only on a non-null cursor. When no row
        // matches, sysSound stays null.
        if (res != null && res.getCount() >= 0 && res.moveToNext()) {
            sysSound = new SysSound();
            readRow(sysSound, res);
        }
        if(res != null) {
            res.close();
        }
        return sysSound;
    }

    /**
     * 根据id查找记录
     * @param id
     * @return
     */
    public SysSound findByStringId(String id){
        // Same lookup as findById, but the id is bound as the given string. Any exception leaves
        // the result null, and the finally block still closes the cursor.
        SysSound sysSound = null;
        Cursor res = null;
        try{
            SQLiteDatabase db = DbHelper.acquireWritableDb();
            res = db.rawQuery("select * from " + TABLE_NAME + " where  id=?", new String[]{id});
            if (res != null && res.getCount() >= 0) {
                if(res.moveToNext()) {
                    sysSound = new SysSound();
                    readRow(sysSound, res);
                }
            }
        }catch (Exception e){
        }finally {
            if(res != null){
                res.close();
            }
        }
        return sysSound;
    }

    /**
     * 查询所有的记录
     * @return
     */
    public ArrayList<SysSound> findAll() {
        ArrayList<SysSound> sysSounds = new ArrayList<SysSound>();
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        Cursor res = db.rawQuery("select * from " + TABLE_NAME, null);
        if (res != null && res.getCount() >= 0) {
            while (res.moveToNext()) {
                SysSound sysSound = new SysSound();
                readRow(sysSound, res);
                sysSounds.add(sysSound);
            }
        }
        if(res != null) {
            res.close();
        }
        return sysSounds;
    }

    /**
     * 判断id对应记录是否存在
     * @param id
     * @return
     */
    public boolean exists(int id) {
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " where id=?", new String[]{String.valueOf(id)});
        // Any row count above zero counts as present.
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
    public boolean updateById(int id, ContentValues values){
        SQLiteDatabase db = DbHelper.acquireWritableDb();
        // Opens its own database handle and binds id as text. Returns true when at least one row
        // was updated.
        return db.update(TABLE_NAME, values, "id=?", new String[]{""+id }) > 0;
    }

    public SysSoundDao() {
    }

}
