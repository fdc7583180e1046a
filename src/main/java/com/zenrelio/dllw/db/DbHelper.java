package com.zenrelio.dllw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The HnjcDbHelper handed to the DAOs under app.*. It opens no connection of its own: its
 * database getters return HnjcDbHelper's shared handles, so every DAO works on the one hnjcLW.db
 * whose tables HnjcDbHelper creates, and the transaction calls are HnjcDbHelper's.
 */
public class DbHelper extends HnjcDbHelper {
	private static DbHelper instance;

	protected DbHelper(Context context) {
		super(context);
	}

	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbHelper(context);
		}
		return instance;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		return HnjcDbHelper.getWritableDb();
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return HnjcDbHelper.getReadableDb();
	}

	public static void beginTransation() {
		beginTransaction();
	}

	public static void setTransactionSuccessful() {
		markTransactionSuccessful();
	}

	public static void endTransation() {
		endTransaction();
	}
}
