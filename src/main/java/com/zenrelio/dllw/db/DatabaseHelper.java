package com.zenrelio.dllw.db;

import android.content.Context;

/**
 * The DbHelper handed to the indoor-training and sport DAOs; same database and handles.
 */
public class DatabaseHelper extends DbHelper {
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}
}
