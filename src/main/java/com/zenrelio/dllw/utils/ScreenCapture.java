package com.zenrelio.dllw.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves what a view shows as a PNG file, for sharing. Each save method returns the file path, or
 * null when the view could not be drawn or the file not written.
 */
public class ScreenCapture {

    /** @param activity the screen whose views are captured */
    public ScreenCapture(Activity activity) {
    }

    public String saveViewTo(View view, String path) {
        return saveViewSizeTo(view, view.getWidth(), view.getHeight(), path);
    }

    /** The whole content of the scroll view, also the part scrolled out of sight. */
    public String saveScrollViewTo(ScrollView scrollView, String path) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        return saveViewSizeTo(scrollView, scrollView.getWidth(), height, path);
    }

    /** Saves to a new file in the camera folder. */
    public String saveView(View view) {
        return saveViewTo(view, newCameraFile());
    }

    public String saveViewSize(View view, int width, int height) {
        return saveViewSizeTo(view, width, height, newCameraFile());
    }

    private String newCameraFile() {
        return AppDirs.getInstance().getRootPath() + "/Image/Camera" + File.separator + System.currentTimeMillis() + ".png";
    }

    private String saveViewSizeTo(View view, int width, int height, String path) {
        FileOutputStream out = null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            File file = new File(path);
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            bitmap.recycle();
            return path;
        } catch (Exception e) {
            AppLog.logDefault("ScreenCapture: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
