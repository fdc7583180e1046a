package com.zenrelio.dllw.utils;

import android.content.Context;

import com.zenrelio.dllw.db.HnjcDbHelper;

import app.dao.UnitMotionDao;

/**
 * The user's indoor unit motions (table user_indoor_unit_motion). The shared instance is set up
 * at start, which opens the app database and so creates or upgrades its tables.
 */
public class UserIndoorUnitMotionDao extends UnitMotionDao {
    private static UserIndoorUnitMotionDao instance;

    public UserIndoorUnitMotionDao(HnjcDbHelper dbHelper) {
        super(dbHelper);
    }

    public static synchronized UserIndoorUnitMotionDao getInstance() {
        if (instance == null) {
            instance = new UserIndoorUnitMotionDao(null);
        }
        return instance;
    }

    /** Opens the database with the application context. */
    public void init(Context context) {
        HnjcDbHelper.getInstance(context);
    }
}
