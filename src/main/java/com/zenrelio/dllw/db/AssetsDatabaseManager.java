/*
 * Copies SQLite files bundled in the app assets into a per-package directory on first use, then
 * keeps one open handle per file name. init must run first, since getInstance returns null until
 * then. openDatabase checks the in-memory map, copies the asset when a SharedPreferences flag or
 * the file is missing, opens the copy and caches it. closeDatabase and closeAll close handles and
 * drop them from the map, so a later open reopens the file from disk.
 */
package com.zenrelio.dllw.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetsDatabaseManager {

    /**
     * 日志
     */
    private static String tag = "AssetsDatabase";

    /**
     * 数据库存放目录
     */
    private static String databaseDirFormat = "/data/data/%s/database";


    /**
     * AssetsDatabaseManager相应的context
     */
    private Context context = null;


    /**
     * 打开管理器，存放已建立的数据库
     */
    private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    /**
     * 初始化AssetsDatabaseManager
     * @note 必须在调用AssetsDatabaseManager相关的方法之前初始化
     * @param context 当前打开的Activity
     */
    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Single shared instance; init never replaces it once set, so the first context passed is the
     * one kept.
     */
    private static AssetsDatabaseManager instance;

    /**
     * 方法名称：getInstance()
     * 功能介绍：获得当前AssetsDatabaseManager实例
     */
    public static AssetsDatabaseManager getInstance() {
        return instance;
    }

    /**
     * 方法名称：init()
     * 功能介绍：初始化AssetsDatabaseManager
     * @param context
     */
    public static void init(Context context){
        if(instance == null) instance = new AssetsDatabaseManager(context);
    }



    /**
     * 功能介绍：获取项目db目录
     */
    private String getDatabaseDir() {
        return String.format(databaseDirFormat, context.getApplicationInfo().packageName);
    }

    /**
     * 功能介绍：获取数据库文件的绝对路径
     * @param db
     */
    private String getDatabasePath(String db) {
        return getDatabaseDir() + "/" + db;
    }

    /**
     * 功能介绍：获取数据库读写类
     * @note 为减少数据库更新时资源消耗，判断是否已存在
     *       如果不存在于本地则调用copyAssetToFile将指定的数据库文件保存所相应的目录中，并在SharedPreferences标记已经存入
     *       如果已经存在，直接打开数据库
     * @param db test.db
     */
    public SQLiteDatabase openDatabase(String db) {
        // A cached handle wins, so a second call with the same name returns the same object
        // without touching disk or preferences.
        if(databases.get(db) != null){
            return databases.get(db);
        }
        //判断是否初始化
        if(context == null){
            return null;
        }

        //并创建文件目录
        String dir = this.getDatabaseDir();
        String path = this.getDatabasePath(db);

        File dbp = new File(path);

        // Preferences file named after this class holds one boolean per database name, marking
        // that its copy finished.
        SharedPreferences dbs = context.getSharedPreferences(AssetsDatabaseManager.class.toString(), Context.MODE_PRIVATE);
        // Copies again when the flag is unset or the file is gone, e.g. flag true but file deleted
        // still recopies, and an existing file without the flag is overwritten.
        if(!dbs.getBoolean(db,false) || !dbp.exists()){
            File dirf = new File(dir);
            if(!dirf.exists()){
                if(!dirf.mkdirs()){
                    return null;
                }
            }

            if(!copyAssetToFile(db,path)) return null;
            // The flag is written only after a successful copy, so a failed copy is retried on the
            // next call.
            dbs.edit().putBoolean(db,true).commit();
        }

        // NO_LOCALIZED_COLLATORS opens without setting up the locale collator, so the asset file
        // does not need an android_metadata table.
        SQLiteDatabase database =  SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        if (database != null) {
            databases.put(db, database);

        }
        return database;
    }

    /**
     *  功能介绍：通过输入流保存数据库
     * @param asset 相对于asset目录的数据库文件路径
     * @param file 目标保存路径
     */
    private boolean copyAssetToFile(String asset, String file) {
        // On success both streams are closed inside the try; on failure the catch closes whichever
        // were opened and returns false without setting the flag.
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(asset);
            os = new FileOutputStream(file);
            int count;
            // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
            byte[] buffer = new byte[1024];
            while((count = is.read(buffer)) > 0) os.write(buffer, 0, count);
            is.close();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            return false;
        }
        return true;
    }

    /**
     * 功能介绍：关闭当前的AssetsDatabaseManager
     */
    public static void closeAll(){
        // Closes every cached handle and empties the map but keeps the instance, so openDatabase
        // works again afterwards.
        if(instance != null){
            for(SQLiteDatabase database : instance.databases.values()){
                if(database != null){
                    database.close();
                }
            }
            instance.databases.clear();
        }
    }

    /**
     * 功能介绍：关闭数据库
     * @param db test.db
     */
    public boolean closeDatabase(String db){
        // Returns false when nothing is cached under that name, including after closeAll.
        if(databases.get(db) != null){
            databases.get(db).close();
            databases.remove(db);
            return true;
        }
        return false;
    }
}
