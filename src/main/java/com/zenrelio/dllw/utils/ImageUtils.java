package com.zenrelio.dllw.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The image helpers live in ImageCompressor; this name keeps the screens that use it.
 */
public class ImageUtils extends ImageCompressor {

    /** A picture from a content uri, sampled down to about width x height. */
    public static Bitmap decodeUri(Context context, Uri uri, int width, int height) {
        return decodeUriSampled(context, uri, width, height);
    }

    public static Bitmap loadBitmap(Context context, Uri uri, int width, int height) {
        return decodeUriSampled(context, uri, width, height);
    }

    /** Lets every app that can answer the intent read and write the given uris. */
    public static void grantUriPermissions(Context context, Intent intent, Uri[] uris) {
        grantUriPermissionsToApps(context, intent, uris);
    }

    public static void grantUriPermission(Context context, Intent intent, Uri... uris) {
        grantUriPermissionsToApps(context, intent, uris);
    }
}
