package com.zenrelio.imagepicker.domain;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zenrelio.imagepicker.activities.PhotoSelectorActivity;
import com.zenrelio.imagepicker.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's images through MediaStore, newest first, off the main thread; the listener
 * gets the list on the main thread.
 */
public class AlbumLoader {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AlbumLoader(Context context) {
        this.context = context;
    }

    public void loadAll(PhotoSelectorActivity.OnPhotoSelectListener listener) {
        load(null, null, listener);
    }

    /** Images of one album (the folder MediaStore calls the bucket). */
    public void loadAlbum(String album, PhotoSelectorActivity.OnPhotoSelectListener listener) {
        load(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{album}, listener);
    }

    private void load(final String selection, final String[] selectionArgs,
                      final PhotoSelectorActivity.OnPhotoSelectListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoModel> photos = new ArrayList<>();
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA},
                        selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            photos.add(new PhotoModel(cursor.getString(0)));
                        }
                    } finally {
                        cursor.close();
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPhotosSelected(photos);
                    }
                });
            }
        }).start();
    }
}
