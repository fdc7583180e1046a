package com.zenrelio.dllw.utils;

/**
 * The app's storage folders (those of AppStorage).
 */
public class AppDirs extends AppStorage {
    private AppDirs() {
        super(null);
    }
}
