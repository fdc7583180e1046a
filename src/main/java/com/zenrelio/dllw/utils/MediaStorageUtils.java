package com.zenrelio.dllw.utils;

import android.content.Context;

import java.io.File;

/**
 * The storage and gallery helpers live in PresenterHelper; this name keeps the screens that use
 * it.
 */
public class MediaStorageUtils extends PresenterHelper {

    public MediaStorageUtils(Context context) {
        super(context);
    }

    public static void addImageToMediaStore(Context context, File file) {
        insertImageFileToGallery(context, file);
    }

    /** Free bytes on the external storage, -1 when it is not mounted. */
    public static long getAvailableSize() {
        return getExternalAvailableBytes();
    }

    public static boolean isFileComplete(String filePath, int size) {
        return isFileMatchingSize(filePath, size);
    }
}
