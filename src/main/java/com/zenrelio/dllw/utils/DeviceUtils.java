package com.zenrelio.dllw.utils;

import android.os.Build;

import com.zenrelio.dllw.App;

import java.util.Locale;

/**
 * The phone's maker, brand and model. Maker and brand come upper-case ("HUAWEI", "XIAOMI", "OPPO"),
 * as the callers' switches expect.
 */
public class DeviceUtils {

    public static String getManufacturer() {
        return Build.MANUFACTURER.toUpperCase(Locale.ROOT);
    }

    public static String getDeviceBrand() {
        return Build.BRAND.toUpperCase(Locale.ROOT);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The help page on keeping the app alive in the background, for this phone's maker. */
    public static String getProtectHelpUrl() {
        return DeviceUtils2.getSupportUrl(App.getAppContext());
    }
}
