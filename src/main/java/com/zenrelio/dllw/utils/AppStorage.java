package com.zenrelio.dllw.utils;

import android.content.Context;
import android.os.Environment;

import com.zenrelio.dllw.App;

/**
 * The app's storage root: its external files folder (where migrateOldDataIfNeeded moves the old
 * /com.zenrelio.dllw data), or the internal files folder when there is no external storage.
 * Sub-folders (AppConstants.PathConstants) are appended by the callers.
 */
public class AppStorage {
    private static AppStorage instance;
    private final Context context;

    protected AppStorage(Context context) {
        this.context = context;
    }

    public static synchronized AppStorage getInstance() {
        if (instance == null) {
            instance = new AppStorage(App.getAppContext());
        }
        return instance;
    }

    public static AppStorage get() {
        return getInstance();
    }

    public String getRootPath() {
        String path = PresenterHelper.getExternalFilesPath(context);
        return path != null ? path : context.getFilesDir().getAbsolutePath();
    }

    public String getRootDir() {
        return getRootPath();
    }

    public String getDirPath() {
        return getRootPath();
    }

    public String getBasePath() {
        return getRootPath();
    }

    public String getStoragePath() {
        return getRootPath();
    }

    public String getPath() {
        return getRootPath();
    }

    public boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
