/*
 * Decodes a local image scaled to the given width and height off the UI thread and shows it in a
 * PhotoView. While decoding, a rotated image shows the progress bar in place of the view. A
 * decoded bitmap is cached under its path, and a failed decode shows a fixed placeholder drawable.
 */
package com.zenrelio.dllw.widgets.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.widgets.dialogs.ImageCache;
import com.hyphenate.util.ImageUtils;

public class LoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {
    private String path;
    private PhotoView photoView;
    private ProgressBar progressBar;
    private int width;
    private int height;
    private Context context;

    public LoadLocalBigImgTask(Context context, String path, PhotoView photoView, ProgressBar progressBar, int width, int height) {
        this.context = context;
        this.path = path;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.width = width;
        this.height = height;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reads the EXIF rotation on the UI thread before the decode starts.
        int degree = ImageUtils.readPictureDegree(path);
        if (degree != 0) {// 旋转过的图片先显示进度条
            progressBar.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // May return null, for example when the file cannot be decoded, and onPostExecute handles
        // that case.
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        progressBar.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            // Only real decodes are cached. The placeholder is never stored, so a later attempt
            // will decode the path again.
            ImageCache.getInstance().put(path, bitmap);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.signin_local_gallry);
        }
        photoView.setImageBitmap(bitmap);
    }
}
