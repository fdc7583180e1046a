/*
 * Decodes, downsamples, recompresses and saves Android bitmaps, and also holds screen, URI and
 * permission helpers. Size-limited output goes compressImageFile → decodeFileRgb565 → scaleBitmap
 * → saveJpegUnderSize. File scaling goes scaleImageFile → decodeFileScaled → saveAsJpeg, and
 * loadImageInto sends local paths through decodeUriSampled. Decoding uses RGB_565 throughout,
 * which is two bytes per pixel with no alpha. Downsampling relies on BitmapFactory's inSampleSize,
 * which acts only when pixels are decoded, so the samplers read bounds first and then decode
 * again. No state is kept, and every method is static.
 */
package com.zenrelio.dllw.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 图片压缩工具
 *
 */
public class ImageCompressor {
    /**
     * 把图片变成灰度图片
     */
    public static Bitmap toGrayscale(Bitmap bm) {
        // The output is a new RGB_565 bitmap of the same size, so any alpha in the source is lost;
        // the source is only drawn from, not changed.
        int width, height;
        height = bm.getHeight();
        width = bm.getWidth();

        Bitmap bmpGrayscale = Bitmap
                .createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 makes the color matrix map each pixel to its luminance, so drawing through
        // this paint writes gray values.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bm, 0, 0, paint);
        return bmpGrayscale;
    }

    public static boolean hasNavigationBar(Context context) {
        // Starts from the framework's own config flag, and stays false if that resource id is not
        // found.
        boolean hasNavigationbar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationbar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is reached by reflection. Any failure is logged and the
            // resource-based value is returned unchanged.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The qemu.hw.mainkeys property overrides the resource: "1" means hardware keys and no
            // bar, "0" forces a bar, and any other value leaves the earlier result.
            if ("1".equals(navBarOverride)) {
                hasNavigationbar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationbar = true;
            }
        } catch (Exception e) {
            AppLog.logDefault(e.toString());
        }
        return hasNavigationbar;
    }

    /**
     * 把文件压缩到不超过指定大小(KB), 输出为JPEG.
     *
     * @param sourcePath 原文件路径
     * @param targetPath 目标路径
     * @return 产生的图片路径
     */
    public static String compressImageFile(String sourcePath,
                                           String targetPath,
                                           int maxSizeKB,
                                           boolean needDeleteSource,
                                           Context context) throws IOException {
        // targetFile holds the source path, and a missing source throws IOException before
        // anything is written.
        File targetFile = new File(sourcePath);
        if (!targetFile.exists()) {
            throw new IOException("not exist");
        }
        // Files at or under 200 KB come back as they are, whatever maxSizeKB is. In that case the
        // source is neither copied to targetPath nor deleted, so callers must use the returned
        // path rather than targetPath.
        long fileSize = targetFile.length();
        // 小于 200k 不压缩
        if (fileSize <= 200 * 1024) {
            return sourcePath;
        }

        // The full-resolution decode happens before any downsampling, so memory here peaks at
        // width × height × 2 bytes.
        Bitmap outSampleBitmap = decodeFileRgb565(sourcePath);
        if (context != null) {
            // With a context, the width is first cut to about 1000 px by integer sampling; a 4000
            // px wide image gets sample size 4. Without a context, only JPEG quality is lowered.
            outSampleBitmap = scaleBitmap(context, outSampleBitmap, 1000, 0);
            saveJpegUnderSize(outSampleBitmap, targetPath, maxSizeKB);
        } else {
            saveJpegUnderSize(outSampleBitmap, targetPath, maxSizeKB);
        }

        // The source is deleted only after the target was written; an IOException from saving
        // skips deletion.
        if (needDeleteSource) {
            File file = new File(sourcePath);
            if (file.exists()) {
                file.delete();
            }
        }

        return targetPath;
    }

    /**
     * Lowers JPEG quality in steps of 10 from 100 until the encoded size fits, then writes the
     * last encoding to path, replacing any existing contents.
     */
    public static void saveJpegUnderSize(Bitmap image, String path, int maxSizeKB) throws IOException {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, byteOutputStream);
        // Size is counted in whole KB by integer division, so up to 1023 extra bytes pass. Example
        // with maxSizeKB 300: 900 KB at 100, then 500 KB at 90, then 280 KB at 80 stops the loop.
        // At quality 0 the loop ends even if the data is still larger, and that data is written.
        while (byteOutputStream.toByteArray().length / 1024 > maxSizeKB && quality > 0) {

            byteOutputStream.reset();
            quality = quality - 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, byteOutputStream);
        }
        File mFile = new File(path);
        if (!mFile.exists()) {
            mFile.createNewFile();
        }
        FileOutputStream out = new FileOutputStream(mFile);
        out.write(byteOutputStream.toByteArray());
        out.flush();
        out.close();
    }


    /**
     * For each limited side, divides its size by the limit and rounds up, takes the larger factor,
     * and re-decodes the bitmap with it as inSampleSize. A limit of 0 or less leaves that side
     * unconstrained, and a factor of 1 or less never enlarges.
     */
    public static Bitmap scaleBitmap(Context context, Bitmap bitmap, int desiredWidth, int desiredHeight) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        // Bounds are copied from the bitmap into the options only to feed the ratio math below;
        // nothing is decoded here.
        op.outWidth = bitmap.getWidth();
        op.outHeight = bitmap.getHeight();

        double wRatio = 1;
        double hRatio = 1;
        // 我们只缩小不放大
        if (desiredWidth > 0 && desiredHeight <= 0) {
            // Example: 2500 px wide with desiredWidth 1000 gives ceil(2.5) = 3.
            wRatio = Math.ceil(op.outWidth / ((float) desiredWidth));
        } else if (desiredHeight > 0 && desiredWidth <= 0) {
            hRatio = Math.ceil(op.outHeight / ((float) desiredHeight));
        } else if (desiredWidth > 0 && desiredHeight > 0) {
            wRatio = Math.ceil(op.outWidth / ((float) desiredWidth));
            hRatio = Math.ceil(op.outHeight / ((float) desiredHeight));
        }
        double ratio = wRatio > hRatio ? wRatio : hRatio;
        if (ratio > 1) {
            op.inSampleSize = (int) ratio;
        }

        op.inJustDecodeBounds = false;

        op.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            // inSampleSize only acts while decoding, so the bitmap is encoded to lossless PNG in
            // memory and decoded again with the options. The Rect is the decoder's padding
            // out-parameter.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            InputStream isBm = new ByteArrayInputStream(bos.toByteArray());
            Rect r = new Rect(1, 1, 1, 1);
            bitmap = BitmapFactory.decodeStream(isBm, r, op);
        } catch (Exception e) {
            // If encoding or decoding throws, the original bitmap is returned unscaled.
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Decodes a content URI at reduced size in two passes. A bounds-only pass reads outWidth and
     * outHeight, then a real decode applies inSampleSize. A width or height of 0 or less leaves
     * that side unconstrained.
     */
    public static Bitmap decodeUriSampled(Context context, Uri uri, int width, int height) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // 先只读取图片大小
        op.inJustDecodeBounds = true;

        Bitmap bitmap = null;
        InputStream isBm = null;
        try {
            isBm = context.getContentResolver().openInputStream(uri);
            Rect r = new Rect(1, 1, 1, 1);
            // With inJustDecodeBounds set, this returns null and only fills the size fields.
            bitmap = BitmapFactory.decodeStream(isBm, r, op);

            double ratio = 1;
            // 我们只缩小不放大
            if (width > 0 && height <= 0) {
                ratio = Math.ceil(op.outWidth / ((float) width));
            } else if (height > 0 && width <= 0) {
                ratio = Math.ceil(op.outHeight / ((float) height));
            } else if (width > 0 && height > 0) {
                // With both limits, 3000x2000 into 800x800 gives ratios 4 and 3, and the larger,
                // 4, is already a power of two. A larger ratio of 5 becomes 2^ceil(log2 5) = 8.
                // The single-limit branches keep the plain rounded-up ratio.
                double wRatio = Math.ceil(op.outWidth / ((float) width));
                double hRatio = Math.ceil(op.outHeight / ((float) height));
                // 宽高都限定时取较大比例并向上取2的幂
                ratio = (int) Math.pow(2, Math.ceil(Math.log(wRatio > hRatio ? wRatio : hRatio) / Math.log(2)));
            }

            // When both limits are 0 or less, ratio stays 1 and the image is decoded at full size.
            if (ratio > 1) {
                op.inSampleSize = (int) ratio;
            }

            op.inJustDecodeBounds = false;

            op.inPreferredConfig = Bitmap.Config.RGB_565;

            //必须重新再获取
            isBm.close();
            // The bounds pass consumed the stream, so a fresh one is opened for the real decode.
            isBm = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(isBm, r, op);
        } catch (Exception e) {
            // On failure the result is null, since the bounds pass never returns pixels.
            e.printStackTrace();
        } finally {
            try {
                isBm.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * 加载文件Bitmap
     */
    public static Bitmap decodeFileRgb565(String filePath) {
        // Decodes the whole file at full resolution (sample size 1) in RGB_565. The result is null
        // if the file cannot be decoded.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        int sampleSize = 1;
        opts.inSampleSize = sampleSize;

        // Decode bitmap with inSampleSize set
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(filePath, opts);
    }

    /**
     * 从Uri中提取实际的文件路径
     * @param uri 资源路径
     * @param context 上下文
     * @return 文件路径, 如果没有，则返回空
     */
    public static String getRealPathFromUri(Uri uri, Context context) {
        // A null URI gives null; a URI with no scheme or the file scheme gives its path part
        // directly.
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            return uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // For content URIs, the path comes from the media DATA column of the first row. It is
            // null when the query gives no cursor, no rows or no such column, and any other scheme
            // also gives null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
            return data;
        }
        return null;
    }

    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        Resources rs = context.getResources();
        // Returns 0 when the framework dimension is missing or hasNavigationBar reports no bar;
        // otherwise returns the system-defined bar height in pixels.
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0 && ImageCompressor.hasNavigationBar(context)) {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    /**
     * Like the content branch of getRealPathFromUri but with fewer checks. getColumnIndexOrThrow
     * throws if the DATA column is absent, and the path stays null when the query yields no rows.
     */
    public static String queryDataColumn(Uri uri, Context context) {
        String[] columns = {MediaStore.Images.Media.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, columns, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        cursor.close();
        return path;
    }

    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Pixel size of the default display as reported by its metrics, returned as {width,
        // height}.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int[] screenWH = new int[]{metrics.widthPixels, metrics.heightPixels};

        return screenWH;
    }

    /**
     * Returns the top edge of the window's visible display frame, taken as the status bar height.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect r = new Rect();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        //decorView是window中的最顶层view，可以从window中获取到decorView
        decorView.getWindowVisibleDisplayFrame(r);
        return r.top;
    }

    /**
     * Builds a sibling path by prefixing the file name with thumb_ and dropping the extension, so
     * "/a/b/photo.jpg" gives "/a/b/thumb_photo". The url must contain a '/' with a '.' after it,
     * or substring throws.
     */
    public static String buildThumbPath(String url) {
        String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        String path = url.substring(0, url.lastIndexOf("/")) + "/thumb_" + name;
        AppLog.logWithLevel("msg", "thum image path:" + path);
        return path;
    }

    /**
     * Subtracts the status bar height, read as the top of the visible frame, from the content
     * view's top as its parent places it.
     */
    public static int getContentOffsetY(Activity activity) {
        int contentTop;
        Rect r = new Rect();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        View cvr = window.findViewById(Window.ID_ANDROID_CONTENT);
        int statusBarHeight = r.top;
        contentTop = cvr.getTop();
        return contentTop - statusBarHeight;
    }

    /**
     * Grants read and write access on every given URI to each package whose activity matches the
     * intent as a default handler, so whichever app the intent opens can use them. With no URIs,
     * nothing is queried.
     */
    public static void grantUriPermissionsToApps(Context context, Intent callerIntent, Uri... uris) {
        if (uris == null || uris.length == 0) {
            return;
        }

        try {
            // 获取有可能跟进来的应用
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(callerIntent, PackageManager.MATCH_DEFAULT_ONLY);

            // An exception from the query or any grant ends the loop silently, and grants already
            // made stay in place.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                for (Uri uri : uris) {
                    context.grantUriPermission(packageName, uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Encodes the bitmap as quality-100 JPEG, and re-encodes at quality 50 when that exceeds 1024
     * KB. It then decodes those JPEG bytes with a sample size set by the longer side, so the
     * result carries both the size reduction and the JPEG loss.
     */
    public static Bitmap compressBitmap(Bitmap image, float w, float h) {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, byteOutputStream);

        //大于1M的先按50%质量压缩
        if (byteOutputStream.toByteArray().length / 1024 > 1024) {
            byteOutputStream.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, byteOutputStream);
        }

        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byteOutputStream.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // This bounds-only pass returns null and fills outWidth and outHeight from the compressed
        // bytes.
        Bitmap bitmap = BitmapFactory.decodeStream(byteInputStream, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w1 = newOpts.outWidth;
        int h1 = newOpts.outHeight;
        int be = 1;//default
        // Only the longer side is compared with its limit; a square image goes by its width.
        // Images within the limit keep a sample size of 1. For 4000x3000 with w=1000, the sample
        // size is 4.
        if (w1 >= h1 && w1 > w) {
            //如果宽度大的话根据宽度固定大小缩放
            be = (int) (w1 / w);
        } else if (w1 < h1 && h1 > h) {
            //如果高度高的话根据高度固定大小缩放
            be = (int) (h1 / h);
        }
        // Results below 1 arise only from a negative limit, and they are clamped back to 1.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //再次解码
        byteInputStream = new ByteArrayInputStream(byteOutputStream.toByteArray());
        // A fresh stream over the same bytes is used because the bounds pass consumed the first.
        bitmap = BitmapFactory.decodeStream(byteInputStream, null, newOpts);
        return bitmap;
    }

    /**
     * Same longer-side sampling as compressBitmap, but read straight from the file with no JPEG
     * re-encoding. For a 3000x4000 file with h 1280, the sample size is (int)(4000 / 1280) = 3.
     */
    public static Bitmap decodeFileScaled(String srcPath, float w, float h) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w1 = newOpts.outWidth;
        int h1 = newOpts.outHeight;
        int be = 1;//default
        if (w1 >= h1 && w1 > w) {
            //如果宽度大的话根据宽度固定大小缩放
            be = (int) (w1 / w);
        } else if (w1 < h1 && h1 > h) {
            //如果高度高的话根据高度固定大小缩放
            be = (int) (h1 / h);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //再次解码
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    /**
     * Samples the bitmap through compressBitmap, then writes it as quality-100 JPEG.
     */
    public static void saveScaledBitmap(Bitmap bmp, String targetPath, float w, float h)
            throws FileNotFoundException {
        Bitmap bitmap = ImageCompressor.compressBitmap(bmp, w, h);
        saveAsJpeg(bitmap, targetPath);
    }

    /**
     * Writes quality-100 JPEG to targetPath, creating or truncating the file. A path that cannot
     * be opened throws FileNotFoundException.
     */
    public static void saveAsJpeg(Bitmap bmp, String targetPath) throws FileNotFoundException {
        FileOutputStream fos = new FileOutputStream(targetPath);
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    }

    public static void scaleImageFile(String src, String target, float w, float h, boolean needDeleteSource)
            throws FileNotFoundException {
        // The source is deleted only when decoding and saving returned without throwing.
        Bitmap bitmap = ImageCompressor.decodeFileScaled(src, w, h);
        saveAsJpeg(bitmap, target);

        if (needDeleteSource) {
            File file = new File(src);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Writes the bitmap as PNG through a buffered stream; the quality value has no effect for this
     * lossless format. I/O errors are printed rather than thrown, and the stream is closed
     * whenever it was opened.
     */
    public static void saveAsPng(Bitmap photo, String path) {
        File file = new File(path);
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as saveAsPng but encodes JPEG at quality 80.
     */
    public static void saveAsJpeg80(Bitmap photo, String path) {
        File file = new File(path);
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the stream to targetPath in 1 KB chunks and closes the input as well as the output,
     * so the caller gives up the stream. A null input writes nothing and creates no file. Copy
     * errors are printed and close errors are ignored.
     */
    public static void writeStreamToFile(InputStream input, String targetPath) {
        if (input != null) {
            BufferedOutputStream output = null;
            File file = new File(targetPath);
            try {
                output = new BufferedOutputStream(new FileOutputStream(file));
                byte[] b = new byte[1024];
                int len;
                while ((len = input.read(b)) != -1) {
                    output.write(b, 0, len);
                }
                output.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    input.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Paths starting with http, which includes https, load asynchronously through the shared
     * ImageLoader. Other paths become a FileProvider URI under this app's authority and are
     * decoded on the calling thread. getUriForFile throws IllegalArgumentException for a file
     * outside the provider's configured paths.
     */
    public static void loadImageInto(ImageView iv, String path, Context context) {
        if (path.startsWith("http")) {
            DisplayImageOptions options = ImageOptionsUtil.getDefaultImageOptions();
            ImageLoader.getInstance().displayImage(path, iv, options);
        } else {
            File file = new File(path);
            Uri uri = FileProvider.getUriForFile(context, "com.zenrelio.dllw.provider", file);
            // An ImageView not yet laid out reports 0x0 here, which makes decodeUriSampled decode
            // at full size.
            Bitmap bitmap = ImageCompressor.decodeUriSampled(context, uri, iv.getWidth(), iv.getHeight());
            iv.setImageBitmap(bitmap);
        }
    }
}
