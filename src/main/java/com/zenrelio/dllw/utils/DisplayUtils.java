package com.zenrelio.dllw.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion and the screen size.
 */
public class DisplayUtils extends DensityUtils {

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSizePx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
